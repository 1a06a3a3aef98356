// Stand-in for com.gyf.barlibrary.ImmersionBar, which no registry serves: init() lets the content
// draw under the status bar and colours the bar (transparent unless statusBarColor was given), with
// dark icons on request; fitsSystemWindows pads the content by the bar's height; keyboardEnable
// makes the window resize for the soft keyboard.
package com.gyf.barlibrary;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class ImmersionBar {
    private final Activity activity;
    private int color = Color.TRANSPARENT;
    private boolean darkFont, fits, keyboard;

    private ImmersionBar(Activity activity) { this.activity = activity; }

    public static ImmersionBar with(Activity activity) { return new ImmersionBar(activity); }

    public ImmersionBar statusBarColor(int colorRes) { color = ContextCompat.getColor(activity, colorRes); return this; }

    public ImmersionBar statusBarDarkFont(boolean darkFont) { this.darkFont = darkFont; return this; }

    public ImmersionBar fitsSystemWindows(boolean fits) { this.fits = fits; return this; }

    public ImmersionBar keyboardEnable(boolean enable) { keyboard = enable; return this; }

    public void init() {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | (darkFont ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : 0));
        if (keyboard) window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        if (fits) {
            int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            window.findViewById(android.R.id.content).setPadding(0, id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0, 0, 0);
        }
    }

    public void destroy() { }
}
