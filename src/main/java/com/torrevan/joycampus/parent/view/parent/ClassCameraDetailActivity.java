package com.torrevan.joycampus.parent.view.parent;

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
import android.os.Process;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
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
import com.torrevan.joycampus.common.GlobalParams;
import com.torrevan.joycampus.common.bean.clazz.ClassCamera;
import com.torrevan.joycampus.common.bean.clazz.CloudCourseVideoRecord;
import com.torrevan.joycampus.common.net.NetUtil;
import com.torrevan.joycampus.common.util.AppUtil;
import com.torrevan.joycampus.common.util.DensityUtil;
import com.torrevan.joycampus.common.util.Jump;
import com.torrevan.joycampus.common.util.MyTouchListener;
import com.torrevan.joycampus.common.util.SPUtil;
import com.torrevan.joycampus.common.util.T;
import com.torrevan.joycampus.common.util.TimeUtil;
import com.torrevan.joycampus.parent.BuildConfig;
import com.torrevan.joycampus.parent.GlobalParam;
import com.torrevan.joycampus.parent.R;
import com.torrevan.joycampus.parent.event.base_object_event.base_joybaby_object_event.GetRtmpByDeviceEvent;
import com.torrevan.joycampus.parent.event.base_other_event.base_empty_event.RefreshUIEvent;
import com.torrevan.joycampus.parent.view.manager.LiveplayBaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.joda.time.DateTime;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import timber.log.Timber;

/**
 * Fields used here but not declared here, such as ctx, mActivity, handler, mHandler, mDecorView
 * and imageLoader, come from LiveplayBaseActivity, as do showSystemUI and showPortraitSystemUI.
 */
@SuppressLint({ "InflateParams", "HandlerLeak", "NewApi" })
public class ClassCameraDetailActivity extends LiveplayBaseActivity {
    // Every @InjectView field is bound by ButterKnife.inject in onCreate, after setContentView,
    // and stays null until then.
    @InjectView(R.id.rl)
    RelativeLayout rl;
    @InjectView(R.id.title)
    TextView tv_title;
    @InjectView(R.id.rl_error_info)
    RelativeLayout rl_error_info;
    @InjectView(R.id.lv_rec_course)
    StickyListHeadersListView lv_rec_course;
    @InjectView(R.id.tv_error_info)
    TextView tv_error_info;
    @InjectView(R.id.tv_camera_desc)
    TextView tv_camera_desc;//摄像头描述
    @InjectView(R.id.divider)
    TextView divider;
    @InjectView(R.id.tv_state)
    TextView tv_state;//右边的状态
    @InjectView(R.id.tv_warn)
    TextView tv_warn;
    @InjectView(R.id.tv_warn2)
    TextView tv_warn2;
    @InjectView(R.id.tv_title_name)
    TextView tv_title_name;
    @InjectView(R.id.iv_play)
    ImageView iv_play;
    @InjectView(R.id.rl_control_bar)
    RelativeLayout rl_control_bar;
    @InjectView(R.id.fullscreen_title_rl)
    RelativeLayout fullscreen_title_rl;
    @InjectView(R.id.open_time_tv)
    TextView open_time_tv;
    @InjectView(R.id.open_time_tv2)
    TextView open_time_tv2;
    @InjectView(R.id.tv_leftTime)
    TextView tv_leftTime;
    @InjectView(R.id.tv_countTime)
    TextView tv_countTime;
    @InjectView(R.id.progress)
    SeekBar seekBar;
    @InjectView(R.id.iv_fullscreen)
    ImageView iv_fullscreen;
    @InjectView(R.id.ll_video_view)
    LinearLayout mVVContainer;
    @InjectView(R.id.ll_seekbar)
    LinearLayout ll_seekbar;
    @InjectView(R.id.iv_voice)
    ImageView iv_voice;
    // Full-area loading overlay. Its visibility also works as a busy flag: a list click while it
    // shows starts no new playback.
    @InjectView(R.id.pb_refresh)
    RelativeLayout pb_refresh;
    // Small spinner shown while a seek or a new piece is loading. While it is visible,
    // onPositionUpdate leaves the seek bar alone.
    @InjectView(R.id.pb_loading2)
    ProgressBarCircularIndeterminate pb_loading2;
    @InjectView(R.id.tv_opentime)
    TextView tv_opentime;
    @InjectView(R.id.videoviewholder)
    RelativeLayout videoviewholder;
    @InjectView(R.id.iv_error_back)
    ImageView iv_error_back;


    // Orientation lock values checked by gravityCallBack. The field is static, so a lock set in
    // one instance of this activity is still set in the next.
    private static byte ONLY_LANDSCAPE = 1;
    private static byte ONLY_PORTRAIT = 2;
    private static byte BOTH_ORIENTATION = 15;
    private static byte which_orientation = BOTH_ORIENTATION;

    // Message code on mUIHandler for the error panel; an optional "errorInfo" string in the
    // message data replaces the default text.
    protected static final int NOTIFY_ERROR = 102;

    private String userId;
    private String roleId;
    private String roleNum;

    private String des;	//从上一页获取到该摄像头的属性描述，如授课教室北
    // Read from the intent; picks the shorter warning and state texts that leave out the
    // class-period label.
    private boolean isPublic;

    // Code 1 lives on mUIHandler and EVENT_PLAY lives on mEventHandler, so the two zero-valued
    // codes cannot collide. CHECK_USER_LOGIN_AUTH_OK is the value checkUserLoginAuth returns for
    // an allowed user.
    private final int UI_EVENT_UPDATE_CURRPOSITION = 1;
    private final int EVENT_PLAY = 0;
    private final int CHECK_USER_LOGIN_AUTH_OK = 0;

    // Posted on handler with the server's remaining open time as its delay. It is removed before
    // each new address request and in onDestroy, so only one countdown is pending.
    private MyCountDown myCountDown = new MyCountDown();
    // Created lazily by onClickMute or setVolumeUI. currentPlayVolume holds the level that an
    // unmute restores.
    AudioManager audioManager;
    int currentPlayVolume;

    // mEventHandler runs on mHandlerThread. mPlayerStatus is volatile because the background
    // thread writes it and the UI thread reads it. mLock serialises start and close calls on
    // mPlayerCtrl across those threads.
    EventHandler mEventHandler;
    private HandlerThread mHandlerThread;
    volatile PLAYER_STATUS mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
    private Lock mLock;

    // The selected slot: "mode", plus "beginTime" and "endTime" in seconds. Mode checks go through
    // Integer.parseInt, so the value must be numeric, whether it is stored as Integer 0 or as a
    // server string.
    HashMap<String, Object> currentPlayMap;
    String currentDeviceId;

    private ClassCamera mWatchCamera;

    // True while a finger is on the seek bar, so mBarShowSwitchRunnable keeps the control bar on
    // screen during a drag.
    private boolean slidingSeekBar = false;
    // Number of pieces the current recording is split into; playback begins once videoSourceList
    // holds this many.
    private int videoPieceNum;
    private long mTouchTime;

    LayoutInflater inflater;

    // Auto-hides the control bar, but only while playing and not dragging. In either landscape
    // direction it also hides the system bars. Each caller removes the pending copy before posting
    // a new one, so only the latest delay counts.
    Runnable mBarShowSwitchRunnable = new Runnable() {
        @Override
        public void run() {
            if (mPlayerCtrl.isPlaying() && !slidingSeekBar) {
                rl_control_bar.setVisibility(View.GONE);
                int orientation = getRequestedOrientation();
                if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                        || orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                    hideSystemUI();
                }
            }
        }
    };

    static {
        // The native player and renderer libraries load once when the class is first used, before
        // any GL2RenderJNIView or LivePlayerControl is created; without them the class still loads.
        try {
            System.loadLibrary("audioels");
            System.loadLibrary("glrender");
            System.loadLibrary("ffmpeg");
            System.loadLibrary("liveplayer");
        } catch (Throwable e) {

        }
    }

    LivePlayerControl mPlayerCtrl;
    GL2RenderJNIView mVideoView;
    // Address handed to setVideoPath: the live rtmp address or the URL of the current recorded
    // piece. An empty value makes onClickPlayPause fetch the recording again instead of resuming.
    private String mVideoSource = null;
    // Taken from the "isHW" extra in initPlayUI; true passes 0 to setDecodeMode and false passes
    // 1.
    private boolean mIsHwDecode = false;

    // Pieces of the current recording. Async callbacks fill it in any order, it is sorted once it
    // is complete, and playVideoRecord takes pieces from its head.
    List<CloudCourseVideoRecord> videoSourceList = new ArrayList<>();

    // Reconnection budget, reset to 10 on every resume and decremented on each processReconnection
    // call. Calls that find 10 down to 0 each schedule a retry, which makes eleven retries; the
    // call that finds -1 closes the player and shows the error panel.
    private int invalidInputCount = 10;
    // Counts the one-second ticks of mLoadVideoTimeoutRunnable; at 10 the load is treated as
    // failed.
    private int refreshTimeout = 1;
    // 标志进入黑屏超过10秒提示获取信息失败
    private volatile boolean isLoadVideoTimeoutThreadCouldRun = true;


    // Load timeout chain, started by processLiving and by LIVEPLAYER_TYPE_READY. processLiving
    // sets the count to 1 and runs once at once; each tick below 10 adds one and reposts after
    // 1000 ms, so the tick that sees 10 comes about nine seconds later. START_SUCCESS, message 1,
    // onPause and onDestroy remove it.
    Runnable mLoadVideoTimeoutRunnable = new Runnable() {

        @Override
        public void run() {
            if (isLoadVideoTimeoutThreadCouldRun) {
                if (refreshTimeout >= 10) {

                    if (mPlayerStatus != PLAYER_STATUS.PLAYER_IDLE) {
                        try {
                            // tryLock waits up to 2 s; if the lock is not obtained, close is
                            // skipped. The finally block unlocks only when this thread holds the
                            // lock, because unlocking a ReentrantLock it does not hold throws
                            // IllegalMonitorStateException.
                            if (mLock.tryLock(2, TimeUnit.SECONDS)) {
                                mPlayerCtrl.close();
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        } finally {
                            if (((ReentrantLock) mLock).isHeldByCurrentThread()) {
                                mLock.unlock();
                            }
                        }
                    }

                    // Closing again on the UI thread before reporting; this second close goes
                    // through the same tryLock and runs even when the status is already idle.
                    mUIHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                if (mLock.tryLock(2, TimeUnit.SECONDS)) {
                                    mPlayerCtrl.close();
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            } finally {
                                if (((ReentrantLock) mLock).isHeldByCurrentThread()) {
                                    mLock.unlock();
                                }
                            }
                            // Clearing the flag stops the chain from rescheduling and makes
                            // processReconnection and the RefreshUIEvent handler do nothing until
                            // processLiving sets it again.
                            isLoadVideoTimeoutThreadCouldRun = false;
                            Message message = Message.obtain();
                            message.getData().putString("errorInfo", "乐现君也不知道怎么了\n1、网络可能太慢\n2、设备可能离线");
                            message.what = NOTIFY_ERROR;
                            mUIHandler.sendMessage(message);

                        }
                    });
                    // Back to 1, so the next chain started without processLiving also counts ten
                    // ticks.
                    refreshTimeout = 1;// 重置为初始状态
                } else {
                    refreshTimeout++;
                    mUIHandler.postDelayed(mLoadVideoTimeoutRunnable, 1000);
                }
            }
        }
    };

    // Created by a field initializer with the no-argument constructor, so it binds to the looper
    // of the thread that builds the activity, which is the main thread. Message 1 marks that
    // playback started; NOTIFY_ERROR shows the error panel.
    Handler mUIHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Playback has started: the load timeout is cancelled, the 5 s auto-hide of the
                // control bar restarts and the button shows the pause icon.
                case UI_EVENT_UPDATE_CURRPOSITION:
                    removeUICallback(mLoadVideoTimeoutRunnable);
                    mHandler.removeCallbacks(mBarShowSwitchRunnable);
                    mHandler.postDelayed(mBarShowSwitchRunnable, 5000);
                    iv_play.setImageResource(R.drawable.play_pause_style);

                    break;
                case NOTIFY_ERROR:
                    pb_refresh.setVisibility(View.GONE);
                    pb_loading2.setVisibility(View.GONE);
                    setVisiable(rl_error_info);
                    setVisiable(iv_error_back);
                    // An absent or empty "errorInfo" selects the generic retry text, as with the
                    // empty messages sent by onEventBackgroundThread and getDeviceRecordList.
                    String errorInfo = msg.getData().getString("errorInfo");
                    if (TextUtils.isEmpty(errorInfo)) {
                        tv_error_info.setText("乐现君也不知道怎么了，重试下？");
                    } else {
                        tv_error_info.setText(errorInfo);
                    }
                    break;

                default:
                    break;
            }
        }

    };


    // Set true by checkPlayAuth on every resume; together with isFree it gates list clicks and the
    // play button.
    private boolean isAllowPlay = false;
    // Last position the player reported. Each report that differs from it moves the seek bar
    // exactly one step, so the bar counts distinct reports rather than copying the position value.
    int positionUpdate = 0;
    // Set when a live address arrives or the player reports LIVEPLAYER_TYPE_PLAYING. It chooses
    // which warning an empty slot list shows and whether the play view is hidden.
    boolean hasLive = false;
    LivePlayerControllerListener mPlayerListener = new LivePlayerControllerListener() {
        // Keeps mPlayerStatus, message 1 on mUIHandler and the spinners in step with the player.
        @Override
        public void onPlayStatusChanged(LivePlayerControl.PLAYER_STATUS newStatus, int param1, int param2) {
            // PREPARED and PLAYING both map to this class's PLAYER_PREPARED. Clearing
            // isReconnection ends reconnection mode, so a later empty live address falls back to
            // recordings again.
            if (newStatus == LivePlayerControl.PLAYER_STATUS.PLAYER_PREPARED || newStatus == LivePlayerControl.PLAYER_STATUS.PLAYER_PLAYING) {
                mPlayerStatus = ClassCameraDetailActivity.PLAYER_STATUS.PLAYER_PREPARED;
                isReconnection = false;
                rl_error_info.setVisibility(View.GONE);
                setVisiable(mVVContainer);
                mUIHandler.sendEmptyMessage(UI_EVENT_UPDATE_CURRPOSITION);
                // The big overlay hides 500 ms later through handler, while the small spinner
                // hides at once.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pb_refresh.setVisibility(View.GONE);
                    }
                }, 500);
                pb_loading2.setVisibility(View.GONE);
            }
            // Idle again, so the next EVENT_PLAY skips its 2020 ms wait.
            if (newStatus == LivePlayerControl.PLAYER_STATUS.PLAYER_STOPPED) {
                mPlayerStatus = ClassCameraDetailActivity.PLAYER_STATUS.PLAYER_IDLE;
                mUIHandler.removeMessages(UI_EVENT_UPDATE_CURRPOSITION);
            }
            // Completion plays the next piece of a recording, ends the recording when none is
            // left, or reconnects a live stream.
            if (newStatus == LivePlayerControl.PLAYER_STATUS.PLAYER_COMPLETE) {
                mPlayerStatus = ClassCameraDetailActivity.PLAYER_STATUS.PLAYER_IDLE;
                mUIHandler.removeMessages(UI_EVENT_UPDATE_CURRPOSITION);
                // The mode goes through Integer.parseInt and back to a string, so Integer 0, "0"
                // and "1" all compare as expected.
                if ("1".equals("" + Integer.parseInt("" + currentPlayMap.get("mode")))) {
                    // An empty list means the last piece has just finished. mEventHandler is null
                    // after onDestroy, which also ends the recording here.
                    if (mEventHandler == null || videoSourceList.size() <= 0) {
                        mUIHandler.post(() -> {
                            mVideoView.setVisibility(View.GONE);
                            mVVContainer.setBackgroundResource(android.R.color.black);
                            mVVContainer.setKeepScreenOn(false);
                            T.showShort(ctx, "录像播放结束");
                        });
                        mPlayerCtrl.close();
                        return;
                    }
                    // Takes the next piece from the head of videoSourceList and queues it.
                    playVideoRecord();
                } else if ("0".equals("" + Integer.parseInt("" + currentPlayMap.get("mode")))) {
                    // A finished live stream is treated as a dropped connection and retried within
                    // the budget.
                    processReconnection();
                }
            }
        }

        // Moves the seek bar one step per new position report while no seek is loading.
        @Override
        public void onPositionUpdate(int position) {
            if (positionUpdate != position && pb_loading2.getVisibility() == View.GONE) {
                int progress = seekBar.getProgress();
                seekBar.setProgress(progress + 1);
                // The label never goes past the bar's end: with max 120 and progress 119 the bar
                // moves to 120, and because 120 is not below 120 the label shows the text for max.
                if (progress + 1 < seekBar.getMax()) {
                    tv_leftTime.setText(TimeUtil.convertTimeMMSS(progress + 1));
                } else {
                    tv_leftTime.setText(TimeUtil.convertTimeMMSS(seekBar.getMax()));
                }
                positionUpdate = position;
            }
        }

        @Override
        public LIVEPLAYERCALLRESULT livePlayerCallBack(LIVEPLAYERCALLBACKTYPE eventCode,
                                                       int param1, int param2, Object param3) {

            switch (eventCode) {

                case LIVEPLAYER_TYPE_EVENT_PREPARED: {
                    if (BuildConfig.DEBUG) {
                        Timber.d("eventCode: %s, param1: %d, param2: %d", eventCode, param1, param2);
                    }
                    break;
                }
                // Once a live stream plays, the slot list is loaded with needPlay false, so it
                // refreshes without changing what plays.
                case LIVEPLAYER_TYPE_PLAYING: {
                    hasLive = true;
                    if (BuildConfig.DEBUG) {
                        Timber.d("eventCode: %s, param1: %d, param2: %d", eventCode, param1, param2);
                    }
                    // 发现直播成功之后发获取时间列表的命令给服务器
                    getDeviceRecordList(false);
                    break;
                }
                case LIVEPLAYER_TYPE_EVENT_COMPLETE:
                case LIVEPLAYER_TYPE_EVENT_BUFF_UPDATE: {
                    break;
                }
                case LIVEPLAYER_TYPE_BUFFER_START: {
                    if (BuildConfig.DEBUG) {
                        Timber.d("eventCode: %s, param1: %d, param2: %d", eventCode, param1, param2);
                    }

                    break;
                }
                case LIVEPLAYER_TYPE_BUFFER_END: {
                    if (BuildConfig.DEBUG) {
                        Timber.d("eventCode: %s, param1: %d, param2: %d", eventCode, param1, param2);
                    }

                    break;
                }
                case LIVEPLAYER_TYPE_EVENT_PLAY_END: {
                    if (BuildConfig.DEBUG) {
                        Timber.d("eventCode: %s, param1: %d, param2: %d", eventCode, param1, param2);
                    }
                    break;
                }
                case LIVEPLAYER_TYPE_EVENT_PLAY_ERROR: {
                    if (BuildConfig.DEBUG) {
                        Timber.d("eventCode: %s, param1: %d, param2: %d", eventCode, param1, param2);
                    }
                    break;
                }
                case LIVEPLAYER_TYPE_READY:
                    if (BuildConfig.DEBUG) {
                        Timber.d("eventCode: %s, param1: %d, param2: %d", eventCode, param1, param2);
                    }
                    // A READY report runs one tick of the timeout check on the calling thread;
                    // while the flag is set, that tick also schedules the next one.
                    mLoadVideoTimeoutRunnable.run();
                    break;
                case LIVEPLAYER_TYPE_INVALIDINPUT:
                    if (BuildConfig.DEBUG) {
                        Timber.d("eventCode: %s, param1: %d, param2: %d", eventCode, param1, param2);
                    }

                    // The player rejected the address: the status goes idle, the view turns black
                    // with the screen allowed to sleep, and a reconnection is tried.
                    mPlayerStatus = ClassCameraDetailActivity.PLAYER_STATUS.PLAYER_IDLE;
                    mUIHandler.removeMessages(UI_EVENT_UPDATE_CURRPOSITION);
                    pb_refresh.setVisibility(View.GONE);
                    mVideoView.setVisibility(View.GONE);
                    setVisiable(mVVContainer);// 这里要显示黑屏
                    mVVContainer.setBackgroundResource(android.R.color.black);
                    mVVContainer.setKeepScreenOn(false);

                    // False means the budget is spent (or the timeout flag is off), so the play
                    // icon returns.
                    if (processReconnection() == false) {
                        iv_play.setImageResource(R.drawable.play_play_style);
                        Timber.d("不能再重连了");
                    }
                    break;
                case LIVEPLAYER_TYPE_NOLIVE:
                    if (BuildConfig.DEBUG) {
                        Timber.d("eventCode: %s, param1: %d, param2: %d", eventCode, param1, param2);
                    }
                    break;
                case LIVEPLAYER_TYPE_START_SUCCESS: {
                    if (BuildConfig.DEBUG) {
                        Timber.d("eventCode: %s, param1: %d, param2: %d", eventCode, param1, param2);
                    }
                    // The stream has started, so the load timeout no longer applies.
                    removeUICallback(mLoadVideoTimeoutRunnable);
                    break;
                }
                case LIVEPLAYER_TYPE_FAILED: {
                    if (BuildConfig.DEBUG) {
                        Timber.d("eventCode: %s, param1: %d, param2: %d", eventCode, param1, param2);
                    }
                    break;
                }
                case LIVEPLAYER_TYPE_LOCALFILE_UNSUPPORT: {
                    if (BuildConfig.DEBUG) {
                        Timber.d("eventCode: %s, param1: %d, param2: %d", eventCode, param1, param2);
                    }
                    break;
                }
                default:
                    break;

            }

            return LIVEPLAYERCALLRESULT.LIVEPLAYER_RETURN_DEFAULT;
        }
    };
    private boolean isFree = false;


    int i = 0;


    // The order matters: views are injected before initUI uses them, initPlayUI creates mVideoView
    // and mPlayerCtrl, initBackgroundTask creates mLock and mEventHandler, and only then does
    // laucherLivePlay start the first address request.
    @SuppressLint("CutPasteId")
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.class_camera_detail);
        ButterKnife.inject(this);

        imageLoader = ImageLoader.getInstance();

        inflater = getLayoutInflater();
        // Stored identity values, each defaulting to an empty string when nothing is stored.
        roleId = (String) SPUtil.getInstance(ClassCameraDetailActivity.this).get("roleId", "");
        userId = (String) SPUtil.getInstance(ClassCameraDetailActivity.this).get("userId", "");
        roleNum = (String) SPUtil.getInstance(ClassCameraDetailActivity.this).get("roleNum", "");
        // The camera to play; every cloud request and the open-time screen receive this id.
        currentDeviceId = this.getIntent().getStringExtra("deviceId");
        des = getIntent().getStringExtra("des");
        isPublic = getIntent().getBooleanExtra("isPublic", false);
        initUI();

        initPlayUI();

        initBackgroundTask();

        laucherLivePlay();
    }


    // Runs on a background-priority thread, so the 2020 ms wait and the player start in
    // EventHandler do not block the UI. onDestroy quits the thread.
    private void initBackgroundTask() {
        mHandlerThread = new HandlerThread("event handler thread", Process.THREAD_PRIORITY_BACKGROUND);
        mHandlerThread.start();
        mEventHandler = new EventHandler(mHandlerThread.getLooper());
        mLock = new ReentrantLock();
    }
    // Sets the static texts, hides the open-time links until slots arrive, and wires list clicks
    // and seeking.
    private void initUI() {
        tv_title.setText("到课、离课、公开课录像");
        tv_warn2.setText(isPublic ? "没有直播和录像可查看" : "没有到课、离课、公开课直播和录像可查看");
        tv_camera_desc.setText(des);
        open_time_tv.setVisibility(View.GONE);
        open_time_tv2.setVisibility(View.GONE);

        lv_rec_course.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Items are the slot maps handed to CloudCourseRecordAdapter, whose getItem
                // returns the map itself.
                currentPlayMap = (HashMap<String, Object>) parent.getItemAtPosition(position);

                // The current playback is closed before the chosen slot takes over.
                mPlayerCtrl.close();
                seekBar.setProgress(0);
                tv_leftTime.setText("00:00");
                // Lets the expiry toast in launchVideoPlay show once more for this selection.
                isExpiredShowed = false;
                if (isFree || isAllowPlay) {
                    initUIDes(currentPlayMap);
                    setVisiable(mVideoView);
                    mVVContainer.setKeepScreenOn(true);
                    // A click during a load replaces currentPlayMap and closes the player, but
                    // starts no new load.
                    if (pb_refresh.getVisibility() != View.VISIBLE) {
                        // A recorded slot is fetched by its begin and end seconds; a live slot
                        // restarts the live address request.
                        if ("1".equals("" + Integer.parseInt(currentPlayMap.get("mode") + ""))) {
                            getVideoRealList(currentDeviceId, Long.parseLong(currentPlayMap.get("beginTime") + ""), Long.parseLong(currentPlayMap.get("endTime") + ""));
                        } else if ("0".equals("" + Integer.parseInt(currentPlayMap.get("mode") + ""))) {
                            processLiving();
                        }
                    } else {
                        Timber.w("当前正在准备中...");
                    }

                } else {
                    T.showShort(ctx, "此课程需要付费才可以观看");
                }
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // seekTo gets the bar's progress for the current piece. The small spinner then
                // shows until PREPARED or PLAYING hides it, and position reports are ignored
                // meanwhile.
                if (!isExpired) {
                    mPlayerCtrl.seekTo(seekBar.getProgress());
                    setVisiable(pb_loading2);
                    slidingSeekBar = false;
                }


            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Holds the control bar on screen until the drag ends.
                slidingSeekBar = true;
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
        });
    }

    // Fills the title and state texts for one slot map. Times are stored in seconds and multiplied
    // by 1000 for DateTime. The class-period label comes from TimeUtil.isDaoKe, then
    // TimeUtil.isLiKe, on the begin time, with a third label otherwise.
    final void initUIDes(@NonNull HashMap map) {
        long bTime = Long.parseLong(map.get("beginTime") + "") * 1000;
        long eTime = Long.parseLong(map.get("endTime") + "") * 1000;
        String s;
        if (TimeUtil.isDaoKe(bTime)) {
            s = "到课";
        } else if (TimeUtil.isLiKe(bTime)) {
            s = "离课";
        } else {
            s = "公开课";
        }
        // This switch compares the raw mode text, so Integer 0 and "0" match but a mode outside
        // "0" and "1" leaves both texts unchanged.
        switch (map.get("mode") + "") {
            case "0":
                // A live slot with a "0" begin or end is shown as always open; beginTime 0 with
                // endTime 3600 takes the always-open branch.
                if (!"0".equals(map.get("beginTime") + "") && !"0".equals(map.get("endTime") + "")) {
                    tv_title_name.setText("直播中：" + new DateTime(bTime).toString("HH:mm") + "--"
                            + new DateTime(eTime).toString("HH:mm"));
                } else {
                    tv_title_name.setText("直播中：一直开放");
                }
                tv_state.setText(isPublic ? des + "直播" : des + s + "直播");
                break;
            case "1":
                tv_title_name.setText("录像播放：周" + TimeUtil.getWeekDay(bTime) + "("
                        + new DateTime(bTime).toString("MM-dd") + ")  " + new DateTime(bTime).toString("HH:mm") + "--"
                        + new DateTime(eTime).toString("HH:mm"));
                tv_state.setText(isPublic ? des + "录像" : des + s + "录像");
                break;
            default:
                break;
        }
    }

    // Loads the camera's opened time slots into the list, newest first. With needPlay set (the
    // live address has just failed: empty, or the camera closed), live slots (mode 0) are passed
    // over and the first recorded one (mode 1) is fetched, or the error panel shows if there is
    // none. An empty list shows the warning texts instead.
    public void getDeviceRecordList(final boolean needPlay) {
        Map<String, Object> urlMap = new HashMap<String, Object>();
        urlMap.put("deviceID", currentDeviceId);
        AVCloud.setProductionMode(true); //true为线上环境，false为测试环境
        AVCloud.callFunctionInBackground("getDeviceOpenedTime", urlMap, new FunctionCallback<Object>() {

            public void done(Object object, AVException e) {
                // A failed call leaves object null, which takes the empty-list branch below.
                HashMap<String, Object> map = (HashMap<String, Object>) object;
                ArrayList<HashMap<String, Object>> list = map == null ? null : (ArrayList<HashMap<String, Object>>) map.get("datas");
                // A failed call, an empty reply or a missing or empty "datas" list: the play view
                // is hidden only when live streaming is not open.
                if (list == null || list.isEmpty()) {
                    if (hasLive) {//已经开通直播
                        setVisiable(tv_warn);
                    } else {
                        tv_opentime.setVisibility(View.GONE);
                        setVisiable(tv_warn2);
                        hidePalyView();
                    }
                    tv_title.setVisibility(View.GONE);
                    divider.setVisibility(View.GONE);
                } else {
                    //过滤时间为空的视频
                    for (int j = list.size() - 1; j >= 0; j--) {
                        // Walking from the end means removing an entry shifts only indices already
                        // visited. Only empty strings are dropped: a missing key becomes "null"
                        // through String.valueOf and stays in the list.
                        if (list.get(j) == null || TextUtils.isEmpty(String.valueOf(list.get(j).get("beginTime")))
                                || TextUtils.isEmpty(String.valueOf(list.get(j).get("endTime")))) {
                            list.remove(j);
                        }
                    }
                    // Later beginTime first; non-numeric times throw NumberFormatException.
                    Collections.sort(list, (map1, map2) -> Long.compare(Long.parseLong("" + map2.get("beginTime")),
                            Long.parseLong("" + map1.get("beginTime"))));
                    // Records are in newest-first order here, so the first recorded slot met is
                    // the most recent one.
                    for (HashMap<String, Object> record : list) {
                        if (needPlay) {
                            // Assigned before the mode test, so when no recorded slot exists
                            // currentPlayMap is left at the last live slot visited, which the
                            // check after the loop relies on.
                            currentPlayMap = record;
                            switch (record.get("mode") + "") {
                                case "0":
                                    // Asking for the live address again would fail the same way
                                    // and load this list again, without end.
                                    continue;
                                case "1":
                                    if (isCamClosed) {
                                        T.showShort(ctx, "非开放时段，无法观看直播，为您播放最近一期到课离课录像");
                                    }
                                    getVideoRealList(currentDeviceId, Long.parseLong(record.get("beginTime") + ""), Long.parseLong(record.get("endTime") + ""));
                                    break;
                            }
                            initUIDes(currentPlayMap);
                            // This break ends the loop after the first recorded slot, so later
                            // records are never auto-played.
                            break;
                        }
                    }
                    // Only live slots: nothing to play, so the error panel and its retry show.
                    if (needPlay && "0".equals(currentPlayMap.get("mode") + "")) {
                        mUIHandler.sendEmptyMessage(NOTIFY_ERROR);
                    }
                    // Without playback, the play view stays only when live streaming is open or
                    // the camera is free.
                    if (!needPlay && !hasLive && !isFree) {
                        hidePalyView();
                    }

                    // Filtering can empty the list; then the open-time links stay hidden and the
                    // adapter gets an empty list.
                    if (list.size() > 0) {
                        open_time_tv.setVisibility(View.VISIBLE);
                        open_time_tv2.setVisibility(View.VISIBLE);
                    }

                    // The seek bar and the adapter are set through mHandler. The adapter is
                    // replaced on every load rather than updated.
                    mHandler.post(new Runnable() {
                        public void run() {
                            ll_seekbar.setVisibility(View.VISIBLE);
                            // The bar takes three quarters of the screen width: 1080 px wide gives
                            // 810 px.
                            int width = (int) (getResources().getDisplayMetrics().widthPixels * 1.0f * 3 / 4);
                            LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) seekBar.getLayoutParams();
                            p.width = width;
                            seekBar.setLayoutParams(p);

                            CloudCourseRecordAdapter adapter = new CloudCourseRecordAdapter(list);
                            lv_rec_course.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        });

    }

    // Sticky-header list of slots. Rows from the same day share a header, and since the list is
    // sorted newest first, same-day rows sit next to each other. It holds the list it was given,
    // not a copy.
    class CloudCourseRecordAdapter extends BaseAdapter implements StickyListHeadersAdapter {

        private ArrayList<HashMap<String, Object>> courseList;

        public CloudCourseRecordAdapter(ArrayList<HashMap<String, Object>> courseList) {
            this.courseList = courseList;
        }

        /**
         * Recycles convertView through a HeaderViewHolder tag and shows the weekday and date of
         * the row's begin time.
         */
        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            HeaderViewHolder holder;
            if (convertView == null) {
                holder = new HeaderViewHolder();
                convertView = LayoutInflater.from(ctx).inflate(R.layout.item_viewvideo_header, null);
                holder.title = (TextView) convertView.findViewById(R.id.headDescText);
                convertView.setTag(holder);
            } else {
                holder = (HeaderViewHolder) convertView.getTag();
            }
            // beginTime is in seconds; multiplying by 1000 gives the milliseconds TimeUtil
            // expects.
            long time = Long.parseLong(courseList.get(position).get("beginTime") + "") * 1000;
            holder.title.setText("周" + TimeUtil.getWeekDay(time) + "  " + TimeUtil.formatFromPattern("yyyy-MM-dd", time));
            return convertView;
        }

        @Override
        public long getHeaderId(int position) {
            long time = Long.parseLong(courseList.get(position).get("beginTime") + "") * 1000;
            // Rows whose begin times fall on the same day produce equal "yyyy-MM-dd" strings and
            // so equal header ids.
            return new DateTime(time).toString("yyyy-MM-dd").hashCode();
        }

        @Override
        public int getCount() {
            return courseList.size();
        }

        @Override
        public Object getItem(int position) {
            return courseList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position is the id; ids are not stable across adapter replacements.
            return position;
        }

        /**
         * Recycles convertView through a ChildViewHolder tag and shows the mode icon, the
         * thumbnail, the begin time and the length.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ChildViewHolder holder;
            if (convertView == null) {
                holder = new ChildViewHolder();
                convertView = LayoutInflater.from(ctx).inflate(R.layout.view_video_camera_listview_item, null);
                holder.prop = (ImageView) convertView.findViewById(R.id.iv_prop);
                holder.thumbnail = (ImageView) convertView.findViewById(R.id.iv_video_thumbnail);
                holder.startTime = (TextView) convertView.findViewById(R.id.tv_video_startTime);
                holder.videoLentgh = (TextView) convertView.findViewById(R.id.tv_video_length);
                convertView.setTag(holder);
            } else {
                holder = (ChildViewHolder) convertView.getTag();
            }
            HashMap<String, Object> classInfo = courseList.get(position);

            // A mode other than 0 or 1 sets no background, so a recycled row keeps the icon it
            // showed before.
            setVisiable(holder.prop);
            if ("0".equals(classInfo.get("mode") + "")) {
                holder.prop.setBackgroundResource(R.drawable.icon_prop_live);
            } else if ("1".equals(classInfo.get("mode") + "")) {
                holder.prop.setBackgroundResource(R.drawable.icon_prop_record);
            }
            holder.thumbnail.setImageResource(R.drawable.cloudcourse_small_thum);
            long bTime = Long.parseLong(classInfo.get("beginTime") + "");
            long eTime = Long.parseLong(classInfo.get("endTime") + "");
            if (TimeUtil.isDaoKe(bTime * 1000)) {
                holder.startTime.setText("到课时间：" + new DateTime(1000 * bTime).toString("HH:mm:ss"));

            } else if (TimeUtil.isLiKe(bTime * 1000)) {
                holder.startTime.setText("离课时间：" + new DateTime(1000 * bTime).toString("HH:mm:ss"));
            } else {
                holder.startTime.setText("公开课时间：" + new DateTime(1000 * bTime).toString("HH:mm:ss"));
            }
            // Length is end minus begin in seconds: begin 1000 and end 3700 pass 2700 to
            // TimeUtil.convertTime.
            holder.videoLentgh.setText("视频时长：" + TimeUtil.convertTime((int) (eTime - bTime)));
            return convertView;
        }

        class HeaderViewHolder {
            TextView title;
        }

        class ChildViewHolder {
            ImageView prop;
            ImageView thumbnail;
            TextView startTime;
            TextView videoLentgh;
        }
    }

    // Set when a cloud call answers 10001. It blocks seeking, and together with hasLive and not
    // isFree it blocks the play button.
    private boolean isExpired;
    private boolean isExpiredShowed;//是否已提示过服务到期

    // Ends live viewing when the server's remaining open time runs out. Clearing mVideoSource
    // means a later play of a recording fetches its pieces again.
    private class MyCountDown implements Runnable {
        @Override
        public void run() {
            mVideoView.setVisibility(View.GONE);
            mVVContainer.setBackgroundResource(android.R.color.black);
            mVVContainer.setKeepScreenOn(false);

            T.showShort(ctx, "直播结束");
            mVideoSource = null;
            mPlayerCtrl.close();
        }

    }

    //after login, get rtmp address
    public void onEventBackgroundThread(GetRtmpByDeviceEvent event) {
        // By greenrobot EventBus's onEventBackgroundThread convention this runs off the main
        // thread, so the blocking callFunction calls are allowed and view work is posted to
        // handlers.
        if (event == null) {
            showShortToastOnNoneUI("程序内部错误");
            return;
        }
        // Any countdown from an earlier request is dropped before a new address is fetched.
        if (myCountDown != null) {//先去掉回调，防止多次点击
            handler.removeCallbacks(myCountDown);
        }
        // The telephony device id is sent as the token for the login check.
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        Map<String, String> map = new HashMap<>(3);
        map.put("APPID", "APP_ID_PLACEHOLDER");
        map.put("Token", tm.getDeviceId());
        map.put("userID", (String) SPUtil.getInstance(ctx).get("roleId", ""));
        AVCloud.setProductionMode(true);

        int result = 0;

        try {
            // A failed check only blacks out the video area, without the error panel or a retry
            // button.
            result = AVCloud.callFunction("checkUserLoginAuth", map);
        } catch (AVException e) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    rl_error_info.setVisibility(View.GONE);
                    pb_refresh.setVisibility(View.GONE);
                    mVideoView.setVisibility(View.GONE);
                    setVisiable(mVVContainer);// 这里要显示黑屏
                    mVVContainer.setBackgroundResource(android.R.color.black);
                    mVVContainer.setKeepScreenOn(false);
                }
            });
            return;
        }
        // Any other result means the account is signed in elsewhere.
        if (result == CHECK_USER_LOGIN_AUTH_OK) {
            Map<String, String> liveParams = new HashMap<String, String>();
            liveParams.put("deviceID", currentDeviceId);
            liveParams.put("roleType", "1");
            liveParams.put("babyID", GlobalParam.babyInfo.getObjectId());
            liveParams.put("parentID", (String) SPUtil.getInstance(ctx).get("roleId", ""));
            liveParams.put("schoolId", GlobalParam.babyInfo.getSchoolId());
            try {
                HashMap<String, Object> resultMap = AVCloud.callFunction("getLivePlayV2", liveParams);
                if (resultMap != null && resultMap.size() > 0) {
                    // A missing "rtmp" key leaves mVideoSource null, which TextUtils.isEmpty
                    // treats as empty.
                    mVideoSource = resultMap.get("rtmp") == null ? null : resultMap.get("rtmp").toString();
                    Log.d("xxx", "获取到rtmp" + mVideoSource);
                    // An empty address while not reconnecting means there is no live stream. The
                    // recorded list is loaded with needPlay=true, which plays its newest recording.
                    // During a reconnection an empty address is kept and passed on.
                    if (isReconnection == false && TextUtils.isEmpty(mVideoSource)) {
                        getDeviceRecordList(true);
                        return;
                    }
                    hasLive = true;

                    // The server's open-time map becomes the current slot, marked live with
                    // Integer 0, which both the parseInt checks and initUIDes's string switch read
                    // as "0".
                    currentPlayMap = (HashMap<String, Object>) resultMap.get("openTime");
                    currentPlayMap.put("mode", 0);
                    // leftTime is in seconds: 1800 schedules the countdown 1,800,000 ms later. The
                    // RefreshUIEvent posted here is what starts playback, so an absent or zero
                    // leftTime starts no live playback.
                    if (resultMap.get("leftTime") != null && Long.parseLong(resultMap.get("leftTime") + "") > 0) {
                        EventBus.getDefault().post(new RefreshUIEvent());
                        handler.postDelayed(myCountDown, Long.parseLong(resultMap.get("leftTime") + "") * 1000);
                    }
                    // The slot list and the title texts are updated on the main thread through
                    // handler.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            getDeviceRecordList(false);
                            initUIDes(currentPlayMap);
                        }
                    });
                } else {
                    // An empty reply falls back to the newest recording, but not during a
                    // reconnection.
                    if (!isReconnection) getDeviceRecordList(true);

                }

            } catch (AVException e) {
                try {
                    // The server's error code arrives as the exception message. 10001 (service
                    // expired) lists recordings without playing them, and 10000 (camera closed)
                    // lists them and plays the first. Any other code or a non-numeric message
                    // shows the error panel with its retry.
                    int code = Integer.parseInt(e.getMessage());
                    if (10001 == code) {
                        showShortToastOnNoneUI("直播视频服务已到期，请购买");
                        isExpired = true;
                        if (!isReconnection) getDeviceRecordList(false);
                        return;
                    } else if (10000 == code) {
                        isCamClosed = true;
                        if (!isReconnection) getDeviceRecordList(true);
                        return;
                    }
                } catch (NumberFormatException e1) {
                    e1.printStackTrace();
                }
                // The empty message shows the default error text.
                mUIHandler.sendEmptyMessage(NOTIFY_ERROR);
            }
        } else {
            // Signed in elsewhere: the video area turns black and a long toast explains why.
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    rl_error_info.setVisibility(View.GONE);
                    pb_refresh.setVisibility(View.GONE);
                    mVideoView.setVisibility(View.GONE);
                    setVisiable(mVVContainer);// 这里要显示黑屏
                    mVVContainer.setBackgroundResource(android.R.color.black);
                    mVVContainer.setKeepScreenOn(false);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            T.showLong(mActivity, "您的帐号已在其他终端登陆，导致您不能继续观看");
                        }
                    });

                }
            });
        }
    }

    // Set when the server answers 10000, so getDeviceRecordList(true) tells the user why a
    // recording plays instead of the live stream.
    boolean isCamClosed;

    // Starts playback of mVideoSource unless the timeout chain was stopped by an error or by
    // onPause.
    public void onEventMainThread(RefreshUIEvent event) {
        if (isLoadVideoTimeoutThreadCouldRun) {
            setVisiable(mVVContainer);
            // Removing a queued EVENT_PLAY first keeps at most one start pending on the background
            // thread.
            if (mEventHandler.hasMessages(EVENT_PLAY)) {
                mEventHandler.removeMessages(EVENT_PLAY);
            }
            mEventHandler.sendEmptyMessage(EVENT_PLAY);
        }
    }


    // Adds or clears FLAG_FULLSCREEN together with FLAG_LAYOUT_NO_LIMITS, so the video can draw
    // under the system bars in landscape.
    @Override
    protected void full(boolean enable) {
        if (enable) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    // Orientation follows x and y with a threshold of 6.5: x = 8 picks landscape, x = -8 reverse
    // landscape, and x = 3 with y = 9 portrait. A reading such as x = 3, y = 3 changes nothing.
    @Override
    protected void gravityCallBack(float x, float y, float z) {
        // Masking with 15 leaves each of 1, 2 and 15 unchanged.
        which_orientation &= BOTH_ORIENTATION;
        if (x > 6.5f) {
            // After the fullscreen or back controls lock the orientation, the sensor follows only
            // that lock. While ONLY_PORTRAIT is set, tilting to landscape does nothing until the
            // phone is held upright, because the portrait branch then resets the lock to BOTH.
            // ONLY_LANDSCAPE works the same way the other way round. Readings that find the screen
            // already turned this way change nothing, so the control bar still hides on its timer.
            if (which_orientation == ONLY_LANDSCAPE || (which_orientation == BOTH_ORIENTATION
                    && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                ViewGroup.LayoutParams params = videoviewholder.getLayoutParams();
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                videoviewholder.setLayoutParams(params);

                params = rl_error_info.getLayoutParams();
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                rl_error_info.setLayoutParams(params);

                params = pb_refresh.getLayoutParams();
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                pb_refresh.setLayoutParams(params);

                ViewGroup.LayoutParams videoParams = mVVContainer.getLayoutParams();
                videoParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                mVVContainer.setLayoutParams(videoParams);

                showPlayControlBar(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                iv_fullscreen.setImageResource(R.drawable.play_portrait_style);

                which_orientation = BOTH_ORIENTATION;
            }
        } else if (x < -6.5f) {
            // Mirror of the landscape branch for a negative x, with the same lock test.
            if (which_orientation == ONLY_LANDSCAPE || (which_orientation == BOTH_ORIENTATION
                    && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);

                ViewGroup.LayoutParams params = videoviewholder.getLayoutParams();
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                videoviewholder.setLayoutParams(params);

                params = rl_error_info.getLayoutParams();
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                rl_error_info.setLayoutParams(params);

                params = pb_refresh.getLayoutParams();
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                pb_refresh.setLayoutParams(params);

                ViewGroup.LayoutParams videoParams = mVVContainer.getLayoutParams();
                videoParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                mVVContainer.setLayoutParams(videoParams);

                showPlayControlBar(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                iv_fullscreen.setImageResource(R.drawable.play_portrait_style);

                which_orientation = BOTH_ORIENTATION;
            }
        } else if (-6.5f < x && x < 6.5f && y > 6.5f) {
            // Unlike the landscape branches, this one runs on every qualifying reading while
            // allowed, even when already portrait, and the lock returns to BOTH.
            if (which_orientation == ONLY_PORTRAIT || which_orientation == BOTH_ORIENTATION) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                ViewGroup.LayoutParams params = videoviewholder.getLayoutParams();
                // 202 dp is the portrait height of the player area, converted to pixels for the
                // current screen.
                params.height = DensityUtil.dp2px(ctx, 202);
                videoviewholder.setLayoutParams(params);

                params = rl_error_info.getLayoutParams();
                params.height = DensityUtil.dp2px(ctx, 202);
                rl_error_info.setLayoutParams(params);

                params = pb_refresh.getLayoutParams();
                params.height = DensityUtil.dp2px(ctx, 202);
                pb_refresh.setLayoutParams(params);

                showPlayControlBar(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                iv_fullscreen.setImageResource(R.drawable.play_fullscreen_style);

                which_orientation = BOTH_ORIENTATION;
            }
        }


    }

    // Works only when initPlayUI stored mDecorView, which happens only when virtual keys show. The
    // immersive flags hide both system bars until the user swipes them back.
    @Override
    protected void hideSystemUI() {
        if (mDecorView != null) {
            mDecorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE);
        }
    }

    // Creates the GL render view with the application context, places it in mVVContainer and links
    // the player to its render handle. Listener, log level, play mode, a 600 ms target delay and
    // the decode mode are set before any start.
    private void initBVideoView() {

        mVideoView = new GL2RenderJNIView(getApplication());
        mVideoView.setStretch(2);
        mVVContainer.addView(mVideoView);

        mPlayerCtrl = new LivePlayerControl();
        mPlayerCtrl.setRender(mVideoView.GetRenderHandle());
        mPlayerCtrl.setControllerListener(mPlayerListener);
        mPlayerCtrl.setLogLevel(Constants.LOGLEVEL.LOG_LEVEL_E);
        mPlayerCtrl.setPlayMode(1);
        mPlayerCtrl.setTargetDelayMS(600);
        mPlayerCtrl.setDecodeMode(mIsHwDecode ? 0 : 1);

        // A touch on the video toggles the control bar through MyTouchListener.
        mVideoView.setOnTouchListener(new MyTouchListener(mVideoView, () -> showOrHideControlBar()));
    }

    // Restores the full reconnection budget; onResume calls it on every resume.
    private void initInvalidInputCount() {
        invalidInputCount = 10;
    }

    // Keeps the decor view only when virtual keys show, reads the decode flag, hides the overlay
    // and builds the player.
    private void initPlayUI() {
        if (AppUtil.isVirtualKeyShow(this)) {
            mDecorView = getWindow().getDecorView();
        }

        mIsHwDecode = getIntent().getBooleanExtra("isHW", false);

        pb_refresh.setVisibility(View.GONE);
        setVisiable(fullscreen_title_rl);
        initBVideoView();
    }

    // Shows only the loading overlay, closes any active player under the lock, then posts the
    // address request; the GetRtmpByDeviceEvent handler does the network work.
    final void laucherLivePlay() {
        rl_error_info.setVisibility(View.GONE);
        mVVContainer.setVisibility(View.GONE);
        ll_seekbar.setVisibility(View.GONE);
        setVisiable(pb_refresh);

        // Close runs only when the player is not idle, so the first launch in onCreate skips it.
        if (mPlayerStatus != PLAYER_STATUS.PLAYER_IDLE) {
            try {
                if (mLock.tryLock(2, TimeUnit.SECONDS)) {
                    mPlayerCtrl.close();
                }
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            } finally {
                if (((ReentrantLock) mLock).isHeldByCurrentThread()) {
                    mLock.unlock();
                }
            }
        }
        // The event carries currentDeviceId; the background handler reads the id from the field,
        // not from the event.
        EventBus.getDefault().post(new GetRtmpByDeviceEvent(
                "deprecated_token", currentDeviceId));
    }

    // Reverse portrait also counts as portrait, so back leaves the screen only from portrait. From
    // landscape it returns to portrait and locks the sensor to ONLY_PORTRAIT.
    @OnClick({ R.id.btn_back, R.id.iv_back })
    public void onClickBackPortrait() {
        // 非竖屏状态
        int requestOrientation = getRequestedOrientation();
        if (requestOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                && requestOrientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
            which_orientation = ONLY_PORTRAIT;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            ViewGroup.LayoutParams videoParams = videoviewholder.getLayoutParams();
            videoParams.height = DensityUtil.dp2px(ctx, 202);
            videoviewholder.setLayoutParams(videoParams);

            showPlayControlBar(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            iv_fullscreen.setImageResource(R.drawable.play_fullscreen_style);
        } else {
            finish();

        }
    }

    @OnClick(R.id.ll_video_view)
    public void onClickBVideoView() {

        showOrHideControlBar();

    }

    private void showOrHideControlBar() {
        // The bar toggles between VISIBLE and INVISIBLE, so it keeps its space in the layout.
        rl_control_bar.setVisibility(rl_control_bar.getVisibility() == View.VISIBLE ? View.INVISIBLE
                : View.VISIBLE);
        int requestOrientation = getRequestedOrientation();
        // 横屏 和 反向横屏
        if (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE == requestOrientation
                || ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE == requestOrientation) {
            if (rl_control_bar.getVisibility() == View.VISIBLE) {
                showSystemUI();
            } else {
                hideSystemUI();
            }
        }
        // Every toggle restarts the 5 s auto-hide.
        mHandler.removeCallbacks(mBarShowSwitchRunnable);
        mHandler.postDelayed(mBarShowSwitchRunnable, 5000);
    }

    // Switches between landscape and portrait and locks the sensor to the chosen side, so a
    // reading from the other side cannot flip the screen back at once.
    @OnClick(R.id.iv_fullscreen)
    public void onClickFullscreen() {

        int requestOrientation = getRequestedOrientation();
        if (requestOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                && requestOrientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {

            iv_fullscreen.setImageResource(R.drawable.play_portrait_style);
            which_orientation = ONLY_LANDSCAPE;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

            ViewGroup.LayoutParams params = videoviewholder.getLayoutParams();
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            videoviewholder.setLayoutParams(params);

            ViewGroup.LayoutParams videoParams = mVVContainer.getLayoutParams();
            videoParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mVVContainer.setLayoutParams(videoParams);

            params = rl_error_info.getLayoutParams();
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            rl_error_info.setLayoutParams(params);

            params = pb_refresh.getLayoutParams();
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            pb_refresh.setLayoutParams(params);

            showPlayControlBar(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        } else {
            iv_fullscreen.setImageResource(R.drawable.play_fullscreen_style);
            // Portrait restores only the holder's 202 dp height here; the other containers keep
            // their last heights.
            which_orientation = ONLY_PORTRAIT;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            ViewGroup.LayoutParams params = videoviewholder.getLayoutParams();
            params.height = DensityUtil.dp2px(ctx, 202);
            videoviewholder.setLayoutParams(params);

            showPlayControlBar(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        }
    }

    // On the first tap the current level is recorded. A level of 1 or more is muted to 0;
    // otherwise the remembered level, or 7 if it is 0, comes back. Resumed at 5, one tap mutes and
    // the next restores 5; resumed while muted, unmute gives 7.
    @OnClick(R.id.iv_voice)
    public void onClickMute() {
        if (audioManager == null) {
            audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
            currentPlayVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
        if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) >= 1) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0,
                    AudioManager.FLAG_PLAY_SOUND);
            iv_voice.setImageResource(R.drawable.play_no_mute_style);
        } else {
            currentPlayVolume = (currentPlayVolume > 0 ? currentPlayVolume : 7);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentPlayVolume,
                    AudioManager.FLAG_PLAY_SOUND);
            iv_voice.setImageResource(R.drawable.play_mute_style);
        }
    }

    // Set true by the background start and by a play tap; onClickPlayPause uses it to choose
    // between pause and play.
    private boolean currentIsPlaying = false;

    // Pausing a recording keeps its position, but a live stream is closed and later restarted
    // through processLiving. Taps during PLAYER_PREPARING are ignored.
    @OnClick(R.id.iv_play)
    public void onClickPlayPause() {
        if (isFree || isAllowPlay) {
            //直播服务到期时提示购买
            if (hasLive && !isFree && isExpired) {
                T.showShort(ctx, "视频服务已到期，请购买");
                return;
            }

            if (null == currentPlayMap || currentPlayMap.isEmpty()) {
                return;
            }
            if (mPlayerStatus == PLAYER_STATUS.PLAYER_PREPARING)
                return;
            if (currentIsPlaying) {
                currentIsPlaying = false;
                T.showShort(this, "暂停");
                iv_play.setImageResource(R.drawable.play_play_style);
                if ("1".equals("" + Integer.parseInt(currentPlayMap.get("mode") + ""))) {
                    mPlayerCtrl.pause();
                } else if ("0".equals("" + Integer.parseInt(currentPlayMap.get("mode") + ""))) {
                    mPlayerCtrl.close();
                }
            } else {
                currentIsPlaying = true;
                T.showShort(this, "播放");
                if ("1".equals("" + Integer.parseInt(currentPlayMap.get("mode") + ""))) {
                    // With no address (after the live countdown, for example) the recording is
                    // fetched again; otherwise the paused piece resumes.
                    if (TextUtils.isEmpty(mVideoSource)) {
                        getVideoRealList(currentDeviceId, Long.parseLong(currentPlayMap.get("beginTime") + ""), Long.parseLong(currentPlayMap.get("endTime") + ""));
                    } else {
                        mPlayerCtrl.resume();
                    }
                } else if ("0".equals("" + Integer.parseInt(currentPlayMap.get("mode") + ""))) {
                    processLiving();
                }
                iv_play.setImageResource(R.drawable.play_pause_style);
            }
        } else {
            T.showShort(ctx, "此课程需要付费才可以观看");
        }

    }

    @OnClick(R.id.tv_tryagain)
    public void onClickTryAgain() {
        // Expects a numeric "mode" in currentPlayMap. Before any slot is known (the first live
        // address request failed) it asks for the live address again.
        if (currentPlayMap == null || "0".equals("" + Integer.parseInt(currentPlayMap.get("mode") + ""))) {
            processLiving();
        } else if ("1".equals("" + Integer.parseInt(currentPlayMap.get("mode") + ""))) {
            getVideoRealList(currentDeviceId, Long.parseLong(currentPlayMap.get("beginTime") + ""), Long.parseLong(currentPlayMap.get("endTime") + ""));
        }
    }

    // After this, mEventHandler is null, which turns playVideoRecord and the completion handling
    // into no-ops.
    protected void onDestroy() {
        super.onDestroy();
        // Quitting stops the background looper, so no further EVENT_PLAY runs.
        if (mHandlerThread != null) {
            mHandlerThread.quit();
        }

        removeUICallback(mLoadVideoTimeoutRunnable);

        if (audioManager != null) {
            audioManager = null;
        }

        if (mWatchCamera != null) {
            mWatchCamera = null;
        }

        if (mVideoSource != null) {
            mVideoSource = null;
        }

        if (mEventHandler != null) {
            mEventHandler = null;
        }

        if (mPlayerCtrl != null) {
            mPlayerCtrl.close();
        }
        if (myCountDown != null) {
            handler.removeCallbacks(myCountDown);
        }
    }

    // Back from landscape returns to portrait instead of closing. Volume keys move STREAM_MUSIC
    // one step and refresh the icon, and they return true so the default key handling does not
    // also run.
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:

                int requestOrientation = getRequestedOrientation();
                if (requestOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                        || requestOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                    ViewGroup.LayoutParams params = videoviewholder.getLayoutParams();
                    params.height = DensityUtil.dp2px(ctx, 202);
                    videoviewholder.setLayoutParams(params);

                    showPlayControlBar(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                    iv_fullscreen.setImageResource(R.drawable.play_fullscreen_style);

                    which_orientation = ONLY_PORTRAIT;
                } else {
                    // back button
                    finish();
                }

                break;

            case KeyEvent.KEYCODE_VOLUME_UP:
                setVolumeUI(1);
                break;

            case KeyEvent.KEYCODE_VOLUME_DOWN:
                setVolumeUI(-1);
                break;

            default:
                // Any other key goes to the superclass, whose result is returned.
                handled = super.onKeyDown(keyCode, event);
                break;
        }
        return handled;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The flag blocks reconnections and RefreshUIEvent starts while the activity is paused.
        isLoadVideoTimeoutThreadCouldRun = false;
        removeUICallback(mLoadVideoTimeoutRunnable);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Without a network the activity closes after a toast.
        if (false == NetUtil.checkNetWork(this)) {
            T.showShort(this, R.string.prompt_network_open_please);
            finish();
        }

        checkPlayAuth();

        setVolumeUI(0);

        if (NetUtil.checkNetWorkIsMobile(this)) {
            T.showLong(this, "当前使用2G/3G/4G网络");
        }

        // Each resume restores ten reconnection attempts.
        initInvalidInputCount();
    }


    // Records the press time and returns true, so touches that no child view takes are consumed
    // here.
    public boolean onTouchEvent(MotionEvent event) {
        if (MotionEvent.ACTION_DOWN == event.getAction()) {
            mTouchTime = System.currentTimeMillis();
        } else if (MotionEvent.ACTION_UP == event.getAction()) {
            if (System.currentTimeMillis() - mTouchTime < 400) {
            }
        }
        return true;
    }

    // Runs on mHandlerThread's looper; its only message, EVENT_PLAY, starts mVideoSource.
    class EventHandler extends Handler {

        public EventHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case EVENT_PLAY:
                    // While the player is not idle (a start pending or a stream playing), a start
                    // waits 2020 ms here before reopening the player. This runs on the background
                    // HandlerThread, so the UI thread is not blocked.
                    if (mPlayerStatus != PLAYER_STATUS.PLAYER_IDLE) {
                        SystemClock.sleep(2000 + 20);
                    }
                    try {
                        // If the lock is not obtained within 2 s, the start is skipped without any
                        // message.
                        if (mLock.tryLock(2, TimeUnit.SECONDS)) {
                            mPlayerCtrl.setVideoPath(mVideoSource);
                            // Set before start(): the player's reports on the UI thread may come
                            // before start() returns, and PREPARED must not be overwritten.
                            // onClickPlayPause ignores taps while the status is PLAYER_PREPARING.
                            mPlayerStatus = PLAYER_STATUS.PLAYER_PREPARING;
                            mPlayerCtrl.start();
                            currentIsPlaying = true;
                            // Views must be changed on the main thread; resetVideoView later reads
                            // this activated state.
                            handler.post(new Runnable() {

                                @Override
                                public void run() {
                                    mVideoView.setActivated(true);
                                }
                            });
                        }
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    } finally {
                        if (((ReentrantLock) mLock).isHeldByCurrentThread()) {
                            mLock.unlock();
                        }
                    }

                    break;
            }
        }
    }

    // 是否正在重连中
    private boolean isReconnection = false;

    // Returns true while attempts remain. It is called from player callbacks and leaves the retry
    // to processLiving on the UI thread.
    final boolean processReconnection() {
        boolean result = false;
        // Set back to false once a stream plays or the retries are spent; meanwhile
        // onEventBackgroundThread does not fall back to the recorded list on an empty address.
        isReconnection = true;
        if (isLoadVideoTimeoutThreadCouldRun) {
            if (invalidInputCount >= 0) {
                // Blocks the calling thread for one second, then posts the retry to the UI thread.
                SystemClock.sleep(1000);
                mUIHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        processLiving();
                    }
                });

            } else {

                try {
                    // Out of attempts: the player closes, the flags clear, and the error panel
                    // shows the network or offline text.
                    if (mLock.tryLock(2, TimeUnit.SECONDS)) {
                        mPlayerCtrl.close();
                    }

                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    if (((ReentrantLock) mLock).isHeldByCurrentThread()) {
                        mLock.unlock();
                    }
                }
                isReconnection = false;
                isLoadVideoTimeoutThreadCouldRun = false;
                Message message = Message.obtain();
                message.getData().putString("errorInfo", "乐现君也不知道怎么了\n1、网络可能太慢\n2、设备可能离线");
                message.what = NOTIFY_ERROR;
                mUIHandler.sendMessage(message);

            }

            // The decrement happens after the branch, so a call that finds 0 still retries but
            // already returns false.
            if (--invalidInputCount < 0) {
                result = false;
            } else {
                result = true;
            }
        }

        return result;
    }

    // Restarts the live path: a new address request plus a fresh timeout chain.
    private void processLiving() {
        laucherLivePlay();
        // Removing first keeps only one timeout chain running; resetting to 1 restores the full
        // ten-tick count.
        removeUICallback(mLoadVideoTimeoutRunnable);
        isLoadVideoTimeoutThreadCouldRun = true;
        refreshTimeout = 1;
        mLoadVideoTimeoutRunnable.run();
    }

    // Removes the runnables only from mUIHandler; copies posted to handler or mHandler are
    // untouched. Null entries are skipped.
    public void removeUICallback(Runnable... runnables) {
        for (Runnable r : runnables) {
            if (r != null) {
                mUIHandler.removeCallbacks(r);
            }
        }
    }

    // Runs each non-null runnable at once on the calling thread, not through a handler.
    public void runUICallback(Runnable... runnables) {
        for (Runnable r : runnables) {
            if (r != null) {
                r.run();
            }
        }
    }

    // adjust 0 only reads the level, while ±1 moves STREAM_MUSIC one step with the system volume
    // panel and a sound. The icon then follows the new level, with 0 choosing the no-mute image.
    private void setVolumeUI(int adjust) {
        if (audioManager == null) {
            audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        }

        if (adjust != 0) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, adjust,
                    AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
        }

        currentPlayVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        iv_voice
                .setImageResource(currentPlayVolume <= 0 ? R.drawable.play_no_mute_style : R.drawable.play_mute_style);// 音量显示UI图片
    }

    // Lays out the control bar for the given orientation. Both landscape values count as
    // landscape; any other value is treated as portrait.
    private void showPlayControlBar(int requestOrientation) {
        if (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE == requestOrientation
                || ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE == requestOrientation) {
            // 横屏全屏显示
            full(true);

            // 重置的视频控制条view
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // 虚拟按键占用的区域宽度
            if (AppUtil.isVirtualKeyShow(this)) {
                // The right margin leaves room for the virtual keys: a key width of 144 px gives a
                // 124 px margin.
                params.setMargins(0, 0, GlobalParams.virtualKey - 20, 0);
            }

            rl_control_bar.setLayoutParams(params);

            showSystemUI();
            // 更新显示标题
            setVisiable(fullscreen_title_rl);
            setVisiable(iv_error_back);

            // 自动隐藏全屏视频控制条
            mHandler.removeCallbacks(mBarShowSwitchRunnable);
            // In landscape the bar hides after 2 s instead of the 5 s used elsewhere.
            mHandler.postDelayed(mBarShowSwitchRunnable, 2000);

        } else {
            // 竖屏显示
            full(false);

            // 重置的视频控制条view
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(ctx, 202));
            // In portrait the bar covers the 202 dp player area with no margins.
            params.setMargins(0, 0, 0, 0);

            rl_control_bar.setLayoutParams(params);

            setVisiable(fullscreen_title_rl);
            setVisiable(iv_error_back);
            showPortraitSystemUI();
        }
    }

    // Prepares the view for a recording, checks login authorization asynchronously and, if
    // allowed, asks playVideo for the pieces between the two second-based timestamps.
    final void getVideoRealList(final String deviceId, final long startTimestamp, final long endTimestamp) {


        rl_error_info.setVisibility(View.GONE);
        mVVContainer.setVisibility(View.GONE);
        setVisiable(pb_refresh);
        setVisiable(mVideoView);
        setVisiable(ll_seekbar);

        mVVContainer.setKeepScreenOn(true);
        // The synthetic taps run before the request, while the view is already visible.
        resetVideoView();
        //判断token
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        Map<String, String> map = new HashMap<String, String>(3);
        map.put("APPID", "APP_ID_PLACEHOLDER");
        map.put("Token", tm.getDeviceId());
        map.put("userID", (String) SPUtil.getInstance(ctx).get("roleId", ""));
        AVCloud.setProductionMode(true);
        // A failed call or a null result shows a toast and a black screen with the play icon,
        // without the error panel.
        AVCloud.callFunctionInBackground("checkUserLoginAuth", map, new FunctionCallback<Object>() {

            public void done(Object object, AVException e) {
                if (e != null || object == null) {
                    T.showLong(ctx, "检查权限失败，请重试");
                    rl_error_info.setVisibility(View.GONE);
                    pb_refresh.setVisibility(View.GONE);
                    mVideoView.setVisibility(View.GONE);
                    iv_play.setImageResource(R.drawable.play_play_style);
                    setVisiable(mVVContainer);// 这里要显示黑屏
                    mVVContainer.setBackgroundResource(android.R.color.black);
                    mVVContainer.setKeepScreenOn(false);
                    return;
                }
                // The result arrives as an object and is parsed through its string form, so it
                // must be numeric.
                int result = Integer.parseInt(String.valueOf(object));
                if (result == CHECK_USER_LOGIN_AUTH_OK) {
                    playVideo(deviceId, startTimestamp, endTimestamp);
                } else {
                    T.showLong(ctx, "您的帐号已在其他终端登陆，导致您不能继续观看");
                    rl_error_info.setVisibility(View.GONE);
                    pb_refresh.setVisibility(View.GONE);
                    mVideoView.setVisibility(View.GONE);
                    setVisiable(mVVContainer);// 这里要显示黑屏
                    mVVContainer.setBackgroundResource(android.R.color.black);
                    mVVContainer.setKeepScreenOn(false);
                }
            }
        });

    }

    // Changes visibility only when the view is not already visible.
    final void setVisiable(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
    }

    // Asks the server how the span is split. Each [start, end] pair becomes one piece request in
    // launchVideoPlay, and the replies may arrive in any order.
    private void playVideo(final String deviceId, long startTimestamp, long endTimestamp) {

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("deviceId", deviceId);
        map.put("st", startTimestamp);
        map.put("et", endTimestamp);
        AVCloud.setProductionMode(true);
        // No pieces, or a failed call, shows the error panel so the user can retry.
        AVCloud.callFunctionInBackground("getOpenCourseVideo", map, new FunctionCallback<ArrayList<ArrayList<Integer>>>() {

            public void done(ArrayList<ArrayList<Integer>> resultList, AVException e) {
                if (resultList == null || resultList.isEmpty()) {
                    mVideoView.setVisibility(View.GONE);
                    pb_refresh.setVisibility(View.GONE);
                    pb_loading2.setVisibility(View.GONE);
                    mVVContainer.setVisibility(View.GONE);
                    mVideoView.setVisibility(View.GONE);
                    setVisiable(rl_error_info);
                    return;
                }
                // The expected count is set and the old pieces cleared before any request goes
                // out: three pairs send three requests, and the third reply starts playback.
                videoPieceNum = resultList.size();
                if (!videoSourceList.isEmpty()) {
                    videoSourceList.clear();
                }
                for (ArrayList<Integer> result : resultList) {
                    // Each pair holds a start and an end at indices 0 and 1.
                    launchVideoPlay(deviceId, Long.parseLong(result.get(0) + ""), Long.parseLong(result.get(1) + ""));
                }
            }
        });
    }

    /**
     * 获取一段录像的播放地址，全部获取后开始播放
     *
     * @param deviceId
     * @param startTimestamp
     * @param endTimestamp
     */
    private void launchVideoPlay(final String deviceId, final long startTimestamp, final long endTimestamp) {
        Map<String, Object> urlMap = new HashMap<String, Object>();
        urlMap.put("schoolID", GlobalParam.babyInfo.getSchoolId());
        urlMap.put("deviceId", deviceId);
        urlMap.put("st", startTimestamp);
        urlMap.put("et", endTimestamp);
        urlMap.put("roleType", "1");
        urlMap.put("parentId", roleId);
        urlMap.put("babyId", GlobalParam.babyInfo.getObjectId());
        AVCloud.setProductionMode(true); //true为线上环境，false为测试环境
        AVCloud.callFunctionInBackground("getVideoHlsvodV1", urlMap, new FunctionCallback<Object>() {


            public void done(Object object, AVException e) {
                if (e == null) {
                    HashMap<String, String> map = (HashMap<String, String>) object;
                    if (null != map && map.size() > 0) {
                        String videoUrl = map.get("src");
                        // The constructor takes int timestamps, while setSt keeps the full long
                        // start.
                        CloudCourseVideoRecord ccvr = new CloudCourseVideoRecord(deviceId, (int) startTimestamp, (int) endTimestamp);
                        ccvr.setSt(startTimestamp);
                        ccvr.setVideoSource(videoUrl);
                        videoSourceList.add(ccvr);
                        // Only the reply that completes the count sorts the pieces by
                        // CloudCourseVideoRecord's natural order and starts playback. A reply with
                        // an empty map is not added, so the count is not reached.
                        if (videoPieceNum == videoSourceList.size()) {
                            Collections.sort(videoSourceList);
                            playVideoRecord();
                        }
                    }
                } else {
                    // The server code arrives as the exception message; 10001 marks the service
                    // expired, and the toast shows once per selection.
                    String code = String.valueOf(e.getMessage());
                    if (String.valueOf(10001).equals(code)) {
                        isExpired = true;
                        if (!isExpiredShowed) {
                            T.showLong(ctx, "视频服务已到期，请购买");
                            isExpiredShowed = true;
                        }
                    }
                    // Any error hides the play view and closes the player.
                    hidePalyView();

                }
            }
        });
    }

    // Hides the whole rl container and the overlays, leaves a black, non-awake video area with the
    // play icon, and closes the player.
    final void hidePalyView() {
        rl.setVisibility(View.GONE);
        rl_error_info.setVisibility(View.GONE);
        pb_refresh.setVisibility(View.GONE);
        mVideoView.setVisibility(View.GONE);
        setVisiable(mVVContainer);// 这里要显示黑屏
        mVVContainer.setBackgroundResource(android.R.color.black);
        mVVContainer.setKeepScreenOn(false);
        iv_play.setImageResource(R.drawable.play_play_style);
        mPlayerCtrl.close();
    }

    // Plays the head piece and removes it from the list, so each later completion moves on to the
    // next. It does nothing once mEventHandler is null or the list is empty.
    final void playVideoRecord() {
        if (mEventHandler != null && videoSourceList.size() > 0) {
            CloudCourseVideoRecord ccvr = videoSourceList.remove(0);
            mVideoSource = Uri.parse(ccvr.getVideoSource()).toString();
            seekBar.setProgress(0);
            // The bar's max is the piece length: start 1000 and end 1600 give 600, and the total
            // label shows that value formatted by TimeUtil.convertTimeMMSS.
            int totalTime = ccvr.getEndTime() - ccvr.getStartTime();
            seekBar.setMax(totalTime);
            setVisiable(pb_loading2);
            tv_leftTime.setText("00:00");
            tv_countTime.setText(TimeUtil.convertTimeMMSS(totalTime));
            // Any queued start is replaced, so only this piece is opened.
            if (mEventHandler.hasMessages(EVENT_PLAY)) {
                mEventHandler.removeMessages(EVENT_PLAY);
            }
            mEventHandler.sendEmptyMessage(EVENT_PLAY);
        }
    }

    // Sends two tap pairs to the centre of mVideoView through its touch listener, and only when
    // EventHandler has marked the view activated.
    private void resetVideoView() {
        if (mVideoView.isActivated()) {
            MotionEvent downEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                    MotionEvent.ACTION_DOWN, mVideoView.getWidth() / 2, mVideoView.getHeight() / 2, 0);
            MotionEvent upEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                    MotionEvent.ACTION_UP, mVideoView.getWidth() / 2, mVideoView.getHeight() / 2, 0);

            mVideoView.dispatchTouchEvent(downEvent);
            mVideoView.dispatchTouchEvent(upEvent);

            mVideoView.dispatchTouchEvent(downEvent);
            mVideoView.dispatchTouchEvent(upEvent);
            // MotionEvent.obtain hands out pooled events, which are returned with recycle after
            // dispatch.
            downEvent.recycle();
            upEvent.recycle();
        }
    }

    // Grants playback on every resume by setting isAllowPlay.
    private void checkPlayAuth() {
        isAllowPlay = true;

    }

    // Opens the open-time screen for the same camera, passing deviceId and isPublic along.
    @OnClick(R.id.open_time_tv2)
    public void onClickNextOpenTime() {
        Jump.toActivity(mActivity,
                new Intent().putExtra("deviceId", currentDeviceId).putExtra("isPublic", isPublic),
                ClassCameraOpenTimeActivity_.class);
    }

    // Local mirror of the player state: PREPARING is set before start, PREPARED on the player's
    // PREPARED or PLAYING, and IDLE after stop, completion or invalid input.
    enum PLAYER_STATUS {
        PLAYER_IDLE,
        PLAYER_PREPARED,
        PLAYER_PREPARING
    }
}
