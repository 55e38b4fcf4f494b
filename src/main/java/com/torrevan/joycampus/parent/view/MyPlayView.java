/*
 * Hosts a live video player inside an inflated layout. A native player draws into a GL view, a
 * background event thread sets the source and starts the player under a shared lock, and UI-thread
 * handlers react to player reports, a load timeout and accelerometer readings. The host must call
 * setmActivity first, because it binds the views, the sensor and the player; it then drives the
 * lifecycle through resumeLogic, pauseLogic and destroyLogic, and supplies the source and both
 * callbacks. Playback always starts through processLiving, which closes any open session, shows
 * the loading panel, restarts a timeout of about nine seconds and posts a play request. A prepared
 * report cancels that timeout, while errors and completion retry through processReconnection until
 * its budget runs out and the error panel appears. Orientation follows gravity unless a fullscreen
 * or back tap has locked one side, and each switch resizes the views to full height in landscape
 * or to 202 dp in portrait.
 */
package com.torrevan.joycampus.parent.view;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.android.glview.GL2RenderJNIView;
import com.baidu.lightapp.plugin.videoplayer.coreplayer.Constants;
import com.baidu.lightapp.plugin.videoplayer.coreplayer.LivePlayerControl;
import com.baidu.lightapp.plugin.videoplayer.coreplayer.LivePlayerControllerListener;
import com.torrevan.joycampus.common.GlobalParams;
import com.torrevan.joycampus.common.bean.clazz.ClassCamera;
import com.torrevan.joycampus.common.net.NetUtil;
import com.torrevan.joycampus.common.util.AppUtil;
import com.torrevan.joycampus.common.util.DensityUtil;
import com.torrevan.joycampus.common.util.MyTouchListener;
import com.torrevan.joycampus.common.util.T;
import com.torrevan.joycampus.parent.R;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class MyPlayView extends RelativeLayout {
    private View playView;
    private LayoutInflater inflater;
    //************加载播放相关的本地库
    static {
        // Loads the four native libraries when the class is first used; any Throwable is
        // swallowed, so construction goes on even if a library fails to load.
        try {
            System.loadLibrary("audioels");
            System.loadLibrary("glrender");
            System.loadLibrary("ffmpeg");
            System.loadLibrary("liveplayer");
        } catch (Throwable e) {

        }
    }

    /**
     * Taken from the activity window in setmActivity; the system UI helpers do nothing while it is
     * null.
     */
    private View mDecorView;// 全屏相关
    private static final int GRAVEITY_CHANGE = 1210;// 重力改变信息
    private SensorManager mSensorManager;// 重力传感器
    private Sensor mSensor;// 重力传感器参数
    private SensorEventListener mListener = null;// 重力传感器监听
    /**
     * No-argument Handler, so it runs on the looper of the thread that builds the view. It also
     * runs mBarShowSwitchRunnable, so every post and remove of that runnable must go through this
     * handler for the removes to find it.
     */
    private Handler mHandler = new Handler() {// 重力传感器消息处理
        public void handleMessage(android.os.Message msg) {
            Bundle bundle = msg.getData();
            super.handleMessage(msg);
            switch (msg.what) {
                case GRAVEITY_CHANGE:// GRAVEITY_CHANGE
                    // These keys must match the ones the sensor listener in initListener writes.
                    float x = bundle.getFloat("gravity_x");
                    float y = bundle.getFloat("gravity_y");
                    float z = bundle.getFloat("gravity_z");
                    gravityCallBack(x, y, z);
                    break;
            }
        }
    };
    /**
     * UI_EVENT_UPDATE_CURRPOSITION goes to mUIHandler and EVENT_PLAY goes to mEventHandler, so the
     * two values only have to be unique within their own handler.
     */
    private final int UI_EVENT_UPDATE_CURRPOSITION = 1;
    private final int EVENT_PLAY = 0;
    public static final int NOTIFY_ERROR = 102;
    /**
     * Static orientation lock, shared by every instance. ONLY_LANDSCAPE (1) and ONLY_PORTRAIT (2)
     * are set by fullscreen, back-button and back-key actions, and BOTH_ORIENTATION (15) lets the
     * sensor choose. gravityCallBack sets it back to BOTH once a reading matches the locked side.
     */
    private static byte ONLY_LANDSCAPE = 1;
    private static byte ONLY_PORTRAIT = 1 << 1;
    private static byte BOTH_ORIENTATION = 15;
    private static byte which_orientation = BOTH_ORIENTATION;

    private RelativeLayout rl_control_bar;
    private LinearLayout mVVContainer;
    private ImageView iv_play;   // 播放按钮
    private RelativeLayout pb_refresh;
    private RelativeLayout rl_error_info;
    private ImageView iv_error_back;
    private TextView tv_error_info;
    private ImageView iv_fullscreen;// 全屏按钮
    private ImageView iv_voice;// 音量按钮
    private RelativeLayout fullscreen_title_rl;// 标题栏RL
    private ImageView iv_back_portrait;// 回退按钮
    private RelativeLayout videoviewholder;// 视频布局

    private GL2RenderJNIView mVideoView;
    AudioManager audioManager;// 音量管理器
    private Window window;// 小窗属性
    int currentPlayVolume;

    /**
     * Native player built in initBVideoView. The calls that open or close it from the event
     * thread, the timeout and the lifecycle methods take mLock through tryLock with a two-second
     * wait.
     */
    private LivePlayerControl mPlayerCtrl;
    private TextView tv_try_again;// 重试按钮
    private ClassCamera mWatchCamera;

    private enum PLAYER_STATUS {
        PLAYER_IDLE, PLAYER_PREPARED, PLAYER_PREPARING,
    }

    /**
     * Written by the event thread (PREPARING) and by listener reports, and read on the UI thread;
     * volatile so each thread sees the latest write. A value other than IDLE means laucherLivePlay
     * closes the player and EVENT_PLAY first waits 2020 ms.
     */
    private volatile PLAYER_STATUS mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
    /**
     * Handler bound to mHandlerThread's looper; play() queues EVENT_PLAY here so the source is set
     * and started off the UI thread.
     */
    private EventHandler mEventHandler;
    private HandlerThread mHandlerThread;
    /**
     * Null until setmVideoSource; processLiving posts a play request only once it is set.
     */
    private String mVideoSource = null;
    /**
     * Position saved by pauseLogic. The next EVENT_PLAY seeks to it once and then resets it to 0,
     * so later starts do not seek again.
     */
    private int mLastPos = 0;
    /**
     * Orders opening and closing of the player between threads. It is always taken with tryLock
     * for up to two seconds, and a caller that cannot get it skips its work instead of blocking.
     */
    private Lock mLock;
    /**
     * Picks the decode mode passed in initBVideoView: false gives mode 1 and true gives mode 0.
     */
    private boolean mIsHwDecode = false;
    /**
     * Reconnection budget; resumeLogic resets it to 10, and processReconnection takes one from it
     * on each call made while the timeout flag is set.
     */
    private int invalidInputCount = 10;

    Handler mUIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UI_EVENT_UPDATE_CURRPOSITION:
                    // Prepared or playing: stop the load timeout, restart the six-second auto-hide
                    // of the control bar and show the pause icon.
                    removeUICallback(mLoadVideoTimeoutRunnable);
                    mHandler.removeCallbacks(mBarShowSwitchRunnable);
                    mHandler.postDelayed(mBarShowSwitchRunnable, 6000);
                    iv_play.setImageResource(R.drawable.play_pause_style);
                    break;
                case NOTIFY_ERROR:
                    pb_refresh.setVisibility(View.GONE);
                    rl_error_info.setVisibility(View.VISIBLE);
                    // The error panel's back button shows only while a fullscreen tap's landscape
                    // lock is still in effect.
                    if (which_orientation == ONLY_LANDSCAPE) {
                        iv_error_back.setVisibility(View.VISIBLE);
                    } else {
                        iv_error_back.setVisibility(View.INVISIBLE);
                    }
                    String info = msg.getData().getString("errorInfo");
                    // Falls back to a generic text when the message carries no errorInfo.
                    if (TextUtils.isEmpty(info)) {
                        tv_error_info.setText("播播也不知道怎么了，重试下？");
                    } else {
                        tv_error_info.setText(info);
                    }
                    break;
            }
        }
    };

    /**
     * Turns native player reports into this view's state; only status changes and errors act, and
     * the other callbacks do nothing.
     */
    LivePlayerControllerListener mPlayerListener = new LivePlayerControllerListener() {

        @Override
        public void onReadedBytes(int bytes) {

        }

        @Override
        public void onPositionUpdate(int ms) {

        }

        @Override
        public void onPlayStatusChanged(LivePlayerControl.PLAYER_STATUS status, int param1, int param2) {
            // Either status means the stream is up, so the loading and error panels give way to
            // the video and the queued UI message cancels the timeout.
            if (status == LivePlayerControl.PLAYER_STATUS.PLAYER_PREPARED || status == LivePlayerControl.PLAYER_STATUS.PLAYER_PLAYING) {
                mPlayerStatus = PLAYER_STATUS.PLAYER_PREPARED;
                rl_error_info.setVisibility(View.GONE);
                pb_refresh.setVisibility(View.GONE);
                mVVContainer.setVisibility(View.VISIBLE);
                mUIHandler.sendEmptyMessage(UI_EVENT_UPDATE_CURRPOSITION);
            }
            if (status == LivePlayerControl.PLAYER_STATUS.PLAYER_STOPPED) {
                mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
                // Drops any queued prepared update so it cannot cancel a timeout that a later
                // restart begins.
                mUIHandler.removeMessages(UI_EVENT_UPDATE_CURRPOSITION);
            }
            if (status == LivePlayerControl.PLAYER_STATUS.PLAYER_COMPLETE) {
                mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
                mUIHandler.removeMessages(UI_EVENT_UPDATE_CURRPOSITION);
                // 播放结束，尝试重连
                processReconnection();
            }

        }

        @Override
        public void onError(int what) {
            mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
            mUIHandler.removeMessages(UI_EVENT_UPDATE_CURRPOSITION);
            // 错误页的UI消息由processReconnection发送
            processReconnection();
        }

        @Override
        public void onHardDecodeFailed(int codecid) {

        }

        @Override
        public void onDebugInfoUpdate(String desc) {

        }

        @Override
        public void onCacheStatusChanged(LivePlayerControl.CACHE_STATUS status) {

        }

        @Override
        public void onWarning(final int what) {

        }

        @Override
        public void onDurationUpdate(int ms) {

        }

        @Override
        public void onCachingUpdate(int position) {

        }

    };

    /**
     * All three constructors do the same setup, and the view is not usable until setmActivity
     * binds the activity.
     */
    public MyPlayView(Context context) {
        super(context);
        initPlayView(context);
    }

    public MyPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPlayView(context);

    }

    public MyPlayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPlayView(context);
    }

    /**
     * Inflates the layout and adds it as the only child, then starts the background thread that
     * handles EVENT_PLAY; that thread lives until destroyLogic quits it.
     */
    private void initPlayView(Context context) {
        inflater = LayoutInflater.from(context);
        // With a null root the inflated layout's own layout_ attributes are ignored, and addView
        // without params gives it RelativeLayout's default wrap-content params.
        playView = inflater.inflate(R.layout.public_class_play_layout, null);
        this.addView(playView);
        mHandlerThread = new HandlerThread("event handler thread",
                Process.THREAD_PRIORITY_BACKGROUND);
        mHandlerThread.start();
        mEventHandler = new EventHandler(mHandlerThread.getLooper());
        mLock = new ReentrantLock();
    }

    /**
     * Load timeout polled once a second on mUIHandler. processLiving sets refreshTimeout to 1 and
     * runs it at once; runs one to nine raise it to 10, and the tenth run, about nine seconds
     * later, fires the timeout unless UI_EVENT_UPDATE_CURRPOSITION has removed it first.
     */
    Runnable mLoadVideoTimeoutRunnable = new Runnable() {
        private static final int REFRESH_TIMEOUT_LIMIT = 10;

        public void run() {
            // A cleared flag (set by pause, by a timeout or by an exhausted budget) makes a queued
            // run end without scheduling another.
            if (isLoadVideoTimeoutThreadCouldRun) {
                if (refreshTimeout < REFRESH_TIMEOUT_LIMIT) {
                    refreshTimeout++;
                    mUIHandler.postDelayed(mLoadVideoTimeoutRunnable, 1000);
                } else {
                    if (mPlayerStatus != PLAYER_STATUS.PLAYER_IDLE) {// 每次才做超时检测前的状态不是IDLE，mPlayerCtrl.isPlaying()有可能处于AV非同态
                        try {
                            // Waits up to two seconds for the lock; if it is still held, this
                            // close is skipped.
                            if (mLock.tryLock(2, TimeUnit.SECONDS)) {
                                mPlayerCtrl.close();
                            }
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        } finally {
                            if (((ReentrantLock) mLock).isHeldByCurrentThread())
                                mLock.unlock();
                        }
                    }

                    // Posted task that closes the player again whatever the status, then clears
                    // the flag so play() and processReconnection stop, and shows the error panel
                    // with the timeout text.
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
                                if (((ReentrantLock) mLock).isHeldByCurrentThread())
                                    mLock.unlock();
                            }
                            isLoadVideoTimeoutThreadCouldRun = false;
                            Message message = Message.obtain();
                            message.getData()
                                    .putString("errorInfo", "播播也不知道怎么了\n1、网络可能太慢\n2、设备可能离线");
                            message.what = NOTIFY_ERROR;
                            mUIHandler.sendMessage(message);
                        }
                    });

                    // Leaves the counter at its start value for the next cycle.
                    refreshTimeout = 1;
                }
            }
        }
    };
    private int refreshTimeout = 1;
    /**
     * Gate shared by play(), processReconnection and the timeout loop. Only processLiving sets it
     * true; pauseLogic, the timeout and an exhausted reconnection budget clear it.
     */
    private volatile boolean isLoadVideoTimeoutThreadCouldRun = true;

    /**
     * Must run once before resumeLogic or any tap, since the sensor, views, player and listeners
     * all need the activity. initVideoUI comes before initUI and initListener because both use the
     * views it binds.
     */
    public void setmActivity(Activity mActivity) {
        this.mActivity = mActivity;
        window = mActivity.getWindow();
        mDecorView = window.getDecorView();
        initSensor();
        initVideoUI();
        initUI();
        initListener();
    }

    private void initVideoUI() {
        rl_control_bar = (RelativeLayout) playView.findViewById(R.id.rl_control_bar);
        mVVContainer = (LinearLayout) playView.findViewById(R.id.ll_video_view);
        iv_play = (ImageView) playView.findViewById(R.id.iv_play);
        pb_refresh = (RelativeLayout) playView.findViewById(R.id.pb_refresh);
        rl_error_info = (RelativeLayout) playView.findViewById(R.id.rl_error_info);
        iv_error_back = (ImageView) playView.findViewById(R.id.iv_error_back);
        tv_error_info = (TextView) playView.findViewById(R.id.tv_error_info);
        iv_fullscreen = (ImageView) playView.findViewById(R.id.iv_fullscreen);
        iv_voice = (ImageView) playView.findViewById(R.id.iv_voice);
        fullscreen_title_rl = (RelativeLayout) playView.findViewById(R.id.fullscreen_title_rl);
        iv_back_portrait = (ImageView) playView.findViewById(R.id.iv_back_portrait);
        videoviewholder = (RelativeLayout) playView.findViewById(R.id.videoviewholder);
        tv_try_again = (TextView) playView.findViewById(R.id.tv_try_again);
    }

    /**
     * Wires each tap to its handler and builds, but does not register, the accelerometer listener;
     * resumeLogic registers it and pauseLogic removes it.
     */
    private void initListener() {
        iv_back_portrait.setOnClickListener(new OnClickListener() {// 回退按钮
            @Override
            public void onClick(View v) {
                onClickBackPortrait();
            }
        });

        iv_error_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickBackPortrait();
            }
        });

        videoviewholder.setOnClickListener(new OnClickListener() {// videoview点击事件
            @Override
            public void onClick(View arg0) {
                showOrHideControlBar();
            }
        });

        iv_fullscreen.setOnClickListener(new OnClickListener() {// 小窗 全屏按钮
            @Override
            public void onClick(View v) {
                onClickFullscreen();
            }
        });

        iv_voice.setOnClickListener(new OnClickListener() {// 小窗 静音按钮
            @Override
            public void onClick(View v) {
                onClickMute();
            }
        });

        iv_play.setOnClickListener(new OnClickListener() {// 小窗 播放暂停按钮
            @Override
            public void onClick(View v) {
                onClickPlayPause();
            }
        });

        tv_try_again.setOnClickListener(new OnClickListener() {// 重试按钮
            @Override
            public void onClick(View v) {
                onClickTryAgain();
            }
        });

        mListener = new SensorEventListener() {// 重力传感器监听
            private Bundle mBundle;

            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }

            public void onSensorChanged(SensorEvent event) {

                float x = event.values[0];
                float y = event.values[1];
                float z = event.values[2];

                // Each reading reaches mHandler one second later, so orientation follows the
                // device with about a second of lag, and at game rate many readings can be queued
                // at once.
                Message obtainMessage = mHandler.obtainMessage();
                obtainMessage.what = GRAVEITY_CHANGE;
                // One Bundle is created on the first reading and reused after that.
                if (mBundle == null) {
                    mBundle = new Bundle();
                }
                mBundle.putFloat("gravity_x", x);
                mBundle.putFloat("gravity_y", y);
                mBundle.putFloat("gravity_z", z);
                obtainMessage.setData(mBundle);
                mHandler.sendMessageDelayed(obtainMessage, 1000);
            }
        };

    }

    private void initSensor() {
        mSensorManager = (SensorManager) mActivity.getSystemService(Context.SENSOR_SERVICE);
        // Accelerometer values include gravity, so gravityCallBack can tell from x and y which way
        // the device is held.
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    /**
     * Adds or clears FLAG_FULLSCREEN through the window attributes and FLAG_LAYOUT_NO_LIMITS
     * through the flag methods; showPlayControlBar is the only caller, with true for landscape and
     * false for portrait.
     */
    private void full(boolean enable) {
        if (enable) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            window.setAttributes(lp);
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams attr = window.getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.setAttributes(attr);
            window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    /**
     * Chooses an orientation from a delayed reading. An x beyond plus or minus GravityThreshold
     * means landscape or reverse landscape, and an x inside that band with y above it means
     * portrait; any other reading, such as a device lying flat, changes nothing.
     */
    private void gravityCallBack(float g_x, float g_y, float g_z) {// 重力感应信息处理
        // The mask keeps the low four bits, which leaves each of the three flag values (1, 2 and
        // 15) unchanged.
        which_orientation = (byte) (which_orientation & BOTH_ORIENTATION);
        if (g_x > GlobalParams.GravityThreshold) {
            // A lock of ONLY_PORTRAIT blocks sensor-driven landscape. A successful switch resets
            // the lock to BOTH_ORIENTATION. Readings that find the screen already turned this way
            // change nothing, so the control bar still hides on its timer.
            if (which_orientation == ONLY_LANDSCAPE || (which_orientation == BOTH_ORIENTATION
                    && mActivity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)) {
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                // Every panel, and this view itself, stretches to full height so the video fills
                // the rotated screen.
                ViewGroup.LayoutParams lp = videoviewholder.getLayoutParams();
                lp.height = LayoutParams.MATCH_PARENT;
                videoviewholder.setLayoutParams(lp);

                ViewGroup.LayoutParams lp1 = rl_error_info.getLayoutParams();
                lp1.height = LayoutParams.MATCH_PARENT;
                rl_error_info.setLayoutParams(lp1);

                ViewGroup.LayoutParams lp2 = pb_refresh.getLayoutParams();
                lp2.height = LayoutParams.MATCH_PARENT;
                pb_refresh.setLayoutParams(lp2);

                ViewGroup.LayoutParams lp3 = mVVContainer.getLayoutParams();
                lp3.height = LayoutParams.MATCH_PARENT;
                mVVContainer.setLayoutParams(lp3);

                ViewGroup.LayoutParams lp4 = this.getLayoutParams();
                lp4.height = LayoutParams.MATCH_PARENT;
                this.setLayoutParams(lp4);

                showPlayControlBar(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);// 横屏
                iv_fullscreen.setImageResource(R.drawable.play_portrait_style);
                which_orientation = BOTH_ORIENTATION;
            }
        } else if (g_x < -GlobalParams.GravityThreshold) {
            // Same as the landscape branch for the opposite tilt; the control bar is still laid
            // out with the plain landscape constant, which showPlayControlBar treats the same way.
            if (which_orientation == ONLY_LANDSCAPE || (which_orientation == BOTH_ORIENTATION
                    && mActivity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE)) {
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);

                ViewGroup.LayoutParams lp = videoviewholder.getLayoutParams();
                lp.height = LayoutParams.MATCH_PARENT;
                videoviewholder.setLayoutParams(lp);

                ViewGroup.LayoutParams lp1 = rl_error_info.getLayoutParams();
                lp1.height = LayoutParams.MATCH_PARENT;
                rl_error_info.setLayoutParams(lp1);

                ViewGroup.LayoutParams lp2 = pb_refresh.getLayoutParams();
                lp2.height = LayoutParams.MATCH_PARENT;
                pb_refresh.setLayoutParams(lp2);

                ViewGroup.LayoutParams lp3 = mVVContainer.getLayoutParams();
                lp3.height = LayoutParams.MATCH_PARENT;
                mVVContainer.setLayoutParams(lp3);

                ViewGroup.LayoutParams lp4 = this.getLayoutParams();
                lp4.height = LayoutParams.MATCH_PARENT;
                this.setLayoutParams(lp4);

                showPlayControlBar(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);// 横屏
                iv_fullscreen.setImageResource(R.drawable.play_portrait_style);
                which_orientation = BOTH_ORIENTATION;
            }
        } else if ((-GlobalParams.GravityThreshold < g_x && g_x < GlobalParams.GravityThreshold) && g_y > GlobalParams.GravityThreshold) {
            // Unlike the landscape branches, this one does not check whether portrait is already
            // requested. Each upright reading therefore reapplies the 202 dp layout and turns a
            // portrait lock into BOTH, while a landscape lock blocks it.
            if (which_orientation == ONLY_PORTRAIT || which_orientation == BOTH_ORIENTATION) {
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                ViewGroup.LayoutParams lp = videoviewholder.getLayoutParams();
                // 202 dp is the portrait height also used by onClickFullscreen,
                // onClickBackPortrait, onKeyDown and showPlayControlBar.
                lp.height = DensityUtil.dp2px(mActivity, 202f);
                videoviewholder.setLayoutParams(lp);

                ViewGroup.LayoutParams lp1 = rl_error_info.getLayoutParams();
                lp1.height = DensityUtil.dp2px(mActivity, 202f);
                rl_error_info.setLayoutParams(lp1);

                ViewGroup.LayoutParams lp2 = pb_refresh.getLayoutParams();
                lp2.height = DensityUtil.dp2px(mActivity, 202f);
                pb_refresh.setLayoutParams(lp2);

                ViewGroup.LayoutParams lp4 = this.getLayoutParams();
                lp4.height = DensityUtil.dp2px(mActivity, 202f);
                this.setLayoutParams(lp4);

                showPlayControlBar(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 竖屏
                iv_fullscreen.setImageResource(R.drawable.play_fullscreen_style);
                which_orientation = BOTH_ORIENTATION;
            }
        }
    }

    /**
     * Uses the same flags as showSystemUI plus HIDE_NAVIGATION, so switching between the two only
     * toggles the navigation bar. IMMERSIVE keeps it hidden until the user swipes from the edge.
     */
    private void hideSystemUI() {// 隐藏 底部虚拟案件
        if (mDecorView != null) {
            mDecorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE);
        }
    }

    /**
     * Builds the GL surface and the native player and links them through the render handle;
     * render, listener, live mode, 600 ms target delay and decode mode are all set here, before
     * any EVENT_PLAY gives a path and starts it.
     */
    private void initBVideoView() {

        mVideoView = new GL2RenderJNIView(mActivity);
        mVideoView.setStretch(2);
        mVVContainer.addView(mVideoView);

        mPlayerCtrl = new LivePlayerControl();

        // 设置显示窗口
        mPlayerCtrl.setRender(mVideoView.GetRenderHandle());

        // 设置回调监听
        mPlayerCtrl.setControllerListener(mPlayerListener);
        mPlayerCtrl.setLogLevel(Constants.LOGLEVEL.LOG_LEVEL_E);
        // 设置为直播模式
        mPlayerCtrl.setPlayMode(1);

        // 设置延时ms
        mPlayerCtrl.setTargetDelayMS(600);

        // 设置硬编码解码或软件解码
        mPlayerCtrl.setDecodeMode(mIsHwDecode ? 0 : 1);
        // Taps on the GL view go through MyTouchListener to the same toggle as taps on its holder.
        mVideoView.setOnTouchListener(new MyTouchListener(mVideoView,
                new MyTouchListener.MyBVideoViewClickListener() {

                    @Override
                    public void clickCallback() {
                        showOrHideControlBar();
                    }
                }));
    }

    private void initInvalidInputCount() {
        // A budget of 10 allows eleven reconnections before the error panel, as traced in
        // processReconnection.
        invalidInputCount = 10;
    }

    /**
     * Hides the loading panel and builds the player; it must run after initVideoUI, which binds
     * pb_refresh and mVVContainer.
     */
    private void initUI() {
        pb_refresh.setVisibility(View.GONE);
        initBVideoView();
    }

    /**
     * Shows the loading panel over a hidden video area and closes the player if the status says a
     * session is open. Closing does not reset the status; only the listener's stop, complete or
     * error report does, and until then the next EVENT_PLAY waits 2020 ms.
     */
    private void laucherLivePlay() {

        rl_error_info.setVisibility(View.GONE);
        mVVContainer.setVisibility(View.GONE);
        pb_refresh.setVisibility(View.VISIBLE);

        if (mPlayerStatus != PLAYER_STATUS.PLAYER_IDLE) {

            try {

                if (mLock.tryLock(2, TimeUnit.SECONDS)) {
                    mPlayerCtrl.close();
                }

            } catch (InterruptedException e1) {
                e1.printStackTrace();
            } finally {
                if (((ReentrantLock) mLock).isHeldByCurrentThread())
                    mLock.unlock();
            }

        }
    }

    /**
     * Only stores the source; playback begins on the next play() or processLiving.
     */
    public void setmVideoSource(String source) {
        mVideoSource = source;
    }

    class EventHandler extends Handler {

        public EventHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case EVENT_PLAY: {
                    // A session still marked prepared or preparing makes this thread wait 2020 ms
                    // before it takes the lock.
                    if (mPlayerStatus != PLAYER_STATUS.PLAYER_IDLE)
                        SystemClock.sleep(2020);
                    try {
                        // If the lock is not free within two seconds, the request is dropped and
                        // the status stays as it was.
                        if (mLock.tryLock(2, TimeUnit.SECONDS)) {
                            mPlayerCtrl.setVideoPath(mVideoSource);
                            if (mLastPos > 0) {
                                mPlayerCtrl.seekTo(mLastPos);
                                mLastPos = 0;
                            }
                            // Set before start(), whose reports on the UI thread may come before it
                            // returns. onClickPlayPause ignores taps while the status is PREPARING,
                            // until the listener reports prepared or playing.
                            mPlayerStatus = PLAYER_STATUS.PLAYER_PREPARING;// 准备播放
                            mPlayerCtrl.start();
                        }
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    } finally {
                        if (((ReentrantLock) mLock).isHeldByCurrentThread())
                            mLock.unlock();
                    }
                    break;
                }
            }
        }
    }

    /**
     * 播放视频
     */
    public void play() {
        // Does nothing once the flag has been cleared. A pending request is replaced, so several
        // quick calls start the stream once.
        if (isLoadVideoTimeoutThreadCouldRun) {
            mVVContainer.setVisibility(View.VISIBLE);
            if (mEventHandler.hasMessages(EVENT_PLAY)) {
                mEventHandler.removeMessages(EVENT_PLAY);
            }
            mEventHandler.sendEmptyMessage(EVENT_PLAY);
        }
    }

    private void onClickBackPortrait() {// 回退按钮
        // In portrait, the tap leaves the screen through finishActivityCallback, which must be
        // set. In landscape it returns to portrait and sets the portrait lock, so the sensor
        // cannot turn back to landscape until an upright reading clears it.
        int screenOrientation = mActivity.getRequestedOrientation();
        if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || screenOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {// 如果是竖屏
            finishActivityCallback.finishActivity();
        } else {// 如果是横屏
            which_orientation = ONLY_PORTRAIT;
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            ViewGroup.LayoutParams lp = videoviewholder.getLayoutParams();
            lp.height = DensityUtil.dp2px(mActivity, 202f);
            videoviewholder.setLayoutParams(lp);

            showPlayControlBar(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 竖屏
            iv_fullscreen.setImageResource(R.drawable.play_fullscreen_style);
        }
    }

    /**
     * 显示or隐藏控制条
     */
    private void showOrHideControlBar() {
        // Flips the control bar, and in landscape the navigation bar follows it; either way the
        // bar hides again 5 s later if the stream is playing.
        rl_control_bar
                .setVisibility(rl_control_bar.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);// 设置底部控制条可见性

        int screenOrientation = mActivity.getRequestedOrientation();
        if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || screenOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                ) {// 是否需要切换 背景阴影
            if (rl_control_bar.getVisibility() == View.VISIBLE) {// 如果控制条可见
                showSystemUI();
            } else {
                hideSystemUI();
            }
        }

        mHandler.removeCallbacks(mBarShowSwitchRunnable);
        mHandler.postDelayed(mBarShowSwitchRunnable, 5000);// 设置5s后任务
    }

    private void showSystemUI() {// 显示 底部虚拟案件
        if (mDecorView != null) {
            // Shows the navigation bar while keeping the status bar hidden, the landscape state
            // used while the control bar is visible.
            mDecorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE
            );
        }
    }

    /**
     * @param orientation 横竖屏模式
     */
    @SuppressWarnings("deprecation")
    private void showPlayControlBar(int orientation) {
        // Lays out the control bar for the given orientation and switches the window between
        // fullscreen and normal; reverse landscape is handled the same as landscape.
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {// 横屏,如果当前屏幕处于横屏
            full(true);
            RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            if (AppUtil.isVirtualKeyShow(mActivity)) {
                // Leaves room on the right for on-screen navigation keys: GlobalParams.virtualKey
                // minus 20 pixels, since setMargins takes pixels.
                lp2.setMargins(0, 0, GlobalParams.virtualKey - 20, 0);
            }
            rl_control_bar.setLayoutParams(lp2);
            showSystemUI();
            fullscreen_title_rl.setVisibility(View.VISIBLE);
            iv_error_back.setVisibility(View.VISIBLE);
            mHandler.removeCallbacks(mBarShowSwitchRunnable);
            // In landscape the bar starts visible and hides after 2 s if playing; the portrait
            // branch schedules no hide.
            mHandler.postDelayed(mBarShowSwitchRunnable, 2000);// 设置2s后任务
        } else {// 竖屏
            full(false);
            RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dp2px(mActivity, 202f));
            lp2.setMargins(0, 0, 0, 0);
            rl_control_bar.setLayoutParams(lp2);
            fullscreen_title_rl.setVisibility(View.GONE);
            iv_error_back.setVisibility(View.GONE);
            showPortraitSystemUI();
        }
    }

    /**
     * Auto-hide task posted on mHandler by taps, orientation changes and the prepared report;
     * while the stream is not playing, the bar stays as it is.
     */
    Runnable mBarShowSwitchRunnable = new Runnable() {
        @Override
        public void run() {
            if (mPlayerCtrl.isPlaying()) {
                rl_control_bar.setVisibility(View.GONE);
                int screenOrientation = mActivity.getRequestedOrientation();
                if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || screenOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                        ) {// 是否需要切换 背景阴影
                    hideSystemUI();// 隐藏底部虚拟按键
                }
            }
        }
    };

    /**
     * Clearing every flag except LAYOUT_STABLE brings back both the status bar and the navigation
     * bar.
     */
    private void showPortraitSystemUI() {  // 显示 底部虚拟按键--竖屏
        if (mDecorView != null) {
            mDecorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            );
        }
    }


    /**
     * 音量按钮响应
     */
    private void onClickMute() {
        // The AudioManager is fetched on first use, and the current music level is saved then as
        // the level to restore.
        if (audioManager == null) {
            audioManager = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);
            currentPlayVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
        // 设置显示图标并设置音量静音
        if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) >= 1) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0,
                    AudioManager.FLAG_PLAY_SOUND);
            iv_voice.setImageResource(R.drawable.play_no_mute_style);
        } else {// 恢复音量，并且设置音量
            currentPlayVolume = currentPlayVolume <= 0 ? 7 : currentPlayVolume;
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentPlayVolume,
                    AudioManager.FLAG_PLAY_SOUND);
            iv_voice.setImageResource(R.drawable.play_mute_style);
        }
    }

    /**
     * 点击播放或者暂停按钮
     */
    private void onClickPlayPause() {
        // Taps are ignored from the moment EVENT_PLAY sets PREPARING until the listener reports
        // prepared, playing, stopped, complete or an error.
        if (mPlayerStatus == PLAYER_STATUS.PLAYER_PREPARING) {
            return;
        }

        if (mPlayerCtrl.isPlaying()) {
            iv_play.setImageResource(R.drawable.play_play_style);
            // Closing leaves mPlayerStatus unchanged here; it returns to IDLE when the listener
            // receives PLAYER_STOPPED.
            mPlayerCtrl.close();
        } else {
            iv_play.setImageResource(R.drawable.play_pause_style);
            // Resuming goes through processLiving, which also hides any error panel and restarts
            // the timeout.
            processLiving();
        }
    }

    /**
     * Asked by the retry button whether to restart; returning false leaves the error panel up.
     */
    protected interface InterruptedCallback {// 播放中断

        boolean onIterrupted();
    }

    /**
     * Used to leave the screen: by a back tap in portrait, by the back key outside landscape, and
     * by resumeLogic when no network is found.
     */
    protected interface FinishActivityCallback {
        void finishActivity();
    }

    private InterruptedCallback interruptedCallback;
    private FinishActivityCallback finishActivityCallback;

    public void setInterruptedCallback(InterruptedCallback interruptedCallback) {
        this.interruptedCallback = interruptedCallback;
    }

    public void setFinishActivityCallback(FinishActivityCallback finishActivityCallback) {
        this.finishActivityCallback = finishActivityCallback;
    }

    private void onClickTryAgain() {// 重试播放

        // interruptedCallback must be set before the error panel's retry text can be tapped.
        if (interruptedCallback.onIterrupted()) {
            processLiving();
        }

    }

    /**
     * 全屏或者全屏退出
     */
    private void onClickFullscreen() {// 全屏按键
        // Toggles by the requested orientation and locks the side it chooses, so the sensor cannot
        // undo the choice until the device is turned to match it.
        int screenOrientation = mActivity.getRequestedOrientation();
        if (screenOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE && screenOrientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {// 设置成横屏
            iv_fullscreen.setImageResource(R.drawable.play_portrait_style);
            which_orientation = ONLY_LANDSCAPE;
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

            ViewGroup.LayoutParams lp = videoviewholder.getLayoutParams();
            lp.height = LayoutParams.MATCH_PARENT;
            videoviewholder.setLayoutParams(lp);

            ViewGroup.LayoutParams lp3 = mVVContainer.getLayoutParams();
            lp3.height = LayoutParams.MATCH_PARENT;
            mVVContainer.setLayoutParams(lp3);

            ViewGroup.LayoutParams lp4 = this.getLayoutParams();
            lp4.height = LayoutParams.MATCH_PARENT;
            this.setLayoutParams(lp4);

            showPlayControlBar(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else { // 设置成竖屏

            iv_fullscreen.setImageResource(R.drawable.play_fullscreen_style);
            which_orientation = ONLY_PORTRAIT;
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            ViewGroup.LayoutParams lp = videoviewholder.getLayoutParams();
            lp.height = DensityUtil.dp2px(mActivity, 202f);
            videoviewholder.setLayoutParams(lp);

            ViewGroup.LayoutParams lp4 = this.getLayoutParams();
            lp4.height = DensityUtil.dp2px(mActivity, 202f);
            this.setLayoutParams(lp4);

            showPlayControlBar(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 竖屏
        }

    }

    /**
     * Consumes the back key and both volume keys; other keys go to RelativeLayout's handling.
     */
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        boolean ret;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                int mOrientation = mActivity.getRequestedOrientation();
                if (mOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || mOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {// 如果当前是横屏,返回后首先设置为竖屏

                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 设置为竖屏
                    // Back from landscape resizes mVVContainer to 202 dp and centres it, while the
                    // fullscreen toggle resizes the holder and this view.
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(mActivity,
                            202f));
                    lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                    mVVContainer.setLayoutParams(lp);
                    showPlayControlBar(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                    iv_fullscreen.setImageResource(R.drawable.play_fullscreen_style);

                    which_orientation = ONLY_PORTRAIT;
                } else {
                    finishActivityCallback.finishActivity();
                }
                ret = true;
                break;
            case KeyEvent.KEYCODE_VOLUME_UP:
                // Volume keys step the music stream, then refresh the mute icon from the new
                // level.
                setVolumeUI(AudioManager.ADJUST_RAISE);//音量加
                ret = true;
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                setVolumeUI(AudioManager.ADJUST_LOWER);//音量减小
                ret = true;
                break;
            default:
                ret = super.onKeyDown(keyCode, event);
                break;
        }
        return ret;
    }


    /**
     * Final teardown: quits the event thread, stops the timeout and closes the player.
     * mEventHandler is cleared, so play() and processLiving must not run afterwards.
     */
    public void destroyLogic() {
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
    }

    /**
     * Stops sensor delivery, then under mLock saves the position for the next start and closes the
     * player; if the lock stays busy for two seconds, neither happens.
     */
    public void pauseLogic() {
        mSensorManager.unregisterListener(mListener);
        try {
            if (mLock.tryLock(2, TimeUnit.SECONDS)) {
                mLastPos = mPlayerCtrl.getCurrentPosition();
                mPlayerCtrl.close();
            }
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        } finally {
            if (((ReentrantLock) mLock).isHeldByCurrentThread())
                mLock.unlock();
        }

        // Clearing the flag stops queued timeout runs, reconnections and play() calls until
        // resumeLogic calls processLiving again.
        isLoadVideoTimeoutThreadCouldRun = false;
        removeUICallback(mLoadVideoTimeoutRunnable);
    }

    private Activity mActivity;

    /**
     * Pairs with pauseLogic: re-registers the sensor, refreshes the mute icon, resets the
     * reconnection budget and starts playback through processLiving.
     */
    public void resumeLogic() {
        mSensorManager.registerListener(mListener, mSensor,
                SensorManager.SENSOR_DELAY_GAME);

        // Without a network it shows a prompt and asks the host to finish the screen.
        if (!NetUtil.checkNetWork(mActivity)) {
            T.showShort(mActivity, R.string.prompt_network_open_please);
            finishActivityCallback.finishActivity();
        }

        setVolumeUI(AudioManager.ADJUST_SAME);

        if (NetUtil.checkNetWorkIsMobile(mActivity)) {
            T.showLong(mActivity,  "当前使用2G/3G/4G网络");
        }

        initInvalidInputCount();

        //直播播放逻辑
        processLiving();
    }

    private long mTouchTime;

    /**
     * Returns true for every event, so touches that reach this view are consumed here; only the
     * press time is recorded.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mTouchTime = System.currentTimeMillis();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (System.currentTimeMillis() - mTouchTime < 400) {
            }
        }
        return true;
    }

    /**
     * Closes any running session, restarts the timeout and starts the source again once one is
     * set (before that, the first start comes through play()).
     */
    private void processLiving() {
        // 开始播放
        laucherLivePlay();
        // 重新开始超时检测
        removeUICallback(mLoadVideoTimeoutRunnable);
        // Re-arming the flag reopens play() and processReconnection after a pause, a timeout or an
        // exhausted budget.
        isLoadVideoTimeoutThreadCouldRun = true;
        refreshTimeout = 1;
        // A direct run counts its first tick at once and schedules the remaining ticks on
        // mUIHandler.
        mLoadVideoTimeoutRunnable.run();
        if (mVideoSource != null) {
            play();
        }
    }

    /**
     * @return 是否还可以继续重连
     */
    private boolean processReconnection() {
        // While the flag is set, each call spends one unit. Starting from 10, calls 1 to 11 retry
        // as the counter falls to 0, and call 12, at -1, closes the player and shows the error.
        // The result is whether any budget remains after the call.
        if (isLoadVideoTimeoutThreadCouldRun) {// 是否允许唤醒
            if (invalidInputCount >= 0) {
                // Sleeps one second on the thread that delivered the report, then posts the
                // restart to mUIHandler.
                SystemClock.sleep(1000);

                mUIHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        processLiving();
                    }
                });
            } else {
                try {
                    if (mLock.tryLock(2, TimeUnit.SECONDS)) {
                        mPlayerCtrl.close();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    if (((ReentrantLock) mLock).isHeldByCurrentThread())
                        mLock.unlock();
                }

                // Clearing the flag also stops the timeout loop and blocks play() until the next
                // processLiving.
                isLoadVideoTimeoutThreadCouldRun = false;
                Message message = Message.obtain();
                message.getData()
                        .putString("errorInfo", "播播也不知道怎么了\n1、网络可能太慢\n2、设备可能离线");
                message.what = NOTIFY_ERROR;
                mUIHandler.sendMessage(message);
            }

            invalidInputCount = invalidInputCount - 1;
            return invalidInputCount >= 0;
        } else {
            return false;
        }
    }

    /**
     * Removes the given runnables only from mUIHandler and skips null entries.
     */
    private void removeUICallback(Runnable... runnable) {
        for (Runnable r : runnable) {
            if (r != null) {
                mUIHandler.removeCallbacks(r);
            }
        }
    }

    /**
     * Runs each non-null runnable at once on the calling thread.
     */
    private void runUICallback(Runnable... runnable) {
        for (Runnable r : runnable) {
            if (r != null) {
                r.run();
            }
        }
    }

    /**
     * 系统音量控制类
     */
    private void setVolumeUI(int status) {
        // ADJUST_SAME only reads the level; any other direction steps the music stream and shows
        // the system volume panel. The level read here is the one onClickMute restores, and 0
        // selects the muted icon.
        if (audioManager == null) {
            audioManager = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);
        }
        if (status != AudioManager.ADJUST_SAME) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, status,
                    AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
        }
        currentPlayVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        iv_voice.setImageResource(currentPlayVolume <= 0 ? R.drawable.play_no_mute_style
                : R.drawable.play_mute_style);
    }

}
