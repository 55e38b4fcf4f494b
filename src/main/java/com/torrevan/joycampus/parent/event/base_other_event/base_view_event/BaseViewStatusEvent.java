/*
 * Event pairing a view with an isActive flag, which is read through isActive() or the public field
 * and changed through setIsActive. The handler decides which view state the flag drives.
 */
package com.torrevan.joycampus.parent.event.base_other_event.base_view_event;

import android.view.View;

/**
 * Function: 修改View状态(可用、可见等)的事件基类
 * 只传View时状态为 false
 */
public class BaseViewStatusEvent extends BaseViewEvent {

    public boolean isActive;

    public BaseViewStatusEvent(View view) {
        super(view);
    }

    public BaseViewStatusEvent(View view, boolean isActive) {
        super(view);
        this.isActive = isActive;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setIsActive(boolean isActive) {
        this.isActive = isActive;
    }
}
