/*
 * Adapts a CloudCourseDetailActivity to MyTouchListener's MyBVideoViewClickListener:
 * lambdaFactory$ captures the activity, and each clickCallback calls its
 * _lambda$initBVideoView$116 with no arguments.
 */
package com.torrevan.joycampus.parent.view.parent;

import com.torrevan.joycampus.common.util.MyTouchListener;

final /* synthetic */ class CloudCourseDetailActivity$$Lambda$4 implements MyTouchListener.MyBVideoViewClickListener {
    private final CloudCourseDetailActivity arg$1;

    private CloudCourseDetailActivity$$Lambda$4(CloudCourseDetailActivity cloudCourseDetailActivity) {
        this.arg$1 = cloudCourseDetailActivity;
    }

    private static MyTouchListener.MyBVideoViewClickListener get$Lambda(CloudCourseDetailActivity cloudCourseDetailActivity) {
        return new CloudCourseDetailActivity$$Lambda$4(cloudCourseDetailActivity);
    }

    /**
     * Returns a new listener per call; the callback carries no touch data, so the activity method
     * learns only that a click happened.
     */
    public static MyTouchListener.MyBVideoViewClickListener lambdaFactory$(CloudCourseDetailActivity cloudCourseDetailActivity) {
        return new CloudCourseDetailActivity$$Lambda$4(cloudCourseDetailActivity);
    }

    @Override // com.torrevan.joycampus.common.util.MyTouchListener.MyBVideoViewClickListener
    public void clickCallback() {
        this.arg$1._lambda$initBVideoView$116();
    }
}
