/*
 * Feeds a ViewPager from a list of fragments given by the caller: a page's position is its index
 * in that list, and the page count is the list's size.
 */
package com.quaviza.android.doubang.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages over a fixed list of fragments, in list order.
 */
public class PublicFragmentAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;

    public PublicFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only for a page it has not created yet, and reuses the
        // fragment it keeps on later visits.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
