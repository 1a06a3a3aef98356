// Stand-in for com.zzhoujay.richtext.callback.OnImageLongClickListener (RichText 3), which no registry serves.
package com.zzhoujay.richtext.callback;

import java.util.List;

public interface OnImageLongClickListener {
    /** Returns true when the long press is consumed. */
    boolean imageLongClicked(List<String> imageUrls, int position);
}
