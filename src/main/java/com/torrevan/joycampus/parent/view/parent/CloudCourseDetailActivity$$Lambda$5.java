/*
 * Wraps a CloudCourseDetailActivity as a Runnable; run calls its _lambda$processReconnection$117,
 * passing nothing and returning nothing.
 */
package com.torrevan.joycampus.parent.view.parent;

final /* synthetic */ class CloudCourseDetailActivity$$Lambda$5 implements Runnable {
    private final CloudCourseDetailActivity arg$1;

    private CloudCourseDetailActivity$$Lambda$5(CloudCourseDetailActivity cloudCourseDetailActivity) {
        this.arg$1 = cloudCourseDetailActivity;
    }

    private static Runnable get$Lambda(CloudCourseDetailActivity cloudCourseDetailActivity) {
        return new CloudCourseDetailActivity$$Lambda$5(cloudCourseDetailActivity);
    }

    /**
     * Creates a separate Runnable for every call, each holding a strong reference to the same
     * activity until it is dropped.
     */
    public static Runnable lambdaFactory$(CloudCourseDetailActivity cloudCourseDetailActivity) {
        return new CloudCourseDetailActivity$$Lambda$5(cloudCourseDetailActivity);
    }

    @Override // java.lang.Runnable
    public void run() {
        this.arg$1._lambda$processReconnection$117();
    }
}
