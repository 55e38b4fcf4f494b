package com.torrevan.joycampus.common.view.swipeback;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.torrevan.joycampus.common.R;

/**
 * Holds an activity's content and lets it be dragged from the left edge. Released past a third
 * of the width (or flung rightwards), the content slides out and the activity finishes; otherwise
 * it slides back. While dragged, a shadow is drawn at the content's left edge and the uncovered
 * area is dimmed.
 */
public class SwipeBackLayout extends FrameLayout {
    private static final float FINISH_THRESHOLD = 0.3f;
    private static final int SCRIM_ALPHA = 0x99;

    private final ViewDragHelper mDragHelper;
    private final Drawable mShadow;
    private final int mShadowWidth;
    private Activity mActivity;
    private View mContentView;
    private boolean mEnable = true;
    private boolean mInLayout;
    private int mContentLeft;
    private float mScrollPercent;

    public SwipeBackLayout(Activity activity) {
        super(activity);
        mDragHelper = ViewDragHelper.create(this, new DragCallback());
        mDragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
        mShadow = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{0x00000000, 0x44000000});
        mShadowWidth = (int) (12 * getResources().getDisplayMetrics().density);
    }

    /**
     * Moves the activity's content from the window's decor into this layout. The content gets the
     * theme's window background, or the app's window colour when the theme's is transparent, so
     * that only the area it uncovers shows the screen below.
     */
    public void attachToActivity(Activity activity) {
        mActivity = activity;
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
        Drawable background = a.getDrawable(0);
        a.recycle();
        if (background == null || (background instanceof ColorDrawable && ((ColorDrawable) background).getAlpha() == 0)) {
            background = new ColorDrawable(getResources().getColor(R.color.bg_window));
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View content = decor.getChildAt(0);
        decor.removeView(content);
        content.setBackgroundDrawable(background);
        addView(content);
        mContentView = content;
        activity.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        decor.addView(this);
    }

    public void setEnableGesture(boolean enable) {
        mEnable = enable;
    }

    /** Slides the content out to the right; the activity finishes when it has left. */
    public void scrollToFinishActivity() {
        if (mContentView == null) {
            return;
        }
        convertToTranslucent();
        mDragHelper.smoothSlideViewTo(mContentView, getWidth() + mShadowWidth, 0);
        invalidate();
    }

    /** Lets the screen below show through while dragging; the swipe-back theme already is. */
    private void convertToTranslucent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                mActivity.setTranslucent(true);
            } catch (RuntimeException ignored) {
                // the window stays as it is
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!mEnable || mContentView == null) {
            return false;
        }
        try {
            return mDragHelper.shouldInterceptTouchEvent(event);
        } catch (ArrayIndexOutOfBoundsException e) {
            // a pointer the helper did not see go down
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mEnable || mContentView == null) {
            return false;
        }
        mDragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        mInLayout = true;
        if (mContentView != null) {
            mContentView.layout(mContentLeft, 0, mContentLeft + mContentView.getMeasuredWidth(), mContentView.getMeasuredHeight());
        }
        mInLayout = false;
    }

    @Override
    public void requestLayout() {
        if (!mInLayout) {
            super.requestLayout();
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean result = super.drawChild(canvas, child, drawingTime);
        if (child == mContentView && mScrollPercent > 0 && mDragHelper.getViewDragState() != ViewDragHelper.STATE_IDLE) {
            int left = child.getLeft();
            canvas.save();
            canvas.clipRect(0, 0, left, getHeight());
            canvas.drawColor(((int) (SCRIM_ALPHA * (1 - mScrollPercent)) << 24));
            canvas.restore();
            mShadow.setBounds(left - mShadowWidth, child.getTop(), left, child.getBottom());
            mShadow.draw(canvas);
        }
        return result;
    }

    @Override
    public void computeScroll() {
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View view, int pointerId) {
            boolean edge = mDragHelper.isEdgeTouched(ViewDragHelper.EDGE_LEFT, pointerId);
            if (edge) {
                convertToTranslucent();
            }
            return view == mContentView && edge;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return 1;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return Math.min(child.getWidth(), Math.max(left, 0));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            mContentLeft = left;
            mScrollPercent = Math.abs((float) left / (mContentView.getWidth() + mShadowWidth));
            invalidate();
            if (mScrollPercent >= 1 && !mActivity.isFinishing()) {
                mActivity.finish();
                mActivity.overridePendingTransition(0, 0);
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int childWidth = releasedChild.getWidth();
            int finalLeft = xvel > 0 || (xvel == 0 && mScrollPercent > FINISH_THRESHOLD) ? childWidth + mShadowWidth : 0;
            mDragHelper.settleCapturedViewAt(finalLeft, 0);
            invalidate();
        }
    }
}
