/*
 * Shows one cloud course. The header reflects whether the course is free, bought or for sale, a
 * sticky-header list holds the series' recordings, and a native player renders into a GL view.
 * Picking a recording (mode "1") runs a login check, fetches the time ranges of its segments,
 * fetches one URL per segment, sorts the segments and plays them in turn as each one ends. Picking
 * a live row (mode "0") posts a GetRtmpByDeviceEvent, which resolves an RTMP URL on a background
 * thread and triggers play through a RefreshUIEvent. Every start goes through EventHandler on its
 * own thread, and a ReentrantLock serialises the player calls made from there and from the UI. A
 * one-second timeout chain and a reconnect budget decide when the error panel replaces the
 * spinner.
 */
package com.torrevan.joycampus.parent.view.parent;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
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
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FunctionCallback;
import com.baidu.android.glview.GL2RenderJNIView;
import com.baidu.lightapp.plugin.videoplayer.coreplayer.Constants;
import com.baidu.lightapp.plugin.videoplayer.coreplayer.LivePlayerControl;
import com.baidu.lightapp.plugin.videoplayer.coreplayer.LivePlayerControllerListener;
import com.torrevan.joycampus.common.GlobalParams;
import com.torrevan.joycampus.common.bean.clazz.ClassCamera;
import com.torrevan.joycampus.common.bean.clazz.CloudCourseVideoRecord;
import com.torrevan.joycampus.common.bean.clazz.Liveplay;
import com.torrevan.joycampus.common.bean.clazz.LiveplayByDeviceIdResult;
import com.torrevan.joycampus.common.bean.clazz.PublicClassInfo;
import com.torrevan.joycampus.common.event.BuyCloudCourseSuccessEvent;
import com.torrevan.joycampus.common.net.NetUtil;
import com.torrevan.joycampus.common.util.AppUtil;
import com.torrevan.joycampus.common.util.BeanFactory;
import com.torrevan.joycampus.common.util.DensityUtil;
import com.torrevan.joycampus.common.util.Jump;
import com.torrevan.joycampus.common.util.MyTouchListener;
import com.torrevan.joycampus.common.util.SPUtil;
import com.torrevan.joycampus.common.util.T;
import com.torrevan.joycampus.common.util.TimeUtil;
import com.torrevan.joycampus.parent.R;
import com.torrevan.joycampus.parent.engine.garden.GardenEngine;
import com.torrevan.joycampus.parent.event.base_object_event.base_joybaby_object_event.GetRtmpByDeviceEvent;
import com.torrevan.joycampus.parent.event.base_other_event.base_empty_event.RefreshUIEvent;
import com.torrevan.joycampus.parent.utils.PromptManager;
import com.torrevan.joycampus.parent.view.LoginActivity2_;
import com.torrevan.joycampus.parent.view.manager.LiveplayBaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.joda.time.DateTime;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class CloudCourseDetailActivity extends LiveplayBaseActivity{

    /** 所有线程刷新UI类传递的消息类型 **/
    protected static final int NOTIFY_ERROR = 102;
    // 加载依赖
    static {
        // Loads the native libraries for the audio, the GL renderer, the decoder and the live
        // player in that order. Any Throwable is caught here, so class initialisation itself does
        // not fail.
        try {
            System.loadLibrary("audioels");
            System.loadLibrary("glrender");
            System.loadLibrary("ffmpeg");
            System.loadLibrary("liveplayer");
        } catch (Throwable e) {
        }
    }

    /**
     * Sent to mUIHandler by onRenderStart. It shares that handler with NOTIFY_ERROR (102) and must
     * not collide with it, while EVENT_PLAY (0) lives on a different handler.
     */
    private final int UI_EVENT_UPDATE_CURRPOSITION = 1;

    /**
     * IDLE is set after a failure or after play is over, PREPARING is set once EVENT_PLAY has
     * called start, and PREPARED is set in onRenderStart. Any state other than IDLE makes
     * EVENT_PLAY wait and makes laucherLivePlay close the stream first.
     */
    enum PLAYER_STATUS {
        PLAYER_IDLE, PLAYER_PREPARED, PLAYER_PREPARING
    };

    @InjectView(R.id.rl_error_info)
    RelativeLayout rl_error_info;

    @InjectView(R.id.fullscreen_title_rl)
    RelativeLayout fullscreen_title_rl;

    @InjectView(R.id.title)
    TextView tv_title;
    // 摄像头描述
    @InjectView(R.id.tv_camera_desc)
    TextView tv_camera_desc;
    @InjectView(R.id.date_text_tv)
    TextView date_text_tv;
    @InjectView(R.id.date_tv)
    TextView date_tv;
    //主讲老师
    @InjectView(R.id.teacher_name)
    TextView tv_teacher_name;
    //课堂名称
    @InjectView(R.id.class_name)
    TextView tv_class_name;


    // 进入全屏和退出全屏
    @InjectView(R.id.iv_fullscreen)
    ImageView iv_fullscreen;
    // 视频控制栏
    @InjectView(R.id.rl_control_bar)
    RelativeLayout rl_control_bar;
    // 播放暂停
    @InjectView(R.id.iv_play)
    ImageView iv_play;
    // 静音开关
    @InjectView(R.id.iv_voice)
    ImageView iv_voice;
    // 加载进度条

    @InjectView(R.id.pb_refresh)
    RelativeLayout pb_refresh;
    /**
     * Filled by getDeviceRecordList. Its click listener in initUI picks which recording or live
     * stream plays.
     */
    @InjectView(R.id.lv_rec_course)
    StickyListHeadersListView lv_rec_course;

    // 视频显示容器
    @InjectView(R.id.ll_video_view)
    LinearLayout mVVContainer;
    /**
     * Its height switches between 202 dp in portrait and MATCH_PARENT in landscape. The same 202
     * dp is used for the portrait control bar.
     */
    @InjectView(R.id.videoviewholder)
    RelativeLayout videoviewholder;

    @InjectView(R.id.iv_error_back)
    ImageView iv_error_back;
    // 加载失败提示文字
    @InjectView(R.id.tv_error_info)
    TextView tv_error_info;
    /**
     * Built in code by initBVideoView rather than injected. Its render handle ties it to
     * mPlayerCtrl.
     */
    GL2RenderJNIView mVideoView;
    // 视频播放控制
    LivePlayerControl mPlayerCtrl;
    /**
     * Volatile because player callbacks, the EventHandler thread and the UI thread all read and
     * write it.
     */
    volatile PLAYER_STATUS mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
    /**
     * Runs on mHandlerThread. onDestroy nulls it, and playVideoRecord and onPlayOver check for
     * null, so callbacks that arrive late start no further playback.
     */
    EventHandler mEventHandler;
    // 共享数据访问顺序控制
    private Lock mLock;
    /**
     * Background-priority thread whose looper drives EventHandler. It is quit in onDestroy.
     */
    private HandlerThread mHandlerThread;
    /**
     * Created on first use by onClickMute or setVolumeUI.
     */
    AudioManager audioManager;
    /**
     * The level that the mute button restores. It falls back to 7 when the remembered level is 0.
     */
    int currentPlayVolume;

    /**
     * Set on ACTION_DOWN in onTouchEvent to time the press.
     */
    private long mTouchTime;

    // 全屏
    private static byte ONLY_LANDSCAPE = 1;
    /**
     * Bit values 1, 2 and 15 for the orientations the sensor may switch to. gravityCallBack masks
     * which_orientation with 15, which leaves each of the three values unchanged.
     */
    private static byte ONLY_PORTRAIT = 2;
    private static byte BOTH_ORIENTATION = 15;
    /**
     * Static, so it is shared by every instance of this activity. The fullscreen, back and key
     * handlers set it to ONLY_*, and each rotation done by the sensor resets it to BOTH.
     */
    private static byte which_orientation = BOTH_ORIENTATION;

    /**
     * Flipped only by onClickPlayPause. It decides whether the next tap pauses or plays.
     */
    private boolean currentIsPlaying;

    // 当前正在访问的视频流
    private ClassCamera mWatchCamera;

    private String roleId, userId;

    /**
     * The URL that EventHandler passes to setVideoPath. In mode "1", an empty value makes the play
     * button fetch the segment list again instead of resuming.
     */
    private String mVideoSource = null;

    /**
     * Read from the "isHW" extra. It selects decode mode 0 when true and 1 otherwise.
     */
    private boolean mIsHwDecode = false;

    /**
     * Reconnect budget. It is reset to 10 on each onResume, and processReconnection decrements it
     * once per call.
     */
    private int invalidInputCount = 10;

    /**
     * Tick counter for mLoadVideoTimeoutRunnable, counting from 1 up to 10.
     */
    private int refreshTimeout = 1;
    /**
     * Gate for the timeout chain and for reconnects. onPause, errors and the end of play clear it,
     * and processLiving sets it again.
     */
    private volatile boolean isLoadVideoTimeoutThreadCouldRun = true;

    /**
     * Set asynchronously by checkPlayAuth. It stays false until the first reply, so a paid course
     * stays locked until the server allows it.
     */
    private boolean isAllowPlay = false;
    // 查看一个ui动画使用的是post delay，要跟进度条切换的时候，隐藏按钮。 注意：用一个runnable 要先 移除，在加上。
    // 否则方法会被多次调用，点了几次就会调用n次方法
    Runnable mBarShowSwitchRunnable = new Runnable() {
        // Posted with a delay after the control bar is shown. A bar left visible while paused or
        // loading is not hidden.
        @Override
        public void run() {
            // 判断是否播放，如果正在播放，隐藏播放按钮和进度条
            if (mPlayerCtrl.isPlaying()) {
                rl_control_bar.setVisibility(View.GONE);
                // 隐藏虚拟按键
                int requestOrientation = getRequestedOrientation();
                // Hides the navigation only in either landscape, because in portrait the system
                // bars stay visible.
                if (requestOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                        || requestOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {// 有反向横屏的时候像横屏
                    hideSystemUI();
                }
            }
        }
    };

    @InjectView(R.id.buy_tv)
    TextView buy_tv;

    @InjectView(R.id.price_rl)
    RelativeLayout price_rl;

    @InjectView(R.id.price_tv)
    TextView price_tv;

    @InjectView(R.id.open_time_tv)
    TextView open_time_tv;

    @InjectView(R.id.open_time_tv2)
    TextView open_time_tv2;

    @InjectView(R.id.follow)
    TextView follow;

    /**
     * Set only by initUI. A free course skips both the purchase gate and, for visitors, the login
     * check.
     */
    private boolean isFree=false;
    LayoutInflater inflater;


    /**
     * Compared with the result of checkUserSeriesAuth in checkPlayAuth.
     */
    private final int CHECK_USER_LOGIN_AUTH_OK = 0;
    /**
     * Ends a live stream once its remaining time has run out. It is posted by
     * onEventBackgroundThread and removed before each new stream and in onDestroy.
     */
    private MyCountDown myCountDown = new MyCountDown();

    /**
     * Starts as the "selectPublicCamera" extra. It is then replaced by the newest recording once
     * the list loads, and again by each clicked row. Play, pause, retry and buy all read it.
     */
    PublicClassInfo publicClassInfo;

    private class MyCountDown implements Runnable {

        @Override
        public void run() {
            // Hides the picture on a black container and clears mVideoSource. In mode "1", the
            // next tap on play then refetches the segments instead of resuming.
            mVideoView.setVisibility(View.GONE);
            mVVContainer.setBackgroundResource(android.R.color.black);
            T.showShort(ctx, "课程播放结束");
            mVideoSource = null;
            mPlayerCtrl.close();
        }
    }

    /**
     * Order matters here: the window feature has to be requested before setContentView, views
     * exist only after inject, and initUI reads publicClassInfo. The player has to exist before
     * the list can start anything.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloudcourse_detail);
        ButterKnife.inject(this);
        imageLoader=ImageLoader.getInstance();
        inflater = getLayoutInflater();
        roleId = (String) SPUtil.getInstance(this).get("roleId", "");
        userId = (String) SPUtil.getInstance(this).get("userId", "");
        // Required. initUI dereferences it straight away.
        publicClassInfo = (PublicClassInfo) getIntent().getSerializableExtra("selectPublicCamera");
        initUI();
        initPlayUI();
        initBackgroundTask();
        getDeviceRecordList();
    }


    /**
     * Keeps setVideoPath, start and the 2020 ms wait of EVENT_PLAY off the UI thread. The lock
     * created here is shared with the close calls on the UI and listener paths.
     */
    private void initBackgroundTask() {
        mHandlerThread = new HandlerThread("event handler thread", Process.THREAD_PRIORITY_BACKGROUND);
        mHandlerThread.start();
        mEventHandler = new EventHandler(mHandlerThread.getLooper());
        mLock = new ReentrantLock();
    }

    /**
     * Fills the teacher, school and title text. It picks one of three price layouts (free, bought
     * with end date, or for sale) and wires the list clicks.
     */
    private void initUI(){
        tv_teacher_name.setText("主讲："+publicClassInfo.getPresenter());
        tv_class_name.setText("来自："+ publicClassInfo.getSchoolName()+ publicClassInfo.getJoyClassName());
        tv_title.setText("课堂录像");
        // A course is free when its price is empty, "null" or 0 to two decimals, as in the grid's
        // headers. "免费" has two characters, so the spans over 0 to 2 cover the whole word.
        if (TextUtils.isEmpty(publicClassInfo.getPrice()) || "null".equals(publicClassInfo.getPrice())
                || Math.round(Float.parseFloat(publicClassInfo.getPrice()) * 100) <= 0) {
            // A free course has no end date and cannot be bought, so both of those views are
            // hidden.
            date_text_tv.setVisibility(View.GONE);
            buy_tv.setVisibility(View.GONE);
            Spannable span = new SpannableString("免费");
            span.setSpan(new AbsoluteSizeSpan(44), 0, 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            span.setSpan(new ForegroundColorSpan(Color.parseColor("#ff9933")), 0, 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            price_tv.setText(span);
            isFree=true;
        } else {
            // A bought course whose end time was stored as "null" (missing) shows the price.
            if (null != GlobalParams.boughtMap.get(publicClassInfo.getSeriesId())
                    && !"null".equals(GlobalParams.boughtMap.get(publicClassInfo.getSeriesId()).getSeriesEndTime())) {
                price_rl.setVisibility(View.GONE);
                date_text_tv.setVisibility(View.VISIBLE);
                // The end time is stored in seconds and multiplied by 1000 for DateTime, so
                // 1600000000 becomes 1600000000000 ms.
                date_tv.setText(new DateTime(Long.parseLong(
                        GlobalParams.boughtMap.get(publicClassInfo.getSeriesId()).getSeriesEndTime()) * 1000).toString("yyyy年-MM月-dd日"));
            } else {
                date_text_tv.setVisibility(View.GONE);
                // For a price of "99" the text "￥99/一学期" has 7 characters. The yen sign [0,1) gets
                // size 24, the digits [1,3) get size 44, and the four-character suffix [3,7) gets
                // size 24 in grey over the orange span.
                String priceStr = "￥" + publicClassInfo.getPrice() + "/一学期";
                Spannable span = new SpannableString(priceStr);
                span.setSpan(new AbsoluteSizeSpan(24), 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                span.setSpan(new ForegroundColorSpan(Color.parseColor("#ff9933")), 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                span.setSpan(new AbsoluteSizeSpan(44), 1, priceStr.length() - 4, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                span.setSpan(new ForegroundColorSpan(Color.parseColor("#ff9933")), 1, priceStr.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                span.setSpan(new AbsoluteSizeSpan(24), priceStr.length() - 4, priceStr.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                span.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), priceStr.length() - 4, priceStr.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                price_tv.setText(span);
            }
        }


        // Only the followed icon is set here. Otherwise the icon comes from the layout until
        // followCourse changes it.
        if(GlobalParams.followList.contains(publicClassInfo.getSeriesId())){
            changeFollowState(true);
        }
        open_time_tv.setVisibility(View.VISIBLE);
        open_time_tv2.setVisibility(View.VISIBLE);
        tv_camera_desc.setText(publicClassInfo.getTitle());
        lv_rec_course.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Replaces the current course, so pause, retry and buy act on the clicked row from
                // now on.
                publicClassInfo=(PublicClassInfo) parent.getItemAtPosition(position);
                tv_teacher_name.setText("主讲："+publicClassInfo.getPresenter());
                tv_class_name.setText("来自："+ publicClassInfo.getSchoolName()+ publicClassInfo.getJoyClassName());
                // The teacher and school text update even when playback is refused.
                if(!isFree && !isAllowPlay){//既不免费也没有播放权限
                    T.showShort(ctx,"此课程需要付费才可以观看");
                    return;
                }
                mVideoView.setVisibility(View.VISIBLE);
                //获取该录像列表
                if("1".equals(publicClassInfo.getMode())) {
                    getVideoRealList(publicClassInfo.getDeviceID(),Long.parseLong(publicClassInfo.getBegintime()),Long.parseLong(publicClassInfo.getEndtime()));
                }else if("0".equals(publicClassInfo.getMode())){
                    processLiving();
                }
            }
        });
    }

    /**
     * Sets the gray divider on the left and the follow state icon on top of the follow text.
     */
    private void changeFollowState(boolean isFollow){
        Drawable lineDrawable=ContextCompat.getDrawable(ctx,R.drawable.line_gray_vertical);
        Drawable followDrawable=ContextCompat.getDrawable(ctx,R.drawable.icon_followed);
        Drawable unFollowDrawable=ContextCompat.getDrawable(ctx,R.drawable.icon_unfollow);
        if(isFollow){
            follow.setCompoundDrawablesWithIntrinsicBounds(lineDrawable,followDrawable,null,null);
        }else{
            follow.setCompoundDrawablesWithIntrinsicBounds(lineDrawable,unFollowDrawable,null,null);
        }
    }

    /**
     * Asks the cloud function for the series' recordings, keyed by device, subject, teacher and
     * series of the course passed in. It rebuilds them as PublicClassInfo objects, sorts them
     * newest first and shows them.
     */
    public void getDeviceRecordList(){
        Map<String,Object> urlMap=new HashMap<>();
        urlMap.put("deviceId",publicClassInfo.getDeviceID());
        urlMap.put("subjectId",publicClassInfo.getSubjectId());
        urlMap.put("teacherId",publicClassInfo.getPresenterId());
        urlMap.put("seriesId",publicClassInfo.getSeriesId());
        AVCloud.setProductionMode(true);
        AVCloud.callFunctionInBackground("getCloudCourseRecordList", urlMap, new FunctionCallback<List<HashMap<String,Object>>>() {
            @Override
            public void done(List<HashMap<String,Object>> result, AVException e) {
                // A null or empty result, which includes a failed call, leaves the list empty and
                // the course unchanged.
                if (result==null || result.isEmpty()){
                    return;
                }
                List<PublicClassInfo> reList = new ArrayList<>();
                for(HashMap<String,Object> reMap:result){
                    PublicClassInfo info = new PublicClassInfo();
                    // A missing key turns into the string "null" through concatenation. That is
                    // why the price and end-time checks in initUI compare against "null".
                    info.setBegintime(reMap.get("beginTime") + "");
                    info.setDesc(reMap.get("desc") + "");
                    info.setDeviceID(reMap.get("deviceId") + "");
                    info.setEndtime(reMap.get("endTime") + "");
                    info.setMode(reMap.get("mode") + "");
                    info.setObjectID(reMap.get("objectId") + "");
                    info.setPresenter(reMap.get("presenter") + "");
                    info.setThumbnail(reMap.get("thumbnail") + "");
                    info.setTitle(reMap.get("title") + "");
                    info.setStatus(reMap.get("status") + "");
                    info.setSubject(reMap.get("subject") + "");
                    info.setJoyClassName(reMap.get("className") + "");
                    info.setSchoolId(reMap.get("schoolId") + "");
                    info.setSchoolName(reMap.get("schoolName") + "");
                    info.setSubjectId(reMap.get("subjectId")+"");
                    info.setPresenterId(reMap.get("teacherId") + "");
                    info.setSeriesId(reMap.get("seriesId") + "");
                    info.setSeriesEndTime(reMap.get("seriesEndTime") + "");
                    info.setPrice(reMap.get("price") + "");
                    info.setSeriesBeginTime(reMap.get("seriesBeginTime") + "");
                    reList.add(info);
                }
                // Sorts by begin time in descending order. For begin times 100 and 200,
                // compare(100, 200) returns 1, so 200 comes first.
                Comparator<PublicClassInfo> comparator=new Comparator<PublicClassInfo>() {
                    @Override
                    public int compare(PublicClassInfo cloudCourseRootRecord, PublicClassInfo cloudCourseRootRecord2) {
                        return Long.parseLong(cloudCourseRootRecord.getBegintime())<Long.parseLong(cloudCourseRootRecord2.getBegintime())?1:
                                Long.parseLong(cloudCourseRootRecord.getBegintime())>Long.parseLong(cloudCourseRootRecord2.getBegintime())?-1:0;
                    }
                };
                Collections.sort(reList, comparator);
                // The newest recording becomes the current course. Its device and times drive the
                // play and retry buttons.
                publicClassInfo=reList.get(0);
                lv_rec_course.setAdapter(new CloudCourseRecordAdapter(reList));
            }
        });
    }

    /**
     * Runs on an EventBus background thread, which is why the blocking callFunction and the RTMP
     * lookup are allowed here. laucherLivePlay posts the event.
     */
    public void onEventBackgroundThread(GetRtmpByDeviceEvent event) {
        if (event == null) {
            showShortToastOnNoneUI("程序内部错误");
            return;
        }

        // Drops any countdown left from an earlier stream, so an old deadline cannot cut off the
        // new one.
        if (myCountDown != null) {
            handler.removeCallbacks(myCountDown);
        }
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        Map<String,String> map = new HashMap<>(3);
        map.put("APPID", "YOUR_APP_ID");
        map.put("Token", tm.getDeviceId());
        map.put("userID", (String) SPUtil.getInstance(ctx).get("roleId",""));
        AVCloud.setProductionMode(true);
        try {
            int checkResult;
            if(GlobalParams.visitorState && isFree) {//如果是游客模式并且课程是免费的，不进行token检测
                checkResult = 0;
            }else {
                // Only a result of 0 continues. Any other number shows the message that the
                // account is logged in elsewhere.
                checkResult = (Integer) AVCloud.callFunction("checkUserLoginAuth", map);
            }
            if (checkResult == 0) {// 0 是同一个设备登陆的拉流，1 是token不一样，不能继续观看
                GardenEngine gardenEngine = BeanFactory.getImpl(GardenEngine.class);
                try {
                    LiveplayByDeviceIdResult result4Device = gardenEngine.getCloudCourseRtmpByDevcie(event);
                    if (result4Device != null && !TextUtils.isEmpty(result4Device.getStatus()) && result4Device.getStatus().equals("ok")) {
                        Liveplay livePlay = result4Device.getLivePlay();
                        // Written on this background thread and read later by EventHandler when
                        // RefreshUIEvent queues EVENT_PLAY.
                        mVideoSource = livePlay.getRtmp();
                        if(TextUtils.isEmpty(mVideoSource)){
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    T.showLong(mActivity, "乐现君也不知怎么了，网络太慢或者视频分享已被取消");
                                }
                            });
                        }else{
                            // Only a positive leftTime starts play and arms the countdown.
                            // postDelayed takes the value as milliseconds.
                            if (livePlay.getLeftTime() > 0) {
                                EventBus.getDefault().post(new RefreshUIEvent());
                                handler.postDelayed(myCountDown, livePlay.getLeftTime());
                            }
                        }

                    }
                } catch (IOException e) {
                    // On an IOException the spinner stays up until the load timeout shows the
                    // error panel.
                    e.printStackTrace();
                }
            } else {
                // Blanks the player area to black and keeps the spinner and error panel hidden,
                // because a login clash cannot be retried.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                            rl_error_info.setVisibility(View.GONE);
                            pb_refresh.setVisibility(View.GONE);
                            mVideoView.setVisibility(View.GONE);
                            mVVContainer.setVisibility(View.VISIBLE);
                            mVVContainer.setBackgroundResource(android.R.color.black);
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    T.showLong(mActivity, "您的帐号已在其他终端登陆，导致您不能继续观看");
                                }
                            });

                    }
                });
            }
        } catch (AVException e) {
            e.printStackTrace();
        }
    }

    // 界面更新
    public void onEventMainThread(RefreshUIEvent event) {
        // A paused activity, or one whose load has already failed, ignores the event. Removing
        // before sending keeps at most one EVENT_PLAY in the queue.
        if (!this.isLoadVideoTimeoutThreadCouldRun) {
            return;
        }
        mVVContainer.setVisibility(View.VISIBLE);
        if (mEventHandler.hasMessages(EVENT_PLAY)) {
            mEventHandler.removeMessages(EVENT_PLAY);
        }
        mEventHandler.sendEmptyMessage(EVENT_PLAY);

    }

    /**
     * Called by showPlayControlBar. It adds or clears both the fullscreen flag and the no-limits
     * layout flag together.
     */
    @Override
    protected void full(boolean enable) {
        if (enable) {
            // 添加view全屏应用的方法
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

    /**
     * The thresholds are 6.5 m/s² of acceleration. For x = 8 the screen turns landscape, for x =
     * -8 reverse landscape, and for x = 0 with y = 9 portrait. For a phone lying flat (x ≈ 0, y ≈
     * 0) nothing changes.
     */
    @Override
    protected void gravityCallBack(float x, float y, float z) {
        /*
         * x,y,z：detected device acceleration on the three axis. if device is
         * placed on a table horizontal, x is (-g,g)
         */
        float x_threshold = 6.5f;
        float y_threshold = 6.5f;
        // Masking with 15 keeps 1, 2 and 15 as they are.
        which_orientation = (byte) (which_orientation & BOTH_ORIENTATION);

        if (x > x_threshold) {
            if (which_orientation == ONLY_LANDSCAPE || which_orientation == BOTH_ORIENTATION) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                ViewGroup.LayoutParams lp = videoviewholder.getLayoutParams();
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                videoviewholder.setLayoutParams(lp);
                ViewGroup.LayoutParams lp0 = rl_error_info.getLayoutParams();
                lp0.height = ViewGroup.LayoutParams.MATCH_PARENT;
                rl_error_info.setLayoutParams(lp0);
                ViewGroup.LayoutParams lp1 = pb_refresh.getLayoutParams();
                lp1.height = ViewGroup.LayoutParams.MATCH_PARENT;
                pb_refresh.setLayoutParams(lp1);
                ViewGroup.LayoutParams lp2 = mVVContainer.getLayoutParams();
                lp2.height = ViewGroup.LayoutParams.MATCH_PARENT;
                mVVContainer.setLayoutParams(lp2);
                showPlayControlBar(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                iv_fullscreen.setImageResource(R.drawable.play_portrait_style);
                // Once the sensor has turned the screen, the lock a button set is released, so
                // later tilts may rotate again.
                which_orientation = BOTH_ORIENTATION;

            }
        } else if (x < -x_threshold) {
            if (which_orientation == ONLY_LANDSCAPE || which_orientation == BOTH_ORIENTATION) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                ViewGroup.LayoutParams lp = videoviewholder.getLayoutParams();
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                videoviewholder.setLayoutParams(lp);
                ViewGroup.LayoutParams lp0 = rl_error_info.getLayoutParams();
                lp0.height = ViewGroup.LayoutParams.MATCH_PARENT;
                rl_error_info.setLayoutParams(lp0);
                ViewGroup.LayoutParams lp1 = pb_refresh.getLayoutParams();
                lp1.height = ViewGroup.LayoutParams.MATCH_PARENT;
                pb_refresh.setLayoutParams(lp1);
                ViewGroup.LayoutParams lp2 = mVVContainer.getLayoutParams();
                lp2.height = ViewGroup.LayoutParams.MATCH_PARENT;
                mVVContainer.setLayoutParams(lp2);
                showPlayControlBar(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                iv_fullscreen.setImageResource(R.drawable.play_portrait_style);
                which_orientation = BOTH_ORIENTATION;
            }
        } else if (-x_threshold < x && x < x_threshold && y > y_threshold) {
            if (which_orientation == ONLY_PORTRAIT || which_orientation == BOTH_ORIENTATION) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                ViewGroup.LayoutParams lp = videoviewholder.getLayoutParams();
                lp.height = DensityUtil.dp2px(ctx, 202);
                videoviewholder.setLayoutParams(lp);
                ViewGroup.LayoutParams lp1 = rl_error_info.getLayoutParams();
                lp1.height = DensityUtil.dp2px(ctx, 202);
                rl_error_info.setLayoutParams(lp1);
                ViewGroup.LayoutParams lp2 = pb_refresh.getLayoutParams();
                lp2.height = DensityUtil.dp2px(ctx, 202);
                pb_refresh.setLayoutParams(lp2);
                showPlayControlBar(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                iv_fullscreen.setImageResource(R.drawable.play_fullscreen_style);
                which_orientation = BOTH_ORIENTATION;
            }
        }

    }

    /**
     * 隐藏虚拟键盘
     */
    @Override
    protected void hideSystemUI() {
        // mDecorView is set only when virtual keys are showing, so on other devices this does
        // nothing.
        if (mDecorView != null) {
            mDecorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // 隐藏导航栏
                            | View.SYSTEM_UI_FLAG_FULLSCREEN // 全屏
                            | View.SYSTEM_UI_FLAG_IMMERSIVE

            );
        }
    }

    /**
     * Creates the GL view with the application context and puts it in the container. It links the
     * player to the view's render handle and registers mPlayerListener for buffer, render, failure
     * and end callbacks.
     */
    private void initBVideoView() {
        mVideoView = new GL2RenderJNIView(getApplication());
        mVideoView.setStretch(2);
        mVVContainer.addView(mVideoView);

        mPlayerCtrl = new LivePlayerControl();
        mPlayerCtrl.setRender(mVideoView.GetRenderHandle());
        mPlayerCtrl.setControllerListener(mPlayerListener);

        // 设置log日志等级
        mPlayerCtrl.setLogLevel(Constants.LOGLEVEL.LOG_LEVEL_E);

        // PLAYMODE固定为1
        mPlayerCtrl.setPlayMode(1);
        // 目标缓冲时间
        mPlayerCtrl.setTargetDelayMS(600);
        // mIsHwDecode is read from the intent before this runs, in initPlayUI.
        mPlayerCtrl.setDecodeMode(mIsHwDecode ? 0 : 1);

        // Taps on the picture reach handleVideoViewTouch through MyTouchListener.
        mVideoView.setOnTouchListener(new MyTouchListener(mVideoView, this::handleVideoViewTouch));
    }



    /**
     * Touch callback of the video view. It toggles the bar the same way as a click on the
     * container.
     */
    final void handleVideoViewTouch() {
        showOrHideControlBar();
    }



    /**
     * Restores the full reconnect budget of 10, read by processReconnection.
     */
    private void initInvalidInputCount() {
        invalidInputCount = 10;
    }

    // 这里的虚拟键 的隐藏
    private void initPlayUI() {
        // 隐藏虚拟键 逻辑
        if (AppUtil.isVirtualKeyShow(this)) {
            // Kept only when virtual keys show, so the system UI hide and show calls act only
            // then.
            mDecorView = getWindow().getDecorView();
        }
        mIsHwDecode = getIntent().getBooleanExtra("isHW", false);
        pb_refresh.setVisibility(View.GONE);
        fullscreen_title_rl.setVisibility(View.VISIBLE);
        // The video view must exist before initBackgroundTask and before any list click uses it.
        initBVideoView();
    }

    /**
     * Shows only the spinner, then closes a stream that is not idle before requesting a new live
     * URL. The lock waits at most 2 s, and if it is not obtained the close is skipped.
     */
    private void laucherLivePlay() {
        // 设置UI加载界面，关闭当前播放后请求拉流地址。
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
                // Unlocking without holding the lock would throw IllegalMonitorStateException, so
                // unlock runs only when tryLock succeeded.
                if (((ReentrantLock) mLock).isHeldByCurrentThread()) {
                    mLock.unlock();
                }
            }
        }

        // onEventBackgroundThread receives this event and resolves the RTMP URL for the device and
        // end time of the current course.
        GetRtmpByDeviceEvent event = new GetRtmpByDeviceEvent("deprecated_token", publicClassInfo.getDeviceID());
        event.setEndTime(publicClassInfo.getEndtime());
        EventBus.getDefault().post(event);
    }
    /**
     * In portrait it leaves the screen. In landscape it returns to portrait and locks the sensor
     * to portrait, so a sideways tilt does not undo the choice right away.
     */
    @OnClick({R.id.tv_back,R.id.iv_error_back})
    public  void onClickBackPortrait(){
        int requestOrientation = getRequestedOrientation();
        if(requestOrientation==ActivityInfo.SCREEN_ORIENTATION_PORTRAIT||requestOrientation==ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT){
            finish();
            return;
        }else {
            which_orientation = ONLY_PORTRAIT;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            ViewGroup.LayoutParams lp = videoviewholder.getLayoutParams();
            lp.height = DensityUtil.dp2px(ctx,202);
            videoviewholder.setLayoutParams(lp);
            showPlayControlBar(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            iv_fullscreen.setImageResource(R.drawable.play_fullscreen_style);
        }
    }

    /**
     * A click on the container toggles the bar, and a tap on the video view does the same through
     * handleVideoViewTouch.
     */
    @OnClick(R.id.ll_video_view)
    public void onClickBVideoView(){
        showOrHideControlBar();
    }

    // 显示以及隐藏进度条。
    private void showOrHideControlBar() {
        // rl_control_bar.getVisibility() 0 is visible, 8 is gone, 4 is
        // invisible。
        rl_control_bar.setVisibility(rl_control_bar.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
        // 检测屏幕方向，逻辑
        int requestOrientation = getRequestedOrientation();
        // In landscape the system bars follow the control bar: shown with it and hidden without
        // it.
        if (requestOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || requestOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {// 有反向横屏的时候像横屏
            if (rl_control_bar.getVisibility() == View.VISIBLE) {
                showSystemUI();
            } else {
                hideSystemUI();
            }

        }
        mHandler.removeCallbacks(mBarShowSwitchRunnable);
        mHandler.postDelayed(mBarShowSwitchRunnable, 5000);
    }

    // 全屏按钮
    @OnClick(R.id.iv_fullscreen)
    public void onClickFullscreen(){
        // Switches between fullscreen and portrait and locks the sensor to the choice. After
        // tapping fullscreen (ONLY_LANDSCAPE), holding the phone upright is ignored until a
        // sideways tilt re-applies landscape and unlocks to BOTH.
        int requestOrientation = getRequestedOrientation();
        if(requestOrientation==ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE||requestOrientation==ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE){
            // 全屏播放->竖屏播放
            iv_fullscreen.setImageResource(R.drawable.play_fullscreen_style);
            which_orientation = ONLY_PORTRAIT;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            ViewGroup.LayoutParams lp = videoviewholder.getLayoutParams();
            lp.height = DensityUtil.dp2px(ctx,202);
            videoviewholder.setLayoutParams(lp);
            showPlayControlBar(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }else {
            // 竖屏播放->全屏
            iv_fullscreen.setImageResource(R.drawable.play_portrait_style);
            which_orientation = ONLY_LANDSCAPE;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            ViewGroup.LayoutParams lp = videoviewholder.getLayoutParams();
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            videoviewholder.setLayoutParams(lp);
            ViewGroup.LayoutParams lp1 = mVVContainer.getLayoutParams();
            lp1.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mVVContainer.setLayoutParams(lp1);
            ViewGroup.LayoutParams lp1e = rl_error_info.getLayoutParams();
            lp1e.height = ViewGroup.LayoutParams.MATCH_PARENT;
            rl_error_info.setLayoutParams(lp1e);
            ViewGroup.LayoutParams lp2 = pb_refresh.getLayoutParams();
            lp2.height = ViewGroup.LayoutParams.MATCH_PARENT;
            pb_refresh.setLayoutParams(lp2);
            showPlayControlBar(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    // 静音按钮
    @OnClick(R.id.iv_voice)
    public void onClickMute(){
        // The first call remembers the current level. A level of 1 or more is muted to 0,
        // otherwise the remembered level is restored. Because onResume refreshes that level,
        // muting, leaving and coming back restores 7.
        if (audioManager == null) {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            currentPlayVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
        if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) >= 1) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, AudioManager.FLAG_PLAY_SOUND);
            iv_voice.setImageResource(R.drawable.play_no_mute_style);
        } else {
            currentPlayVolume = currentPlayVolume > 0 ? currentPlayVolume : 7;
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentPlayVolume, AudioManager.FLAG_PLAY_SOUND);
            iv_voice.setImageResource(R.drawable.play_mute_style);
        }
    }

    // 播放暂停按钮
    @OnClick(R.id.iv_play)
    public void onClickPlayPause(){
        // Playback is refused when the course is paid and not allowed, and taps are ignored while
        // a start is pending.
        if(!isFree && !isAllowPlay){
            T.showShort(ctx,"此课程需要付费才可以观看");
            return;
        }
        if (mPlayerStatus == PLAYER_STATUS.PLAYER_PREPARING) {
            return;
        }
        if (currentIsPlaying) {
            currentIsPlaying = false;
            T.showShort(this, "暂停");
            iv_play.setImageResource(R.drawable.play_play_style);
            // A recording is paused in place, while a live stream is closed and reopened from
            // scratch on the next tap.
            if("1".equals(publicClassInfo.getMode())) {
                mPlayerCtrl.pause();
            }else if("0".equals(publicClassInfo.getMode())){
                mPlayerCtrl.close();
            }
        } else {
            currentIsPlaying = true;
            T.showShort(this, "播放");
            if("1".equals(publicClassInfo.getMode())) {
                // With no source yet, the segment list is fetched first and play starts once every
                // segment URL has arrived.
                if (TextUtils.isEmpty(mVideoSource)) {
                    getVideoRealList(publicClassInfo.getDeviceID(),Long.parseLong(publicClassInfo.getBegintime()),Long.parseLong(publicClassInfo.getEndtime()));
                } else {
                    mPlayerCtrl.resume();
                }
            }else if("0".equals(publicClassInfo.getMode())){
                processLiving();
            }
            iv_play.setImageResource(R.drawable.play_pause_style);

        }
    }

    // 重试
    @OnClick(R.id.bt_try_again)
    public void onClickTryAgain(){
        // Retries by the mode of the current course: mode "0" reopens the live stream, mode "1"
        // refetches the recording.
        if("0".equals(publicClassInfo.getMode())){
            processLiving();
        }else if("1".equals(publicClassInfo.getMode())){
            getVideoRealList(publicClassInfo.getDeviceID(),Long.parseLong(publicClassInfo.getBegintime()),Long.parseLong(publicClassInfo.getEndtime()));
        }
    }

    /**
     * Stops the player thread and the timeout and countdown tasks and closes the player. It nulls
     * mEventHandler so late callbacks start nothing.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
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

    /**
     * Back in landscape returns to portrait and locks it, otherwise it leaves. The volume keys
     * change the music stream by one step and refresh the icon. Returning true keeps these keys
     * from the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bExit = true;
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            // 全屏按返回键退出竖屏模式。
            int requestOrientation = getRequestedOrientation();
            if (requestOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    || requestOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                ViewGroup.LayoutParams lp = videoviewholder.getLayoutParams();
                lp.height = DensityUtil.dp2px(ctx,202);
                videoviewholder.setLayoutParams(lp);
                showPlayControlBar(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                iv_fullscreen.setImageResource(R.drawable.play_fullscreen_style);
                which_orientation = ONLY_PORTRAIT;
            }else {
                finish();
            }
            break;
        case KeyEvent.KEYCODE_VOLUME_UP:// 增大音量
            setVolumeUI(1);
            break;
        case KeyEvent.KEYCODE_VOLUME_DOWN:// 减小音量
            setVolumeUI(-1);
            break;
        default:
            bExit = super.onKeyDown(keyCode, event);
            break;
        }
        return bExit;
    }

    /**
     * Clearing the gate stops the timeout chain and any further reconnects while the screen is
     * hidden.
     */
    @Override
    protected void onPause() {
        super.onPause();
        this.isLoadVideoTimeoutThreadCouldRun = false;
        removeUICallback(mLoadVideoTimeoutRunnable);
    }

    /**
     * checkPlayAuth runs on every resume, so returning from the purchase screen refreshes
     * isAllowPlay. setVolumeUI(0) only redraws the icon.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (!NetUtil.checkNetWork(this)) {
            T.showShort(this,R.string.prompt_network_open_please);
            // 没有网络的时候提示用户连接网路
            finish();
        }

        checkPlayAuth();
        // 刷新音量图标
        setVolumeUI(0);
        if (NetUtil.checkNetWorkIsMobile(this)) {
            T.showLong(this, "当前使用2G/3G/4G网络");
        }

        initInvalidInputCount();
    }

    /**
     * Returns true for every event, so the activity consumes all touches that reach it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mTouchTime = System.currentTimeMillis();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            long duration = System.currentTimeMillis() - mTouchTime;
            if (duration < 400) {
            }
        }
        return true;
    }

    /**
     * Asks for the live URL, then restarts the timeout chain from tick 1. Removing it first keeps
     * a single chain running.
     */
    private void processLiving() {
        laucherLivePlay();
        removeUICallback(mLoadVideoTimeoutRunnable);

        isLoadVideoTimeoutThreadCouldRun = true;
        refreshTimeout = 1;
        mLoadVideoTimeoutRunnable.run();
    }

    /**
     * 加载视频超时
     */
    Runnable mLoadVideoTimeoutRunnable = new Runnable() {

        // Each tick either reschedules itself one second later or reports failure. Starting from
        // 1, ticks run at 0 through 8 seconds and raise the counter to 10, so the error appears
        // about 9 seconds in unless rendering starts first.
        @Override
        public void run() {
            if (isLoadVideoTimeoutThreadCouldRun) {
                if (refreshTimeout >= 10) {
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
                    // The close and the error message run on the UI handler, after the close
                    // attempted from the calling thread.
                    mUIHandler.post(new Runnable() {
                        @Override
                        public void run() {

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
                            isLoadVideoTimeoutThreadCouldRun = false;
                            Message message = Message.obtain();
                            message.getData().putString("errorInfo", "乐现君也不知道怎么了\n1、网络可能太慢\n2、设备可能离线");
                            message.what = NOTIFY_ERROR;
                            mUIHandler.sendMessage(message);
                        }
                    });
                    // Resets the counter for the next chain. The cleared gate still stops any tick
                    // already queued.
                    refreshTimeout = 1;
                } else {
                    refreshTimeout++;
                    mUIHandler.postDelayed(mLoadVideoTimeoutRunnable, 1000);
                }
            }
        }

    };

    /**
     * 重新连接
     * 
     * @return 是否继续刷新
     */
    final boolean processReconnection() {
        // Spends one unit of the budget per call. From 10 down to 0 each call sleeps 1 s on the
        // calling thread and reposts processLiving, and the call at 0 returns false. A call with
        // the budget below 0 closes the player and shows the error. After onResume that gives 11
        // retries.
        boolean isContinue = false;
        if (!isLoadVideoTimeoutThreadCouldRun) {
            return isContinue;
        }
        if (invalidInputCount >= 0) {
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
                if (((ReentrantLock) mLock).isHeldByCurrentThread()) {
                    mLock.unlock();
                }
            }
            isLoadVideoTimeoutThreadCouldRun = false;
            Message message = Message.obtain();
            message.getData().putString("errorInfo", "乐现君也不知道怎么了\n1、网络可能太慢\n2、设备可能离线");
            message.what = NOTIFY_ERROR;
            mUIHandler.sendMessage(message);
        }
        invalidInputCount--;
        if (invalidInputCount >= 0) {
            isContinue = true;
        }
        return isContinue;
    }

    /**
     * Bound to the thread that builds the activity, the main thread. It handles rendering start
     * and the error panel.
     */
    Handler mUIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // Only onRenderStart sends this, so the load timeout ends when rendering begins.
            case UI_EVENT_UPDATE_CURRPOSITION:
                // 开始渲染后移除加载超时任务，并延时隐藏控制栏
                removeUICallback(mLoadVideoTimeoutRunnable);
                mHandler.removeCallbacks(mBarShowSwitchRunnable);
                mHandler.postDelayed(mBarShowSwitchRunnable, 6000);
                iv_play.setImageResource(R.drawable.play_pause_style);
                break;
            case NOTIFY_ERROR:
                pb_refresh.setVisibility(View.GONE);
                rl_error_info.setVisibility(View.VISIBLE);
                iv_error_back.setVisibility(View.VISIBLE);
                // Messages sent without a bundle, such as the one from launchVideoPlay, get the
                // default retry text.
                String errorInfo = msg.getData().getString("errorInfo");
                if(TextUtils.isEmpty(errorInfo)) {
                    tv_error_info.setText("乐现君也不知道怎么了，重试下？");
                }else{
                    tv_error_info.setText(errorInfo);
                }
                break;
            }
        }
    };

    /**
     * Player callbacks. They update mPlayerStatus and route success, failure and end of play
     * through mUIHandler.
     */
    LivePlayerControllerListener mPlayerListener = new LivePlayerControllerListener() {

        // Status 0x02 shows the spinner just as 0x01 does.
        @Override
        public void onPlayBuffer(int status) {
            // 根据status，status是0x01代表开始，status是0x10代表结束
            if (status == 0x01) {
                pb_refresh.setVisibility(View.VISIBLE);
            } else if (status == 0x02) {
                pb_refresh.setVisibility(View.VISIBLE);
            } else if (status == 0x10) { // 把状态告诉UI
                pb_refresh.setVisibility(View.GONE);
            }
        }

        @Override
        public void onRenderStart() {// 把状态告诉UI
            // 当onRenderStart(）回调方法时，可以移除progress hud
            mPlayerStatus = PLAYER_STATUS.PLAYER_PREPARED;
            rl_error_info.setVisibility(View.GONE);
            pb_refresh.setVisibility(View.GONE);
            mVVContainer.setVisibility(View.VISIBLE);
            mUIHandler.sendEmptyMessage(UI_EVENT_UPDATE_CURRPOSITION);
        }

        // While budget remains, processReconnection retries and nothing else happens. Once it is
        // spent, the player is closed, the gate is cleared, and codes -1, -2 and -3 each get their
        // own message.
        @Override
        public void onPlayFailed(final int description) {
            mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
            mUIHandler.removeMessages(UI_EVENT_UPDATE_CURRPOSITION);
            if (processReconnection()) {
                return;
            }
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
            isLoadVideoTimeoutThreadCouldRun = false;
            pb_refresh.setVisibility(View.GONE);
            // 返回非200的错误码和错误信息。
            if (description == -1) {
                String errorInfo = "肯定哪里搞错了，乐现君，要报警！";
                Message message = Message.obtain();
                Bundle bundle = new Bundle();
                bundle.putString("errorInfo", errorInfo);
                message.setData(bundle);
                message.what = NOTIFY_ERROR;
                mUIHandler.sendMessage(message);
            } else if (description == -2) {
                String errorInfo = "视频未上线";
                Message message = Message.obtain();
                Bundle bundle = new Bundle();
                bundle.putString("errorInfo", errorInfo);
                message.setData(bundle);
                message.what = NOTIFY_ERROR;
                mUIHandler.sendMessage(message);
            } else if (description == -3) {// 不能继续观看
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        rl_error_info.setVisibility(View.GONE);
                        pb_refresh.setVisibility(View.GONE);
                        mVideoView.setVisibility(View.GONE);
                        mVVContainer.setVisibility(View.VISIBLE);
                        mVVContainer.setBackgroundResource(android.R.color.black);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                T.showLong(mActivity, "您的帐号已在其他终端登陆，导致您不能继续观看");
                            }
                        });

                    }
                });
            } else {
                processReconnection();
            }
        }

        // A recording with segments left moves on to the next one. The end of the last segment or
        // of a live stream closes the player and shows "播放完毕" in the error panel.
        @Override
        public void onPlayOver() {
            mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
            mUIHandler.removeMessages(UI_EVENT_UPDATE_CURRPOSITION);
            // A recording plays its pieces one after another; the last one ends below.
            if ("1".equals(publicClassInfo.getMode()) && mEventHandler != null && videoSourceList.size() > 0) {
                playVideoRecord();
                return;
            }
            isLoadVideoTimeoutThreadCouldRun = false;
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
                    String errorInfo = "播放完毕";
                    Message message = Message.obtain();
                    message.getData().putString("errorInfo", errorInfo);
                    message.what = NOTIFY_ERROR;
                    mUIHandler.sendMessage(message);
                }
            });
        }

        @Override
        public void onNetVideoStatistic(int playBufLenMs, int targetBufLenMs, int streamSpeed, int fpsPlay) {

        }

        @Override
        public void onReceiveSEIMessage(int messageType, String message) {

        }

    };

    // 移除消息执行
    public void removeUICallback(final Runnable... runnables) {
        // Accepts null entries, so callers can pass fields that may not exist yet.
        for (final Runnable run : runnables) {
            if (run != null) {
                mUIHandler.removeCallbacks(run);
            }
        }
    }

    // 执行消息
    public void runUICallback(Runnable... runnables) {
        // Runs each task inline on the caller's thread rather than posting it.
        for (Runnable run : runnables) {
            if (run != null) {
                run.run();
            }
        }
    }

    // 音量增大或者减小
    private void setVolumeUI(int upOrDown) {

        // A value of +1 or -1 is the raise or lower direction for adjustStreamVolume, and 0 skips
        // the change. In every case the stored level and the icon are refreshed, with a level of 0
        // showing the muted icon.
        if (audioManager == null) {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        }
        if (upOrDown != 0) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, upOrDown, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
        }
        // 更新图标
        currentPlayVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        iv_voice.setImageResource(currentPlayVolume <= 0 ? R.drawable.play_no_mute_style : R.drawable.play_mute_style);
    }

    /**
     * In landscape it goes fullscreen and fills the screen with the bar. Where virtual keys show,
     * the bar's right margin is virtualKey minus 20 px, and the bar hides itself after 2 s. In
     * portrait the bar is 202 dp with no margins.
     */
    private void showPlayControlBar(int requestOrientation) {
        if (requestOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || requestOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
            // 全屏播放时，减去虚拟按键的距离。
            full(true); // 全屏
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            if (AppUtil.isVirtualKeyShow(this)) {
                lp.setMargins(0, 0, GlobalParams.virtualKey - 20, 0);
            }

            rl_control_bar.setLayoutParams(lp);
            showSystemUI();
            fullscreen_title_rl.setVisibility(View.VISIBLE);
            iv_error_back.setVisibility(View.VISIBLE);
            mHandler.removeCallbacks(mBarShowSwitchRunnable);
            mHandler.postDelayed(mBarShowSwitchRunnable, 2000);
        } else {
            full(false);
            RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(ctx,202));
            lp1.setMargins(0, 0, 0, 0);
            rl_control_bar.setLayoutParams(lp1);
            fullscreen_title_rl.setVisibility(View.VISIBLE);
            iv_error_back.setVisibility(View.VISIBLE);
            showPortraitSystemUI();
        }
    }


    /**
     * Shows the loading state and checks the login token, skipping the check for visitors on free
     * courses, then fetches the segments. The times are the begin and end seconds of the current
     * course.
     */
    private void getVideoRealList(final String deviceId, final long startTimestamp, final long endTimestamp){
        rl_error_info.setVisibility(View.GONE);
        mVVContainer.setVisibility(View.GONE);
        mVideoView.setVisibility(View.VISIBLE);
        pb_refresh.setVisibility(View.VISIBLE);
        resetVideoView();
        if(GlobalParams.visitorState && isFree) {//如果是游客模式并且课程是免费的，不进行token检测
            playVideo(deviceId,startTimestamp,endTimestamp);
        }else {
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            Map<String,String> map = new HashMap<>(3);
            map.put("APPID", "YOUR_APP_ID");
            map.put("Token", tm.getDeviceId());
            map.put("userID", (String) SPUtil.getInstance(ctx).get("roleId", ""));
            AVCloud.setProductionMode(true);
            AVCloud.callFunctionInBackground("checkUserLoginAuth", map, new FunctionCallback<Object>() {

                @Override
                public void done(Object result, AVException e) {
                    // A call error and a null result both end on the black "check failed" view
                    // rather than the retry panel.
                    if (e == null && result!=null) {
                        if (Integer.parseInt(String.valueOf(result)) == 0) {
                            playVideo(deviceId,startTimestamp,endTimestamp);
                        } else {
                            T.showLong(ctx, "您的帐号已在其他终端登陆，导致您不能继续观看");
                            rl_error_info.setVisibility(View.GONE);
                            pb_refresh.setVisibility(View.GONE);
                            mVideoView.setVisibility(View.GONE);
                            mVVContainer.setVisibility(View.VISIBLE);
                            mVVContainer.setBackgroundResource(android.R.color.black);
                        }
                    } else {
                        T.showLong(ctx, "检查权限失败，请重试");
                        rl_error_info.setVisibility(View.GONE);
                        pb_refresh.setVisibility(View.GONE);
                        mVideoView.setVisibility(View.GONE);
                        mVVContainer.setVisibility(View.VISIBLE);
                        mVVContainer.setBackgroundResource(android.R.color.black);
                    }
                }
            });
        }

    }


    /**
     * Expected segment count. launchVideoPlay starts play only when the list reaches this size.
     */
    private int videoPieceNum;

    /**
     * Filled by the launchVideoPlay callbacks in whatever order they return, and consumed from the
     * front by playVideoRecord.
     */
    List<CloudCourseVideoRecord> videoSourceList=new ArrayList<>();
    /**
     * getOpenCourseVideo returns pairs of [start, end]. For [[100,200],[200,300]], videoPieceNum
     * becomes 2 and two URL requests go out. An empty result shows the error panel.
     */
    private void playVideo(final String deviceId,final long startTimestamp, final long endTimestamp){
        Map<String,Object> map = new HashMap<>();
        map.put("deviceId", deviceId);
        map.put("st", startTimestamp);
        map.put("et", endTimestamp);
        AVCloud.setProductionMode(true);
        AVCloud.callFunctionInBackground("getOpenCourseVideo", map, new FunctionCallback<ArrayList<ArrayList<Integer>>>() {
            @Override
            public void done(ArrayList<ArrayList<Integer>> result, AVException e) {
                if (result == null || result.isEmpty()) {
                    mVideoView.setVisibility(View.GONE);
                    pb_refresh.setVisibility(View.GONE);
                    rl_error_info.setVisibility(View.VISIBLE);
                    mVVContainer.setVisibility(View.GONE);
                    mVideoView.setVisibility(View.GONE);
                    return;
                }
                videoPieceNum = result.size();

                // Clears segments left from an earlier recording before the new callbacks add
                // theirs.
                if (!videoSourceList.isEmpty()) {
                    videoSourceList.clear();
                }
                for (ArrayList<Integer> list : result) {
                    launchVideoPlay(deviceId,Long.parseLong(String.valueOf(list.get(0))),Long.parseLong(String.valueOf(list.get(1))));
                }

            }

        });
    }


    /**
     * Fetches the "src" URL of one segment and stores it with the segment's start time. The
     * callback that brings the count up to videoPieceNum sorts the list and starts the first
     * segment.
     */
    private void launchVideoPlay(final String deviceId,final long startTime, final long endTime){
        Map<String, Object> map = new HashMap<>();
        map.put("deviceId", deviceId);
        map.put("st", startTime);
        map.put("et", endTime);
        AVCloud.setProductionMode(true);
        AVCloud.callFunctionInBackground("getVideoHlsvod", map, new FunctionCallback<Object>() {
            @Override
            public void done(Object result, AVException e) {
                if(e==null) {
                    HashMap<String, String> map = (HashMap<String, String>) result;
                    if (map != null && map.size() > 0) {
                        String rtspUrl = map.get("src");
                        CloudCourseVideoRecord ccvr = new CloudCourseVideoRecord(deviceId);
                        ccvr.setSt(startTime);
                        ccvr.setVideoSource(rtspUrl);
                        videoSourceList.add(ccvr);
                        if (videoPieceNum == videoSourceList.size()) {
                            //拿到了所有视频片段的信息，按照startTime排序，开始播放第一段，
                            Collections.sort(videoSourceList);
                            playVideoRecord();
                        }
                    }
                }else{
                    // A segment without a source holds the start back for good, so the spinner
                    // gives way to the error panel.
                    e.printStackTrace();
                    mUIHandler.sendEmptyMessage(NOTIFY_ERROR);
                }
            }
        });
    }

    /**
     * Pops the head segment into mVideoSource and queues a single EVENT_PLAY. onPlayOver calls
     * this again for each following segment until the list is empty.
     */
    final void playVideoRecord() {
        if(mEventHandler==null){
            return;
        }
        if (videoSourceList.size() > 0) {
            mVideoSource = Uri.parse(videoSourceList.remove(0).getVideoSource()).toString();
        } else {
            return;
        }

        mVVContainer.setVisibility(View.VISIBLE);
        if (mEventHandler.hasMessages(EVENT_PLAY)) {
            mEventHandler.removeMessages(EVENT_PLAY);
        }
        mEventHandler.sendEmptyMessage(EVENT_PLAY);
    }

    /**
     * The view is activated once EVENT_PLAY has started a stream, so a view that has never played
     * gets no synthetic taps. Obtained events are recycled after dispatch.
     */
    private void resetVideoView() {
        if (mVideoView.isActivated()) {
            // 在画面中心模拟两次点击
            MotionEvent downEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                    MotionEvent.ACTION_DOWN, mVideoView.getWidth() / 2, mVideoView.getHeight() / 2, 0);
            MotionEvent upEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                    MotionEvent.ACTION_UP, mVideoView.getWidth() / 2, mVideoView.getHeight() / 2, 0);
            mVideoView.dispatchTouchEvent(downEvent);
            mVideoView.dispatchTouchEvent(upEvent);
            mVideoView.dispatchTouchEvent(downEvent);
            mVideoView.dispatchTouchEvent(upEvent);
            downEvent.recycle();
            upEvent.recycle();
        }
    }

    /**
     * The only message EventHandler handles. It is deduplicated by every sender before sending.
     */
    private final int EVENT_PLAY = 0;

    /**
     * Serialises starts on mHandlerThread. A start waits out a close in progress and holds the
     * lock while it sets the path and starts the player.
     */
    class EventHandler extends Handler {

        public EventHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
            case EVENT_PLAY:
                // 等待关闭后里重新开始开启播放。
                if (mPlayerStatus != PLAYER_STATUS.PLAYER_IDLE) {
                    SystemClock.sleep(2020);
                }

                // 同一个view不要多次进行操作及逻辑
                // 尝试2秒获取锁
                try {
                    // If the lock is not free within 2 s, nothing starts and the status stays as
                    // it was.
                    if (mLock.tryLock(2, TimeUnit.SECONDS)) {
                        mPlayerCtrl.setVideoPath(mVideoSource);

                        mPlayerCtrl.start();

                        // Activation is a view state, so it is set on the UI thread.
                        // resetVideoView checks it.
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                mVideoView.setActivated(true);
                            }
                        });
                        // onRenderStart later moves this to PREPARED, and onPlayFailed or
                        // onPlayOver move it back to IDLE.
                        mPlayerStatus = PLAYER_STATUS.PLAYER_PREPARING;

                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    if (((ReentrantLock) mLock).isHeldByCurrentThread()) {
                        mLock.unlock();
                    }
                }
                break;
            }
        }
    }

    /**
     * 跳转到开课时间界面
     */
    @OnClick({R.id.date_text_tv,R.id.date_tv})
    public void onClickOpenTime() {
        // Opens the course schedule for the current series.
        Intent intent=new Intent();
        intent.putExtra("intent_cloudcouse_series_id",publicClassInfo.getSeriesId());
        Jump.toActivity(mActivity,intent,CloudCourseOpenTimeActivity.class);


    }



    /**
     * 点击购买云课堂的按钮
     */
    @OnClick(R.id.buy_tv)
    void onClickBuyCourse() {
        // Visitors are sent to login. Others open the purchase screen with the series id and the
        // price shown here.
        if (GlobalParams.visitorState==true){
            Jump.toActivity(this,LoginActivity2_.class);
        }else {
            BuyServiceActivityCloudCourse_.intent(mActivity).extra("courseSeriesId", publicClassInfo.getSeriesId())
                    .extra("classPrice", publicClassInfo.getPrice()).start();
        }

    }

    /**
     * 监听购买云课堂成功,更新界面
     */
    public void onEventMainThread(@NonNull BuyCloudCourseSuccessEvent event) {
        // After a purchase, it fetches the series end time in seconds and swaps the price for the
        // date. It also records the course in the global bought list and map, so initUI elsewhere
        // sees it as bought.
        AVCloud.setProductionMode(true);
        AVCloud.callFunctionInBackground("getSeriesCourseEndTime", new HashMap<String,String>() {
            {
                put("userId", userId);
                put("seriesId", publicClassInfo.getSeriesId());
            }
        }, new FunctionCallback<Map<String, Object>>() {
            @Override
            public void done(Map<String, Object> result, AVException avException) {
                if (result != null && !result.isEmpty()) {
                    if ("ok".equals(result.get("status"))) {
                        price_rl.setVisibility(View.GONE);
                        date_text_tv.setVisibility(View.VISIBLE);
                        date_tv.setText(new DateTime(Long.parseLong(result.get("endTime")+"") * 1000).toString("yyyy年-MM月-dd日"));
                        publicClassInfo.setSeriesEndTime(result.get("endTime")+"");
                        //更新购买的云课堂列表
                        GlobalParams.boughtCloudCourseList.add(publicClassInfo);
                        GlobalParams.boughtMap.put(publicClassInfo.getSeriesId(), publicClassInfo);
                    }
                }else{
                    T.showShort(ctx,"云课堂购买信息保存失败");
                }
            }
        });

    }

    /**
     * Visitors are sent to login. Otherwise the blocking query and delete or save run on the
     * shared pool and post back to the UI. The progress dialog is closed on every path.
     */
    @OnClick(R.id.follow)
    public void followCourse(){
        if(GlobalParams.visitorState){
            Jump.toActivity(mActivity,LoginActivity2_.class);
        }else {
            PromptManager.showProgressDialog2(this,"处理中，请稍后");
            // Unfollow deletes the first matching follow row and updates the local list only when
            // such a row exists.
            if (GlobalParams.followList.contains(publicClassInfo.getSeriesId())) {
                GlobalParams.cachedThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        AVQuery<AVObject> query = new AVQuery<>("JoyCampusFollow");
                        query.whereEqualTo("roleId", roleId);
                        query.whereEqualTo("followeeId", publicClassInfo.getSeriesId());
                        query.whereEqualTo("followeeTypeId", "100");
                        try {
                            AVObject avObject = query.getFirst();
                            if (avObject != null) {
                                avObject.delete();
                                GlobalParams.followList.remove(publicClassInfo.getSeriesId());
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        changeFollowState(false);
                                        PromptManager.closeProgressDialog();
                                    }
                                });

                            } else {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        T.showShort(mActivity, "操作失败，请稍后重试");
                                        PromptManager.closeProgressDialog();
                                    }
                                });
                            }
                        } catch (AVException e) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    T.showShort(mActivity, "操作失败，请稍后重试");
                                    PromptManager.closeProgressDialog();
                                }
                            });
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                GlobalParams.cachedThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        AVQuery<AVObject> query = new AVQuery<>("JoyCampusFollow");
                        query.whereEqualTo("roleId", roleId);
                        query.whereEqualTo("followeeId", publicClassInfo.getSeriesId());
                        query.whereEqualTo("followeeTypeId", "100");
                        try {
                            AVObject avObject = query.getFirst();
                            // A row that already exists on the server is only mirrored locally, so
                            // no duplicate row is saved.
                            if (avObject != null) {
                                //已关注，只更新本地状态
                                GlobalParams.followList.add(publicClassInfo.getSeriesId());
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        changeFollowState(true);
                                        PromptManager.closeProgressDialog();
                                    }
                                });

                            } else {
                                AVObject avObj = new AVObject("JoyCampusFollow");
                                avObj.put("roleId", roleId);
                                avObj.put("followeeId", publicClassInfo.getSeriesId());
                                avObj.put("followeeTypeId", "100");
                                avObj.save();
                                GlobalParams.followList.add(publicClassInfo.getSeriesId());
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        changeFollowState(true);
                                        PromptManager.closeProgressDialog();
                                        T.showShort(mActivity, "已关注");
                                    }
                                });

                            }
                        } catch (AVException e) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    PromptManager.closeProgressDialog();
                                    T.showShort(mActivity, "操作失败，请稍后重试");
                                }
                            });
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    //检查播放权限
    private void checkPlayAuth() {
        // Result 0 allows play, 11001 forbids it, and an error forbids it. Any other value leaves
        // the previous isAllowPlay unchanged.
        AVCloud.setProductionMode(true);
        Map map = new HashMap();
        map.put("userId", userId);
        map.put("seriesId", publicClassInfo.getSeriesId());
        AVCloud.callFunctionInBackground("checkUserSeriesAuth", map, new FunctionCallback<Integer>() {
            @Override
            public void done(Integer result, AVException e) {
                if (e == null) {
                    if (result == CHECK_USER_LOGIN_AUTH_OK) {
                        isAllowPlay = true;
                    } else if (11001 == result) {
                        isAllowPlay = false;
                    }
                } else {// 检查异常的时候，不允许观看。
                    isAllowPlay = false;
                }
            }
        });
    }



    @OnClick(R.id.recommend_tv)
    public void onClickRecommend(){
        T.showShort(ctx,"敬请期待");
    }

    /**
     * Groups the recordings, already sorted newest first, under one sticky header per day.
     */
    class CloudCourseRecordAdapter extends BaseAdapter implements StickyListHeadersAdapter {

        private List<PublicClassInfo> cloudcourseList;

        public CloudCourseRecordAdapter(List<PublicClassInfo> cloudcourseList) {
            this.cloudcourseList = cloudcourseList;
        }

        /**
         * The begin time is in seconds. The header shows the weekday and the yyyy-MM-dd date of
         * the row at that position.
         */
        @Override
        public View getHeaderView(int position, View headerView, ViewGroup viewGroup) {
            HeaderViewHolder headerViewHolder;
            if (headerView == null) {
                headerViewHolder = new HeaderViewHolder();
                headerView = LayoutInflater.from(ctx).inflate(R.layout.item_viewvideo_header, null);
                headerViewHolder.title = (TextView) headerView.findViewById(R.id.headDescText);
                headerView.setTag(headerViewHolder);
            } else {
                headerViewHolder = (HeaderViewHolder) headerView.getTag();
            }
            long time = Long.parseLong(cloudcourseList.get(position).getBegintime()) * 1000;
            headerViewHolder.title.setText("周" + TimeUtil.getWeekDay(time) + "  " + TimeUtil.formatFromPattern("yyyy-MM-dd", time));
            return headerView;
        }

        /**
         * Rows share a header when their begin dates format to the same yyyy-MM-dd string, because
         * the id is that string's hash.
         */
        @Override
        public long getHeaderId(int position) {
            long time=Long.parseLong(cloudcourseList.get(position).getBegintime())*1000;
            return new DateTime(time).toString("yyyy-MM-dd").hashCode();
        }

        @Override
        public int getCount() {
            return cloudcourseList.size();
        }

        @Override
        public Object getItem(int position) {
            return cloudcourseList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses row views through the holder. It marks live or recorded by mode, shows the start
         * time as HH:mm:ss, and passes the length in seconds, end minus begin (for example 2700),
         * to TimeUtil.convertTime.
         */
        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ChildViewHolder holder;
            if (view == null) {
                holder = new ChildViewHolder();
                view = LayoutInflater.from(ctx).inflate(R.layout.view_video_camera_listview_item, null);
                holder.prop = (ImageView) view.findViewById(R.id.iv_prop);
                holder.thumbnail = (ImageView) view.findViewById(R.id.iv_video_thumbnail);
                holder.startTime = (TextView) view.findViewById(R.id.tv_video_startTime);
                holder.videoLentgh = (TextView) view.findViewById(R.id.tv_video_length);
                view.setTag(holder);
            } else {
                holder = (ChildViewHolder) view.getTag();
            }

            PublicClassInfo classInfo = cloudcourseList.get(position);
            holder.prop.setVisibility(View.VISIBLE);
            if("0".equals(classInfo.getMode())){//直播
                holder.prop.setBackgroundResource(R.drawable.icon_prop_live);
            }else if("1".equals(classInfo.getMode())){//回放
                holder.prop.setBackgroundResource(R.drawable.icon_prop_record);
            }
            holder.thumbnail.setImageResource(R.drawable.cloudcourse_small_thum);
            long bTime=Long.parseLong(classInfo.getBegintime());
            long eTime=Long.parseLong(classInfo.getEndtime());
            holder.startTime.setText(new DateTime(bTime*1000).toString("HH:mm:ss"));
            holder.videoLentgh.setText(TimeUtil.convertTime((int) (eTime - bTime)) + "");
            return view;
        }

        class ChildViewHolder {
            ImageView prop, thumbnail;
            TextView startTime, videoLentgh;
        }

        class HeaderViewHolder {
            TextView title;
        }
    }

}
