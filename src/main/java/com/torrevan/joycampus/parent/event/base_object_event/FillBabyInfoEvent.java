/*
 * Carries one BabyInfo as an event payload. The constructor sets it and the setter can replace it
 * later, with no null check either way.
 */
package com.torrevan.joycampus.parent.event.base_object_event;

import com.torrevan.joycampus.parent.bean.baby.BabyInfo;

/**
 * 完善个人信息对应的请求model
 */
public class FillBabyInfoEvent extends BaseObjectEvent {
    private BabyInfo babyInfo;

    public FillBabyInfoEvent(BabyInfo babyInfo){
        this.babyInfo=babyInfo;
    }

    public BabyInfo getBabyInfo() {
        return babyInfo;
    }

    public void setBabyInfo(BabyInfo babyInfo) {
        this.babyInfo = babyInfo;
    }
}
