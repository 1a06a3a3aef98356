// Stand-in for com.zzhoujay.richtext.callback.OnImageClickListener (RichText 3), which no registry serves.
package com.zzhoujay.richtext.callback;

import java.util.List;

public interface OnImageClickListener {
    /** imageUrls: every image of the text in order; position: the one tapped. */
    void imageClicked(List<String> imageUrls, int position);
}
