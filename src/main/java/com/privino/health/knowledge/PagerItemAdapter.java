/*
 * Serves ViewPager pages from a fixed list of fragments. Position maps straight to list index and
 * the count is the list size, so the caller's list decides the order and number of pages.
 */
package com.privino.health.knowledge;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * One page per fragment of the list it is given.
 */
public class PagerItemAdapter extends FragmentPagerAdapter {
    private List<Fragment> item;

    public PagerItemAdapter(FragmentManager fm, List<Fragment> item) {
        super(fm);
        this.item = item;
    }

    @Override
    public Fragment getItem(int position) {
        return item.get(position);
    }

    @Override
    public int getCount() {
        return item.size();
    }
}
