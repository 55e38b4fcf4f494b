/*
 * Adds one String to BaseEvent; it must be given at construction, since there is no no-argument
 * constructor, and it can be replaced later.
 */
package com.torrevan.joycampus.parent.event.base_other_event.base_string_event;

import com.torrevan.joycampus.parent.event.BaseEvent;

/**
 * Function: 携带String数据的事件基类
 */

public class BaseStringEvent extends BaseEvent {

    public String mStr;

    public BaseStringEvent(String str) {
        this.mStr = str;
    }

    public String getmStr() {
        return mStr;
    }

    public void setmStr(String mStr) {
        this.mStr = mStr;
    }
}
