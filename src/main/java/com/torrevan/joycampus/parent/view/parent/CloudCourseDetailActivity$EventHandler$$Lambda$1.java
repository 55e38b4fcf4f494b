/*
 * Adapts a CloudCourseDetailActivity.EventHandler to Runnable: run calls the handler's
 * _lambda$handleMessage$110, so that handler step can be handed to anything that takes a Runnable.
 */
package com.torrevan.joycampus.parent.view.parent;

final /* synthetic */ class CloudCourseDetailActivity$EventHandler$$Lambda$1 implements Runnable {
    private final CloudCourseDetailActivity.EventHandler handler;

    private CloudCourseDetailActivity$EventHandler$$Lambda$1(CloudCourseDetailActivity.EventHandler handler) {
        this.handler = handler;
    }

    private static Runnable get$Lambda(CloudCourseDetailActivity.EventHandler handler) {
        return new CloudCourseDetailActivity$EventHandler$$Lambda$1(handler);
    }

    /**
     * Returns a new wrapper on each call; get$Lambda does the same.
     */
    public static Runnable lambdaFactory$(CloudCourseDetailActivity.EventHandler handler) {
        return new CloudCourseDetailActivity$EventHandler$$Lambda$1(handler);
    }

    public void run() {
        this.handler._lambda$handleMessage$110();
    }
}
