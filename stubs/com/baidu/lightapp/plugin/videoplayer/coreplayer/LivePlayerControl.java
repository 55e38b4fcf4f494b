/*
 * Stand-in for the video player SDK's controller (com.baidu.lightapp.plugin.videoplayer.coreplayer.
 * LivePlayerControl), written for this project. The SDK (native decoder and renderer) is not
 * available. This plain stand-in decodes and draws nothing: it takes the url, checks it, and reports
 * to the listener the states a player would go through, on the main thread. Only the members the app
 * calls are here.
 *
 * What it reports (every event goes through all three listener shapes, see
 * LivePlayerControllerListener):
 *  - start() with a usable url: PREPARED, then PLAYING:
 *      onPlayStatusChanged(PLAYER_PREPARED), livePlayerCallBack(EVENT_PREPARED), onDurationUpdate(s);
 *      livePlayerCallBack(START_SUCCESS), onPlayStatusChanged(PLAYER_PLAYING),
 *      livePlayerCallBack(PLAYING), onRenderStart(), onPlayBuffer(0x10).
 *  - while playing, once a second: onPositionUpdate(position in seconds).
 *  - at the end of the media: onPlayStatusChanged(PLAYER_COMPLETE), livePlayerCallBack(EVENT_COMPLETE),
 *      onPlayOver().
 *  - close() (or setVideoPath) of a started session: onPlayStatusChanged(PLAYER_STOPPED),
 *      livePlayerCallBack(EVENT_PLAY_END).
 *  - start() with an empty url (code -2) or an unusable one (code -1): onError(code),
 *      livePlayerCallBack(INVALIDINPUT, code), onPlayFailed(code).
 *  - seekTo() while playing: onPlayStatusChanged(PLAYER_PLAYING), livePlayerCallBack(PLAYING),
 *      onPlayBuffer(0x10) (playing goes on from the new position).
 *  - pause() and resume() report nothing; they stop and restart the clock.
 *
 * Usable url: rtmp, rtmps, rtsp, http or https with a host, or a file: url of an existing file.
 * Length of the media ("a duration it can know"):
 *  - rtmp/rtmps/rtsp urls are live streams: they never end;
 *  - http(s) and file urls are recordings: their length is et - st (seconds) when the query holds
 *    numeric st and et with et > st (so a recording url that carries its piece's st/et plays
 *    that long), otherwise DEFAULT_DURATION_SECONDS (60).
 * Positions (seekTo, getCurrentPosition, onPositionUpdate, onDurationUpdate) are in seconds; the
 * clock advances one second per main-looper second (so Robolectric's idleFor moves it too).
 * isPlaying() is true only from the PLAYING report until pause, close or the end of the media.
 */
package com.baidu.lightapp.plugin.videoplayer.coreplayer;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.Locale;

public class LivePlayerControl {

    /** The states reported through onPlayStatusChanged (only those the app reads). */
    public enum PLAYER_STATUS {
        PLAYER_PREPARED,
        PLAYER_PLAYING,
        PLAYER_STOPPED,
        PLAYER_COMPLETE
    }

    /** Type of onCacheStatusChanged; the app reads no constant and the stand-in never reports it. */
    public enum CACHE_STATUS {
    }

    /** Length of an http(s) or file recording whose url has no st/et query. */
    static final int DEFAULT_DURATION_SECONDS = 60;

    static final int ERROR_EMPTY_URL = -2;
    static final int ERROR_UNUSABLE_URL = -1;

    private static final int BUFFER_END = 0x10;
    private static final long TICK_MS = 1000;

    private enum State { STARTING, PLAYING, PAUSED, COMPLETE }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private volatile LivePlayerControllerListener listener;
    private String videoPath;
    private int startPosition;
    /** The started session, or null when idle (never started, closed, or failed to start). */
    private Session session;

    // Kept as set; a player that draws and decodes nothing has no use for them.
    private int renderHandle;
    private Constants.LOGLEVEL logLevel;
    private int playMode;
    private int targetDelayMS;
    private int decodeMode;

    public LivePlayerControl() {
    }

    public void setRender(int renderHandle) {
        this.renderHandle = renderHandle;
    }

    public void setControllerListener(LivePlayerControllerListener listener) {
        this.listener = listener;
    }

    public void setLogLevel(Constants.LOGLEVEL level) {
        this.logLevel = level;
    }

    public void setPlayMode(int mode) {
        this.playMode = mode;
    }

    public void setTargetDelayMS(int delayMs) {
        this.targetDelayMS = delayMs;
    }

    /** 0 hardware, 1 software; both "decode" the same here. */
    public void setDecodeMode(int mode) {
        this.decodeMode = mode;
    }

    /** Ends a started session as close() does, then keeps the url for the next start(). */
    public void setVideoPath(String path) {
        close();
        synchronized (this) {
            videoPath = path;
            startPosition = 0;
        }
    }

    /**
     * Starts the url given to setVideoPath. Does nothing while a session is starting, playing or
     * paused; after the end of the media it starts again.
     */
    public void start() {
        final Session started;
        final int error;
        synchronized (this) {
            if (session != null && session.state != State.COMPLETE) {
                return;
            }
            session = null;
            error = check(videoPath);
            if (error != 0) {
                started = null;
            } else {
                int duration = durationOf(videoPath);
                int position = Math.max(0, startPosition);
                if (duration > 0) {
                    position = Math.min(position, duration);
                }
                started = new Session(duration, position);
                session = started;
            }
            startPosition = 0;
        }
        if (started == null) {
            mainHandler.post(() -> reportError(error));
            return;
        }
        mainHandler.post(() -> reportPrepared(started));
        mainHandler.post(() -> reportPlaying(started));
    }

    /** Ends the session; a started one reports STOPPED. */
    public void close() {
        final Session closed;
        synchronized (this) {
            closed = session;
            session = null;
            startPosition = 0;
            if (closed != null) {
                mainHandler.removeCallbacks(closed);
            }
        }
        if (closed != null) {
            mainHandler.post(() -> {
                LivePlayerControllerListener l = listener;
                if (l == null) {
                    return;
                }
                l.onPlayStatusChanged(PLAYER_STATUS.PLAYER_STOPPED, 0, 0);
                l.livePlayerCallBack(LivePlayerControllerListener.LIVEPLAYERCALLBACKTYPE.LIVEPLAYER_TYPE_EVENT_PLAY_END,
                        0, 0, null);
            });
        }
    }

    public synchronized void pause() {
        if (session != null && session.state == State.PLAYING) {
            session.state = State.PAUSED;
            mainHandler.removeCallbacks(session);
        }
    }

    public synchronized void resume() {
        if (session != null && session.state == State.PAUSED) {
            session.state = State.PLAYING;
            mainHandler.removeCallbacks(session);
            mainHandler.postDelayed(session, TICK_MS);
        }
    }

    /** Seconds. Before start() it sets where the next start begins. */
    public synchronized void seekTo(int position) {
        if (session == null) {
            startPosition = position;
            return;
        }
        if (session.state == State.COMPLETE) {
            return;
        }
        int p = Math.max(0, position);
        session.position = session.duration > 0 ? Math.min(p, session.duration) : p;
        if (session.state == State.PLAYING) {
            Session s = session;
            mainHandler.post(() -> reportSeeked(s));
        }
    }

    public synchronized boolean isPlaying() {
        return session != null && session.state == State.PLAYING;
    }

    /** Seconds from the start of the media; 0 when idle. */
    public synchronized int getCurrentPosition() {
        return session == null ? 0 : session.position;
    }

    // ---- reports, all on the main thread ----

    private void reportPrepared(Session s) {
        synchronized (this) {
            if (session != s || s.state != State.STARTING) {
                return;
            }
        }
        LivePlayerControllerListener l = listener;
        if (l == null) {
            return;
        }
        l.onPlayStatusChanged(PLAYER_STATUS.PLAYER_PREPARED, 0, 0);
        l.livePlayerCallBack(LivePlayerControllerListener.LIVEPLAYERCALLBACKTYPE.LIVEPLAYER_TYPE_EVENT_PREPARED,
                0, 0, null);
        if (s.duration > 0) {
            l.onDurationUpdate(s.duration);
        }
    }

    private void reportPlaying(Session s) {
        synchronized (this) {
            if (session != s || s.state != State.STARTING) {
                return;
            }
            s.state = State.PLAYING;
            mainHandler.postDelayed(s, TICK_MS);
        }
        LivePlayerControllerListener l = listener;
        if (l == null) {
            return;
        }
        l.livePlayerCallBack(LivePlayerControllerListener.LIVEPLAYERCALLBACKTYPE.LIVEPLAYER_TYPE_START_SUCCESS,
                0, 0, null);
        l.onPlayStatusChanged(PLAYER_STATUS.PLAYER_PLAYING, 0, 0);
        l.livePlayerCallBack(LivePlayerControllerListener.LIVEPLAYERCALLBACKTYPE.LIVEPLAYER_TYPE_PLAYING,
                0, 0, null);
        l.onRenderStart();
        l.onPlayBuffer(BUFFER_END);
    }

    private void reportSeeked(Session s) {
        LivePlayerControllerListener l = listener;
        synchronized (this) {
            if (session != s || s.state != State.PLAYING || l == null) {
                return;
            }
        }
        l.onPlayStatusChanged(PLAYER_STATUS.PLAYER_PLAYING, 0, 0);
        l.livePlayerCallBack(LivePlayerControllerListener.LIVEPLAYERCALLBACKTYPE.LIVEPLAYER_TYPE_PLAYING,
                0, 0, null);
        l.onPlayBuffer(BUFFER_END);
    }

    private void reportError(int code) {
        LivePlayerControllerListener l = listener;
        if (l == null) {
            return;
        }
        l.onError(code);
        l.livePlayerCallBack(LivePlayerControllerListener.LIVEPLAYERCALLBACKTYPE.LIVEPLAYER_TYPE_INVALIDINPUT,
                code, 0, null);
        l.onPlayFailed(code);
    }

    /** One started url; run() is the once-a-second clock. */
    private final class Session implements Runnable {
        /** Seconds; 0 for a live stream, which never ends. */
        final int duration;
        int position;
        State state = State.STARTING;

        Session(int duration, int position) {
            this.duration = duration;
            this.position = position;
        }

        @Override
        public void run() {
            final int now;
            final boolean ended;
            synchronized (LivePlayerControl.this) {
                if (session != this || state != State.PLAYING) {
                    return;
                }
                position++;
                ended = duration > 0 && position >= duration;
                if (ended) {
                    position = duration;
                    state = State.COMPLETE;
                } else {
                    mainHandler.postDelayed(this, TICK_MS);
                }
                now = position;
            }
            LivePlayerControllerListener l = listener;
            if (l == null) {
                return;
            }
            l.onPositionUpdate(now);
            if (ended) {
                l.onPlayStatusChanged(PLAYER_STATUS.PLAYER_COMPLETE, 0, 0);
                l.livePlayerCallBack(LivePlayerControllerListener.LIVEPLAYERCALLBACKTYPE.LIVEPLAYER_TYPE_EVENT_COMPLETE,
                        0, 0, null);
                l.onPlayOver();
            }
        }
    }

    // ---- url checks ----

    /** 0 when usable, else the error code reported. */
    static int check(String path) {
        if (path == null || path.trim().isEmpty()) {
            return ERROR_EMPTY_URL;
        }
        URI uri;
        try {
            uri = new URI(path.trim());
        } catch (URISyntaxException e) {
            return ERROR_UNUSABLE_URL;
        }
        String scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase(Locale.ROOT);
        switch (scheme) {
            case "rtmp":
            case "rtmps":
            case "rtsp":
            case "http":
            case "https":
                return uri.getHost() == null || uri.getHost().isEmpty() ? ERROR_UNUSABLE_URL : 0;
            case "file":
                return uri.getPath() != null && new File(uri.getPath()).isFile() ? 0 : ERROR_UNUSABLE_URL;
            default:
                return ERROR_UNUSABLE_URL;
        }
    }

    /** Seconds; 0 for live streams (no end). Only called for usable urls. */
    static int durationOf(String path) {
        URI uri = URI.create(path.trim());
        String scheme = uri.getScheme().toLowerCase(Locale.ROOT);
        if (scheme.startsWith("rtmp") || scheme.equals("rtsp")) {
            return 0;
        }
        Long st = null;
        Long et = null;
        String query = uri.getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq <= 0) {
                    continue;
                }
                String name = decode(pair.substring(0, eq));
                String value = decode(pair.substring(eq + 1));
                try {
                    if (name.equals("st")) {
                        st = Long.parseLong(value.trim());
                    } else if (name.equals("et")) {
                        et = Long.parseLong(value.trim());
                    }
                } catch (NumberFormatException ignored) {
                    // not a number: the default length applies
                }
            }
        }
        if (st != null && et != null && et > st) {
            return (int) Math.min(Integer.MAX_VALUE, et - st);
        }
        return DEFAULT_DURATION_SECONDS;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }
}
