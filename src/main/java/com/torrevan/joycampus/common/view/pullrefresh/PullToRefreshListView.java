/*
 * This view is the ListView's scroll listener, and it passes each call on to the caller's
 * listener. Enabling scroll-load adds a non-selectable footer row to the list. When a scroll ends
 * with the list at its end, that row starts refreshing and notifyRefresh(false) runs.
 * isPullLoading counts both the base footer and this row, so a pull-up and a scroll-load never run
 * at once. Both readiness checks treat a missing or empty adapter as ready.
 */
package com.torrevan.joycampus.common.view.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListView;

import com.torrevan.joycampus.common.view.pullrefresh.ILoadingLayout.State;

/**
 * Pull-to-refresh around a ListView. With scroll-load enabled, a footer row is added to the list
 * and onPullUpToRefresh is called when the list comes to rest at its end, while there is more
 * data.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {
    private LoadingLayout mLoadMoreFooter;
    private AbsListView.OnScrollListener mScrollListener;

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context) {
        ListView listView = new ListView(context);
        // Set here because scroll-load depends on this view receiving the list's scroll calls.
        listView.setOnScrollListener(this);
        return listView;
    }

    /** The list's own scroll listener is this view; the given one gets every call passed on. */
    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        mScrollListener = listener;
    }

    @Override
    public void setScrollLoadEnabled(boolean enabled) {
        // Stops the same footer row from being added twice.
        if (enabled == isScrollLoadEnabled()) {
            return;
        }
        super.setScrollLoadEnabled(enabled);
        ListView listView = getRefreshableView();
        if (enabled) {
            // Created once and reused each time scroll-load is enabled again.
            if (mLoadMoreFooter == null) {
                mLoadMoreFooter = new LoadingLayout(getContext(), false);
            }
            // No data object and not selectable, so tapping the row does nothing.
            listView.addFooterView(mLoadMoreFooter, null, false);
        } else if (mLoadMoreFooter != null) {
            listView.removeFooterView(mLoadMoreFooter);
        }
    }

    @Override
    public void setHasMoreData(boolean hasMoreData) {
        super.setHasMoreData(hasMoreData);
        if (mLoadMoreFooter != null) {
            // Keeps the list's own footer row in step with the base footer.
            mLoadMoreFooter.setState(hasMoreData ? State.RESET : State.NO_MORE_DATA);
        }
    }

    @Override
    public void onPullUpRefreshComplete() {
        super.onPullUpRefreshComplete();
        // The base resets only its own footer; this ends a scroll-load on the list's row.
        if (mLoadMoreFooter != null && mLoadMoreFooter.getState() == State.REFRESHING) {
            mLoadMoreFooter.setState(hasMoreData() ? State.RESET : State.NO_MORE_DATA);
        }
    }

    @Override
    protected boolean isPullLoading() {
        return super.isPullLoading() || mLoadMoreFooter != null && mLoadMoreFooter.getState() == State.REFRESHING;
    }

    @Override
    protected boolean isReadyForPullDown() {
        ListView listView = getRefreshableView();
        Adapter adapter = listView.getAdapter();
        // An empty list can be pulled either way, so an empty view over it can still refresh.
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        View first = listView.getChildAt(0);
        // The first item must also sit at or below the top padding; with a padding of 8, a top of
        // 8 is ready and a top of 3 is still scrolled.
        return listView.getFirstVisiblePosition() == 0 && first != null && first.getTop() >= listView.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullUp() {
        ListView listView = getRefreshableView();
        Adapter adapter = listView.getAdapter();
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        View last = listView.getChildAt(listView.getChildCount() - 1);
        // With 20 items, a last visible position of 19, a bottom of 600 and a height of 610 with a
        // padding of 10, the list is ready.
        return listView.getLastVisiblePosition() >= adapter.getCount() - 1 && last != null
                && last.getBottom() <= listView.getHeight() - listView.getPaddingBottom();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // TOUCH_SCROLL is excluded, so the load starts only once the finger lifts, at rest or in a
        // fling.
        if (isScrollLoadEnabled() && hasMoreData() && !isPullLoading()
                && scrollState != SCROLL_STATE_TOUCH_SCROLL && isReadyForPullUp()) {
            mLoadMoreFooter.setState(State.REFRESHING);
            // The listener is called after the base's scroll delay, not at once.
            notifyRefresh(false);
        }
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
