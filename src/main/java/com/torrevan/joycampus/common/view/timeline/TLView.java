/*
 * Draws a one-hour time ruler and tracks the time under its centre cursor as three parts: a base
 * time, a shift, and the uptime that has passed since the base was set. setBasicTimestamp resets
 * the base and the shift, while setMoveTimeBase and horizontal drags add to the shift. Each onDraw
 * works out the visible window again from getCurrentTimestamp. On ACTION_UP the final time goes to
 * the listener, but only if the finger actually moved.
 */
package com.torrevan.joycampus.common.view.timeline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.torrevan.joycampus.common.bean.clazz.ViewVideo;

import org.joda.time.DateTime;

import java.util.List;

/**
 * A time ruler one hour wide with a cursor in the middle. The time under the cursor
 * (getCurrentTimestamp, ms) runs on with the clock from the last setBasicTimestamp, like the
 * video being played; setMoveTimeBase(delta) moves it by delta. Dragging moves it too, and when
 * the finger lifts the listener's loadVideo gets the new time. The recordings of the CalStuff
 * (ourEvents, st..et in ms) are drawn as bars.
 */
public class TLView extends View {
    private static final long SPAN_MS = 60 * 60 * 1000L;
    /**
     * Ticks fall on multiples of 5 minutes of epoch milliseconds, and every tick on a multiple of
     * 15 minutes also gets a label.
     */
    private static final long TICK_MS = 5 * 60 * 1000L;
    private static final long LABEL_MS = 15 * 60 * 1000L;

    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mEventPaint = new Paint();
    private final Paint mCursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The base time and the uptime at which it was set form a pair. Elapsed time comes from the
     * uptime clock, so changes to the wall clock do not move the cursor.
     */
    private long mBasicTimestamp = System.currentTimeMillis();
    private long mAnchorUptime = SystemClock.uptimeMillis();
    /**
     * The sum of every setMoveTimeBase delta and every drag since the last setBasicTimestamp,
     * which sets it back to 0.
     */
    private long mMoveTimeBase;
    private CalStuff mCalStuff;
    private OnTLViewListener mListener;
    private float mLastX;
    /**
     * Becomes true once any ACTION_MOVE has a non-zero dx, so a plain tap never calls loadVideo.
     */
    private boolean mDragged;

    public TLView(Context context) {
        this(context, null);
    }

    public TLView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stroke widths and text size are multiplied by density, so they are given in dp.
        float density = getResources().getDisplayMetrics().density;
        mLinePaint.setColor(Color.GRAY);
        mLinePaint.setStrokeWidth(density);
        mEventPaint.setColor(0xFF4FC3F7);
        mCursorPaint.setColor(Color.RED);
        mCursorPaint.setStrokeWidth(2 * density);
        mTextPaint.setColor(Color.DKGRAY);
        mTextPaint.setTextSize(10 * density);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** Puts ms under the cursor, running on from now. */
    public void setBasicTimestamp(long ms) {
        mBasicTimestamp = ms;
        // The anchor is reset together with the base, so elapsed time starts again from 0.
        mAnchorUptime = SystemClock.uptimeMillis();
        mMoveTimeBase = 0;
        postInvalidate();
    }

    /** Moves the time under the cursor by delta ms. */
    public void setMoveTimeBase(long delta) {
        mMoveTimeBase += delta;
        postInvalidate();
    }

    public long getCurrentTimestamp() {
        // Example: setBasicTimestamp(1,000,000) at uptime 5,000, then setMoveTimeBase(-60,000),
        // then a read at uptime 8,000 gives 1,000,000 - 60,000 + 3,000 = 943,000.
        return mBasicTimestamp + mMoveTimeBase + SystemClock.uptimeMillis() - mAnchorUptime;
    }

    public void setmOnTLViewListener(OnTLViewListener listener) {
        mListener = listener;
    }

    /** null clears the bars. */
    public void SetCalStuff(CalStuff calStuff) {
        mCalStuff = calStuff;
        postInvalidate();
    }

    private float msPerPixel() {
        // Before layout the width is 0, and the max with 1 avoids dividing by zero. At 1080 px the
        // scale is 3,600,000 / 1080 ≈ 3333 ms per pixel.
        return SPAN_MS / (float) Math.max(1, getWidth());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mDragged = false;
                // Keeps the parent from taking over the gesture, so horizontal drags reach this
                // view.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - mLastX;
                mLastX = event.getX();
                if (dx != 0) {
                    mDragged = true;
                    // Dragging to the right moves the cursor to an earlier time, because the ruler
                    // follows the finger. At 1080 px, a 10 px drag subtracts 33,333 ms.
                    mMoveTimeBase -= (long) (dx * msPerPixel());
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mDragged && mListener != null) {
                    mListener.loadVideo(getCurrentTimestamp());
                }
                mDragged = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled drag keeps its shifted time but is not reported.
                mDragged = false;
                return true;
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        float centerX = width / 2f;
        // The time is read once, so every part of one frame uses the same moment.
        long current = getCurrentTimestamp();
        float msPerPixel = msPerPixel();
        // start is the time at the left edge and end is the time at the right edge. Both follow
        // from centring the current time.
        long start = current - (long) (centerX * msPerPixel);
        long end = start + SPAN_MS;

        // A local copy keeps one CalStuff for the whole loop even if SetCalStuff replaces it
        // during drawing.
        CalStuff calStuff = mCalStuff;
        List<ViewVideo> events = calStuff == null ? null : calStuff.ourEvents;
        if (events != null) {
            try {
                for (int i = 0; i < events.size(); i++) {
                    ViewVideo video = events.get(i);
                    // Recordings that lie entirely outside [start, end] are skipped.
                    if (video.getEt() < start || video.getSt() > end) {
                        continue;
                    }
                    float left = Math.max(0, (video.getSt() - start) / msPerPixel);
                    float right = Math.min(width, (video.getEt() - start) / msPerPixel);
                    // Each bar is clamped to the view and is at least 1 px wide, so a very short
                    // recording still shows. Bars fill the middle third of the height.
                    canvas.drawRect(left, height / 3f, Math.max(right, left + 1), height * 2 / 3f, mEventPaint);
                }
            } catch (IndexOutOfBoundsException changedMeanwhile) {
                // the list is refilled off the main thread; the next frame draws it whole
            }
        }

        canvas.drawLine(0, height - 1, width, height - 1, mLinePaint);
        // The first tick is start rounded down to a 5-minute multiple, plus one step. For a start
        // of 12:03 that is 12:05. If start is already on a multiple, that exact tick is skipped.
        for (long tick = start - start % TICK_MS + TICK_MS; tick <= end; tick += TICK_MS) {
            float x = (tick - start) / msPerPixel;
            boolean labelled = tick % LABEL_MS == 0;
            // Labelled ticks rise from 60% of the height, the others from 80%.
            canvas.drawLine(x, height * (labelled ? 0.6f : 0.8f), x, height, mLinePaint);
            if (labelled) {
                // DateTime(tick) formats in the default time zone. The baseline sits at the text
                // size, so the label hangs just below the top edge.
                canvas.drawText(new DateTime(tick).toString("HH:mm"), x, mTextPaint.getTextSize(), mTextPaint);
            }
        }
        // The cursor is drawn last, so it stays on top of the bars and ticks.
        canvas.drawLine(centerX, 0, centerX, height, mCursorPaint);
    }
}
