/*
 * Turns an AdapterView item click into a call on a CloudCourseDetailActivity: the factory captures
 * the activity in a final field, and onItemClick passes the adapter view, clicked view, position
 * and id, unchanged, to its _lambda$initUI$111 method.
 */
package com.torrevan.joycampus.parent.view.parent;

import android.view.View;
import android.widget.AdapterView;

final /* synthetic */ class CloudCourseDetailActivity$$Lambda$1 implements AdapterView.OnItemClickListener {
    private final CloudCourseDetailActivity arg$1;

    private CloudCourseDetailActivity$$Lambda$1(CloudCourseDetailActivity cloudCourseDetailActivity) {
        this.arg$1 = cloudCourseDetailActivity;
    }

    private static AdapterView.OnItemClickListener get$Lambda(CloudCourseDetailActivity cloudCourseDetailActivity) {
        return new CloudCourseDetailActivity$$Lambda$1(cloudCourseDetailActivity);
    }

    /**
     * Builds a new listener per call, so repeated calls give distinct objects that forward to the
     * same activity.
     */
    public static AdapterView.OnItemClickListener lambdaFactory$(CloudCourseDetailActivity cloudCourseDetailActivity) {
        return new CloudCourseDetailActivity$$Lambda$1(cloudCourseDetailActivity);
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        this.arg$1._lambda$initUI$111(adapterView, view, position, id);
    }
}
