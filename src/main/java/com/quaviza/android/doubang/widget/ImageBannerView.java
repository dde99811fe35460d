/*
 * Pages through a list of banners in a ViewPager that fills the frame, with one dot per banner at
 * the bottom centre and the current page's dot drawn opaque. setImageResources copies the banners,
 * rebuilds the dots and a new adapter, and restarts the timer. The adapter asks the listener to
 * load each page's image and passes taps back to it. A self-reposting runnable moves one page on
 * every CYCLE_MS, is posted while the view is attached and is removed on detach.
 */
package com.quaviza.android.doubang.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quaviza.android.doubang.model.BannerEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * A banner that pages through the images of the banners it is handed, moving on by itself every
 * few seconds while it is on screen, with a row of dots marking the banner shown. The caller's
 * listener loads each image and handles a tap on it.
 */
public class ImageBannerView extends FrameLayout {
    /**
     * Delay between automatic page moves in milliseconds, and also the first delay after
     * restartCycle.
     */
    private static final long CYCLE_MS = 4000;

    /**
     * Loads the banners' images and answers taps on them.
     */
    public interface ImageCycleViewListener {
        void displayImage(String imageURL, ImageView imageView);

        void onImageClick(BannerEntity info, int position, View imageView);
    }

    private final ViewPager pager;
    private final LinearLayout dots;
    private final List<BannerEntity> banners = new ArrayList<BannerEntity>();
    private ImageCycleViewListener listener;

    /**
     * Moves one page on and reposts itself. With 3 banners on item 2, (2 + 1) % 3 gives 0, so it
     * wraps back to the first; with 0 or 1 banner it only reposts.
     */
    private final Runnable cycle = new Runnable() {
        @Override
        public void run() {
            if (banners.size() > 1) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % banners.size());
            }
            postDelayed(this, CYCLE_MS);
        }
    };

    public ImageBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dots = new LinearLayout(context);
        LayoutParams dotsParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        dotsParams.bottomMargin = dp(6);
        addView(dots, dotsParams);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markDot(position);
            }
        });
    }

    /**
     * Shows the given banners from the first one on.
     */
    public void setImageResources(ArrayList<BannerEntity> infos, ImageCycleViewListener listener) {
        // The listener is stored before the adapter is set, because instantiateItem calls it for
        // every page it creates.
        this.listener = listener;
        banners.clear();
        banners.addAll(infos);
        dots.removeAllViews();
        for (int i = 0; i < banners.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(6), dp(6));
            params.leftMargin = params.rightMargin = dp(3);
            dots.addView(dot, params);
        }
        pager.setAdapter(new BannerAdapter());
        pager.setCurrentItem(0);
        // Colours the first dot directly, so the dots match the new first page without waiting on
        // a page-change callback.
        markDot(0);
        restartCycle();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restartCycle();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the cycle, so the runnable no longer reposts itself while the banner is off
        // screen.
        removeCallbacks(cycle);
        super.onDetachedFromWindow();
    }

    /**
     * Removing first leaves at most one pending cycle, so repeated calls never make the pages
     * advance faster.
     */
    private void restartCycle() {
        removeCallbacks(cycle);
        postDelayed(cycle, CYCLE_MS);
    }

    private void markDot(int position) {
        for (int i = 0; i < dots.getChildCount(); i++) {
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            // The current dot is opaque white; the others are white with alpha 0x80, about half
            // opaque.
            shape.setColor(i == position ? Color.WHITE : 0x80FFFFFF);
            dots.getChildAt(i).setBackground(shape);
        }
    }

    /**
     * Rounds to the nearest pixel: at density 2.625, 6dp is 15.75 + 0.5 = 16.25, cast down to 16.
     */
    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return banners.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            final BannerEntity banner = banners.get(position);
            listener.displayImage(banner.getTitleImg(), image);
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onImageClick(banner, position, image);
                }
            });
            container.addView(image);
            // The page object is the ImageView itself, which is why isViewFromObject compares by
            // identity.
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
