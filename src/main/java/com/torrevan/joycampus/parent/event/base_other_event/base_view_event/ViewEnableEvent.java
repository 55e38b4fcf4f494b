/*
 * Forwards a view and an optional boolean status to BaseViewStatusEvent; the one-argument form
 * leaves status to that class.
 */
package com.torrevan.joycampus.parent.event.base_other_event.base_view_event;

import android.view.View;

/**
 * Function: 设置View是否可用
 */

public class ViewEnableEvent extends BaseViewStatusEvent {

    public ViewEnableEvent(View view) {
        super(view);
    }

    public ViewEnableEvent(View view, boolean status) {
        super(view, status);
    }
}
