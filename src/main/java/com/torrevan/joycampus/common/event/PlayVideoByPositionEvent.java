/*
 * Immutable event holding one int position, fixed at construction and read back through
 * getPosition.
 */
package com.torrevan.joycampus.common.event;

/**
 * 根据视频的位置播放视频
 */
public class PlayVideoByPositionEvent {
    private int position;

    public PlayVideoByPositionEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
