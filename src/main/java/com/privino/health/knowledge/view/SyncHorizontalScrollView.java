/*
 * A horizontal scroll view that updates two arrows after every layout and scroll change. The left
 * arrow shows only when the view is scrolled away from the start. The right arrow shows while the
 * content still reaches past the screen width. setSomeParam must supply the arrows and an Activity
 * first; until then the check returns early.
 */
package com.privino.health.knowledge.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

/**
 * The tab strip. Its arrows show whether more tabs lie off to the left or to the right.
 */
public class SyncHorizontalScrollView extends HorizontalScrollView {
    private ImageView leftImage;
    private ImageView rightImage;
    private int windowWidth;

    public SyncHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSomeParam(View rootView, ImageView leftImage, ImageView rightImage, Activity context) {
        this.leftImage = leftImage;
        this.rightImage = rightImage;
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        windowWidth = dm.widthPixels;
    }

    /**
     * 显示和隐藏左右箭头
     */
    private void showAndHideArrow() {
        if (leftImage == null || getChildCount() == 0) {
            return;
        }
        // Measured against the screen width, not this view's width. For example, content 1500 px
        // wide on a 1080 px screen gives a range of 420, so the right arrow hides once scrollX
        // reaches 420.
        int scrollRange = getChildAt(0).getWidth() - windowWidth;
        leftImage.setVisibility(scrollRange > 0 && getScrollX() > 0 ? View.VISIBLE : View.INVISIBLE);
        rightImage.setVisibility(getScrollX() < scrollRange ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        showAndHideArrow();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        showAndHideArrow();
    }
}
