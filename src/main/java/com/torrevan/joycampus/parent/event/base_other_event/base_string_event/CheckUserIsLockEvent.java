/*
 * Holds one replaceable string in its own public field; because it extends BaseEvent directly
 * rather than BaseStringEvent, code that accepts BaseStringEvent does not accept it.
 */
package com.torrevan.joycampus.parent.event.base_other_event.base_string_event;

import com.torrevan.joycampus.parent.event.BaseEvent;

/**
 * Function:用户是否被锁的检测
 */

public class CheckUserIsLockEvent extends BaseEvent {

    public String mStr;

    public CheckUserIsLockEvent(String str) {
        this.mStr = str;
    }

    public String getmStr() {
        return mStr;
    }

    public void setmStr(String mStr) {
        this.mStr = mStr;
    }
}
