/*
 * Wraps a ClassCameraDetailActivity as a Runnable whose run() calls the activity's
 * _lambda$processReconnection$106. That method runs on whichever thread executes this Runnable.
 */
package com.torrevan.joycampus.parent.view.parent;

final class ClassCameraDetailActivity$$Lambda$6 implements Runnable {
    private final ClassCameraDetailActivity arg$1;

    private ClassCameraDetailActivity$$Lambda$6(ClassCameraDetailActivity arg1) {
        this.arg$1 = arg1;
    }

    private static Runnable get$Lambda(ClassCameraDetailActivity arg) {
        return new ClassCameraDetailActivity$$Lambda$6(arg);
    }

    public static Runnable lambdaFactory$(ClassCameraDetailActivity arg) {
        // Each call builds a new instance.
        return new ClassCameraDetailActivity$$Lambda$6(arg);
    }

    @Override
    public void run() {
        this.arg$1._lambda$processReconnection$106();
    }
}
