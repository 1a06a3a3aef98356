// Stand-in for com.umeng.socialize.media.UMImage (Umeng share), which no registry serves: nothing is
// shared, so the image goes nowhere.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {
    public UMImage(Context context, int resId) { }
    public UMImage(Context context, Bitmap bitmap) { }
}
