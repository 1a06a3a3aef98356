/*
 * A horizontal row of two TextViews built in code: the title stretches over the free width and the
 * right-hand text keeps its own width at the end. Only the right text can be changed after
 * construction.
 */
package com.velriria.core.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A settings row: the title on the left comes from the layout's android:tag, the text on the right
 * is set with setRightText.
 */
public class ItemView extends LinearLayout {

    private TextView tvTitle;
    private TextView tvRight;

    public ItemView(Context context) {
        this(context, null);
    }

    public ItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The density is truncated to an int, so on a 2.75 density screen dp is 2 and the minimum
        // height is 100px rather than about 137.
        int dp = (int) getResources().getDisplayMetrics().density;
        setMinimumHeight(50 * dp);
        setPadding(15 * dp, 0, 15 * dp, 0);

        tvTitle = new TextView(context);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tvTitle.setTextColor(Color.parseColor("#333333"));
        // The View constructor has already applied the layout's tag at this point; it is read only
        // once, so a later setTag does not change the title.
        if (getTag() instanceof CharSequence) tvTitle.setText((CharSequence) getTag());
        addView(tvTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        tvRight = new TextView(context);
        tvRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tvRight.setTextColor(Color.parseColor("#999999"));
        addView(tvRight, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setRightText(String text) {
        tvRight.setText(text);
    }
}
