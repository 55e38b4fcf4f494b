/*
 * Carries a list through BaseListEvent; the no-argument form leaves the list null until setmList
 * is called.
 */
package com.torrevan.joycampus.parent.event.base_other_event.base_list_event;

import java.util.List;

/**
 * Function: 给班级监控listView设置数据
 */

public class FillClassCameraListViewEvent extends BaseListEvent {

    public FillClassCameraListViewEvent() {
    }

    public FillClassCameraListViewEvent(List<?> mList) {
        super(mList);
    }
}
