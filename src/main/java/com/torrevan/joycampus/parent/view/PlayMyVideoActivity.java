/*
 * Plays recorded video from one class camera for one of the last seven days, with a tab for each
 * day. Selecting a tab posts a GetVideoListEvent, and the background handler for that event loads
 * the day's segment list or reuses it, passes it to the timeline and the list fragment, and starts
 * the first segment. Playing a segment takes three steps: a login-check cloud function, then a
 * cloud function that returns a stream address, then an EVENT_PLAY on a background HandlerThread,
 * which opens and starts the native player under mLock. mPlayerListener receives the player's
 * reports, switches the spinner and the container, drives the timeline redraw loop on mUIHandler,
 * and chains on to the next segment when one completes. Orientation is set by the fullscreen and
 * back controls, the back key and gravity readings, and which_orientation records whether a manual
 * choice blocks sensor rotation.
 */
package com.torrevan.joycampus.parent.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.Process;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;
import com.baidu.android.glview.GL2RenderJNIView;
import com.baidu.lightapp.plugin.videoplayer.coreplayer.Constants;
import com.baidu.lightapp.plugin.videoplayer.coreplayer.LivePlayerControl;
import com.baidu.lightapp.plugin.videoplayer.coreplayer.LivePlayerControllerListener;
import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;
import com.torrevan.joycampus.common.BaseConstantValue;
import com.torrevan.joycampus.common.GlobalParams;
import com.torrevan.joycampus.common.bean.clazz.ClassCamera;
import com.torrevan.joycampus.common.bean.clazz.ViewVideo;
import com.torrevan.joycampus.common.event.GetVideoListEvent;
import com.torrevan.joycampus.common.event.PlayVideoByPositionEvent;
import com.torrevan.joycampus.common.net.NetUtil;
import com.torrevan.joycampus.common.util.AppUtil;
import com.torrevan.joycampus.common.util.DensityUtil;
import com.torrevan.joycampus.common.util.SPUtil;
import com.torrevan.joycampus.common.util.T;
import com.torrevan.joycampus.common.util.TimeUtil;
import com.torrevan.joycampus.common.view.timeline.CalStuff;
import com.torrevan.joycampus.common.view.timeline.OnTLViewListener;
import com.torrevan.joycampus.common.view.timeline.TLView;
import com.torrevan.joycampus.parent.R;
import com.torrevan.joycampus.parent.event.base_other_event.base_list_event.FillListViewMyVideoEvent;
import com.torrevan.joycampus.parent.utils.CommonUtil;
import com.torrevan.joycampus.parent.utils.PromptManager;
import com.torrevan.joycampus.parent.view.manager.LiveplayBaseActivity;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;

public class PlayMyVideoActivity extends LiveplayBaseActivity {
    /**
     * Orientation lock values used as bit flags: ONLY_LANDSCAPE is 1, ONLY_PORTRAIT is 2, and
     * BOTH_ORIENTATION is 15, which covers both bits, so masking any of the three with 15 leaves
     * it unchanged.
     */
    private static byte ONLY_LANDSCAPE = 1;
    private static byte ONLY_PORTRAIT = 2;
    private static byte BOTH_ORIENTATION = 15;
    /**
     * Static, so the lock carries over to a new instance of this activity in the same process.
     */
    private static byte which_orientation = BOTH_ORIENTATION;
    /**
     * Held only by EventHandler while it sets the path and starts the player, with a wait of at
     * most four seconds to take it.
     */
    private Lock mLock;
    /**
     * Sent to mUIHandler on each prepared or playing report. Its handler restarts the timeline
     * redraw and the bar-hide timer.
     */
    private final int UI_EVENT_UPDATE_CURRPOSITION = 1;
    /**
     * Time of the last ACTION_DOWN. onTouchEvent counts an ACTION_UP that comes less than 400 ms
     * after it as a tap.
     */
    private long mTouchTime;
    @InjectView(R.id.iv_play)
    ImageView iv_play;
    @InjectView(R.id.iv_voice)
    ImageView iv_voice;
    @InjectView(R.id.iv_fullscreen)
    ImageView iv_fullscreen;

    @OnClick(R.id.iv_play)
    public void onClickPlayPause() {
        // Taps are ignored while the player is preparing. Pausing also stops the timeline redraw
        // loop. Resuming calls run() once, which redraws the timeline and reschedules itself every
        // 1650 ms.
        if (mPlayerStatus != PLAYER_STATUS.PLAYER_PREPARING) {
            if (mPlayerCtrl.isPlaying()) {
                mPlayerCtrl.pause();
                iv_play.setImageResource(R.drawable.play_play_style);
                if (mTlViewMoveRunnable != null) {
                    mUIHandler.removeCallbacks(mTlViewMoveRunnable);
                }
            } else {
                mPlayerCtrl.resume();
                iv_play.setImageResource(R.drawable.play_pause_style);
                if (mTlViewMoveRunnable != null) {
                    mTlViewMoveRunnable.run();
                }
            }
        }
    }

    @InjectView(R.id.videoviewholder)
    RelativeLayout videoviewholder;
    @InjectView(R.id.rl_setting)
    RelativeLayout rl_setting;
    @InjectView(R.id.ll_pb_refresh)
    ProgressBarCircularIndeterminate ll_pb_refresh;


    /**
     * Address from the last getVideoHlsvod reply, read by EventHandler on its own thread. If a
     * reply carries an empty src, this keeps the previous address.
     */
    private String mVideoSource = null;

    /**
     * Toggled by short taps in onTouchEvent; updateControlBar also hides the system UI when this
     * becomes false.
     */
    private boolean barShow = true;
    /**
     * Replaced by gravityCallBack on every orientation change it applies, then set on
     * videoviewholder.
     */
    private RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT);
    private LivePlayerControl mPlayerCtrl;
    private GL2RenderJNIView mVideoView;
    private static final String POWER_LOCK = PlayMyVideoActivity.class.getSimpleName();
    /**
     * IDLE covers nothing open yet and the states after stop, complete or error. PREPARING is set
     * just before start(). PREPARED is set on the first prepared or playing report.
     */
    private enum PLAYER_STATUS {
        PLAYER_IDLE, PLAYER_PREPARING, PLAYER_PREPARED
    }
    private PLAYER_STATUS mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
    /**
     * The only message EventHandler acts on. playVideo removes any pending one before sending a
     * new one, so at most one start waits in the queue.
     */
    private final int EVENT_PLAY =  0;
    private EventHandler mEventHandler;
    /**
     * Looper thread for EventHandler. It is started in onCreate and quit in clearSometing.
     */
    private HandlerThread mHandlerThread;
    @InjectView(R.id.tl_timeline_view)
    TLView mTLView;
    /**
     * Created in onCreate, acquired in onResume and released in onPause when held.
     */
    private PowerManager.WakeLock mWakeLock = null;
    /**
     * Read from the isHW intent extra before initUI runs, because initBVideoView chooses the
     * decode mode from it.
     */
    private boolean mIsHwDecode = false;

    static {
        // Loads the four native libraries once, when the class is first initialised, before any
        // player or render view is built.
        try {
            System.loadLibrary("audioels");
            System.loadLibrary("glrender");
            System.loadLibrary("ffmpeg");
            System.loadLibrary("liveplayer");
        } catch (Throwable e) {

        }
    }

    @InjectView(R.id.ll_video_view)
    LinearLayout mVVContainer;
    @InjectView(R.id.tv_camera_desc)
    TextView tv_camera_desc;

    /**
     * Requires mVVContainer to be injected and mIsHwDecode to be read already. Adds a new GL
     * render view to the container and connects a new LivePlayerControl to that view's render
     * handle and to mPlayerListener.
     */
    private void initBVideoView() {
        mVideoView = new GL2RenderJNIView(getApplication());
        mVideoView.setStretch(2);
        mVVContainer.addView(mVideoView);

        mPlayerCtrl = new LivePlayerControl();
        mPlayerCtrl.setRender(mVideoView.GetRenderHandle());
        /*
        * Set a listener to receive player notifications
        * */
        mPlayerCtrl.setControllerListener(mPlayerListener);
        /*
        * Only log errors
        * */
        mPlayerCtrl.setLogLevel(Constants.LOGLEVEL.LOG_LEVEL_E);
        mPlayerCtrl.setPlayMode(1);
        mPlayerCtrl.setTargetDelayMS(600);
        // mIsHwDecode true selects decode mode 0; false selects mode 1.
        mPlayerCtrl.setDecodeMode(mIsHwDecode ? 0 : 1);
    }
    /**
     * On this message mUIHandler only hides the spinner.
     */
    protected static final int NOTIFY_ERROR = 102;
    /**
     * Segment list for the selected day. It is replaced on every GetVideoListEvent and read by the
     * timeline listener and by the completion chain in mPlayerListener.
     */
    private CalStuff calstuff;

    /**
     * The timeline starts at the current time with a move base of minus one hour. loadVideo maps a
     * time picked on the timeline to a segment and plays it.
     */
    private void initTLView() {
        calstuff = new CalStuff();
        mTLView.setBasicTimestamp(System.currentTimeMillis());
        mTLView.setMoveTimeBase(-BaseConstantValue.HOUR_MILLIS);
        mTLView.setmOnTLViewListener(new OnTLViewListener() {
            @Override
            public void loadVideo(long timestamp) {
                // With no segments loaded, a pick on the timeline does nothing.
                if (calstuff == null || calstuff.ourEvents == null || calstuff.ourEvents.size() <= 0) {
                    return;
                }

                boolean isFallOnCache = false;
                ViewVideo viewVideo = null;
                currentVideoIndex = 0;
                if (mTlViewMoveRunnable != null) {
                    mUIHandler.removeCallbacks(mTlViewMoveRunnable);
                }
                int size = calstuff.ourEvents.size();
                if (calstuff.ourEvents != null && size > 0) {
                    // Finds the segment holding the time, or the segment after a gap. With
                    // segments 10–20, 30–40 and 50–60: a pick at 15 stops at index 0 inside the
                    // segment; a pick at 5 stops at index 0 before its start; a pick at 25 stops
                    // at index 1 through the gap test. A pick at 45 matches no branch, but the
                    // loop ends on index 2, with the same result as a gap. A pick at 70 closes the
                    // player and stops at index 2.
                    for (int index = 0; index < size; index++) {
                        viewVideo = calstuff.ourEvents.get(index);
                        currentVideoIndex = index;
                        if (timestamp >= viewVideo.getSt() && timestamp <= viewVideo.getEt()) {
                            isFallOnCache = true;
                            break;
                        } else if (index == 0 && timestamp < viewVideo.getSt()) {
                            isFallOnCache = false;
                            break;
                        } else if (index == size - 1 && timestamp > viewVideo.getEt()) {
                            if (mPlayerStatus != PLAYER_STATUS.PLAYER_IDLE) {
                                mPlayerCtrl.close();
                            }
                            mVVContainer.setBackgroundResource(android.R.color.black);
                            break;
                        } else if (index > 0 && index < size - 1) {
                            ViewVideo preViewVideo = calstuff.ourEvents.get(index - 1);
                            if (timestamp > preViewVideo.getEt() && timestamp < viewVideo.getSt()) {
                                isFallOnCache = false;
                                break;
                            }
                        }
                    }
                }

                // For any pick outside a segment, the timeline moves by the distance from its
                // current time to the start of the chosen segment.
                if (!isFallOnCache){
                    viewVideo = calstuff.ourEvents.get(currentVideoIndex);
                    mTLView.setMoveTimeBase(viewVideo.getSt() - mTLView.getCurrentTimestamp());

                }
                if (viewVideo != null) {
                    // Inside a segment, playback starts at the picked time; otherwise it starts at
                    // the segment's start. In both cases it runs to the segment's end.
                    launchVideoPlay(classCamera.getDeviceID(), isFallOnCache ? timestamp
                            : viewVideo.getSt(),
                            viewVideo.getEt());
                }
            }
        });
    }

    private void initUI() {
        // The spinner stays hidden until a segment is requested. The player must be built before
        // the timeline listener can close or start it.
        ll_pb_refresh.setVisibility(View.GONE);
        initBVideoView();
        initTLView();
    }

    private void launchVideoPlay(final String deviceId, final long startTimestamp, final long endTimestamp) {
        // The container stays hidden and the spinner shown until the player reports PREPARED or
        // PLAYING, or the check or the address request fails.
        rl_error_info.setVisibility(View.GONE);
        mVVContainer.setVisibility(View.GONE);
        mVideoView.setVisibility(View.VISIBLE);
        ll_pb_refresh.setVisibility(View.VISIBLE);

        // The login check sends the device id from TelephonyManager as Token and the stored roleId
        // as userID. Only a reply that parses to 0 goes on to playVideo.
        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        Map<String, String> map = new HashMap<String, String>(3);
        map.put("APPID", "YOUR_APP_ID");
        map.put("Token", tm.getDeviceId());
        map.put("userID", (String) SPUtil.getInstance(ctx).get("roleId",""));
        AVCloud.setProductionMode(true);
        AVCloud.callFunctionInBackground("checkUserLoginAuth", map, new FunctionCallback(){
            @Override
            public void done(final Object object, AVException e) {
                if (e == null && object != null) {
                    int result = Integer.parseInt(String.valueOf(object));
                    if (result == 0) {
                        playVideo(deviceId, startTimestamp, endTimestamp);
                    } else {
                        T.showLong(ctx, "您的帐号已在其他终端登陆，导致您不能继续观看");
                        rl_error_info.setVisibility(View.GONE);
                        ll_pb_refresh.setVisibility(View.GONE);
                        mVideoView.setVisibility(View.GONE);
                        mVVContainer.setVisibility(View.VISIBLE);
                        mVVContainer.setBackgroundResource(android.R.color.black);
                    }
                } else {
                    // A failed call or a null reply shows a retry toast and the same black
                    // container.
                    T.showLong(ctx, "检查权限失败，请重试");
                    rl_error_info.setVisibility(View.GONE);
                    ll_pb_refresh.setVisibility(View.GONE);
                    mVideoView.setVisibility(View.GONE);
                    mVVContainer.setVisibility(View.VISIBLE);
                    mVVContainer.setBackgroundResource(android.R.color.black);
                }
            }
        });
    }

    /**
     * The millisecond range is sent in whole seconds through integer division, so 90 999 ms
     * becomes 90 s, and getVideoHlsvod is asked for a stream address for this device over that
     * range.
     */
    private void playVideo(final String deviceId, long startTimestamp, long endTimestamp) {
        Map<String, Object> urlMap = new HashMap<String, Object>();
        urlMap.put("deviceId",deviceId);
        urlMap.put("st",startTimestamp / 1000L);
        urlMap.put("et",endTimestamp/1000L);
        AVCloud.setProductionMode(true);
        AVCloud.callFunctionInBackground("getVideoHlsvod", urlMap, new FunctionCallback() {
            @Override
            public void done(Object object, AVException e) {
                if (e == null) {
                    HashMap resultMap =(HashMap) object;
                    if(resultMap != null && resultMap.size() > 0 ){
                        String videoUrl = (String) resultMap.get("src");
                        if(!TextUtils.isEmpty(videoUrl)){
                            Uri uri = Uri.parse(videoUrl);
                            mVideoSource = uri.toString();
                        }
                        // Any open stream is closed before the new start is queued. EventHandler
                        // also waits while the status is not idle.
                        if (mPlayerStatus != PLAYER_STATUS.PLAYER_IDLE) {
                            mPlayerCtrl.close();
                        }
                        mVVContainer.setBackgroundResource(android.R.color.black);
                        // Dropping a queued EVENT_PLAY means rapid picks start the player once,
                        // with whatever address mVideoSource holds when the message is handled.
                        if (mEventHandler.hasMessages(EVENT_PLAY)) {
                            mEventHandler.removeMessages(EVENT_PLAY);
                        }
                        mEventHandler.sendEmptyMessage(EVENT_PLAY);
                    }else {
                        // A reply with no entries shows the error panel, whose back button
                        // finishes the activity.
                        rl_error_info.setVisibility(View.VISIBLE);
                        mVVContainer.setVisibility(View.GONE);
                        mVideoView.setVisibility(View.GONE);
                        ll_pb_refresh.setVisibility(View.GONE);
                    }
                } else {
                    // A failed call shows the error panel, as an empty result does.
                    e.printStackTrace();
                    rl_error_info.setVisibility(View.VISIBLE);
                    mVVContainer.setVisibility(View.GONE);
                    mVideoView.setVisibility(View.GONE);
                    ll_pb_refresh.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Posted on handler two or four seconds after the bar is shown. It hides the bar only while
     * the player is playing, so a paused player keeps its controls; in landscape it also hides the
     * system UI.
     */
    Runnable mBarShowSwitchRunnable = new Runnable() {
        @Override
        public void run() {
            if (mPlayerCtrl.isPlaying()) {
                rl_control_bar.setVisibility(View.GONE);

                int orientation = getRequestedOrientation();
                if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                        || orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                    hideSystemUI();
                }
            }
        }
    };

    /**
     * On this message mUIHandler logs the user out.
     */
    protected static final int AUTH_FAIL = 0x76;
    private final int CHECK_USER_LOGIN_AUTH_OK = 0;
    @InjectView(R.id.rl_error_info)
    RelativeLayout rl_error_info;


    /**
     * Created with the constructing thread's looper, which is the main thread here. It runs the
     * timeline redraw loop and the runnables posted from player callbacks.
     */
    Handler mUIHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case UI_EVENT_UPDATE_CURRPOSITION:
                    //滚动条数据更新
                    if (mTlViewMoveRunnable != null) {
                        // Each prepared or playing report restarts the redraw loop and the
                        // four-second hide timer and switches the button to the pause icon.
                        mTlViewMoveRunnable.run();
                    }
                    handler.removeCallbacks(mBarShowSwitchRunnable);
                    handler.postDelayed(mBarShowSwitchRunnable, BaseConstantValue.SEC_MILLIS * 4);
                    iv_play.setImageResource(R.drawable.play_pause_style);
                    break;
                case AUTH_FAIL:
                    LogOnAsExpired();
                    break;
                case NOTIFY_ERROR:
                    ll_pb_refresh.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };
    private void LogOnAsExpired() {
        // Logs out through CommonUtil with a message saying the login information has expired.
        CommonUtil.logout(mActivity, mUIHandler, "登录信息过时，请重新登录");
    }
    @InjectView(R.id.rl_control_bar)
    RelativeLayout rl_control_bar;

    @OnClick(R.id.iv_error_back)
    public void onClicKBackByError() {
        finish();
    }

    @OnClick(R.id.iv_back_portrait)
    public void onClickBackPortrait() {
        // In portrait this leaves the screen. In landscape it returns to portrait, blocks sensor
        // rotation to landscape with ONLY_PORTRAIT, and restores the setting panel and the 202 dp
        // video height.
        int orientation = getRequestedOrientation();
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                || orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
            finish();
        } else {
            which_orientation = ONLY_PORTRAIT;
            iv_fullscreen.setImageResource(R.drawable.play_fullscreen_style);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            rl_setting.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(ctx,
                    202.0F));
            videoviewholder.setLayoutParams(layoutParams);
            showPlayControlBar(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @OnClick(R.id.videoviewholder)
    public void onClickBVideoView() {
        // Toggles the control bar. In landscape the system bars follow the control bar; in
        // portrait they are shown. The four-second hide timer is then restarted.
        rl_control_bar.setVisibility(rl_control_bar.getVisibility() == View.VISIBLE ?
                View.GONE : View.VISIBLE);
        int orientation = getRequestedOrientation();
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
            if (rl_control_bar.getVisibility() == View.VISIBLE) {
                showSystemUI();
            } else {
                hideSystemUI();
            }
        } else {
            showPortraitSystemUI();
        }
        handler.removeCallbacks(mBarShowSwitchRunnable);
        handler.postDelayed(mBarShowSwitchRunnable, BaseConstantValue.SEC_MILLIS * 4);
    }

    /*
   * Toggles mute on the music stream.
   */
    @OnClick(R.id.iv_voice)
    public void onClickMute() {
        // On first use the current music volume is captured, so unmuting can bring it back.
        if (audioManager == null) {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            currentPlayVolume = audioManager
                    .getStreamVolume(AudioManager.STREAM_MUSIC);
        }
        // Any volume of 1 or more mutes to 0. At 0, currentPlayVolume is restored, or 7 if it is 0
        // as well; for example, a first tap at volume 0 captures 0 and sets 7.
        if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) >= 1) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0,
                    AudioManager.FLAG_PLAY_SOUND);
            iv_voice.setImageResource(R.drawable.play_no_mute_style);
        } else {
            currentPlayVolume = currentPlayVolume > 0 ? currentPlayVolume
                    : 7;
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentPlayVolume,
                    AudioManager.FLAG_PLAY_SOUND);
            iv_voice.setImageResource(R.drawable.play_mute_style);
        }
    }

    @OnClick(R.id.iv_fullscreen)
    public void onClickFullscreen() {
        // Switches between portrait, with the setting panel and a 202 dp holder, and landscape,
        // with the holder filling its parent. which_orientation records the choice, so
        // gravityCallBack does not at once undo it: ONLY_LANDSCAPE blocks the upright branch and
        // ONLY_PORTRAIT blocks the tilt branches.
        int orientation = getRequestedOrientation();
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
            iv_fullscreen.setImageResource(R.drawable.play_fullscreen_style);
            which_orientation = ONLY_PORTRAIT;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            rl_setting.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(ctx,
                    202.0F));
            videoviewholder.setLayoutParams(layoutParams);
            showPlayControlBar(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            iv_fullscreen.setImageResource(R.drawable.play_portrait_style);
            which_orientation = ONLY_LANDSCAPE;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            rl_setting.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            videoviewholder.setLayoutParams(layoutParams);
            showPlayControlBar(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * x beyond plus or minus GravityThreshold selects landscape or reverse landscape. x inside
     * that band with y above the threshold selects portrait. Readings in none of these ranges,
     * such as a device lying flat, reach the last branch, whose tests are the same three and so
     * change nothing.
     */
    @Override
    protected void gravityCallBack(float x, float y, float z) {
        // Masking with 15 keeps 1, 2 and 15 as they are.
        which_orientation = (byte) (which_orientation & BOTH_ORIENTATION);
        if (x > GlobalParams.GravityThreshold) {
            // ONLY_PORTRAIT, set by the fullscreen and back controls, blocks sensor rotation to
            // landscape until the device is held upright, which resets to BOTH_ORIENTATION.
            // Readings that find the screen already turned this way change nothing, so the control
            // bar still hides on its timer.
            if (which_orientation == ONLY_LANDSCAPE || (which_orientation == BOTH_ORIENTATION
                    && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)) {
                which_orientation = BOTH_ORIENTATION;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                rl_setting.setVisibility(View.GONE);
                mLayoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                videoviewholder.setLayoutParams(mLayoutParams);
                showPlayControlBar(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                iv_fullscreen.setImageResource(R.drawable.play_portrait_style);
            }
        } else if (x < -GlobalParams.GravityThreshold) {
            // Same rule as the branch above, for the opposite tilt and reverse landscape.
            if (which_orientation == ONLY_LANDSCAPE || (which_orientation == BOTH_ORIENTATION
                    && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE)) {
                which_orientation = BOTH_ORIENTATION;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                rl_setting.setVisibility(View.GONE);
                mLayoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                videoviewholder.setLayoutParams(mLayoutParams);
                showPlayControlBar(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                iv_fullscreen.setImageResource(R.drawable.play_portrait_style);
            }
        } else if (
                (-GlobalParams.GravityThreshold < x
                        && x < GlobalParams.GravityThreshold)
                        && y > GlobalParams.GravityThreshold) {
            // Only ONLY_LANDSCAPE blocks this branch. Unlike the tilt branches, it applies the
            // portrait layout again on every upright reading, even when the screen is already in
            // portrait.
            if (which_orientation == ONLY_PORTRAIT || which_orientation == BOTH_ORIENTATION
                    ) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                rl_setting.setVisibility(View.VISIBLE);
                mLayoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(ctx, 202));
                videoviewholder.setLayoutParams(mLayoutParams);
                showPlayControlBar(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                iv_fullscreen.setImageResource(R.drawable.play_fullscreen_style);

                which_orientation = BOTH_ORIENTATION;
            }
        } else {
            which_orientation = (byte) (which_orientation & BOTH_ORIENTATION);
            if (x > GlobalParams.GravityThreshold) {
                if (which_orientation == ONLY_LANDSCAPE || which_orientation == BOTH_ORIENTATION
                        ) {
                    which_orientation = BOTH_ORIENTATION;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    rl_setting.setVisibility(View.GONE);
                    mLayoutParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
                    videoviewholder.setLayoutParams(mLayoutParams);
                    showPlayControlBar(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    iv_fullscreen.setImageResource(R.drawable.play_portrait_style);
                }
            } else if (x < -GlobalParams.GravityThreshold) {
                if (which_orientation == ONLY_LANDSCAPE || which_orientation == BOTH_ORIENTATION
                        ) {
                    which_orientation = BOTH_ORIENTATION;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    rl_setting.setVisibility(View.GONE);
                    mLayoutParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
                    videoviewholder.setLayoutParams(mLayoutParams);
                    showPlayControlBar(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    iv_fullscreen.setImageResource(R.drawable.play_portrait_style);
                }
            } else if (
                    (-GlobalParams.GravityThreshold < x
                            && x < GlobalParams.GravityThreshold)
                            && y > GlobalParams.GravityThreshold) {
                if (which_orientation == ONLY_PORTRAIT || which_orientation == BOTH_ORIENTATION
                        ) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    rl_setting.setVisibility(View.VISIBLE);
                    mLayoutParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(ctx, 202));
                    videoviewholder.setLayoutParams(mLayoutParams);
                    showPlayControlBar(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    iv_fullscreen.setImageResource(R.drawable.play_fullscreen_style);
                    which_orientation = BOTH_ORIENTATION;
                }
            }
        }
    }

    /**
     * Redraws the timeline and posts itself again 1650 ms later on mUIHandler until
     * removeCallbacks stops it. Calling run() directly draws once and starts a new chain.
     */
    Runnable mTlViewMoveRunnable = new Runnable() {
        @Override
        public void run() {
            mTLView.postInvalidate();
            mUIHandler.postDelayed(this, 1650L);
        }
    };
    /**
     * Maps player reports onto mPlayerStatus, the spinner, the container and the timeline loop.
     * Only status changes and errors are acted on; the other callbacks are empty.
     */
    LivePlayerControllerListener mPlayerListener = new LivePlayerControllerListener() {

        @Override
        public void onPlayStatusChanged(LivePlayerControl.PLAYER_STATUS playerStatus, int arg1,
                                        int arg2) {

            // Both prepared and playing count as PREPARED here.
            if (playerStatus == LivePlayerControl.PLAYER_STATUS.PLAYER_PREPARED
                    || playerStatus == LivePlayerControl.PLAYER_STATUS.PLAYER_PLAYING) {
                ll_pb_refresh.setVisibility(View.GONE);
                mVVContainer.setVisibility(View.VISIBLE);
                mPlayerStatus = PLAYER_STATUS.PLAYER_PREPARED;
                mUIHandler.sendEmptyMessage(UI_EVENT_UPDATE_CURRPOSITION);
            }
            if (playerStatus == LivePlayerControl.PLAYER_STATUS.PLAYER_STOPPED) {
                mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
                mUIHandler.removeMessages(UI_EVENT_UPDATE_CURRPOSITION);
            }
            // On completion the next segment in calstuff plays from its start and the timeline
            // jumps to it. With three segments and currentVideoIndex 1, segment 2 is launched and
            // the index becomes 2. The next completion finds that 3 is not below 3, so it shows a
            // message that the recording has finished and stops the loop.
            if (playerStatus == LivePlayerControl.PLAYER_STATUS.PLAYER_COMPLETE){
                mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
                mUIHandler.removeMessages(UI_EVENT_UPDATE_CURRPOSITION);
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mVVContainer.setBackgroundResource(android.R.color.black);
                    }
                });

                // ourEvents is null after an empty day.
                if (calstuff.ourEvents != null) {
                    if (currentVideoIndex + 1 < calstuff.ourEvents.size()) {
                        final ViewVideo viewVideo = calstuff.ourEvents.get(currentVideoIndex + 1);
                        mUIHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mTLView.setMoveTimeBase(viewVideo.getSt() - mTLView.getCurrentTimestamp());
                            }
                        });
                        if (mTlViewMoveRunnable != null) {
                            mUIHandler.removeCallbacks(mTlViewMoveRunnable);
                        }
                        if (viewVideo != null) {
                            launchVideoPlay(classCamera.getDeviceID(), viewVideo.getSt(), viewVideo.getEt());
                        }
                        // launchVideoPlay only starts an asynchronous check, so the index already
                        // points at the new segment by the time its reports arrive.
                        currentVideoIndex++;
                    } else {
                        mUIHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mVideoView.setVisibility(View.GONE);
                                mVVContainer.setBackgroundResource(android.R.color.black);
                                T.showShort(ctx, "录像已播完");
                                if (mTlViewMoveRunnable != null) {
                                    mUIHandler.removeCallbacks(mTlViewMoveRunnable);
                                }
                            }
                        });

                    }
                }

            }
        }


        @Override
        public void onCachingUpdate(int arg0) {

        }

        @Override
        public void onError(int arg0) {
            // The toast and the black background are posted to mUIHandler; the status is reset to
            // idle and position updates stop directly.
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    T.showShort(ctx, "播放出错了，请重试");
                    mVideoView.setBackgroundResource(android.R.color.black);
                }
            });
            mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
            mUIHandler.removeMessages(UI_EVENT_UPDATE_CURRPOSITION);
        }

        @Override
        public void onPositionUpdate(int arg0) {
        }

        @Override
        public void onWarning(int arg0) {

        }

        @Override
        public void onDebugInfoUpdate(String arg0) {

        }

        @Override
        public void onDurationUpdate(int arg0) {

        }

        @Override
        public void onCacheStatusChanged(LivePlayerControl.CACHE_STATUS arg0) {

        }

        @Override
        public void onReadedBytes(int arg0) {

        }

        @Override
        public void onHardDecodeFailed(int arg0) {

        }
    };
    /**
     * Segments of the selected day as shown in the list. It is set to null when a day has none,
     * and a new list is created when the next day loads.
     */
    private ArrayList<ViewVideo> videos = new ArrayList<ViewVideo>();

    /**
     * Music volume to restore on unmute. setVolumeUI refreshes it and onClickMute captures it on
     * first use.
     */
    private int currentPlayVolume;
    private AudioManager audioManager;
    /**
     * Index in calstuff.ourEvents of the segment playing. Timeline picks, list picks and
     * completions each set it.
     */
    private int currentVideoIndex;
    /**
     * Range of the selected day in seconds, overwritten by getVideoByPosition.
     */
    private long startDate;
    private long endDate;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to come before setContentView, and injection has to come before
        // any view field is used.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_check_video);
        ButterKnife.inject(this);
        Intent intent = getIntent();
        // The classCamera extra is required: its description is shown at once and its device id is
        // used for every request.
        classCamera = (ClassCamera) intent.getSerializableExtra("classCamera");
        if (AppUtil.isVirtualKeyShow(this)) {
            mDecorView = getWindow().getDecorView();
        }
        tv_camera_desc.setText(classCamera.getDesc());
        PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);

        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                | PowerManager.ON_AFTER_RELEASE, POWER_LOCK);
        mIsHwDecode = intent.getBooleanExtra("isHW", false);
        initUI();
        updateControlBar(true);

        // mEventHandler has to exist before the first tab selection can lead through
        // launchVideoPlay and playVideo to an EVENT_PLAY.
        mHandlerThread = new HandlerThread("event handler thread", Process.THREAD_PRIORITY_BACKGROUND);
        mHandlerThread.start();
        mEventHandler = new EventHandler(mHandlerThread.getLooper());
        //抓取昨天到今天
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DATE, c.get(Calendar.DATE) - 1);
        startDate = c.getTimeInMillis() / BaseConstantValue.SEC_MILLIS;
        endDate = (c.getTimeInMillis() + BaseConstantValue.DAY_MILLIS - 1) / 1000;
        mLock = new ReentrantLock();

        initWeekList();
        showWeekVideo();
    }

    /**
     * Builds seven day tabs. Each label is the weekday name, a line break and MM-dd, and each
     * timestamp is the same time of day on that date.
     */
    private void initWeekList() {
        long currentTimestamp = System.currentTimeMillis();
        DateTime currentTime = new DateTime(currentTimestamp);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 7; i++) {
            Week mWeek = new Week();
            DateTime newTime = currentTime.minusDays(i);
            int week = newTime.getDayOfWeek();
            sb.setLength(0);
            switch (week) {
                case DateTimeConstants.MONDAY:
                    sb.append("周一");
                    break;
                case DateTimeConstants.TUESDAY:
                    sb.append("周二");
                    break;
                case DateTimeConstants.WEDNESDAY:
                    sb.append("周三");
                    break;
                case DateTimeConstants.THURSDAY:
                    sb.append("周四");
                    break;
                case DateTimeConstants.FRIDAY:
                    sb.append("周五");
                    break;
                case DateTimeConstants.SATURDAY:
                    sb.append("周六");
                    break;
                case DateTimeConstants.SUNDAY:
                    sb.append("周日");
                    break;
            }
            String time = newTime.toString("MM-dd");
            sb.append("\n").append(time);
            mWeek.setWeekDesc(sb.toString());
            mWeek.setTimestamp(newTime.getMillis());
            // Each day is inserted at index 0, so the list runs oldest first: today, added at i =
            // 0, ends up at index 6, and the day six days back is at index 0.
            weekList.add(0, mWeek);
        }
    }

    private void showWeekVideo() {
        // One MyVideoFragment tab for each entry of weekList, in list order.
        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(
                getSupportFragmentManager(), FragmentPagerItems.with(this)
                .add(weekList.get(0).getWeekDesc(), MyVideoFragment.class)
                .add(weekList.get(1).getWeekDesc(), MyVideoFragment.class)
                .add(weekList.get(2).getWeekDesc(), MyVideoFragment.class)
                .add(weekList.get(3).getWeekDesc(), MyVideoFragment.class)
                .add(weekList.get(4).getWeekDesc(), MyVideoFragment.class)
                .add(weekList.get(5).getWeekDesc(), MyVideoFragment.class)
                .add(weekList.get(6).getWeekDesc(), MyVideoFragment.class)
                .create());

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        mViewPager = viewPager;
        viewPager.setAdapter(adapter);
        // Keeps one neighbouring day page alive on each side of the one shown.
        viewPager.setOffscreenPageLimit(1);
        SmartTabLayout viewPagerTab = (SmartTabLayout) findViewById(R.id.viewpagertab);
        viewPagerTab.setViewPager(viewPager);
        viewPagerTab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Every tab change reloads the selected day and plays from its first segment.
                getVideoByPosition();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Today's tab is the last one.
        mViewPager.setCurrentItem(6, true);
    }

    private void getVideoByPosition(){
        // Converts the selected tab's day into whole-day start and end seconds and posts
        // GetVideoListEvent, which onEventBackgroundThread handles.
        int position = mViewPager.getCurrentItem();
        Week week = weekList.get(position);
        startDate = (TimeUtil.getOneDayStartTimestamp(week.getTimestamp())) / 1000;
        endDate = (TimeUtil.getOneDayEndTimestamp(week.getTimestamp())) / 1000;

        EventBus.getDefault().post(new GetVideoListEvent(classCamera.getDeviceID(), startDate, endDate));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without a network connection the screen closes at once.
        if(!NetUtil.checkNetWork(this)){
            T.showShort(this, R.string.prompt_network_open_please);
            finish();
        }else {
            // ADJUST_SAME leaves the volume as it is and only makes the mute icon match it.
            setVolumeUI(AudioManager.ADJUST_SAME);

            if(NetUtil.checkNetWorkIsMobile(this)){
                T.showLong(this,"当前使用2G/3G/4G网络");
            }
            if (mWakeLock != null) {
                mWakeLock.acquire();
            }
            // Draws once and then removes the chain that call just scheduled, so after a resume
            // the loop runs only if the branch below starts it again.
            if (mTlViewMoveRunnable != null) {
                mTlViewMoveRunnable.run();
                mUIHandler.removeCallbacks(mTlViewMoveRunnable);
            }
            // Bit 1 of pause_flag means onPause has run; bit 2 means the player was playing at
            // that moment. A value of 3 resumes playback and the timeline, 1 stays paused, and 0
            // marks the first resume: the selected day is already loading (onPageSelected of
            // setCurrentItem(6) in onCreate).
            if ((pause_flag & 1) == 1) {
                if ((pause_flag & 2) == 2) {
                    mPlayerCtrl.resume();
                    if (mTlViewMoveRunnable != null) {
                        mTlViewMoveRunnable.run();
                    }
                } else {
                    if (mTlViewMoveRunnable != null) {
                        mUIHandler.removeCallbacks(mTlViewMoveRunnable);
                    }
                }
            }
        }
    }
    /**
     * Per-day segment lists keyed by yyyy-MM-dd of the request start. A day with no segments is
     * cached as an empty list and is not loaded again.
     */
    Map<String, ArrayList<ViewVideo>> mVideosMemCache = new HashMap<String, ArrayList<ViewVideo>>();
    /**
     * Runs on an EventBus background thread, so every UI step is posted. It rebuilds calstuff,
     * fills videos from the cache or through calstuff.LoadEvents, and then either shows and plays
     * the day or clears the player, list and timeline.
     */
    public void onEventBackgroundThread(GetVideoListEvent event) {
        if (event != null) {
            //清除上一次TLView中的数据
            calstuff = new CalStuff();
            String timeStr = new DateTime(event.getStartTimestamp() * 1000L).toString("yyyy-MM-dd");
            boolean isContain = mVideosMemCache.containsKey(timeStr);
            if (isContain) {
                if (videos != null) {
                    videos.clear();
                }
                if (videos == null) {
                    videos = new ArrayList<ViewVideo>(calstuff.ourEvents.size());
                }
                // The cached list is copied into videos, so clearing videos later leaves the cache
                // intact; calstuff.ourEvents then points at videos itself.
                videos.addAll(mVideosMemCache.get(timeStr));
                calstuff.ourEvents = videos;
            } else {

                ArrayList<ViewVideo> viewVideos = new ArrayList<ViewVideo>();
                // ourEvents is read after LoadEvents; null means nothing was loaded for the range.
                calstuff.LoadEvents(event);
                if (videos != null) {
                    videos.clear();
                }
                if (calstuff.ourEvents != null) {
                    if (videos == null) {
                        videos = new ArrayList<ViewVideo>(calstuff.ourEvents.size());
                    }
                    videos.addAll(calstuff.ourEvents);
                    // viewVideos gets its own copy for the cache, separate from videos.
                    viewVideos.addAll(videos);
                } else {
                    videos = viewVideos;
                }
                mVideosMemCache.put(timeStr, viewVideos);
            }

            if (videos != null && videos.size() > 0) {
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mTLView.SetCalStuff(calstuff);
                        mTLView.postInvalidate();
                        // Moves the timeline by the distance from its current time to now.
                        mTLView.setMoveTimeBase(System.currentTimeMillis() - mTLView.getCurrentTimestamp());
                        ArrayList<ViewVideo> videos = calstuff.ourEvents;
                        if (videos != null && videos.size() > 0) {
                            fillListview(PlayMyVideoActivity.this.videos);
                            // Starts the first segment of the day.
                            playVideoByPosition(0);

                        } else {
                            T.showShort(ctx, "没有获取到任何录像数据");
                            fillListview(null);
                        }
                    }
                });
            } else {
                // No segments: the status goes idle, the player closes, the list is sent null, and
                // the timeline is given no data.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
                        mUIHandler.removeMessages(UI_EVENT_UPDATE_CURRPOSITION);
                        if (mPlayerCtrl != null) {
                            mPlayerCtrl.close();
                        }
                        mUIHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ll_pb_refresh.setVisibility(View.GONE);
                                mVideoView.setBackgroundResource(android.R.color.black);
                            }
                        });
                        if (mTlViewMoveRunnable != null) {
                            mUIHandler.removeCallbacks(mTlViewMoveRunnable);
                        }
                        if (PlayMyVideoActivity.this.videos != null) {
                            PlayMyVideoActivity.this.videos.clear();
                        }
                        PlayMyVideoActivity.this.videos = null;
                        fillListview(PlayMyVideoActivity.this.videos);
                        mTLView.SetCalStuff(null);
                    }
                });
            }

        }
    }

    private void fillListview(List<ViewVideo> videos) {
        // Sends the list with the current tab index for the fragment to show. A null or empty list
        // also stops the timeline loop.
        EventBus.getDefault().post(new FillListViewMyVideoEvent(videos, mViewPager.getCurrentItem()));
        if (videos == null) {
            if (mTlViewMoveRunnable != null) {
                mUIHandler.removeCallbacks(mTlViewMoveRunnable);
            }
        } else {
            if (videos.size() <= 0) {
                if (mTlViewMoveRunnable != null) {
                    mUIHandler.removeCallbacks(mTlViewMoveRunnable);
                }
            }
        }
    }
    @SuppressLint("InlinedApi")
    @Override
    protected void showSystemUI() {
        // Sets immersive fullscreen flags that hide the status bar. mDecorView is set only when a
        // virtual key bar shows in onCreate; otherwise this does nothing.
        if (mDecorView != null) {
            mDecorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_IMMERSIVE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }
    @Override
    protected void showPortraitSystemUI() {
        if (mDecorView != null) {
            // Keeping only LAYOUT_STABLE clears the fullscreen flags, so the system bars show
            // again.
            mDecorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Quitting the looper drops any EVENT_PLAY still queued before the player is closed.
        clearSometing();
        PromptManager.closeProgressDialog();
        if (mPlayerCtrl != null) {
            mPlayerCtrl.close();
        }
    }

    private void clearSometing() {
        mHandlerThread.quit();
        if (videos != null) {
            videos.clear();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        /*
        * Handles volume and back key events.
        * */
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Back in landscape returns to portrait, as onClickBackPortrait does, and consumes the
            // key; in portrait it finishes.
            int orientation = getRequestedOrientation();
            if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    || orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                rl_setting.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(ctx,
                        202.0F));
                videoviewholder.setLayoutParams(layoutParams);
                showPlayControlBar(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                iv_fullscreen.setImageResource(R.drawable.play_fullscreen_style);
                which_orientation = ONLY_PORTRAIT;
            } else {
                finish();
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            setVolumeUI(AudioManager.ADJUST_LOWER);
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            setVolumeUI(AudioManager.ADJUST_RAISE);
        }
        return super.onKeyDown(keyCode, event);
    }

    private void setVolumeUI(int direction) {
        if (audioManager == null) {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        }
        // ADJUST_SAME only syncs the icon.
        if (direction != AudioManager.ADJUST_SAME) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                    direction,
                    AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
        }
        currentPlayVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // The threshold is 1 when lowering and 0 otherwise. Lowering from 2 to 1 already shows the
        // icon that onClickMute sets after muting, while raising from 0 to 1 shows the other one.
        if (currentPlayVolume <= (direction == AudioManager.ADJUST_LOWER ? 1 : 0)) {
            iv_voice.setImageResource(R.drawable.play_no_mute_style);
        } else {
            iv_voice.setImageResource(R.drawable.play_mute_style);
        }
    }

    /**
     * Written in onPause and read in onResume.
     */
    private byte pause_flag = 0;

    @Override
    protected void onPause() {
        // Records whether playback was running, pauses it, stops the timeline loop and releases
        // the wake lock.
        super.onPause();
        pause_flag = 1;
        if (mPlayerCtrl.isPlaying()) {
            mPlayerCtrl.pause();
            pause_flag |= 2;
        }
        if (mTlViewMoveRunnable != null) {
            mUIHandler.removeCallbacks(mTlViewMoveRunnable);
        }
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
    }

    /*
    * Handles video play events on a background thread.
    * */
    class EventHandler extends Handler {


        public EventHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            // Runs on mHandlerThread. If a stream is open it sleeps two seconds; then, under
            // mLock, it sets the path and starts the player. If the lock is not taken within four
            // seconds, a retry toast is shown.
            switch (msg.what) {
                case EVENT_PLAY:
                    if (mPlayerStatus != PLAYER_STATUS.PLAYER_IDLE) {
                        // The sleep blocks only the background thread, not the UI thread.
                        SystemClock.sleep(2 * 1000);
                    }
                    try {
                        if (mLock.tryLock(4, TimeUnit.SECONDS)) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mVideoView.setBackgroundColor(getResources().getColor(R.color.transparent));
                                }
                            });
                            mPlayerCtrl.setVideoPath(mVideoSource);
                            // Set before start(), whose reports on the UI thread may come before it
                            // returns, so play-button taps are ignored until the listener reports
                            // PREPARED or PLAYING.
                            mPlayerStatus = PLAYER_STATUS.PLAYER_PREPARING;
                            mPlayerCtrl.start();
                        } else {
                            T.showShort(ctx, "长时间未获取到锁，请重试");
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } finally {
                        // Unlocks only when this thread holds the lock, which covers the timeout
                        // and interrupt paths.
                        if (((ReentrantLock) mLock).isHeldByCurrentThread()) {
                            mLock.unlock();
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // A down followed by an up less than 400 ms later toggles barShow; for example, a down at
        // 1000 ms and an up at 1300 ms is a tap. The event is always reported as consumed.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mTouchTime = System.currentTimeMillis();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (System.currentTimeMillis() - mTouchTime < 400) {
                updateControlBar(!barShow);
            }
        }
        return true;
    }

    public void updateControlBar(boolean show) {
        // Hiding also hides the system UI; showing only records the flag.
        if (!show) {
            hideSystemUI();
        }
        barShow = show;
    }

    public void onEventMainThread(PlayVideoByPositionEvent event) {
        // A pick from the list arrives here on the main thread and plays that segment.
        if (event != null) {
            playVideoByPosition(event.getPosition());
        }
    }

    private void playVideoByPosition(int position) {

        // Positions outside the list are ignored: with three segments only 0 to 2 play. The
        // timeline is re-based at the segment start, and the segment is launched to its end.
        if (videos != null && videos.size() > 0 && position >= 0 && position <= videos.size() - 1) {
            long cp = videos.get(position).getSt();
            currentVideoIndex = position;
            if (mTlViewMoveRunnable != null) {
                mUIHandler.removeCallbacks(mTlViewMoveRunnable);
            }
            mTLView.setBasicTimestamp(cp);
            mTLView.setMoveTimeBase(cp - mTLView.getCurrentTimestamp());
            launchVideoPlay(classCamera.getDeviceID(), cp, videos.get(position).getEt());
        }
    }

    private void showPlayControlBar(int orientation) {
        // In landscape, only when virtual keys show, the bar gets a right margin of virtualKey
        // minus 20 px, the system UI is shown and the bar hides after two seconds. In portrait the
        // margins are cleared and the portrait system UI is set.
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
            full(true);
            boolean isVKey = AppUtil.isVirtualKeyShow(this);
            if (isVKey) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                layoutParams.setMargins(0, 0, GlobalParams.virtualKey - 20, 0);
                rl_control_bar.setLayoutParams(layoutParams);
                showSystemUI();
                handler.removeCallbacks(mBarShowSwitchRunnable);
                handler.postDelayed(mBarShowSwitchRunnable, BaseConstantValue.SEC_MILLIS * 2);
            }
        } else {
            full(false);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(0, 0, 0, 0);
            rl_control_bar.setLayoutParams(layoutParams);
            showPortraitSystemUI();
        }

    }

    class ViewHolder_VideoItem {
        ImageView iv_video_thumbnail;
        TextView tv_video_startTime;
        TextView tv_video_length;
    }

    class ViewHolder_ListViewHeader {
        TextView headDescText;
    }

    /**
     * Set in showWeekVideo; its current item indexes weekList.
     */
    ViewPager mViewPager;

    /**
     * One day tab: the label text and a timestamp within that day.
     */
    class Week {
        private String weekDesc;
        private long timestamp;

        public String getWeekDesc() {
            return weekDesc;
        }

        public void setWeekDesc(String weekDesc) {
            this.weekDesc = weekDesc;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }
    }

    /**
     * Read from the classCamera intent extra in onCreate; its device id is sent with every segment
     * list and stream request.
     */
    private ClassCamera classCamera;
    /**
     * Filled by initWeekList, oldest day first, seven entries.
     */
    List<Week> weekList = new ArrayList<Week>(7);

}
