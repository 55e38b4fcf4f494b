/*
 * Wraps a CheckUpdateResult so it can be passed along as an event payload.
 */
package com.torrevan.joycampus.parent.event.base_object_event;

import com.torrevan.joycampus.common.bean.other.CheckUpdateResult;

public class ShowUpdateNotifyEvent extends BaseObjectEvent {
    /**
     * The field is public and also has a getter and setter, so code can read or replace it
     * directly; the constructor stores whatever it is given, null included.
     */
    public CheckUpdateResult checkUpdateResult;

    public CheckUpdateResult getCheckUpdateResult() {
        return checkUpdateResult;
    }

    public void setCheckUpdateResult(CheckUpdateResult checkUpdateResult) {
        this.checkUpdateResult = checkUpdateResult;
    }

    public ShowUpdateNotifyEvent(CheckUpdateResult checkUpdateResult) {
        this.checkUpdateResult = checkUpdateResult;
    }
}
