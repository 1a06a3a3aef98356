// Stand-in for com.zzhoujay.richtext.RichTextConfig (RichText 3), which no registry serves: holds the
// source and the listeners the app sets before into(TextView).
package com.zzhoujay.richtext;

import android.widget.TextView;

import com.zzhoujay.richtext.callback.OnImageClickListener;
import com.zzhoujay.richtext.callback.OnImageLongClickListener;

public class RichTextConfig {
    final String source;
    OnImageClickListener imageClickListener;
    OnImageLongClickListener imageLongClickListener;

    private RichTextConfig(String source) {
        this.source = source;
    }

    public static class RichTextConfigBuild {
        private final RichTextConfig config;

        RichTextConfigBuild(String source) {
            config = new RichTextConfig(source);
        }

        public RichTextConfigBuild imageClick(OnImageClickListener listener) {
            config.imageClickListener = listener;
            return this;
        }

        /** Images are always clickable here once a click listener is set. */
        public RichTextConfigBuild clickable(boolean clickable) {
            return this;
        }

        public RichTextConfigBuild imageLongClick(OnImageLongClickListener listener) {
            config.imageLongClickListener = listener;
            return this;
        }

        public RichText into(TextView textView) {
            return new RichText(config, textView);
        }
    }
}
