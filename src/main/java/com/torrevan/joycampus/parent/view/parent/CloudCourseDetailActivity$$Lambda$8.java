/*
 * Holds a CloudCourseDetailActivity and, when run, calls its _lambda$null$122; objects come only
 * from the two static factories because the constructor is private.
 */
package com.torrevan.joycampus.parent.view.parent;

final /* synthetic */ class CloudCourseDetailActivity$$Lambda$8 implements Runnable {
    private final CloudCourseDetailActivity arg$1;

    private CloudCourseDetailActivity$$Lambda$8(CloudCourseDetailActivity cloudCourseDetailActivity) {
        this.arg$1 = cloudCourseDetailActivity;
    }

    private static Runnable get$Lambda(CloudCourseDetailActivity cloudCourseDetailActivity) {
        return new CloudCourseDetailActivity$$Lambda$8(cloudCourseDetailActivity);
    }

    public static Runnable lambdaFactory$(CloudCourseDetailActivity cloudCourseDetailActivity) {
        return new CloudCourseDetailActivity$$Lambda$8(cloudCourseDetailActivity);
    }

    @Override // java.lang.Runnable
    public void run() {
        // Calls into the captured activity whatever its lifecycle state; no check is made here.
        this.arg$1._lambda$null$122();
    }
}
