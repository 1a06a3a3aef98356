// Stand-in for com.youth.banner.loader.ImageLoader (Banner 1.x), which no registry serves: the app
// subclasses it to load each banner image.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
    public ImageView createImageView(Context context) { return new ImageView(context); }

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
