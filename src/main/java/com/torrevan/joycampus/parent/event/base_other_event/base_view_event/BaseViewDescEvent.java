/*
 * Event carrying a view plus text for it. The one-argument constructor leaves desc null until
 * setDesc is called, so handlers can receive a null desc.
 */
package com.torrevan.joycampus.parent.event.base_other_event.base_view_event;

import android.view.View;

/**
 * Function: 修改View上的文字描述的事件基类
 */
public class BaseViewDescEvent extends BaseViewEvent {

    public String desc;

    public BaseViewDescEvent(View view) {
        super(view);
    }

    public BaseViewDescEvent(View view, String desc) {
        super(view);
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
