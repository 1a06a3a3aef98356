// Stand-in for com.youth.banner.Transformer (Banner 1.x page animations), which no registry serves:
// only the DepthPage animation the app picks.
package com.youth.banner;

import android.support.v4.view.ViewPager;
import android.view.View;

public class Transformer {
    public static Class<? extends ViewPager.PageTransformer> DepthPage = DepthPageTransformer.class;

    /** The page leaving to the left stays put; the one coming from the right fades and grows in. */
    public static class DepthPageTransformer implements ViewPager.PageTransformer {
        @Override public void transformPage(View page, float position) {
            boolean entering = position > 0 && position < 1;
            float scale = entering ? 0.75f + 0.25f * (1 - position) : 1f;
            page.setAlpha(position <= -1 || position >= 1 ? 0f : entering ? 1 - position : 1f);
            page.setTranslationX(entering ? page.getWidth() * -position : 0f);
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }
}
