/*
 * Shows the school tab: a two-page header of shortcut entries above a pull-to-refresh list of
 * class cameras, each labelled with its live or next open time. A pull-down calls getClassCameras,
 * which posts an event; the background handler queries GardenEngine and replaces the shared
 * GlobalParams.mCameras list. It then posts a fill event, whose main-thread handler copies the
 * non-public cameras into onLineDeviceList, sorts them and binds a new adapter. Nothing is loaded
 * while GlobalParam.babyInfo is null, and a baby-switch event clears both lists and reloads. One
 * static instance is handed out and keeps its inflated view across onCreateView calls.
 */
package com.torrevan.joycampus.parent.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.torrevan.joycampus.common.GlobalParams;
import com.torrevan.joycampus.common.bean.clazz.ClassCamera;
import com.torrevan.joycampus.common.bean.clazz.ClassCameraResult;
import com.torrevan.joycampus.common.net.NetUtil;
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
import com.torrevan.joycampus.parent.ConstantValue;
import com.torrevan.joycampus.parent.GlobalParam;
import com.torrevan.joycampus.parent.R;
import com.torrevan.joycampus.parent.engine.garden.GardenEngine;
import com.torrevan.joycampus.parent.engine.user.UserEngine;
import com.torrevan.joycampus.parent.event.base_object_event.base_joybaby_object_event.GetClassCamerasEvent;
import com.torrevan.joycampus.parent.event.base_object_event.base_joybaby_object_event.GetSchoolFragmentClassCamerasEvent;
import com.torrevan.joycampus.parent.event.base_other_event.base_empty_event.RefreshLastSelectedSchoolEvent;
import com.torrevan.joycampus.parent.event.base_other_event.base_empty_event.SwitchBabyRefreshDataEvent;
import com.torrevan.joycampus.parent.event.base_other_event.base_list_event.FillSchoolFragmentListViewEvent;
import com.torrevan.joycampus.parent.utils.CommonUtil;
import com.torrevan.joycampus.parent.view.adapter.SimpleViewPagerAdapter;
import com.torrevan.joycampus.parent.view.parent.BabyStateActivity2;
import com.torrevan.joycampus.parent.view.parent.ClassCameraActivity;
import com.torrevan.joycampus.parent.view.parent.ClassCameraDetailActivity;
import com.torrevan.joycampus.parent.view.parent.ClassCameraOpenTimeActivity_;
import com.torrevan.joycampus.parent.view.parent.CurriculumActivity;
import com.torrevan.joycampus.parent.view.parent.GartenNotifyActivity;
import com.torrevan.joycampus.parent.view.parent.HomeworkActivity_;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;

/**
 * 园区Fragment
 */
public class SchoolFragment extends BaseFragment {
    /**
     * Created when the class loads; getInstance returns this same object on every call, so its
     * fields outlive any single view.
     */
    private static final SchoolFragment schoolFragment = new SchoolFragment();
    private ArrayList<ImageView> dotList = new ArrayList<>();
    private LinearLayout titleItem1, titleItem2;
    private ArrayList<View> viewList = new ArrayList<>();
    @InjectView(R.id.empty_warn_iv)
    ImageView empty_warn_iv;
    private GardenEngine mClassEngine;
    private ListView mListView;

    @InjectView(R.id.lv_cameras)
    PullToRefreshListView pullToRefreshLV;

    private String roleId;
    private String roleNum;
    private UniversalAdapter<ClassCamera> mCameraAdapter;
    private UserEngine mUserEngine;
    private View view;
    /**
     * Holds only the cameras not marked public, rebuilt from GlobalParams.mCameras on each fill
     * event; the adapter shows this list object directly.
     */
    private List<ClassCamera> onLineDeviceList = new ArrayList<ClassCamera>();
    private RelativeLayout viewPagerView;

    public static SchoolFragment getInstance() {
        return schoolFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this fragment object across configuration changes, so the cached view and list
        // fields survive.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated only on the first call and reused afterwards, which keeps the
        // header and list built once.
        if (view == null) {
            view = inflater.inflate(R.layout.fragement_school, container, false);
        }
        try {
            // A reused view may still sit in the previous container; a view with a parent cannot
            // be added again, so the old parent drops it first.
            ViewGroup parent = (ViewGroup) view.getParent();
            if (null != parent) {
                parent.removeAllViews();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Injection runs on every call, so the bound fields always point into the current view
        // tree.
        ButterKnife.inject(this, view);

        //初始化可能需要的数据
        roleId = SPUtil.getInstance(context).get("roleId", "") + "";
        roleNum = SPUtil.getInstance(context).get("roleNum", "") + "";
        // Logging out here does not stop the method; the view is still built and returned.
        if (TextUtils.isEmpty(roleId)) {
            CommonUtil.logout(context, handler);
        }

        // initViewpager appends to dotList and viewList, so running it twice would duplicate dots
        // and pages; the header is made only once.
        if (viewPagerView == null)
            initViewpager();
        // The list is set up before initListViewData so that its refresh listener exists before a
        // refresh is started.
        initListView();
        initTitleItemClick();
        initListViewData();
        return view;
    }

    private void initViewpager() {
        //先创建分页需要的点的集合
        final ImageView dot1 = new ImageView(context);
        dot1.offsetLeftAndRight(4);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // These margins are in pixels, and both dots share this one LayoutParams object.
        layoutParams.setMargins(5, 0, 5, 0);
        dot1.setLayoutParams(layoutParams);
        dot1.setImageResource(R.drawable.icon_page_selected);
        dotList.add(dot1);

        final ImageView dot2 = new ImageView(context);
        dot2.setLayoutParams(layoutParams);
        dot2.setImageResource(R.drawable.icon_page_unselected);
        dotList.add(dot2);

        // Inflated with no root, so it has no parent and can later be added as the list header.
        viewPagerView = (RelativeLayout) inflater.inflate(R.layout.schoolfragement_title_item, null);
        ViewPager viewPager = (ViewPager) viewPagerView.findViewById(R.id.title_viewpager);
        final LinearLayout dotLL = (LinearLayout) viewPagerView.findViewById(R.id.ll_dot);

        // Dots are added in list order, so child i of dotLL is the dot for page i, which
        // onPageSelected relies on.
        for (int i = 0; i < dotList.size(); i++) {
            dotLL.addView(dotList.get(i), i);
        }

        // The title pages are kept in fields and reused if they already exist.
        if (titleItem1 == null) {
            titleItem1 = (LinearLayout) inflater.inflate(R.layout.title_item_school_fragment1, null);
        }
        if (titleItem2 == null)
            titleItem2 = (LinearLayout) inflater.inflate(R.layout.title_item_school_fragment2, null);


        viewList.add(titleItem1);
        viewList.add(titleItem2);
        // Page 0 is titleItem1 and page 1 is titleItem2.
        viewPager.setAdapter(new SimpleViewPagerAdapter(viewList));
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Marks only the dot at the selected index; for position 1, dot 0 gets the
                // unselected icon and dot 1 the selected one.
                for (int i = 0; i < dotList.size(); i++) {

                    if (position == i) {

                        ((ImageView) dotLL.getChildAt(i)).setImageResource(R.drawable.icon_page_selected);
                    } else {
                        ((ImageView) dotLL.getChildAt(i)).setImageResource(R.drawable.icon_page_unselected);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    /**
     * 初始化title_item的ClickListener
     */
    private void initTitleItemClick() {
        // This runs on every onCreateView; each view holds one click listener, so setting it again
        // replaces rather than stacks.
        titleItem1.findViewById(R.id.tv_liveplay).setOnClickListener(clickListener);
        titleItem1.findViewById(R.id.tv_student_trend).setOnClickListener(clickListener);
        titleItem1.findViewById(R.id.tv_school_notify).setOnClickListener(clickListener);
        titleItem1.findViewById(R.id.tv_curriculum).setOnClickListener(clickListener);
        titleItem1.findViewById(R.id.tv_class_photo_album).setOnClickListener(clickListener);
        titleItem1.findViewById(R.id.homework).setOnClickListener(clickListener);
        titleItem2.findViewById(R.id.tv_school_info).setOnClickListener(clickListener);
    }

    private void initListView() {

        // The ListView and its header are set up once; adding the header again would show it
        // twice.
        if (mListView == null) {
            mListView = pullToRefreshLV.getRefreshableView();
            mListView.setDivider(ContextCompat.getDrawable(context, R.drawable.line_transparent));
            mListView.setDividerHeight(DensityUtil.dp2px(context, 10));
            mListView.addHeaderView(viewPagerView);
            // The camera adapter is set later by the fill-list handler.
            mListView.setAdapter(null);
        }

        // With no baby the item and refresh listeners are not installed; the baby-switch handler
        // calls this method again later.
        if (GlobalParam.babyInfo != null) {
            //数据填充
            initListviewFunction();

        }
    }

    /**
     * 点击事件
     */
    View.OnClickListener clickListener = v -> {
        // The listener is a field built at construction, so it already exists when
        // initTitleItemClick hands it to the views.
        switch (v.getId()) {
            case R.id.tv_liveplay:
                Jump.toActivity(context, ClassCameraActivity.class);
                break;
            case R.id.tv_student_trend:
                Jump.toActivity(context, BabyStateActivity2.class);
                break;
            case R.id.tv_school_notify:
                Jump.toActivity(context, GartenNotifyActivity.class);
                break;
            case R.id.tv_curriculum:
                // The curriculum and the albums show the baby's class, so without a baby these
                // entries do nothing, like the school intro.
                if (GlobalParam.babyInfo != null)
                    Jump.toActivity(context, CurriculumActivity.class);
                break;
            case R.id.tv_class_photo_album:
                // The album receives the baby's class id as the classId extra.
                if (GlobalParam.babyInfo != null)
                    PhotoClassAlbumActivity_.intent(context).extra("classId", GlobalParam.babyInfo.getJoyclassId()).start();
                break;
            case R.id.homework:
                Jump.toActivity(context, HomeworkActivity_.class);
                break;
            case R.id.tv_school_info:
                // The school intro needs the network, so without a connection only a toast is
                // shown.
                if (!NetUtil.checkNetWork(context)) {
                    T.showShort(context, "网络连接失败");
                } else {
                    JumptoGartenIntroducel(v);
                }
                break;
        }
    };

    /**
     * 点击学校简介
     *
     * @param view
     */
    private void JumptoGartenIntroducel(View view) {
        // Does nothing when no baby is known, since the school id comes from the baby.
        if (GlobalParam.babyInfo != null) {
            // Clicks are disabled only while the launch call runs and are enabled again in the
            // same call.
            view.setClickable(false);
            // The page is chosen by the baby's school id as a query parameter.
            String url = "http://school-portal.example/garten/school.php?schoolId=" + GlobalParam.babyInfo.getSchoolId();
            Intent intent = new Intent();
            intent.putExtra("webviewUrl", url);
            intent.putExtra("title_size", 16);
            intent.putExtra("webviewDesc", GlobalParam.babyInfo.getBelongSchoolName() + "简介");
            Jump.toActivity(context, intent, WebviewActivity.class);
            view.setClickable(true);
        }
    }

    /**
     * 初始化Listview上的ItemClickListener和数据填充
     */
    private void initListviewFunction() {
        mListView.setOnItemClickListener((parent, view, position, id) -> {
            // The header row was added without data, so it yields null here and the check below
            // skips it; other positions map past the header to their camera.
            ClassCamera camera = (ClassCamera) parent.getItemAtPosition(position);
            if (camera != null) {
                Intent i = new Intent();
                i.putExtra("deviceId", camera.getDeviceID());
                i.putExtra("des", camera.getDesc());
                i.putExtra("isPublic", camera.isPublic());
                Jump.toActivity(context, i, ClassCameraDetailActivity.class);
            }
        });

        pullToRefreshLV.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The school refresh is only posted when no school is cached, and the camera
                // reload runs either way, with role type "1".
                if (GlobalParams.lastSeletedSchoolInfo == null) {
                    //先刷新园区信息
                    EventBus.getDefault().post(new RefreshLastSelectedSchoolEvent());
                }
                //刷新班级摄像头列表,
                getClassCameras(GlobalParam.babyInfo.getSchoolId(), GlobalParam.babyInfo.getJoyclassId(), roleId, "1");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });

        setLastUpdateTime();
    }

    /**
     * 获取班级摄像头列表
     *
     * @param schoolId
     * @param classID
     * @param roleId
     * @param roleType
     */
    private void getClassCameras(String schoolId, String classID, final String roleId, final String roleType) {
        // Each path that does not post the event ends the refresh spinner itself; the posting path
        // leaves that to the background handler.
        if (!NetUtil.checkNetWork(context)) {
            T.showShort(context, "网络连接失败");
            pullToRefreshLV.onPullDownRefreshComplete();
        } else if (!TextUtils.isEmpty(schoolId) && !TextUtils.isEmpty(classID)) {
            // The handler for this event does the network call off the main thread.
            EventBus.getDefault().post(new GetSchoolFragmentClassCamerasEvent("deprecated_token", schoolId, classID, roleId, roleType));
        } else {
            pullToRefreshLV.onPullDownRefreshComplete();
            T.showShort(context, "程序内部错误");
        }
    }

    //获取班级在线摄像头
    public void onEventBackgroundThread(GetSchoolFragmentClassCamerasEvent event) {
        // EventBus delivers this off the main thread, so it may block on the network, and every UI
        // change goes through handler.post.
        if (event == null) {
            CommonUtil.showShortToastOnNoneUI(context, handler, "程序内部错误");
        } else {
            // The engine is looked up once and cached in the field.
            if (mClassEngine == null)
                mClassEngine = BeanFactory.getImpl(GardenEngine.class);
            try {
                GetClassCamerasEvent getClassCamerasEvent = new GetClassCamerasEvent("deprecated_token", event.getGartenID(), event.getClassID(), event.getRoleId(), event.getRoleType());

                ClassCameraResult classCameraResult = mClassEngine.getClassCameras(getClassCamerasEvent);
                // Posted as soon as the call returns, before the status is checked, so the spinner
                // stops for every result; the empty icon reflects onLineDeviceList as it stands
                // when this task runs.
                handler.post(() -> {
                    pullToRefreshLV.onPullDownRefreshComplete();
                    setEmptyViewState();
                });
                // A null result and an empty status both lead to the same error toast.
                String status = classCameraResult == null ? null : classCameraResult.getStatus();
                if (classCameraResult == null || TextUtils.isEmpty(status)) {
                    CommonUtil.showShortToastOnNoneUI(context, handler, "程序内部错误");
                } else if (status.equals("ok")) {

                    // The shared list is replaced, not merged: old cameras are cleared, then the
                    // new live-play entries are added.
                    if (GlobalParams.mCameras != null && !GlobalParams.mCameras.isEmpty()) {
                        GlobalParams.mCameras.clear();
                    }
                    // With no live-play entries the shared list is left empty, and the fill event
                    // then shows the empty icon.
                    if (classCameraResult.getLivePlay() != null && classCameraResult.getLivePlay().size() > 0)
                        GlobalParams.mCameras.addAll(classCameraResult.getLivePlay());
                    // The list itself is rebuilt on the main thread by the handler of this event.
                    EventBus.getDefault().post(new FillSchoolFragmentListViewEvent());

                } else if (status.equals("error")) {
                    // Only an invalid token logs the user out; any other error code shows a toast
                    // and keeps the old list. Statuses other than ok and error do nothing beyond
                    // ending the refresh.
                    switch (classCameraResult.getRetCode()) {
                        case ConstantValue.ERROR_CODE_DB_USER_TOKEN_INVALID:
                            CommonUtil.logout(context, handler, "授权超时，请重新登录");
                            break;
                        default:
                            CommonUtil.showShortToastOnNoneUI(context, handler, "没有获取到班级摄像头");
                            break;
                    }
                }

            } catch (IOException e) {
                // On a network failure only the spinner is stopped; no message is shown.
                handler.post(() -> {
                    pullToRefreshLV.onPullDownRefreshComplete();
                });
                e.printStackTrace();
            }
        }

    }

    public void onEventMainThread(FillSchoolFragmentListViewEvent event) {
        // Cleared first because getOnLineDeviceList only appends.
        onLineDeviceList.clear();
        getOnLineDeviceList();
        if (onLineDeviceList != null && onLineDeviceList.size() > 0) {
            // Sorted in ClassCamera's natural order.
            Collections.sort(onLineDeviceList);
        }
        setEmptyViewState();
        // A new adapter is built over the same onLineDeviceList object on each fill, so later
        // changes to that list show after a notify.
        mCameraAdapter = new UniversalAdapter<ClassCamera>(context, onLineDeviceList, R.layout.item_lv_camera3) {
            @Override
            public void convert(ViewHolder vh, ClassCamera item, int position) {
                if (item != null) {

                    // Empty, "-1" and "0" times mean no schedule, so the open-time label is
                    // hidden.
                    if (TextUtils.isEmpty(item.getBeginTime())
                            || TextUtils.isEmpty(item.getEndTime())
                            || "-1".equals(item.getBeginTime())
                            || "-1".equals(item.getEndTime())
                            || "0".equals(item.getBeginTime())
                            || "0".equals(item.getEndTime())) {
                        vh.setHideInvisible(R.id.open_time);
                    } else {
                        //显示直播时间
                        DateTime beginDt = new DateTime(Long.parseLong(item.getBeginTime()) * 1000);
                        // Times are stored in seconds and turned into milliseconds here.
                        DateTime endDt = new DateTime(Long.parseLong(item.getEndTime()) * 1000);
                        // Adds a full-width space, the weekday and the month/day of the start
                        // time.
                        String s = "　周" + TimeUtil.getWeekDay(beginDt.toCalendar(Locale.CHINA)) + " " + beginDt.toString("MM/dd");
                        // A camera counts as live only when it is switched on and its status is
                        // above 1; the same test picks the name suffix and the status icon.
                        if (item.isOnoff() && item.getStatus() > 1) {
                            String timeStr = beginDt.toString("HH:mm") + "--" + endDt.toString("HH:mm");
                            // Example: a start of 08:00 and an end of 09:30 give "08:00--09:30",
                            // so a category label is used; only "00:00--23:59" counts as all day.
                            if ("00:00--23:59".equals(timeStr)) {
                                vh.setText(R.id.open_time, "全天直播中");
                            } else {
                                // The category is picked from the start time alone: isDaoKe first,
                                // then isLiKe, and otherwise the public-class label.
                                if (TimeUtil.isDaoKe(Long.parseLong(item.getBeginTime()) * 1000)) {
                                    vh.setText(R.id.open_time, "到课直播中：" + beginDt.toString("HH:mm") + "-" + endDt.toString("HH:mm") + s);
                                } else if (TimeUtil.isLiKe(Long.parseLong(item.getBeginTime()) * 1000)) {
                                    vh.setText(R.id.open_time, "离课直播中：" + beginDt.toString("HH:mm") + "-" + endDt.toString("HH:mm") + s);
                                } else {
                                    vh.setText(R.id.open_time, "公开课直播中：" + beginDt.toString("HH:mm") + "-" + endDt.toString("HH:mm") + s);
                                }
                            }

                        } else {
                            vh.setText(R.id.open_time, "下一直播开放时间：" + beginDt.toString("HH:mm") + "-" + endDt.toString("HH:mm") + s);
                        }


                    }

                    // A public camera shows its description alone; otherwise the description gets
                    // a category and "直播" (live) or "录像" (recording).
                    if (item.isPublic()) {
                        vh.setText(R.id.tv_classname, item.getDesc());
                    } else {
                        String s = "录像";
                        if (item.isOnoff() && item.getStatus() > 1) {
                            s = "直播";
                        }

                        // Only the start time is checked here; with no start time the name has no
                        // category.
                        if (TextUtils.isEmpty(item.getBeginTime()) || "0".equals(item.getBeginTime()) || "-1".equals(item.getBeginTime())) {
                            vh.setText(R.id.tv_classname, item.getDesc() + s);
                        } else {
                            // Example: a live camera whose start time passes isDaoKe gets its
                            // description followed by "到课直播".
                            long bt = Long.parseLong(item.getBeginTime()) * 1000;
                            if (TimeUtil.isDaoKe(bt)) {
                                vh.setText(R.id.tv_classname, item.getDesc() + "到课" + s);
                            } else if (TimeUtil.isLiKe(bt)) {
                                vh.setText(R.id.tv_classname, item.getDesc() + "离课" + s);
                            } else {
                                vh.setText(R.id.tv_classname, item.getDesc() + "公开课" + s);
                            }
                        }

                    }
                    // Without a thumbnail URL a bundled default image is used.
                    if (!TextUtils.isEmpty(item.getThumbnail())) {
                        vh.setImageByUrl(R.id.iv_camera_thumbnail, item.getThumbnail());
                    } else {
                        vh.setImageResource(R.id.iv_camera_thumbnail, R.drawable.default_thumbnail2);
                    }

                    if (item.isOnoff() && item.getStatus() > 1) {
                        vh.setImageResource(R.id.iv_device_status, R.drawable.icon_device_online);
                    } else {
                        vh.setImageResource(R.id.iv_device_status, R.drawable.icon_device_record);
                    }
                    //remind_btn 隐藏了
                    vh.setHideGone(R.id.remind_btn);
                    // Set on every bind, so a recycled row always opens the open-time page for the
                    // camera it now shows.
                    vh.getView(R.id.tv_check_time).setOnClickListener(v ->
                            Jump.toActivity(mActivity, new Intent() {{
                                putExtra("deviceId", item.getDeviceID());
                            }}, ClassCameraOpenTimeActivity_.class));
                }
            }
        };

        // The event may come before initListView has cached the ListView.
        if (mListView == null) {
            mListView = pullToRefreshLV.getRefreshableView();
        }
        mListView.setAdapter(mCameraAdapter);
        // Both refresh directions are ended, whichever one started this fill.
        pullToRefreshLV.onPullDownRefreshComplete();
        pullToRefreshLV.onPullUpRefreshComplete();
        setLastUpdateTime();
    }

    private void setLastUpdateTime() {
        // Formatted as month-day and hour:minute in the device's default time zone.
        String text = new DateTime(System.currentTimeMillis()).toString("MM-dd HH:mm");
        pullToRefreshLV.setLastUpdatedLabel(text);
    }

    /**
     * 填充Listview数据
     */
    private void initListViewData() {
        // Without a baby nothing is loaded, and the list keeps whatever it showed before.
        if (GlobalParam.babyInfo != null) {
            // Cached cameras are shown without a network call; only an empty cache starts a
            // refresh.
            if (GlobalParams.mCameras != null && GlobalParams.mCameras.size() > 0) {
                //刷新数据源
                EventBus.getDefault().post(new FillSchoolFragmentListViewEvent());
            } else {
                // Starts a refresh on the list, whose pull-down listener from initListviewFunction
                // fetches the cameras.
                pullToRefreshLV.doPullRefreshing(true, 200);
            }
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // The field is null until a view has been injected.
        if (pullToRefreshLV != null) {
            pullToRefreshLV.onPullDownRefreshComplete();
            pullToRefreshLV.onPullUpRefreshComplete();
        }
    }


    private void getOnLineDeviceList() {

        // Keeps only the cameras not marked public, appending them in the shared list's order.
        for (ClassCamera cc : GlobalParams.mCameras) {
            if (!cc.isPublic()) {
                onLineDeviceList.add(cc);
            }
        }


    }


    private void setEmptyViewState() {
        // The empty icon shows exactly when no camera is listed.
        if (onLineDeviceList.size() > 0)
            empty_warn_iv.setVisibility(View.GONE);
        else {
            empty_warn_iv.setVisibility(View.VISIBLE);
        }
    }

    public void onEventMainThread(SwitchBabyRefreshDataEvent event){
        // Both caches are cleared so initListViewData finds no cameras and reloads for the new
        // baby. The list's listeners are installed first, as the view may have been made before
        // any baby was known.
        GlobalParams.mCameras.clear();
        onLineDeviceList.clear();
        // The adapter shares onLineDeviceList, so the notify clears the shown rows at once, before
        // the reload finishes.
        if(mCameraAdapter != null)
            mCameraAdapter.notifyDataSetChanged();
        initListView();
        initListViewData();
    }
}
