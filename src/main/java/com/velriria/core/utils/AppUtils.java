/*
 * Static helpers taking a Context or View: they read this package's versionCode, hide the soft
 * keyboard for a view's window, and put plain text on the system clipboard.
 */
package com.velriria.core.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class AppUtils {

    /**
     * versionCode of this app's installed package, 0 if it cannot be read.
     */
    public static int getAppVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static void hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the view's window token, so the view passed in decides which window's keyboard is
        // closed.
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void copy2clipboard(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip is labelled "text" and takes the place of the current primary clip.
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
    }
}
