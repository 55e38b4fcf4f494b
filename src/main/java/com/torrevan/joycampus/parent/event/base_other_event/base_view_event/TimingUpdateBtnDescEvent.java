/*
 * Forwards a view and an optional description string to BaseViewDescEvent; the class keeps no
 * state of its own.
 */
package com.torrevan.joycampus.parent.event.base_other_event.base_view_event;

import android.view.View;

/**
 * Function:定时更新按钮描述事件
 */

public class TimingUpdateBtnDescEvent extends BaseViewDescEvent {
    public TimingUpdateBtnDescEvent(View view) {
        super(view);
    }

    public TimingUpdateBtnDescEvent(View view, String desc) {
        super(view, desc);
    }


}
