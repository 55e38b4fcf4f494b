package com.torrevan.joycampus.parent.view.parent;

/**
 * Holds the CloudCourseDetailActivity$4 instance, not the activity itself; run calls that object's
 * _lambda$onPlayStatusChanged$115 and nothing else.
 */
final /* synthetic */ class CloudCourseDetailActivity$4$$Lambda$1 implements Runnable {
    private final CloudCourseDetailActivity$4 arg$1;

    private CloudCourseDetailActivity$4$$Lambda$1(CloudCourseDetailActivity$4 outer) {
        this.arg$1 = outer;
    }

    private static Runnable get$Lambda(CloudCourseDetailActivity$4 outer) {
        return new CloudCourseDetailActivity$4$$Lambda$1(outer);
    }

    public static Runnable lambdaFactory$(CloudCourseDetailActivity$4 outer) {
        return new CloudCourseDetailActivity$4$$Lambda$1(outer);
    }

    @Override // java.lang.Runnable
    public void run() {
        this.arg$1._lambda$onPlayStatusChanged$115();
    }
}
