/*
 * Carries a list via BaseListEvent; the empty constructor leaves it null until setmList supplies
 * one.
 */
package com.torrevan.joycampus.parent.event.base_other_event.base_list_event;

import java.util.List;

public class FillListViewBabyDynamicEvent extends BaseListEvent {

    public FillListViewBabyDynamicEvent() {
    }

    public FillListViewBabyDynamicEvent(List<?> mList) {
        super(mList);
    }
}
