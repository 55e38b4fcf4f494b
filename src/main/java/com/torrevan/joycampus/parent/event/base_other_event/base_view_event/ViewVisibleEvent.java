/*
 * Passes a view and an optional boolean status to BaseViewStatusEvent; with only a view, status
 * stays as that class leaves it.
 */
package com.torrevan.joycampus.parent.event.base_other_event.base_view_event;

import android.view.View;

/**
 * Function: 设置View是否显示
 */

public class ViewVisibleEvent extends BaseViewStatusEvent {

    public ViewVisibleEvent(View view) {
        super(view);
    }

    public ViewVisibleEvent(View view, boolean status) {
        super(view, status);
    }
}
