/*
 * Base for events that carry a View. The view is held as a plain public reference, set by the
 * constructor and replaceable through setView.
 */
package com.torrevan.joycampus.parent.event.base_other_event.base_view_event;

import android.view.View;

import com.torrevan.joycampus.parent.event.BaseEvent;

/**
 * Function: 携带View的事件基类, 处理方法在主线程中对这个View做修改
 */
public class BaseViewEvent extends BaseEvent {

    public View view;

    public BaseViewEvent(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }
}
