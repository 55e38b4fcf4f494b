/*
 * Shows the current child's class cameras in a pull-to-refresh list and lets a parent send a
 * request that a camera be opened. A refresh calls getClassCameras, which posts
 * GetClassCamerasEvent. The background handler asks GardenEngine for the list and, on success,
 * refills the shared GlobalParams.mCameras on the main thread, then posts
 * FillClassCameraListViewEvent. The Fill handler sorts that list, builds or refreshes the adapter
 * over it, and ends the refresh state. A reminder press updates or creates an OpenVideoPushRecord
 * in the AVOS cloud store and starts a 60-second countdown kept per device in
 * ConstantValue.mCountDownMap, so that rebinding a row can resume it.
 */
package com.torrevan.joycampus.parent.view.parent;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.GetCallback;
import com.torrevan.joycampus.common.BaseConstantValue;
import com.torrevan.joycampus.common.GlobalParams;
import com.torrevan.joycampus.common.bean.clazz.ClassCamera;
import com.torrevan.joycampus.common.bean.clazz.ClassCameraResult;
import com.torrevan.joycampus.common.net.NetUtil;
import com.torrevan.joycampus.common.service.DkLkRemindService;
import com.torrevan.joycampus.common.util.BeanFactory;
import com.torrevan.joycampus.common.util.DensityUtil;
import com.torrevan.joycampus.common.util.Jump;
import com.torrevan.joycampus.common.util.SPUtil;
import com.torrevan.joycampus.common.util.T;
import com.torrevan.joycampus.common.util.TimeUtil;
import com.torrevan.joycampus.common.view.manager.UniversalAdapter;
import com.torrevan.joycampus.common.view.manager.ViewHolder;
import com.torrevan.joycampus.common.view.pullrefresh.PullToRefreshBase;
import com.torrevan.joycampus.common.view.pullrefresh.PullToRefreshListView;
import com.torrevan.joycampus.common.view.topview.TopBarView;
import com.torrevan.joycampus.parent.ConstantValue;
import com.torrevan.joycampus.parent.GlobalParam;
import com.torrevan.joycampus.parent.R;
import com.torrevan.joycampus.parent.engine.garden.GardenEngine;
import com.torrevan.joycampus.parent.event.base_object_event.base_joybaby_object_event.GetClassCamerasEvent;
import com.torrevan.joycampus.parent.event.base_other_event.base_list_event.FillClassCameraListViewEvent;
import com.torrevan.joycampus.parent.event.base_other_event.base_view_event.ViewEnableEvent;
import com.torrevan.joycampus.parent.utils.CommonUtil;
import com.torrevan.joycampus.parent.view.LoginActivity2_;
import com.torrevan.joycampus.parent.view.MyCountDownTimer;
import com.torrevan.joycampus.parent.view.manager.MySwipeBackActivity;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.Collections;
import java.util.Locale;

import org.joda.time.DateTime;

/**
 * The injected fields are not private because ClassCameraActivity$$ViewInjector assigns
 * pullToRefreshLV and topBarView directly.
 */
public class ClassCameraActivity extends MySwipeBackActivity {

    @InjectView(R.id.lv_cameras)
    PullToRefreshListView pullToRefreshLV;
    @InjectView(R.id.topBarView)
    TopBarView topBarView;
    /**
     * Stays null until the first FillClassCameraListViewEvent arrives, and onDestroy nulls it
     * again; that null check decides whether the Fill handler builds a new adapter or only
     * re-sorts and notifies.
     */
    UniversalAdapter<ClassCamera> mCameraAdapter;
    /**
     * Created lazily by the background event handler, which is the only place this class uses it.
     */
    GardenEngine mClassEngine;
    ListView mListView;
    boolean mIsStart = true;//是否刷新最新一页的数据
    private String roleId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before content is added, so this call
        // has to come before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_campus);
        // Injection needs the layout inflated first, so it follows setContentView; initTopBar and
        // everything after it rely on the two injected views.
        ButterKnife.inject(this);
        this.setBackgroundDrawableNull();
        initTopBar();
        final String where_come_from = getIntent().getStringExtra("WHERE_COME_FROM");
        // A launch from the DkLkRemindService notification carries that service's simple class
        // name as an extra. In that case the notification is cancelled, and a visitor is sent to
        // the login screen, which skips all list setup.
        if (DkLkRemindService.class.getSimpleName().equals(where_come_from)) {
            //删除通知栏通知
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.cancel(BaseConstantValue.DKLK_NOTIFICATION_ID);// 删除
            if (GlobalParams.visitorState) {
                Jump.toActivity(this, LoginActivity2_.class);
                return;
            }
          }
        // The preference is read with an empty default, and the concatenation with "" turns
        // whatever comes back into a String.
        roleId = SPUtil.getInstance(this).get("roleId", "")+"";
        initLogic();
    }

    /**
     * Without babyInfo the method returns before initListview runs, so the list has no listeners
     * and stays empty. Every request it makes uses the child's school and class ids, the stored
     * roleId and the role type "1".
     */
    private void initLogic() {
        if (GlobalParam.babyInfo == null) {
            return;
        }
        if (GlobalParams.mCameras != null && GlobalParams.mCameras.size() > 0) {
            // Cached cameras are drawn at once, and the request below then refreshes them.
            // EventBus calls a main-thread handler directly when the post comes from the main
            // thread, so the Fill handler runs before initListview has set mListView.
            EventBus.getDefault().post(new FillClassCameraListViewEvent());
            getClassCameras(GlobalParam.babyInfo.getSchoolId(),
                    GlobalParam.babyInfo.getJoyclassId(),roleId,"1");
        } else {
            // With no cached cameras, the list is put into its pull-down refresh state instead of
            // showing old data.
            pullToRefreshLV.doPullRefreshing(true, 0);
        }
        initListview(GlobalParam.babyInfo.getSchoolId(),
                GlobalParam.babyInfo.getJoyclassId(),roleId,"1");
    }

    private void initTopBar() {
        // The left button closes the screen and the right button does nothing.
        topBarView.setTopBarClickListener(new TopBarView.TopBarOnClickListener() {
            @Override
            public void leftClick() {
                ClassCameraActivity.this.finish();
            }

            @Override
            public void rightClick() {

            }
        });
        topBarView.getCenterTV().setText("互动视频");
    }

    /**
     * Every pull reuses the ids captured here. Pull-up and scroll loading are switched off, so in
     * practice only pull-down starts a request; both listener branches would fetch the same full
     * list anyway.
     */
    private void initListview(final String gardenID, final String classID, final String roleId, final String roleType) {
        pullToRefreshLV.setPullLoadEnabled(false);
        pullToRefreshLV.setScrollLoadEnabled(false);
        mListView = pullToRefreshLV.getRefreshableView();
        //listview的emptyView
        CommonUtil.setEmptyView(ctx, mListView, R.drawable.icon_empty_video, "还没有任何视频", false, null, null);
        mListView.setDivider(ContextCompat.getDrawable(getBaseContext(), R.drawable.line_transparent));
        // The transparent divider gives a 10 dp gap between rows, converted to pixels for this
        // screen.
        mListView.setDividerHeight(DensityUtil.dp2px(this, 10));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from the list's own adapter; the null check skips positions that
                // have no camera.
                ClassCamera camera=(ClassCamera)parent.getItemAtPosition(position);
                if(camera!=null){
                    Intent intent=new Intent();
                    intent.putExtra("deviceId",camera.getDeviceID());
                    intent.putExtra("des",camera.getDesc());
                    intent.putExtra("isPublic",camera.isPublic());
                    Jump.toActivity(mActivity,intent,ClassCameraDetailActivity.class);
                }

            }
        });
        // Both directions only set mIsStart and re-request; the response handlers end whichever
        // refresh state is running.
        pullToRefreshLV.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                mIsStart = true;//刷新最新一页数据
                getClassCameras(gardenID, classID, roleId,roleType);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                mIsStart = false;//刷新下一页数据
                getClassCameras(gardenID, classID, roleId,roleType);
            }
        });
        //刷新完成后，设定更新时间
        setLastUpdateTime();

    }

    /**
     * 获取班级摄像头列表
     *
     */
    private void getClassCameras(String gartenID, String classID,String roleId, String roleType) {
        if (!NetUtil.checkNetWork(this)) {
            T.showShort(this, "网络连接失败");
            // Without a network the pull-down state is ended here, because no response will come
            // back to end it.
            pullToRefreshLV.onPullDownRefreshComplete();//结束刷新
            return;
        }
        // Empty school or class ids show an error and send no request.
        if (TextUtils.isEmpty(gartenID) || TextUtils.isEmpty(classID)) {
            T.showShort(this, "程序内部错误");
            return;
        }

        EventBus.getDefault().post(new GetClassCamerasEvent("deprecated_token",
                gartenID, classID,roleId,roleType));

    }

    /**
     * 后台请求班级摄像头列表
     *
     * @param event
     */
    public void onEventBackgroundThread(GetClassCamerasEvent event) {
        if (event == null) {
            showShortToastOnNoneUI("程序内部错误");
            return;
        }
        if (mClassEngine == null) {
            mClassEngine = BeanFactory.getImpl(GardenEngine.class);
        }
        try {
            // A network failure throws IOException, which the catch below turns into a message and
            // ends the refresh states.
            ClassCameraResult result = mClassEngine.getClassCameras(event);
            //获取应答数据后
            String stateParam = result == null ? null : result.getStatus();
            if (result == null || TextUtils.isEmpty(stateParam)) {
                showShortToastOnNoneUI("程序内部错误");
                return;
            }
            // Only "ok" replaces the shared GlobalParams.mCameras in place (clear, then add each
            // livePlay entry), on the main thread: the adapter is built over that same list, so it
            // stays bound and only needs the Fill event to redraw.
            if (stateParam.equals("ok")) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        //请求成功后,先清除GlobalParams.mCameras里面存放的摄像头
                        if (GlobalParams.mCameras != null && !GlobalParams.mCameras.isEmpty()) {
                            GlobalParams.mCameras.clear();
                        }
                        if (result.getLivePlay() != null && result.getLivePlay().size() > 0) {
                            for (ClassCamera camera : result.getLivePlay()) {
                                GlobalParams.mCameras.add(camera);
                            }
                        }
                        EventBus.getDefault().post(new FillClassCameraListViewEvent());
                    }
                });
            } else {

                // Both refresh states are ended because this handler doesn't know whether a
                // pull-down or a pull-up started the request.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        pullToRefreshLV.onPullDownRefreshComplete();//结束刷新
                        pullToRefreshLV.onPullUpRefreshComplete();
                    }
                });
                if (stateParam.equals("error")) {
                    switch (result.getRetCode()) {
                        // An invalid-token code logs the user out with a re-login message; every
                        // other error code gets a generic "no cameras" message.
                        case ConstantValue.ERROR_CODE_DB_USER_TOKEN_INVALID:
                            logout("授权超时，请重新登录");
                            break;
                        default:
                            showShortToastOnNoneUI("没有获取到班级摄像头");
                            break;
                    }
                }

            }

        } catch (IOException e) {
            e.printStackTrace();
            showShortToastOnNoneUI("网络连接失败");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    pullToRefreshLV.onPullDownRefreshComplete();//结束刷新
                    pullToRefreshLV.onPullUpRefreshComplete();
                }
            });
        }

    }

    /**
     * The first call sorts GlobalParams.mCameras when it is non-empty and builds the adapter over
     * that same list object. Later calls sort in place and notify. Sorting needs ClassCamera to be
     * Comparable. Either way, both refresh states end and the update label is stamped.
     */
    public void onEventMainThread(FillClassCameraListViewEvent event) {
        if (mCameraAdapter == null) {

            if (GlobalParams.mCameras != null && GlobalParams.mCameras.size()>0 ) {
                Collections.sort(GlobalParams.mCameras);
            }

            // convert binds one camera row. It picks a thumbnail or a default image, an online or
            // record icon, the opening-time text, whether the reminder button shows, any resumed
            // countdown, the title, and the open-time link.
            mCameraAdapter = new UniversalAdapter<ClassCamera>(this, GlobalParams.mCameras, R.layout.item_lv_camera3) {
                @Override
                public void convert(final ViewHolder vh, final ClassCamera item, int position) {
                    if(item!=null){
                        if (!TextUtils.isEmpty(item.getThumbnail())) {
                            vh.setImageByUrl(R.id.iv_camera_thumbnail, item.getThumbnail());
                        } else {
                            vh.setImageResource(R.id.iv_camera_thumbnail, R.drawable.default_thumbnail2);
                        }

                        // A camera counts as live only when it is switched on and its status is
                        // above 1; the label and title below use the same test.
                        if(item.isOnoff()&&item.getStatus()>1){
                            vh.setImageResource(R.id.iv_device_status,R.drawable.icon_device_online);
                        }else{
                            vh.setImageResource(R.id.iv_device_status,R.drawable.icon_device_record);
                        }

                        String beginTime=item.getBeginTime();
                        String endTime=item.getEndTime();
                        long currentDate=System.currentTimeMillis();
                        // A missing, "-1" or "0" start or end time means there is no schedule. The
                        // time text is made invisible, which keeps its space, and the reminder
                        // button is removed with gone, which frees its space.
                        if(TextUtils.isEmpty(beginTime)||TextUtils.isEmpty(endTime)||"-1".equals(beginTime)||"-1".equals(endTime)||"0".equals(beginTime)||"0".equals(endTime)){
                            vh.setHideInvisible(R.id.open_time);
                            vh.setHideGone(R.id.remind_btn);
                        }else {
                            // The times are epoch seconds and are multiplied by 1000 for DateTime;
                            // for example "60" becomes 60000 ms.
                            DateTime beginDt=new DateTime(Long.parseLong(beginTime)*1000);
                            DateTime endDt=new DateTime(Long.parseLong(endTime)*1000);
                            // desTime adds the weekday, worked out with Locale.CHINA, and the
                            // month/day of the start after a full-width space; it is appended to
                            // the time ranges below.
                            String weekDay=TimeUtil.getWeekDay(beginDt.toCalendar(Locale.CHINA));
                            String desTime="　周"+weekDay+" "+beginDt.toString("MM/dd");

                            if(item.isOnoff()&&item.getStatus()>1){
                                String desc = "";
                                String showTime = beginDt.toString("HH:mm") + "--" + endDt.toString("HH:mm");
                                // A window that formats as 00:00--23:59 gets the all-day live
                                // label with no range or date.
                                if("00:00--23:59".equals(showTime)){
                                    desc="全天直播中";
                                    vh.setText(R.id.open_time,desc);
                                }else {
                                    // The label is chosen by TimeUtil.isDaoKe, then
                                    // TimeUtil.isLiKe, on the start time in milliseconds; if
                                    // neither matches, the third label is used.
                                    if(TimeUtil.isDaoKe(Long.parseLong(beginTime)*1000)){
                                        desc="到课直播中：";
                                        vh.setText(R.id.open_time,desc+beginDt.toString("HH:mm")+"-"+endDt.toString("HH:mm")+desTime);
                                    }else if(TimeUtil.isLiKe(Long.parseLong(beginTime)*1000)){
                                        desc="离课直播中：";
                                        vh.setText(R.id.open_time,desc+beginDt.toString("HH:mm")+"-"+endDt.toString("HH:mm")+desTime);
                                    }else{
                                        desc="公开课直播中：";
                                        vh.setText(R.id.open_time,desc+beginDt.toString("HH:mm")+"-"+endDt.toString("HH:mm")+desTime);
                                    }
                                }

                            }else {
                                // When the camera isn't live, the text shows the next opening
                                // window instead.
                                vh.setText(R.id.open_time,"下一直播开放时间："+beginDt.toString("HH:mm")+"-"+endDt.toString("HH:mm")+desTime);
                            }

                            // The reminder button shows only for control type 1, when now falls
                            // inside the window, and for a camera that is not public and not both
                            // switched on with status above 0. Example inside the window with
                            // isPublic false and onoff true: status 0 shows the button, while
                            // status 1 hides it, even though status 1 is not counted as live
                            // above.
                            if(item.getControlType()==1){//识别需要监控的类型
                                if(currentDate>=Long.parseLong(beginTime)*1000&&currentDate<=Long.parseLong(endTime)*1000){ //识别到课,离课, 公开课的直播时间段
                                    if(!item.isPublic() &&!(item.isOnoff()&&item.getStatus()>0)) //排除公开课和直播
                                    {
                                        vh.setVisible(R.id.remind_btn);
                                    }else {
                                        vh.setHideGone(R.id.remind_btn);
                                    }
                                }else {
                                    vh.setHideGone(R.id.remind_btn);
                                }
                            }else {
                                vh.setHideGone(R.id.remind_btn);
                            }

                        }


                        //以deviceID为key恢复提醒按钮的倒计时
                        // A running countdown is kept per deviceID. Rebinding replaces it with a
                        // new timer tied to this ViewHolder, keeping the remaining count. For
                        // example, count 42 restarts as 42000 ms with 1000 ms ticks. A count of 1
                        // or less shows the plain label.
                        if(ConstantValue.mCountDownMap!=null&&ConstantValue.mCountDownMap.size()>0){
                            String deviceID = item.getDeviceID();
                            if(ConstantValue.mCountDownMap.containsKey(deviceID)){
                                MyCountDownTimer myCountDownTimer=ConstantValue.mCountDownMap.get(deviceID);
                                if(myCountDownTimer.getCount()>1){
                                    vh.setText(R.id.remind_btn,"提醒开启（"+myCountDownTimer.getCount()+")");
                                    myCountDownTimer.cancel();
                                    MyCountDownTimer myCountDownTimer2=new MyCountDownTimer(myCountDownTimer.getCount()*1000,1000,myCountDownTimer.getCount(),vh);
                                    myCountDownTimer2.start();
                                    ConstantValue.mCountDownMap.put(deviceID,myCountDownTimer2);

                                }else {
                                    vh.setText(R.id.remind_btn,"提醒开启");
                                }
                            }
                        }

                        // The listener is set again on every bind because rows are reused, so it
                        // must capture this row's item and holder.
                        vh.setOnClickListener(R.id.remind_btn, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                remindOpenCamera(item,vh);
                            }
                        });

                        // A public camera's title is just its description. Any other camera gets
                        // the description, then a session word picked by the same start-time
                        // checks as above, then live or recording.
                        if(item.isPublic()){
                            vh.setText(R.id.tv_classname, item.getDesc());

                        }else {

                            String cameraType="录像";
                            if(item.isOnoff()&&item.getStatus()>1){
                                cameraType="直播";
                            }

                            // With no usable start time, the session word is left out.
                            if(TextUtils.isEmpty(beginTime)||"0".equals(beginTime)||"-1".equals(beginTime)){
                                vh.setText(R.id.tv_classname, item.getDesc()+cameraType);

                            }else {
                                long bt=Long.parseLong(beginTime);
                                bt*=1000;
                                if(TimeUtil.isDaoKe(bt)){
                                    vh.setText(R.id.tv_classname, item.getDesc()+"到课"+cameraType);
                                }else if(TimeUtil.isLiKe(bt)){
                                    vh.setText(R.id.tv_classname, item.getDesc()+"离课"+cameraType);
                                }else {
                                    vh.setText(R.id.tv_classname, item.getDesc()+"公开课"+cameraType);
                                }
                            }

                        }

                        // Opens the camera's open-time screen. The anonymous Intent subclass fills
                        // in the device id and public flag in its initializer block.
                        vh.getView(R.id.tv_check_time).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Jump.toActivity(ClassCameraActivity.this.mActivity, new Intent() {
                                    {
                                        putExtra("deviceId", item.getDeviceID());
                                        putExtra("isPublic", item.isPublic());


                                    }
                                }, ClassCameraOpenTimeActivity_.class);
                            }
                        });
                    }

                }

            };
            // mListView can still be null here when the Fill event is handled during initLogic,
            // before initListview has run.
            if (mListView == null) {
                mListView = pullToRefreshLV.getRefreshableView();
            }
            mListView.setAdapter(mCameraAdapter);

        } else {
            Collections.sort(GlobalParams.mCameras);
            mCameraAdapter.notifyDataSetChanged();
        }
        // The refresh states are ended on both paths, since either a pull-down or a pull-up may
        // have led here.
        pullToRefreshLV.onPullDownRefreshComplete();//结束刷新
        pullToRefreshLV.onPullUpRefreshComplete();
        setLastUpdateTime();
    }

    /**
     * 设置最后更新刷新时间
     */
    private void setLastUpdateTime() {
        // The label shows the current local time as month-day hour:minute, for example "03-07
        // 14:05".
        String text = new DateTime(System.currentTimeMillis()).toString("MM-dd HH:mm");
        pullToRefreshLV.setLastUpdatedLabel(text);
    }

    /**
     * Looks up the first OpenVideoPushRecord matching this course, device and class. A match gets
     * msgCnt increased by one. A null result creates a new record with msgCnt 1 and the teacher
     * id. The save runs in the background, and the confirmation message is shown without waiting
     * for it.
     */
    final void remindOpenCamera(final ClassCamera classCamera, final ViewHolder vh){
        AVQuery<AVObject> query = new AVQuery<>("OpenVideoPushRecord");
        query.whereEqualTo("courseId",classCamera.getCourseId());
        query.whereEqualTo("deviceId",classCamera.getDeviceID());
        query.whereEqualTo("joyclassId", GlobalParam.babyInfo.getJoyclassId());
        query.getFirstInBackground(new GetCallback<AVObject>() {
            @Override
            public void done(AVObject avObject, AVException e) {
                if(avObject!=null){
                    avObject.put("msgCnt",avObject.getInt("msgCnt")+1);
                }else {
                    avObject=new AVObject("OpenVideoPushRecord");
                    avObject.put("msgCnt",1);
                    avObject.put("courseId",classCamera.getCourseId());
                    avObject.put("deviceId",classCamera.getDeviceID());
                    avObject.put("joyclassId", GlobalParam.babyInfo.getJoyclassId());
                    avObject.put("teacherId", classCamera.getTeacherId());
                }
                avObject.saveInBackground();
                T.showShort(mActivity,"提醒已发送");

//创建对象, 倒计时 一分钟   间隔 1秒
                MyCountDownTimer countDownTimer = new MyCountDownTimer(60000,1000,60,vh);
                // Keyed by device id so convert can find and resume the countdown when the row is
                // rebound; a later press for the same device replaces the stored timer.
                ConstantValue.mCountDownMap.put(classCamera.getDeviceID(),countDownTimer);


                countDownTimer.start();
            }
        });
    }

    /**
     * Sets the enabled state of whatever view the event carries; a null event is ignored.
     */
    public void onEventMainThread(ViewEnableEvent event) {
        if (event != null) {
            View view = event.getView();
            view.setEnabled(event.isActive());
        }
    }

    @Override
    protected  void onDestroy() {
        super.onDestroy();
        // Only the adapter reference is dropped. GlobalParams.mCameras outlives this screen, and
        // the next launch's initLogic shows it from cache.
        mCameraAdapter=null;
    }


}
