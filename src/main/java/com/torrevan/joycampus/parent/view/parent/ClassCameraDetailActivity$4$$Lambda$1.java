/*
 * Wraps an instance of ClassCameraDetailActivity$4 as a Runnable whose run() calls that object's
 * _lambda$onPlayStatusChanged$98. The call happens on whichever thread executes this Runnable.
 */
package com.torrevan.joycampus.parent.view.parent;

final class ClassCameraDetailActivity$4$$Lambda$1 implements Runnable {
    private final ClassCameraDetailActivity$4 arg$1;

    private ClassCameraDetailActivity$4$$Lambda$1(ClassCameraDetailActivity$4 arg1) {
        this.arg$1 = arg1;
    }

    private static Runnable get$Lambda(ClassCameraDetailActivity$4 arg) {
        return new ClassCameraDetailActivity$4$$Lambda$1(arg);
    }

    public static Runnable lambdaFactory$(ClassCameraDetailActivity$4 arg) {
        // Each call builds a new instance.
        return new ClassCameraDetailActivity$4$$Lambda$1(arg);
    }

    @Override
    public void run() {
        this.arg$1._lambda$onPlayStatusChanged$98();
    }
}
