/*
 * Stand-in for the video player SDK's listener (com.baidu.lightapp.plugin.videoplayer.coreplayer.
 * LivePlayerControllerListener), written for this project.
 *
 * The app implements three different callback shapes under this one name (see LivePlayerControl for
 * when each is reported). This interface holds all of them as default no-op methods, so each
 * anonymous listener overrides only its own subset:
 *  (a) onPlayStatusChanged ... onHardDecodeFailed: PlayMyVideoActivity, MyPlayView,
 *      ClassCameraDetailActivity (with (b)) and the "$4" listener file of CloudCourseDetailActivity;
 *  (b) livePlayerCallBack with the nested enums LIVEPLAYERCALLBACKTYPE / LIVEPLAYERCALLRESULT
 *      (used unqualified by ClassCameraDetailActivity, so they are members of this interface);
 *  (c) onPlayBuffer ... onReceiveSEIMessage: CloudCourseDetailActivity.
 * LivePlayerControl reports every event through all three shapes; every call comes on the main thread.
 */
package com.baidu.lightapp.plugin.videoplayer.coreplayer;

public interface LivePlayerControllerListener {

    // ---- shape (a) ----

    /** PREPARED, PLAYING, STOPPED or COMPLETE; width and height are 0 (nothing is decoded). */
    default void onPlayStatusChanged(LivePlayerControl.PLAYER_STATUS status, int width, int height) {
    }

    /** The play position in seconds, about once a second while playing. */
    default void onPositionUpdate(int position) {
    }

    /** An unusable url: -2 when it is empty, -1 when it cannot be played. */
    default void onError(int errorCode) {
    }

    /** Never reported by the stand-in. */
    default void onWarning(int warningCode) {
    }

    /** Never reported by the stand-in. */
    default void onCachingUpdate(int percent) {
    }

    /** Never reported by the stand-in. */
    default void onCacheStatusChanged(LivePlayerControl.CACHE_STATUS status) {
    }

    /** The length in seconds, once after PREPARED, when the media has an end (not for live urls). */
    default void onDurationUpdate(int duration) {
    }

    /** Never reported by the stand-in. */
    default void onDebugInfoUpdate(String debugInfo) {
    }

    /** Never reported by the stand-in. */
    default void onReadedBytes(int bytes) {
    }

    /** Never reported by the stand-in. */
    default void onHardDecodeFailed(int codecId) {
    }

    // ---- shape (b) ----

    enum LIVEPLAYERCALLBACKTYPE {
        LIVEPLAYER_TYPE_EVENT_PREPARED,
        LIVEPLAYER_TYPE_PLAYING,
        LIVEPLAYER_TYPE_EVENT_COMPLETE,
        LIVEPLAYER_TYPE_EVENT_BUFF_UPDATE,
        LIVEPLAYER_TYPE_BUFFER_START,
        LIVEPLAYER_TYPE_BUFFER_END,
        LIVEPLAYER_TYPE_EVENT_PLAY_END,
        LIVEPLAYER_TYPE_EVENT_PLAY_ERROR,
        LIVEPLAYER_TYPE_READY,
        LIVEPLAYER_TYPE_INVALIDINPUT,
        LIVEPLAYER_TYPE_NOLIVE,
        LIVEPLAYER_TYPE_START_SUCCESS,
        LIVEPLAYER_TYPE_FAILED,
        LIVEPLAYER_TYPE_LOCALFILE_UNSUPPORT
    }

    enum LIVEPLAYERCALLRESULT {
        LIVEPLAYER_RETURN_DEFAULT
    }

    /**
     * Reported types: EVENT_PREPARED, START_SUCCESS, PLAYING, EVENT_COMPLETE, EVENT_PLAY_END (on
     * close) and INVALIDINPUT (param1 = the error code). param2 is 0 and param3 null.
     */
    default LIVEPLAYERCALLRESULT livePlayerCallBack(LIVEPLAYERCALLBACKTYPE type, int param1, int param2,
                                                    Object param3) {
        return LIVEPLAYERCALLRESULT.LIVEPLAYER_RETURN_DEFAULT;
    }

    // ---- shape (c) ----

    /** 0x10 (buffering over) right after onRenderStart; 0x01/0x02 are never reported. */
    default void onPlayBuffer(int status) {
    }

    /** When playing starts. */
    default void onRenderStart() {
    }

    /** An unusable url: -2 when it is empty, -1 when it cannot be played. */
    default void onPlayFailed(int code) {
    }

    /** At the end of the media. */
    default void onPlayOver() {
    }

    /** Never reported by the stand-in. */
    default void onNetVideoStatistic(int playBufLenMs, int targetBufLenMs, int streamSpeed, int fpsPlay) {
    }

    /** Never reported by the stand-in. */
    default void onReceiveSEIMessage(int messageType, String message) {
    }
}
