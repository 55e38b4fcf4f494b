/*
 * Turns a ClassCameraDetailActivity into a MyTouchListener.MyBVideoViewClickListener. Each
 * clickCallback() from the touch listener is handed, with no arguments, to the activity's
 * _lambda$initBVideoView$105.
 */
package com.torrevan.joycampus.parent.view.parent;

import com.torrevan.joycampus.common.util.MyTouchListener;

final class ClassCameraDetailActivity$$Lambda$5 implements MyTouchListener.MyBVideoViewClickListener {
    private final ClassCameraDetailActivity arg$1;

    private ClassCameraDetailActivity$$Lambda$5(ClassCameraDetailActivity arg1) {
        this.arg$1 = arg1;
    }

    private static MyTouchListener.MyBVideoViewClickListener get$Lambda(ClassCameraDetailActivity arg) {
        return new ClassCameraDetailActivity$$Lambda$5(arg);
    }

    public static MyTouchListener.MyBVideoViewClickListener lambdaFactory$(ClassCameraDetailActivity arg) {
        // A new listener is built on every call, and no instance is cached, so two calls yield two
        // distinct objects bound to the same activity.
        return new ClassCameraDetailActivity$$Lambda$5(arg);
    }

    @Override // com.torrevan.joycampus.common.util.MyTouchListener.MyBVideoViewClickListener
    public void clickCallback() {
        this.arg$1._lambda$initBVideoView$105();
    }
}
