// Stand-in for com.youth.banner.Banner (Banner 1.x image carousel), which no registry serves: a
// FrameLayout holding a support ViewPager that shows one page per image and turns the page every
// delay while attached. Only the calls the app makes.
package com.youth.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike Banner 1.x, which pads its pager with an extra page at each end so autoplay wraps
 * seamlessly, draws an indicator and pauses while touched, this stub shows no indicator, keeps
 * turning under a finger, and after the last image scrolls the pager back to the first image.
 */
public class Banner extends FrameLayout {
    private final ViewPager pager;
    private List<?> images = new ArrayList<>();
    private ImageLoader imageLoader;
    private int delayTime = 2000;
    private boolean started;
    private final Runnable turn = new Runnable() {
        @Override public void run() {
            if (images.size() > 1) pager.setCurrentItem((pager.getCurrentItem() + 1) % images.size());
            postDelayed(this, delayTime);
        }
    };

    public Banner(Context context) { this(context, null); }
    public Banner(Context context, AttributeSet attrs) { this(context, attrs, 0); }
    public Banner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Banner setDelayTime(int delayTime) { this.delayTime = delayTime; return this; }

    public Banner setBannerAnimation(Class<? extends ViewPager.PageTransformer> transformer) {
        try { pager.setPageTransformer(true, transformer.newInstance()); } catch (Exception ignored) { }
        return this;
    }

    public Banner setImageLoader(ImageLoader imageLoader) { this.imageLoader = imageLoader; return this; }

    public Banner setImages(List<?> images) { this.images = images == null ? new ArrayList<>() : images; return this; }

    public Banner start() {
        pager.setAdapter(new PagerAdapter() {
            @Override public int getCount() { return images.size(); }
            @Override public boolean isViewFromObject(View view, Object o) { return view == o; }
            @Override public Object instantiateItem(ViewGroup container, int position) {
                ImageView iv = imageLoader.createImageView(getContext());
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                container.addView(iv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                imageLoader.displayImage(getContext(), images.get(position), iv);
                return iv;
            }
            @Override public void destroyItem(ViewGroup container, int position, Object o) { container.removeView((View) o); }
        });
        started = true;
        removeCallbacks(turn);
        postDelayed(turn, delayTime);
        return this;
    }

    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (started) { removeCallbacks(turn); postDelayed(turn, delayTime); }
    }

    @Override protected void onDetachedFromWindow() { removeCallbacks(turn); super.onDetachedFromWindow(); }
}
