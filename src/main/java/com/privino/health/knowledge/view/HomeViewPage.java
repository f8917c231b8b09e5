/*
 * A ViewPager that also stores a page position given through setPosition. All of its paging is
 * ViewPager's own.
 */
package com.privino.health.knowledge.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The category pager; keeps the page that onPageSelected reports.
 */
public class HomeViewPage extends ViewPager {
    private int position;

    public HomeViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
