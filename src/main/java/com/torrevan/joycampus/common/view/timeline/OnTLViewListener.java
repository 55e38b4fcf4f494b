/*
 * Callback asking for video to load from a millisecond start timestamp.
 */
package com.torrevan.joycampus.common.view.timeline;

public interface OnTLViewListener {
    /**
     * @param timestamp 起始时间戳毫秒
     */
    public void loadVideo(long timestamp);
}
