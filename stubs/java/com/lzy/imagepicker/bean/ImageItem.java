// Stand-in for com.lzy.imagepicker.bean.ImageItem (ImagePicker), which no registry serves: one
// picked image, equal to another with the same path.
package com.lzy.imagepicker.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ImageItem implements Serializable, Parcelable {
    public String path;

    public ImageItem() { }

    @Override public boolean equals(Object o) {
        return o instanceof ImageItem && (path == null ? ((ImageItem) o).path == null : path.equals(((ImageItem) o).path));
    }

    @Override public int hashCode() { return path == null ? 0 : path.hashCode(); }

    @Override public int describeContents() { return 0; }

    /**
     * Only the path is parcelled, while ImagePicker's ImageItem also carries name, size, width,
     * height, mimeType and addTime.
     */
    @Override public void writeToParcel(Parcel dest, int flags) { dest.writeString(path); }

    public static final Creator<ImageItem> CREATOR = new Creator<ImageItem>() {
        @Override public ImageItem createFromParcel(Parcel in) { ImageItem item = new ImageItem(); item.path = in.readString(); return item; }
        @Override public ImageItem[] newArray(int size) { return new ImageItem[size]; }
    };
}
