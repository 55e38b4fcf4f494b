/*
 * Passes an optional list to BaseListEvent; with no argument, the list stays null until set.
 */
package com.torrevan.joycampus.parent.event.base_other_event.base_list_event;

import java.util.List;

/**
 * Function:给云课程列表设置数据
 */

public class FillCloudCouseViewEvent extends BaseListEvent {

    public FillCloudCouseViewEvent() {
    }

    public FillCloudCouseViewEvent(List<?> mList) {
        super(mList);
    }
}
