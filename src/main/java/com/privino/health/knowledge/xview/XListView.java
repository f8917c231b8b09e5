/*
 * Adds a pull-to-refresh header and a load-more footer to a ListView by reading touch moves
 * itself. Dragging down at the top grows the header by the drag divided by 1.8. Releasing beyond
 * full header height calls onRefresh, and the header stays open until stopRefresh. Pulling up more
 * than 50 px at the last row, or tapping the footer, calls onLoadMore once until stopLoadMore. The
 * listener must be set before any gesture, because it is called without a null check.
 */
package com.privino.health.knowledge.xview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.privino.health.knowledge.R;

/**
 * A ListView with a pull-to-refresh header at position 0 and a load-more footer.
 */
public class XListView extends ListView {
    private final static float OFFSET_RADIO = 1.8f; // 下拉阻力
    private final static int PULL_LOAD_MORE_DELTA = 50; // 上拉多少像素加载更多

    private IXListViewListener mListViewListener;
    private View mHeaderContainer;
    private TextView mHeaderTimeView;
    private int mHeaderViewHeight;
    private int mHeaderVisibleHeight;
    private TextView mFooterView;
    private float mLastY;
    private float mPullUpDistance;
    private boolean mPullRefreshing;
    private boolean mPullLoading;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        View headerView = inflater.inflate(R.layout.xlistview_header, this, false);
        mHeaderContainer = headerView.findViewById(R.id.xlistview_header_container);
        mHeaderTimeView = headerView.findViewById(R.id.xlistview_header_time);
        // The layout's fixed header height. It is both the release threshold for refreshing and
        // the height the header holds while a refresh runs.
        mHeaderViewHeight = headerView.findViewById(R.id.xlistview_header_content).getLayoutParams().height;
        // Added as not selectable, so taps on it are not item clicks. Data items therefore start
        // at adapter position 1.
        addHeaderView(headerView, null, false);
        mFooterView = (TextView) inflater.inflate(R.layout.xlistview_footer, this, false);
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
    }

    public void setPullLoadEnable(boolean enable) {
        // Removing first keeps the footer from being added twice when loading is enabled
        // repeatedly.
        removeFooterView(mFooterView);
        if (enable) {
            addFooterView(mFooterView, null, false);
        }
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListViewListener = listener;
    }

    public void setRefreshTime(String time) {
        mHeaderTimeView.setText(time);
    }

    public void stopRefresh() {
        mPullRefreshing = false;
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        mPullLoading = false;
        mFooterView.setText(R.string.xlistview_footer_hint_normal);
    }

    private void setHeaderHeight(int height) {
        // Clamped at zero so a strong upward drag cannot produce a negative height.
        mHeaderVisibleHeight = Math.max(height, 0);
        ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
        lp.height = mHeaderVisibleHeight;
        mHeaderContainer.setLayoutParams(lp);
    }

    private void startLoadMore() {
        // This guard stops a second tap or pull from requesting more while a load is still
        // running.
        if (!mPullLoading) {
            mPullLoading = true;
            mFooterView.setText(R.string.loading);
            mListViewListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                mPullUpDistance = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // The header branch runs when the top row is shown and the header is already open,
                // which lets pushing up shrink it, or the finger moves down. For example, a 90 px
                // drag down adds 50 px.
                if (getFirstVisiblePosition() == 0 && (mHeaderVisibleHeight > 0 || deltaY > 0)) {
                    // 下拉头部
                    setHeaderHeight(mHeaderVisibleHeight + (int) (deltaY / OFFSET_RADIO));
                } else if (getLastVisiblePosition() == getCount() - 1 && deltaY < 0) {
                    // 上拉底部
                    mPullUpDistance -= deltaY;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A refresh starts only past full height. Otherwise the header snaps shut, and
                // during a refresh it stays at full height.
                if (!mPullRefreshing && mHeaderVisibleHeight > mHeaderViewHeight) {
                    mPullRefreshing = true;
                    mListViewListener.onRefresh();
                }
                setHeaderHeight(mPullRefreshing ? mHeaderViewHeight : 0);
                // Checking the footer count keeps a pull-up from loading after
                // setPullLoadEnable(false) removed the footer.
                if (mPullUpDistance > PULL_LOAD_MORE_DELTA && getFooterViewsCount() > 0) {
                    startLoadMore();
                }
                break;
        }
        // The event is always passed on, so normal ListView scrolling still happens alongside
        // header resizing.
        return super.onTouchEvent(ev);
    }

    /**
     * 下拉刷新和加载更多的回调
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
