/*
 * Turns raw touches on a GL2RenderJNIView into single-click callbacks while still passing every
 * event on to that view. On ACTION_DOWN it stores the start point and time, bumps a tap counter
 * and cancels any click still waiting. On ACTION_UP, a short, still touch posts a
 * ClickPressedThread to run 200 ms later. When that runnable runs it calls
 * MyBVideoViewClickListener unless a second tap has raised the count to 2, and then resets the
 * counter.
 */
package com.torrevan.joycampus.common.util;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.android.glview.GL2RenderJNIView;

import java.util.Calendar;

public class MyTouchListener implements View.OnTouchListener {

    /**
     * Delay in ms before a pending click fires; a new ACTION_DOWN inside this window cancels it.
     */
    private static final long CLICK_SPACING_TIME = 200L;
    /**
     * Longest press in ms, from down to up, that still counts as a click.
     */
    private static final long LONG_PRESS_TIME = 300L;

    private int mDownInScreenX;
    private int mDownInScreenY;
    private int mCurrentInScreenX;
    private int mCurrentInScreenY;
    private long mCurrentClickTime;
    private int mClickCount = 0;
    private GL2RenderJNIView mVideoView;
    private ClickPressedThread mPrevClickThread;
    private Handler mBaseHandler = new Handler();

    MyBVideoViewClickListener myBVideoViewClickListener;

    public MyTouchListener(GL2RenderJNIView vv, MyBVideoViewClickListener c) {
        mVideoView = vv;
        myBVideoViewClickListener = c;
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {

        // Updated on every event, so on ACTION_UP isMoved() compares the up point with the down
        // point.
        mCurrentInScreenX = (int) e.getRawX();
        mCurrentInScreenY = (int) e.getRawY();
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:

                mDownInScreenX = (int) e.getRawX();
                mDownInScreenY = (int) e.getRawY();
                mCurrentClickTime = Calendar.getInstance().getTimeInMillis();
                // Counts taps within one click window; the runnable resets it to 0 and ACTION_MOVE
                // clears it.
                mClickCount++;

                if (mPrevClickThread != null) {
                    // Cancelling the queued runnable lets a quick second tap replace the first
                    // one's pending callback.
                    mBaseHandler.removeCallbacks(mPrevClickThread);
                }

                break;
            case MotionEvent.ACTION_MOVE:
                // Any move event resets the tap count, so a drag never counts as part of a double
                // tap.
                mClickCount = 0;
                break;
            case MotionEvent.ACTION_UP:
                if (!isMoved()) {
                    if (Calendar.getInstance().getTimeInMillis()
                            - mCurrentClickTime <= LONG_PRESS_TIME) {
                        mPrevClickThread = new ClickPressedThread();
                        mBaseHandler.postDelayed(mPrevClickThread, CLICK_SPACING_TIME);
                    }
                }
                break;
            default:
                break;
        }
        // Every event is forwarded to the video view, whatever happened above, and returning true
        // consumes it here.
        mVideoView.onTouchEvent(e);
        return true;
    }

    private boolean isMoved() {
        int moveDiffX = Math.abs(mDownInScreenX - mCurrentInScreenX);
        int moveDiffY = Math.abs(mDownInScreenY - mCurrentInScreenY);
        // The threshold is 5 pixels on either axis: down at (100,100) and up at (106,100) counts
        // as moved, so no click is posted.
        if (moveDiffX > 5 || moveDiffY > 5) {
            return true;
        } else {
            return false;
        }
    }

    public class ClickPressedThread implements Runnable {
        @Override
        public void run() {
            // Tracing a double tap: down (count 1), up (post), down within 200 ms (count 2, post
            // cancelled), up (post again). The runnable then sees 2 and skips the callback.
            if (mClickCount == 2) {
            } else {
                myBVideoViewClickListener.clickCallback();
            }
            mClickCount = 0;
        }
    }

    public interface MyBVideoViewClickListener {
        void clickCallback();
    }

}
