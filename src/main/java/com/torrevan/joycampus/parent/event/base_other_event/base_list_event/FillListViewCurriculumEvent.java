/*
 * Hands an optional list to BaseListEvent; without one, mList remains null until it is set.
 */
package com.torrevan.joycampus.parent.event.base_other_event.base_list_event;

import java.util.List;

/**
 * Function:给课程列表设置List数据
 */

public class FillListViewCurriculumEvent extends BaseListEvent {

    public FillListViewCurriculumEvent() {
    }

    public FillListViewCurriculumEvent(List<?> mList) {
        super(mList);
    }
}
