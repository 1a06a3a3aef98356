// Stand-in for com.ruffian.library.RTextView (RWidgetHelper), which no registry serves: a TextView
// whose normal background colour can be set in code, keeping the shape of a GradientDrawable
// background when it has one.
package com.ruffian.library;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class RTextView extends TextView {
    public RTextView(Context context) { super(context); }
    public RTextView(Context context, AttributeSet attrs) { super(context, attrs); }
    public RTextView(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    public RTextView setBackgroundColorNormal(int color) {
        Drawable bg = getBackground();
        if (bg instanceof GradientDrawable) ((GradientDrawable) bg.mutate()).setColor(color);
        else setBackgroundColor(color);
        return this;
    }
}
