// Stand-in for com.wang.avi.AVLoadingIndicatorView, which no registry serves: a View drawing a
// still ring of dots; show() makes it visible and hide() removes it (GONE).
package com.wang.avi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class AVLoadingIndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AVLoadingIndicatorView(Context context) { this(context, null); }
    public AVLoadingIndicatorView(Context context, AttributeSet attrs) { super(context, attrs); paint.setColor(Color.GRAY); }

    public void show() { setVisibility(VISIBLE); }

    public void hide() { setVisibility(GONE); }

    @Override protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy), dot = r / 6;
        for (int i = 0; i < 8; i++) {
            double a = Math.PI / 4 * i;
            paint.setAlpha(255 * (i + 1) / 8);
            canvas.drawCircle(cx + (float) Math.cos(a) * (r - dot), cy + (float) Math.sin(a) * (r - dot), dot, paint);
        }
    }
}
