package com.velriria.core.utils;

import android.content.Context;
import android.view.View;

public class ViewUtil {

    /**
     * Height of the system status bar in pixels, 0 when the system does not say.
     */
    public static int getStatusHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    /**
     * Height the view wants when nothing limits it (measured with unspecified specs).
     */
    public static int getViewHeight(View view) {
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        return view.getMeasuredHeight();
    }
}
