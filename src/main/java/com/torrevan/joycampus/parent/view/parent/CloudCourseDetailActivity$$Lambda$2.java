/*
 * Binds a CloudCourseDetailActivity into a Runnable whose run calls
 * _lambda$onEventBackgroundThread$112, so that step can be passed around as a single object
 * instead of being called inline.
 */
package com.torrevan.joycampus.parent.view.parent;

final /* synthetic */ class CloudCourseDetailActivity$$Lambda$2 implements Runnable {
    private final CloudCourseDetailActivity arg$1;

    private CloudCourseDetailActivity$$Lambda$2(CloudCourseDetailActivity cloudCourseDetailActivity) {
        this.arg$1 = cloudCourseDetailActivity;
    }

    private static Runnable get$Lambda(CloudCourseDetailActivity cloudCourseDetailActivity) {
        return new CloudCourseDetailActivity$$Lambda$2(cloudCourseDetailActivity);
    }

    /**
     * Returns a new instance per call around the given activity; the private get$Lambda builds the
     * same thing.
     */
    public static Runnable lambdaFactory$(CloudCourseDetailActivity cloudCourseDetailActivity) {
        return new CloudCourseDetailActivity$$Lambda$2(cloudCourseDetailActivity);
    }

    @Override // java.lang.Runnable
    public void run() {
        this.arg$1._lambda$onEventBackgroundThread$112();
    }
}
