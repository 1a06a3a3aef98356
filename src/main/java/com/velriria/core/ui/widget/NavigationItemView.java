/*
 * A vertical cell built only in code, since there is no AttributeSet constructor; it stacks a 24dp
 * icon over a small label, and the caller fills it through setImage, setText and setTextColor.
 */
package com.velriria.core.ui.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One tab of the bottom navigation: an icon above a label, taking an equal share of the bar.
 */
public class NavigationItemView extends LinearLayout {

    private ImageView imageView;
    private TextView textView;

    public NavigationItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Width 0 with weight 1 gives each tab the same share only when the parent is a horizontal
        // LinearLayout that keeps these params.
        setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        // The density is truncated: on a 1.5 density screen dp is 1, so the icon is 24px square.
        int dp = (int) getResources().getDisplayMetrics().density;
        setPadding(0, 5 * dp, 0, 5 * dp);

        imageView = new ImageView(context);
        addView(imageView, new LayoutParams(24 * dp, 24 * dp));

        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = 2 * dp;
        addView(textView, lp);
    }

    public void setImage(int resId) {
        imageView.setImageResource(resId);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    /**
     * @param colorRes a colour resource id, not a colour value
     */
    public void setTextColor(Integer colorRes) {
        // Unboxing a null colorRes throws NullPointerException, and an id that is not a colour
        // resource makes ContextCompat.getColor throw.
        textView.setTextColor(ContextCompat.getColor(getContext(), colorRes));
    }
}
