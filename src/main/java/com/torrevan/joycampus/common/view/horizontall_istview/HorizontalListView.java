/*
 * Scrolls a row of adapter views sideways, built by hand. Touches go to a GestureDetector, which
 * only changes the target offset mNextX or starts the Scroller; every real change happens in
 * onLayout. Each layout pass moves from mCurrentX to mNextX. It recycles children that leave the
 * screen, adds adapter views at the edge that opened up, and places all children from
 * mDisplayOffset. While the Scroller runs, each pass posts another, which animates flings and
 * scrollTo.
 */
package com.torrevan.joycampus.common.view.horizontall_istview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.Queue;

/**
 * A list that lays its adapter's views side by side and scrolls sideways. Only the views in sight
 * are children (getChildAt(0) is the leftmost shown); views scrolled out are handed back to the
 * adapter as convert views. scrollTo(x) scrolls so that x pixels of the row are left of the view.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter mAdapter;
    /** Index of the item just left of the first child. */
    private int mLeftViewIndex = -1;
    /** Index of the item just right of the last child. */
    private int mRightViewIndex;
    /**
     * Scroll position that the last layout pass reached; mNextX is the one the next pass should
     * reach.
     */
    private int mCurrentX;
    private int mNextX;
    /**
     * Upper limit for the scroll position. It stays unbounded until the last item has been added,
     * then is set so the row's end meets the right edge.
     */
    private int mMaxX = Integer.MAX_VALUE;
    /** Left of the first child, relative to the view, in (-width of that child, 0]. */
    private int mDisplayOffset;
    private final Scroller mScroller;
    private final GestureDetector mGesture;
    private final Queue<View> mRemovedViews = new LinkedList<View>();
    /**
     * Makes the next layout rebuild all children at the same scroll position instead of shifting
     * the old ones.
     */
    private boolean mDataChanged;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mDataChanged = true;
            invalidate();
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            reset();
            invalidate();
            requestLayout();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                mScroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is positive when the finger moves left, which raises the scroll
                // position and brings later items in.
                mNextX += (int) distanceX;
                requestLayout();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Velocity is negated because a leftward fling has negative velocityX but must
                // raise the scroll position; the Scroller keeps the result within 0..mMaxX.
                mScroller.fling(mNextX, 0, (int) -velocityX, 0, 0, mMaxX, 0, 0);
                requestLayout();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
                        OnItemClickListener listener = getOnItemClickListener();
                        // Child i shows item mLeftViewIndex + 1 + i; e.g. with mLeftViewIndex 4,
                        // the child at i = 2 is item 7.
                        int position = mLeftViewIndex + 1 + i;
                        if (listener != null) {
                            listener.onItemClick(HorizontalListView.this, child, position, mAdapter.getItemId(position));
                        }
                        return true;
                    }
                }
                return false;
            }
        });
    }

    private void reset() {
        mLeftViewIndex = -1;
        mRightViewIndex = 0;
        mDisplayOffset = 0;
        mCurrentX = 0;
        mNextX = 0;
        mMaxX = Integer.MAX_VALUE;
        // Removes the children without requesting another layout; views already queued in
        // mRemovedViews stay there for reuse.
        removeAllViewsInLayout();
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        reset();
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
        // no selection in this list
    }

    /** Scrolls smoothly to x pixels from the start of the row. */
    public void scrollTo(int x) {
        // The distance is measured from the current target, so it may be negative; onLayout clamps
        // the outcome to 0..mMaxX.
        mScroller.startScroll(mNextX, 0, x - mNextX, 0);
        requestLayout();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        // The gesture detector sees every event even after a child has handled it, so a tap on a
        // child can still fire the item click.
        return mGesture.onTouchEvent(ev) || handled;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mAdapter == null) {
            return;
        }
        if (mDataChanged) {
            // rebuild the children from the same scroll position
            int oldX = mCurrentX;
            reset();
            mNextX = oldX;
            mDataChanged = false;
        }
        if (mScroller.computeScrollOffset()) {
            mNextX = mScroller.getCurrX();
        }
        if (mNextX < 0) {
            mNextX = 0;
            mScroller.forceFinished(true);
        }
        // Clamping at either end also stops the Scroller, so a fling that hits the end stops
        // requesting layouts.
        if (mNextX > mMaxX) {
            mNextX = mMaxX;
            mScroller.forceFinished(true);
        }
        // The shift applied to the children: moving the scroll position forward by 30px gives dx =
        // -30, which moves every child 30px left.
        int dx = mCurrentX - mNextX;
        removeNonVisibleItems(dx);
        fillList(dx);
        positionItems(dx);
        mCurrentX = mNextX;
        if (!mScroller.isFinished()) {
            // Posting puts the next request after this layout pass, so each frame advances the
            // animation by one step.
            post(new Runnable() {
                @Override
                public void run() {
                    requestLayout();
                }
            });
        }
    }

    private void addAndMeasureChild(View child, int viewPos) {
        LayoutParams params = child.getLayoutParams();
        if (params == null) {
            params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        }
        addViewInLayout(child, viewPos, params, true);
        // Each child is measured with at most the list's own width and height.
        child.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
    }

    private void fillList(int dx) {
        View last = getChildAt(getChildCount() - 1);
        // The right side is filled before the left; with no children, filling starts at 0 from
        // item mRightViewIndex.
        fillListRight(last == null ? 0 : last.getRight(), dx);
        View first = getChildAt(0);
        fillListLeft(first == null ? 0 : first.getLeft(), dx);
    }

    private void fillListRight(int rightEdge, int dx) {
        // The edge is tested after the pending shift dx, so items are added for the area about to
        // come into view.
        while (rightEdge + dx < getWidth() && mRightViewIndex < mAdapter.getCount()) {
            View child = mAdapter.getView(mRightViewIndex, mRemovedViews.poll(), this);
            addAndMeasureChild(child, -1);
            rightEdge += child.getMeasuredWidth();
            if (mRightViewIndex == mAdapter.getCount() - 1) {
                // When the last item is added, the row length is its right edge plus the scroll
                // already applied. E.g. mCurrentX 200, rightEdge 900 and width 480 give mMaxX 620.
                mMaxX = Math.max(0, mCurrentX + rightEdge - getWidth());
            }
            mRightViewIndex++;
        }
    }

    private void fillListLeft(int leftEdge, int dx) {
        while (leftEdge + dx > 0 && mLeftViewIndex >= 0) {
            View child = mAdapter.getView(mLeftViewIndex, mRemovedViews.poll(), this);
            addAndMeasureChild(child, 0);
            leftEdge -= child.getMeasuredWidth();
            mLeftViewIndex--;
            // An item added on the left moves the offset back by its width, so positionItems still
            // places the earlier children where they were.
            mDisplayOffset -= child.getMeasuredWidth();
        }
    }

    private void removeNonVisibleItems(int dx) {
        View child = getChildAt(0);
        while (child != null && child.getRight() + dx <= 0) {
            // Dropping the first child moves the offset forward by its width, so the remaining
            // children keep their places.
            mDisplayOffset += child.getMeasuredWidth();
            // Queued views come back through getView as the convertView for the next item that
            // enters, on either side.
            mRemovedViews.offer(child);
            removeViewInLayout(child);
            mLeftViewIndex++;
            child = getChildAt(0);
        }
        child = getChildAt(getChildCount() - 1);
        while (child != null && child.getLeft() + dx >= getWidth()) {
            mRemovedViews.offer(child);
            removeViewInLayout(child);
            mRightViewIndex--;
            child = getChildAt(getChildCount() - 1);
        }
    }

    private void positionItems(int dx) {
        if (getChildCount() == 0) {
            return;
        }
        // The pending shift is applied once, after the removals and additions have corrected
        // mDisplayOffset for the new first child.
        mDisplayOffset += dx;
        int left = mDisplayOffset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int width = child.getMeasuredWidth();
            child.layout(left, 0, left + width, child.getMeasuredHeight());
            left += width;
        }
    }
}
