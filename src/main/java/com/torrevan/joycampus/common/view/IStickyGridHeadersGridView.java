/*
 * A sticky-header grid that stops its parent from intercepting a gesture. On touch down it asks
 * the parent to stop intercepting, and on up or cancel it allows interception again. The parent is
 * the one given to setViewParent, or else the direct parent. After that it always returns the base
 * class's own interception decision, so the grid's scrolling and header handling are unchanged.
 */
package com.torrevan.joycampus.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

/**
 * 重写onInterceptTouchEvent，按下时禁止父视图拦截触摸事件，抬起或取消时恢复
 */
public class IStickyGridHeadersGridView extends StickyGridHeadersGridView {

    /**
     * Receives the disallow requests. If never set, it is filled from getParent() on the first
     * intercepted event and kept from then on.
     */
    private ViewParent viewParent;

    public IStickyGridHeadersGridView(Context context) {
        super(context);
    }

    public IStickyGridHeadersGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IStickyGridHeadersGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setViewParent(ViewParent viewParent) {
        this.viewParent = viewParent;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (viewParent == null) {
            viewParent = getParent();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Set at the start of each gesture, so a scrolling ancestor cannot take over the
                // rest of the touch sequence while the grid handles it.
                viewParent.requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Hands interception back once the gesture ends or is cancelled; without this the
                // parent would keep being told not to intercept.
                viewParent.requestDisallowInterceptTouchEvent(false);
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

}
