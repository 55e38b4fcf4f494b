package com.torrevan.joycampus.common.view.pullrefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.torrevan.joycampus.common.view.pullrefresh.ILoadingLayout.State;

/**
 * Wraps a scrollable view (getRefreshableView) with a header above it and a footer below it,
 * both out of sight. Pulling the view down from its top shows the header; released once the whole
 * header shows, it refreshes and calls onPullDownToRefresh. Pulling up from its end does the same
 * with the footer and onPullUpToRefresh, when pull-load is enabled. The owner ends each with
 * onPullDownRefreshComplete / onPullUpRefreshComplete. The view fills this layout, inside a
 * FrameLayout, so an empty view can be laid over it there.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    public interface OnRefreshListener<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final float FRICTION = 2.5f;
    private static final int SCROLL_DURATION = 200;

    private final LoadingLayout mHeader;
    private final LoadingLayout mFooter;
    private final FrameLayout mWrapper;
    private final T mRefreshableView;
    private final int mTouchSlop;
    private OnRefreshListener<T> mListener;
    private boolean mPullRefreshEnabled = true;
    private boolean mPullLoadEnabled;
    private boolean mScrollLoadEnabled;
    private boolean mHasMoreData = true;
    private boolean mBeingDragged;
    private float mLastY;
    private ValueAnimator mScroll;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeader = new LoadingLayout(context, true);
        mFooter = new LoadingLayout(context, false);
        mRefreshableView = createRefreshableView(context);
        mWrapper = new FrameLayout(context);
        mWrapper.addView(mRefreshableView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mHeader);
        addView(mWrapper);
        addView(mFooter);
    }

    /** Called from the constructor, before the subclass's own fields are set. */
    protected abstract T createRefreshableView(Context context);

    /** True when the view shows its very top, so a pull down reveals the header. */
    protected abstract boolean isReadyForPullDown();

    /** True when the view shows its very end, so a pull up reveals the footer. */
    protected abstract boolean isReadyForPullUp();

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        mPullRefreshEnabled = enabled;
    }

    public void setPullLoadEnabled(boolean enabled) {
        mPullLoadEnabled = enabled;
    }

    /** Loads more when the view reaches its end by scrolling; see PullToRefreshListView. */
    public void setScrollLoadEnabled(boolean enabled) {
        mScrollLoadEnabled = enabled;
    }

    protected boolean isScrollLoadEnabled() {
        return mScrollLoadEnabled;
    }

    /** Without more data, the footer says so and pulling up loads nothing. */
    public void setHasMoreData(boolean hasMoreData) {
        mHasMoreData = hasMoreData;
        if (!hasMoreData) {
            mFooter.setState(State.NO_MORE_DATA);
        } else if (mFooter.getState() == State.NO_MORE_DATA) {
            mFooter.setState(State.RESET);
        }
    }

    protected boolean hasMoreData() {
        return mHasMoreData;
    }

    public void setLastUpdatedLabel(CharSequence label) {
        mHeader.setLastUpdatedLabel(label);
    }

    protected boolean isPullRefreshing() {
        return mHeader.getState() == State.REFRESHING;
    }

    protected boolean isPullLoading() {
        return mFooter.getState() == State.REFRESHING;
    }

    /**
     * After delayMillis, shows the header refreshing and calls onPullDownToRefresh, as a pull by
     * hand would. The call is always posted, so a listener set right after this call is used.
     */
    public void doPullRefreshing(final boolean smoothScroll, long delayMillis) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!smoothScroll) {
                    scrollTo(0, -mHeader.getContentSize());
                }
                startRefreshing();
            }
        }, delayMillis);
    }

    public void onPullDownRefreshComplete() {
        if (isPullRefreshing()) {
            mHeader.setState(State.RESET);
            smoothScrollTo(0);
        }
    }

    public void onPullUpRefreshComplete() {
        if (isPullLoading()) {
            mFooter.setState(mHasMoreData ? State.RESET : State.NO_MORE_DATA);
            smoothScrollTo(0);
        }
    }

    private void startRefreshing() {
        if (isPullRefreshing()) {
            return;
        }
        mHeader.setState(State.REFRESHING);
        smoothScrollTo(-mHeader.getContentSize());
        notifyRefresh(true);
    }

    private void startPullLoading() {
        mFooter.setState(State.REFRESHING);
        smoothScrollTo(mFooter.getContentSize());
        notifyRefresh(false);
    }

    /** Calls onPullDownToRefresh or onPullUpToRefresh once the strip's scroll has settled. */
    protected void notifyRefresh(final boolean pullDown) {
        postDelayed(() -> {
            if (mListener == null) {
                return;
            }
            if (pullDown) {
                mListener.onPullDownToRefresh(this);
            } else {
                mListener.onPullUpToRefresh(this);
            }
        }, SCROLL_DURATION);
    }

    private void smoothScrollTo(int y) {
        if (mScroll != null) {
            mScroll.cancel();
        }
        mScroll = ValueAnimator.ofInt(getScrollY(), y).setDuration(SCROLL_DURATION);
        mScroll.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo(0, (Integer) animation.getAnimatedValue());
            }
        });
        mScroll.start();
    }

    private boolean canPullDown() {
        return mPullRefreshEnabled && isReadyForPullDown();
    }

    private boolean canPullUp() {
        return mPullLoadEnabled && !mScrollLoadEnabled && isReadyForPullUp();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                mBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfPulled(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mBeingDragged = false;
                break;
        }
        return mBeingDragged;
    }

    /** Also gets the gestures no child takes, e.g. on the empty view of an empty list. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                return canPullDown() || canPullUp();
            case MotionEvent.ACTION_MOVE:
                if (!mBeingDragged && !startDragIfPulled(event)) {
                    return true;
                }
                float delta = (event.getY() - mLastY) / FRICTION;
                mLastY = event.getY();
                int scrollY = getScrollY();
                if (scrollY < 0 || scrollY == 0 && delta > 0 && canPullDown()) {
                    pullHeader(delta);
                } else if (scrollY > 0 || scrollY == 0 && delta < 0 && canPullUp()) {
                    pullFooter(delta);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mBeingDragged) {
                    mBeingDragged = false;
                    onRelease();
                }
                return true;
        }
        return false;
    }

    /** Starts a drag once the finger has moved past the slop towards a side that can be pulled. */
    private boolean startDragIfPulled(MotionEvent event) {
        float dy = event.getY() - mLastY;
        if (!mBeingDragged && Math.abs(dy) > mTouchSlop) {
            mBeingDragged = (dy > 0 || getScrollY() < 0) && canPullDown()
                    || (dy < 0 || getScrollY() > 0) && canPullUp();
            if (mBeingDragged) {
                mLastY = event.getY();
            }
        }
        return mBeingDragged;
    }

    private void pullHeader(float delta) {
        int y = Math.min(0, (int) (getScrollY() - delta));
        scrollTo(0, y);
        if (!isPullRefreshing()) {
            mHeader.setState(-y >= mHeader.getContentSize() ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
            mHeader.onPull(-y / (float) Math.max(1, getHeight()));
        }
    }

    private void pullFooter(float delta) {
        int y = Math.max(0, (int) (getScrollY() - delta));
        scrollTo(0, y);
        if (!isPullLoading() && mHasMoreData) {
            mFooter.setState(y >= mFooter.getContentSize() ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
            mFooter.onPull(y / (float) Math.max(1, getHeight()));
        }
    }

    private void onRelease() {
        if (getScrollY() < 0) {
            if (mHeader.getState() == State.RELEASE_TO_REFRESH) {
                startRefreshing();
            } else if (isPullRefreshing()) {
                smoothScrollTo(-mHeader.getContentSize());
            } else {
                mHeader.setState(State.RESET);
                smoothScrollTo(0);
            }
        } else if (getScrollY() > 0) {
            if (mFooter.getState() == State.RELEASE_TO_REFRESH) {
                startPullLoading();
            } else if (isPullLoading()) {
                smoothScrollTo(mFooter.getContentSize());
            } else {
                if (mHasMoreData) {
                    mFooter.setState(State.RESET);
                }
                smoothScrollTo(0);
            }
        }
    }

    /** The view takes this layout's whole size; header and footer get their own height. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int exactWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        mHeader.measure(exactWidth, unspecified);
        mFooter.measure(exactWidth, unspecified);
        mWrapper.measure(exactWidth, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        mHeader.layout(0, -mHeader.getMeasuredHeight(), width, 0);
        mWrapper.layout(0, 0, width, height);
        mFooter.layout(0, height, width, height + mFooter.getMeasuredHeight());
        // a refresh started before the first layout could not show the header yet
        if (isPullRefreshing() && getScrollY() == 0 && (mScroll == null || !mScroll.isRunning())) {
            scrollTo(0, -mHeader.getMeasuredHeight());
        }
    }
}
