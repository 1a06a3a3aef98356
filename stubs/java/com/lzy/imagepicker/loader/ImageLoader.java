// Stand-in for com.lzy.imagepicker.loader.ImageLoader (ImagePicker), which no registry serves; the
// app implements it with Glide and ImageGridActivity draws its thumbnails through it.
package com.lzy.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;

import java.io.Serializable;

public interface ImageLoader extends Serializable {
    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);

    void displayImagePreview(Activity activity, String path, ImageView imageView, int width, int height);

    void clearMemoryCache();
}
