/*
 * Pairs a BaseListEvent list with an int position; there is no no-argument constructor, and the
 * position has no setter, so it is fixed once built.
 */
package com.torrevan.joycampus.parent.event.base_other_event.base_list_event;

import java.util.List;

/**
 * Function: 我的视频列表数据
 */

public class FillListViewMyVideoEvent extends BaseListEvent {

    private int position;

    public FillListViewMyVideoEvent(List mList, int position) {
        super(mList);
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
