/*
 * Stand-in for the video player's render view (com.baidu.android.glview.GL2RenderJNIView), written
 * for this project. The player SDK is not available; this is a plain View that draws nothing. It
 * keeps only the members the app calls: the (Context) constructor, setStretch(int) and
 * GetRenderHandle(). Everything else (visibility, touch, activation, size, background) is the
 * ordinary android.view.View behaviour, including the public onTouchEvent(MotionEvent).
 */
package com.baidu.android.glview;

import android.content.Context;
import android.view.View;

import java.util.concurrent.atomic.AtomicInteger;

public class GL2RenderJNIView extends View {

    private static final AtomicInteger NEXT_HANDLE = new AtomicInteger(1);

    private final int renderHandle = NEXT_HANDLE.getAndIncrement();
    private int stretch;

    public GL2RenderJNIView(Context context) {
        super(context);
    }

    /** Kept for the caller; the stand-in draws nothing, so the stretch mode changes nothing. */
    public void setStretch(int mode) {
        this.stretch = mode;
    }

    /** A handle unique to this view (1, 2, 3...), which LivePlayerControl.setRender takes. */
    public int GetRenderHandle() {
        return renderHandle;
    }
}
