// Stand-in for com.noober.background.BackgroundLibrary, which no registry serves: the layouts use
// none of its attributes, so inject installs nothing.
package com.noober.background;

import android.content.Context;

public class BackgroundLibrary {
    public static void inject(Context context) { }
}
