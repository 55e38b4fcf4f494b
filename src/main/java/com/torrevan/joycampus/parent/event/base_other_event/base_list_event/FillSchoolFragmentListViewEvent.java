/*
 * Carries a list through BaseListEvent; when built with no argument, the list is null until
 * setmList is called.
 */
package com.torrevan.joycampus.parent.event.base_other_event.base_list_event;

import java.util.List;

/**
 * Function: 给学校圈的ListView赋值
 */

public class FillSchoolFragmentListViewEvent extends BaseListEvent {

    public FillSchoolFragmentListViewEvent() {
    }

    public FillSchoolFragmentListViewEvent(List<?> mList) {
        super(mList);
    }
}
