/*
 * Passes an optional list to BaseListEvent; the empty form keeps mList null until setmList runs.
 */
package com.torrevan.joycampus.parent.event.base_other_event.base_list_event;

import java.util.List;

/**
 * Function: 园所通知列表数据
 */

public class FillListViewGardenNotifyEvent extends BaseListEvent {

    public FillListViewGardenNotifyEvent() {
    }

    public FillListViewGardenNotifyEvent(List<?> mList) {
        super(mList);
    }
}
