package com.torrevan.joycampus.parent.view.parent;

import com.baidu.lightapp.plugin.videoplayer.coreplayer.LivePlayerControllerListener;

/**
 * Holds the player listener (CloudCourseDetailActivity.mPlayerListener), not the activity itself;
 * run calls that listener's onPlayOver, the end-of-playback step, and nothing else.
 */
final /* synthetic */ class CloudCourseDetailActivity$4$$Lambda$1 implements Runnable {
    private final LivePlayerControllerListener arg$1;

    private CloudCourseDetailActivity$4$$Lambda$1(LivePlayerControllerListener outer) {
        this.arg$1 = outer;
    }

    private static Runnable get$Lambda(LivePlayerControllerListener outer) {
        return new CloudCourseDetailActivity$4$$Lambda$1(outer);
    }

    public static Runnable lambdaFactory$(LivePlayerControllerListener outer) {
        return new CloudCourseDetailActivity$4$$Lambda$1(outer);
    }

    @Override // java.lang.Runnable
    public void run() {
        this.arg$1.onPlayOver();
    }
}
