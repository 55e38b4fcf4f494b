/*
 * Carries a list through BaseListEvent; the no-argument constructor leaves the list null for later
 * setting.
 */
package com.torrevan.joycampus.parent.event.base_other_event.base_list_event;

import java.util.List;

/**
 * Function:给ListView设置列表数据
 */

public class FillListViewEvent extends BaseListEvent {

    public FillListViewEvent() {
    }

    public FillListViewEvent(List<?> mList) {
        super(mList);
    }
}
