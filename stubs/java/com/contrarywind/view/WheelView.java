// Stand-in for com.contrarywind.view.WheelView (Android-PickerView wheel), which no registry serves:
// shows the current item in the middle row with its neighbours above and below; a drag of one row,
// or a tap on the upper or lower row, steps one item and reports it to the listener.
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;

public class WheelView extends View {
    private WheelAdapter adapter;
    private OnItemSelectedListener listener;
    private boolean cyclic = true;
    private int current;
    private float lastY;
    private boolean dragged;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WheelView(Context context) { this(context, null); }
    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
    }

    public final void setCyclic(boolean cyclic) { this.cyclic = cyclic; invalidate(); }

    public final void setOnItemSelectedListener(OnItemSelectedListener listener) { this.listener = listener; }

    public final void setAdapter(WheelAdapter adapter) { this.adapter = adapter; current = 0; invalidate(); }

    public final WheelAdapter getAdapter() { return adapter; }

    private int count() { return adapter == null ? 0 : adapter.getItemsCount(); }

    private int index(int offset) {
        int n = count(), i = current + offset;
        if (n == 0) return -1;
        if (cyclic) return (i % n + n) % n;
        return i < 0 || i >= n ? -1 : i;
    }

    private void step(int offset) {
        int i = index(offset);
        if (i < 0 || i == current) return;
        current = i;
        invalidate();
        if (listener != null) listener.onItemSelected(i);
    }

    @Override protected void onMeasure(int widthSpec, int heightSpec) {
        // Sized for exactly three rows, fewer than the library shows by default.
        int h = (int) (paint.getTextSize() * 2.5f * 3);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec), resolveSize(h, heightSpec));
    }

    @Override protected void onDraw(Canvas canvas) {
        float row = getHeight() / 3f, x = getWidth() / 2f;
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(0, row, getWidth(), row, paint);
        canvas.drawLine(0, 2 * row, getWidth(), 2 * row, paint);
        for (int offset = -1; offset <= 1; offset++) {
            int i = index(offset);
            if (i < 0) continue;
            paint.setColor(offset == 0 ? Color.parseColor("#2a2a2a") : Color.parseColor("#a8a8a8"));
            float y = row * (offset + 1) + row / 2 - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(String.valueOf(adapter.getItem(i)), x, y, paint);
        }
    }

    @Override public boolean onTouchEvent(MotionEvent event) {
        float row = getHeight() / 3f, y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = y; dragged = false;
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Each drag of one row height steps exactly one item and reports it at once. The
                // library instead scrolls smoothly with fling and reports the item when scrolling
                // stops.
                if (Math.abs(y - lastY) >= row) { step(y < lastY ? 1 : -1); lastY = y; dragged = true; }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragged) { if (y < row) step(-1); else if (y > 2 * row) step(1); performClick(); }
                return true;
        }
        return true;
    }
}
