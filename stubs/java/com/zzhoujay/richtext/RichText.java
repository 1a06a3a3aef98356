// Stand-in for com.zzhoujay.richtext.RichText (RichText 3 by zzhoujay), which no registry serves: renders
// the HTML with android.text.Html (each image is fetched with Glide and drawn to the text view's width
// when it arrives; its URL is collected) and wires the image click and long-click listeners through a
// link movement method.
package com.zzhoujay.richtext;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Unlike RichText 3, which parses the HTML itself and shows a placeholder while each image loads,
 * this stub relies on android.text.Html, so only the tags that class knows take effect, and each
 * image takes no space (1×1) until Glide delivers it, after which it is stretched to the text
 * view's width and the text is set again.
 */
public class RichText {
    private final List<String> imageUrls = new ArrayList<>();

    public static RichTextConfig.RichTextConfigBuild from(String source) {
        return fromHtml(source);
    }

    public static RichTextConfig.RichTextConfigBuild fromHtml(String source) {
        return new RichTextConfig.RichTextConfigBuild(source);
    }

    RichText(final RichTextConfig config, TextView textView) {
        Spanned html = Html.fromHtml(config.source == null ? "" : config.source, Html.FROM_HTML_MODE_LEGACY, url -> {
            imageUrls.add(url);
            return new UrlDrawable(textView, url);
        }, null);
        SpannableStringBuilder text = new SpannableStringBuilder(html);
        ImageSpan[] images = text.getSpans(0, text.length(), ImageSpan.class);
        for (int i = 0; i < images.length && config.imageClickListener != null; i++) {
            final int position = i;
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    config.imageClickListener.imageClicked(imageUrls, position);
                }
            }, text.getSpanStart(images[i]), text.getSpanEnd(images[i]), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(text);
        if (text.getSpans(0, text.length(), ClickableSpan.class).length > 0 || config.imageLongClickListener != null)
            textView.setMovementMethod(new LongClickMovementMethod(config, imageUrls));
    }

    /** Empty (1×1) until the picture arrives, then the picture scaled to the text view's width. */
    private static class UrlDrawable extends Drawable {
        private Drawable picture;

        UrlDrawable(final TextView textView, String url) {
            setBounds(0, 0, 1, 1);
            Glide.with(textView.getContext().getApplicationContext()).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                    int width = textView.getWidth() - textView.getTotalPaddingLeft() - textView.getTotalPaddingRight();
                    if (width <= 0) width = bitmap.getWidth();
                    picture = new BitmapDrawable(textView.getResources(), bitmap);
                    picture.setBounds(0, 0, width, bitmap.getHeight() * width / bitmap.getWidth());
                    setBounds(picture.getBounds());
                    textView.setText(textView.getText());  // lays the text out again around the new size
                }
            });
        }

        @Override
        public void draw(Canvas canvas) { if (picture != null) picture.draw(canvas); }

        @Override
        public void setAlpha(int alpha) { }

        @Override
        public void setColorFilter(ColorFilter colorFilter) { }

        @Override
        public int getOpacity() { return PixelFormat.TRANSLUCENT; }
    }

    /** A press held past the long-press timeout on an image goes to the long-click listener. */
    private static class LongClickMovementMethod extends LinkMovementMethod {
        private final RichTextConfig config;
        private final List<String> imageUrls;
        private long downTime;

        LongClickMovementMethod(RichTextConfig config, List<String> imageUrls) {
            this.config = config;
            this.imageUrls = imageUrls;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) downTime = event.getEventTime();
            if (event.getAction() == MotionEvent.ACTION_UP && config.imageLongClickListener != null
                    && event.getEventTime() - downTime >= ViewConfiguration.getLongPressTimeout()) {
                int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
                int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
                int line = widget.getLayout().getLineForVertical(y);
                int offset = widget.getLayout().getOffsetForHorizontal(line, x);
                ImageSpan[] hit = buffer.getSpans(offset, offset, ImageSpan.class);
                List<ImageSpan> all = Arrays.asList(buffer.getSpans(0, buffer.length(), ImageSpan.class));
                if (hit.length > 0 && config.imageLongClickListener.imageLongClicked(imageUrls, all.indexOf(hit[0])))
                    return true;
            }
            return super.onTouchEvent(widget, buffer, event);
        }
    }
}
