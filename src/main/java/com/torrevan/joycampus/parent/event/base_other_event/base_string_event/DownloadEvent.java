/*
 * Wraps a single string in BaseStringEvent without adding any fields.
 */
package com.torrevan.joycampus.parent.event.base_other_event.base_string_event;

/**
 * Function:下载事件
 */

public class DownloadEvent extends BaseStringEvent {

    public DownloadEvent(String str) {
        super(str);
    }
}
