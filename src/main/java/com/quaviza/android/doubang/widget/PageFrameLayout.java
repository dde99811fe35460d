/*
 * Builds a welcome screen in code: a pager that inflates one page per given layout, a centred row
 * of dots near the bottom and an enter button above them. setUpViews creates everything at once
 * and then marks page 0. showPage recolours the dots and shows the button only on the last page.
 * Tapping the button sets the first-start flag to false through SharedPreferencesProvider, starts
 * MainActivity and finishes the hosting activity when the context is one.
 */
package com.quaviza.android.doubang.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaviza.android.doubang.MainActivity;
import com.quaviza.android.doubang.dataprovider.SharedPreferencesProvider;

/**
 * Welcome pages: the given layouts in a pager with a row of dots; the last page shows a button that
 * records the first start and enters MainActivity.
 */
public class PageFrameLayout extends FrameLayout {

    /**
     * All three are created in setUpViews and stay null until it runs.
     */
    private ViewPager pager;
    private LinearLayout dots;
    private TextView enter;

    public PageFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param layouts  the page layouts, in order
     * @param selected drawable of the current page's dot, 0 for a plain white dot
     * @param normal   drawable of the other dots, 0 for a plain grey dot
     */
    public void setUpViews(final int[] layouts, final int selected, final int normal) {
        // Clears any earlier pages, dots and button, so calling setUpViews again rebuilds the
        // screen instead of stacking a second one.
        removeAllViews();
        pager = new ViewPager(getContext());
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return layouts.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = LayoutInflater.from(getContext()).inflate(layouts[position], container, false);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Density is truncated, not rounded: at density 2.75 dp is 2, so a dot is 16px rather than
        // 22px.
        int dp = (int) getResources().getDisplayMetrics().density;
        dots = new LinearLayout(getContext());
        for (int i = 0; i < layouts.length; i++) {
            ImageView dot = new ImageView(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(8 * dp, 8 * dp);
            lp.setMargins(4 * dp, 0, 4 * dp, 0);
            dots.addView(dot, lp);
        }
        LayoutParams dotsLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // Both rows are bottom-centred, the dots 24dp up and the button 48dp up, so the button
        // shows above the dots.
        dotsLp.bottomMargin = 24 * dp;
        addView(dots, dotsLp);

        enter = new TextView(getContext());
        enter.setText("立即体验");
        enter.setTextColor(Color.WHITE);
        enter.setBackgroundColor(Color.parseColor("#FF1B5E20"));
        enter.setPadding(24 * dp, 10 * dp, 24 * dp, 10 * dp);
        enter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is written before MainActivity starts; the hosting screen is finished
                // only when the context is an Activity.
                new SharedPreferencesProvider(getContext()).setIsFirstSP(false);
                getContext().startActivity(new Intent(getContext(), MainActivity.class));
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
        LayoutParams enterLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        enterLp.bottomMargin = 48 * dp;
        addView(enter, enterLp);

        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position, selected, normal);
            }
        });
        // Needs pager, dots and enter, so it runs last; it marks page 0 directly rather than
        // through the page-change listener.
        showPage(0, selected, normal);
    }

    private void showPage(int position, int selected, int normal) {
        for (int i = 0; i < dots.getChildCount(); i++) {
            ImageView dot = (ImageView) dots.getChildAt(i);
            // A res of 0 means the caller gave no drawable, so the dot falls back to plain white
            // or light grey.
            int res = i == position ? selected : normal;
            if (res != 0) {
                dot.setImageResource(res);
            } else {
                dot.setImageDrawable(new ColorDrawable(i == position ? Color.WHITE : Color.LTGRAY));
            }
        }
        // With 3 layouts only position 2 equals 3 - 1, so the button shows on that page alone;
        // with a single layout it shows at once.
        enter.setVisibility(position == pager.getAdapter().getCount() - 1 ? VISIBLE : GONE);
    }
}
