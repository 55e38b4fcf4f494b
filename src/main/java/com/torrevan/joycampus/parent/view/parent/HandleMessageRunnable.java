/*
 * Wraps a ClassCameraDetailActivity.EventHandler in a Runnable whose run calls the handler's
 * _lambda$handleMessage$107, so it can go wherever a Runnable is expected.
 */
package com.torrevan.joycampus.parent.view.parent;

final class HandleMessageRunnable implements Runnable {
    private final ClassCameraDetailActivity.EventHandler handler;

    private HandleMessageRunnable(ClassCameraDetailActivity.EventHandler eventHandler) {
        this.handler = eventHandler;
    }

    private static Runnable get$Lambda(ClassCameraDetailActivity.EventHandler eventHandler) {
        return new HandleMessageRunnable(eventHandler);
    }

    /**
     * Returns a new wrapper on each call.
     */
    public static Runnable lambdaFactory$(ClassCameraDetailActivity.EventHandler eventHandler) {
        return new HandleMessageRunnable(eventHandler);
    }

    @Override
    public void run() {
        handler._lambda$handleMessage$107();
    }
}
