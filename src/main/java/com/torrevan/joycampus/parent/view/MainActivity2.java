/*
 * Runs the parent app's main screen: a top bar over a four-page NoScrollViewPager (school home,
 * messages, cloud course, mine), whose bottom tab icons are faded by alpha as pages change.
 * onCreate injects the views and builds the pager. For a visitor it then opens the cloud-course
 * page and loads the school list from a LeanCloud cloud function. Otherwise it picks a page,
 * builds the strip of per-child tabs and posts a GetParentInfoEvent2. That event is handled here
 * off the main thread, and a successful result posts a PayTipEvent, whose handler registers push
 * topics and shows each service-expiry reminder at most once per child. Shared state lives in
 * GlobalParam, GlobalParams and SPUtil preferences.
 */
package com.torrevan.joycampus.parent.view;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.InjectViews;
import butterknife.OnClick;

import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.FunctionCallback;
import com.avos.avoscloud.PushService;
import com.avos.avoscloud.SaveCallback;
import com.torrevan.joycampus.common.BaseConstantValue;
import com.torrevan.joycampus.common.GlobalParams;
import com.torrevan.joycampus.common.bean.clazz.CloudCourseSchoolInfo;
import com.torrevan.joycampus.common.event.DownloadApkFailEvent;
import com.torrevan.joycampus.common.event.FinishMainActivityEvent;
import com.torrevan.joycampus.common.service.DkLkRemindService;
import com.torrevan.joycampus.common.service.UpdateService;
import com.torrevan.joycampus.common.util.BeanFactory;
import com.torrevan.joycampus.common.util.CommonUtil;
import com.torrevan.joycampus.common.util.DensityUtil;
import com.torrevan.joycampus.common.util.Jump;
import com.torrevan.joycampus.common.util.NotificationUtil;
import com.torrevan.joycampus.common.util.SPUtil;
import com.torrevan.joycampus.common.view.custom.ChangeColorIconWithTextView;
import com.torrevan.joycampus.common.view.custom.NoScrollViewPager;
import com.torrevan.joycampus.common.view.topview.TopBarView;
import com.torrevan.joycampus.parent.GlobalParam;
import com.torrevan.joycampus.parent.R;
import com.torrevan.joycampus.parent.bean.baby.BabyInfo;
import com.torrevan.joycampus.parent.bean.baby.BabyInfoResult;
import com.torrevan.joycampus.parent.bean.user.ParentInfoResult;
import com.torrevan.joycampus.parent.bean.user.User;
import com.torrevan.joycampus.parent.engine.user.UserEngine;
import com.torrevan.joycampus.parent.event.base_object_event.PayTipEvent;
import com.torrevan.joycampus.parent.event.base_object_event.base_joybaby_object_event.GetParentInfoEvent2;
import com.torrevan.joycampus.parent.event.base_other_event.base_empty_event.ArticleMsgRefreshParentEvent;
import com.torrevan.joycampus.parent.event.base_other_event.base_empty_event.RefreshLastSelectedSchoolEvent;
import com.torrevan.joycampus.parent.event.base_other_event.base_empty_event.RefreshSwitchBabyTabEvent;
import com.torrevan.joycampus.parent.event.base_other_event.base_empty_event.SwitchBabyRefreshDataEvent;
import com.torrevan.joycampus.parent.event.base_other_event.base_string_event.DownloadEvent;
import com.torrevan.joycampus.parent.event.base_other_event.base_string_event.GetCloudCourse;
import com.torrevan.joycampus.parent.view.adapter.FragmentViewPagerAdapter;
import com.torrevan.joycampus.parent.view.manager.MyGeneralActivity;
import com.torrevan.joycampus.parent.view.parent.BuyServiceActivity;
import com.torrevan.joycampus.parent.view.parent.CloudcourseSearchActivity;
import com.torrevan.joycampus.parent.view.parent.CloudcourseSwitchSchoolActivity;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.joda.time.DateTime;

import timber.log.Timber;

/**
 * 家长端的主界面。
 */
public class MainActivity2 extends MyGeneralActivity {

    /**
     * Holds the JSON stored under the "lastSelectedSchool" preference, which is parsed with Gson
     * into a CloudCourseSchoolInfo. An empty string means no school was chosen before, and the
     * first school in the fetched list is then used.
     */
    private String lastSelectedSchoolStr; // 上次选中的云课堂的学校字符串
    /**
     * Created once in initViewPager and kept. The right-button listener casts its page 1 item to
     * MsgFragment, so page 1 must stay the message page.
     */
    private FragmentViewPagerAdapter fragmentViewPagerAdapter;   //左右滑页的适配器

    @InjectView(R.id.mTopBar1)
    TopBarView mTopBar1;
    @InjectView(R.id.id_viewpager)
    NoScrollViewPager viewPager;
    @InjectView(R.id.tab_indicator_school)
    ChangeColorIconWithTextView tab_indicator_school;
    @InjectView(R.id.tab_indicator_msg)
    ChangeColorIconWithTextView tab_indicator_msg;
    @InjectView(R.id.tab_indicator_cloud_course)
    ChangeColorIconWithTextView tab_indicator_cloud_course;
    @InjectView(R.id.tab_indicator_mine)
    ChangeColorIconWithTextView tab_indicator_mine;
    @InjectView(R.id.ll_tab)
    LinearLayout ll_tab;
    @InjectView(R.id.tab_devider)
    TextView tab_devider;

    /**
     * The list index is the pager position used by chooseTheItem, setTopText and the swipe fade (0
     * school, 1 messages, 2 cloud course, 3 mine).
     */
    @InjectViews({R.id.tab_indicator_school, R.id.tab_indicator_msg, R.id.tab_indicator_cloud_course, R.id.tab_indicator_mine})
    List<ChangeColorIconWithTextView> tabList;

    /**
     * Created lazily on the first GetParentInfoEvent2 through BeanFactory and reused after that.
     */
    UserEngine mUserEngine;
    /**
     * Set by initTab: true when the saved baby map has two or more entries. It decides whether the
     * child-switch strip may show on page 0.
     */
    boolean isHasMoreChild = false;      //是否多于两个孩子
    /**
     * Goes up by one for each ArticleMsgRefreshParentEvent and back to 0 whenever
     * clearNotification runs while the message page is showing.
     */
    int newMsgCount = 0;                 //未查看的新消息个数

    /**
     * Each tab handler passes its fixed page index. The binding to the view ids is done by the
     * generated injector, not by these annotations at run time.
     */
    @OnClick(R.id.tab_indicator_school)
    public void onClickSchool() {
        chooseTheItem(0, tabList);
    }

    @OnClick(R.id.tab_indicator_msg)
    public void onClickMsg() {
        chooseTheItem(1, tabList);
    }

    @OnClick(R.id.tab_indicator_cloud_course)
    public void onClickOpenCourse() {
        chooseTheItem(2, tabList);
    }

    @OnClick(R.id.tab_indicator_mine)
    public void onClickMine() {
        chooseTheItem(3, tabList);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before setContentView, which Android enforces by
        // throwing afterwards.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        // Must follow setContentView, because injection looks the views up in the layout just set.
        ButterKnife.inject(this);
        setBackgroundDrawableNull();
        // Both callbacks do nothing. The right button's real action comes from
        // setRightBtnClickListener, which sets its own listener.
        mTopBar1.setTopBarClickListener(new TopBarView.TopBarOnClickListener() {
            @Override
            public void leftClick() {
            }

            @Override
            public void rightClick() {
            }
        });
        // 检查应用强制更新
        CommonUtil.checkForceUpdate(MainActivity2.this, MainActivity2.class.getName(), "parent.apk");
        // The adapter has to be attached before any setCurrentItem call below, or the page change
        // has nothing to select.
        initViewPager();
        // 如果是游客状态，显示云课堂界面，并获取学校列表。
        if (GlobalParams.visitorState) {
            // The visitor path selects page 2 by hand instead of through chooseTheItem, so it
            // skips setSchoolName and the child-strip visibility logic. onResume hides the school
            // and message tabs and the strip for visitors.
            resetOtherTabs(tabList);
            tabList.get(2).setIconAlpha(1.0f);
            viewPager.setCurrentItem(2, false);
            //加载云课堂的学校数据 (the school a visitor chose last time stays chosen)
            lastSelectedSchoolStr = (String) SPUtil.getInstance(MainActivity2.this).get("lastSelectedSchool", "");
            // The fetch is asynchronous. The cloud-course title and search button are refreshed in
            // its callback once the school list arrives.
            getFirstCloudCourseSchool();
        } else {
            // A launch from a message notification carries a target page in the intent; any other
            // launch opens the school home page.
            boolean isJumpFromNotification = getIntent().getBooleanExtra("is_jump_from_msg_notification", false);
            if (isJumpFromNotification) {
                jump2MsgFragment(getIntent());
            } else {
                chooseTheItem(0, tabList);
            }
            // 初始化多宝显示
            initTab();
            // The empty-string concatenation turns whatever SPUtil returns into a String, so
            // roleId is never null here.
            String roleId = "" + SPUtil.getInstance(MainActivity2.this).get("roleId", "");
            GetParentInfoEvent2 getParentInfoEvent = new GetParentInfoEvent2("deprecated_token");
            // getObjectId is called without a null check, so this branch relies on
            // GlobalParam.babyInfo being set before the activity starts.
            getParentInfoEvent.setBabyId(GlobalParam.babyInfo.getObjectId());
            getParentInfoEvent.setRoleId(roleId);
            // Picked up by onEventBackgroundThread(GetParentInfoEvent2) in this class when it is
            // subscribed. That handler fetches the parent info over the network and, on status
            // "ok", posts a PayTipEvent.
            EventBus.getDefault().post(getParentInfoEvent);
        }
        setCenterTvClickListener();
        setRightBtnClickListener();

    }

    /**
     * 放学提醒服务功能的实现
     */
    private void startDkLkRemindService() {
        // All three checks must pass: the reminder switch (default true when never set), the
        // service not already running, and a stored roleNum equal to "1". A missing roleNum reads
        // as "" and skips the start.
        String roleNum = (String) SPUtil.getInstance(ctx).get("roleNum", "");
        // 当接收接送提醒的开关为true时; 服务未正在运行; 角色编号为1时，开启此消息服务收取信息。
        if (((Boolean) SPUtil.getInstance(ctx).get("receive_dklk_bulletin", true)) && (!CommonUtil.isServiceRunning(ctx, DkLkRemindService.class.getName())) && (roleNum.equals("1"))) {
            Intent serviceIntent = new Intent(getBaseContext(), DkLkRemindService.class);
            serviceIntent.setAction(getString(R.string.action_remind_service));
            startService(serviceIntent);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to the message page also clears its notification
        // and the unread dot.
        clearNotification();
        // Visitors only see the cloud-course and mine tabs. The logged-in branch turns the two
        // tabs back on and restarts the reminder check each time.
        if (GlobalParams.visitorState) {
            tab_indicator_school.setVisibility(View.GONE);
            tab_indicator_msg.setVisibility(View.GONE);
            ll_tab.setVisibility(View.GONE);
            tab_devider.setVisibility(View.GONE);
        } else {
            tab_indicator_school.setVisibility(View.VISIBLE);
            tab_indicator_msg.setVisibility(View.VISIBLE);
            startDkLkRemindService();
            // The child strip is shown only on page 0, and only when there are at least two
            // children, the same rule chooseTheItem applies.
            if (isHasMoreChild && viewPager.getCurrentItem() == 0) {
                ll_tab.setVisibility(View.VISIBLE);
                tab_devider.setVisibility(View.VISIBLE);
            } else {
                ll_tab.setVisibility(View.GONE);
                tab_devider.setVisibility(View.GONE);
            }
        }

    }

    /**
     * 设置底部tab上的消息点。
     *
     * @param resId 当前view的ID
     * @param flag  是否显示消息点
     * @param mNum  消息个数
     */
    public void setPointShow(int resId, boolean flag, int mNum) {
        // Only the message tab has a dot; any other id falls through and changes nothing.
        switch (resId) {
            case R.id.tab_indicator_msg:
                tab_indicator_msg.setPointShow(flag, String.valueOf(mNum));
                break;
        }
    }

    /**
     * 初始化ViewPager及滑动时tab图标的渐变
     */
    private void initViewPager() {
        FragmentManager fm = getSupportFragmentManager();
        // The adapter is built only if absent, so a second call reuses the existing fragments
        // rather than creating new ones.
        if (fragmentViewPagerAdapter == null) {
            fragmentViewPagerAdapter = new FragmentViewPagerAdapter(fm, tabList);
        }
        viewPager.setAdapter(fragmentViewPagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                setTopText(position);
                clearNotification();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // A positive offset means the next page is partly in view, so position + 1 exists.
                // Example: swiping from page 1 at offset 0.3 gives the message icon alpha 0.7 and
                // the cloud icon alpha 0.3.
                if (positionOffset > 0) {
                    ChangeColorIconWithTextView left = tabList
                            .get(position);
                    ChangeColorIconWithTextView right = tabList
                            .get(position + 1);

                    left.setIconAlpha(1 - positionOffset);
                    right.setIconAlpha(positionOffset);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    /**
     * 重置其他的Tab
     */
    private void resetOtherTabs(List<ChangeColorIconWithTextView> list) {
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setIconAlpha(0);
        }
    }

    /**
     * 选择图标
     */
    private void chooseTheItem(int position, List<ChangeColorIconWithTextView> list) {
        // All icons are first set to alpha 0, then only the chosen one to 1, so exactly one tab
        // looks active whatever the previous state was.
        resetOtherTabs(list);
        list.get(position).setIconAlpha(1.0f);
        // The false argument jumps straight to the page without a scroll animation.
        viewPager.setCurrentItem(position, false);
        if (isHasMoreChild && position == 0) {
            ll_tab.setVisibility(View.VISIBLE);
            tab_devider.setVisibility(View.VISIBLE);
        } else {
            ll_tab.setVisibility(View.GONE);
            tab_devider.setVisibility(View.GONE);
        }
        //设置标题
        setTopText(position);
        clearNotification();
        // Fills in the title on page 0, which setTopText leaves unset there. On every other page
        // it changes nothing.
        setSchoolName();
    }

    /**
     * Adjusts the top bar for the given page. Page 0 only hides the right button and icon, and any
     * index outside 0 to 3 leaves the bar as it is.
     */
    private void setTopText(int position) {
        switch (position) {
            case 0:
                mTopBar1.getRightBtn().setVisibility(View.GONE);
                clearCenterTvIcon();
                break;
            case 1:   //消息
                setMsgFragmentUI();
                break;
            case 2:   //云课堂

                setCloudCourseFragmentUI();
                break;
            case 3:   //我的
                setMineFragmentUI();
                break;
            default:
                break;
        }
    }

    /**
     * 设置MineFragment的顶部导航UI
     */
    private void setMineFragmentUI() {
        mTopBar1.setCenterText("我的");
        mTopBar1.getRightBtn().setVisibility(View.GONE);
        clearCenterTvIcon();
    }

    /**
     * 设置云课堂的导航UI
     */
    private void setCloudCourseFragmentUI() {
        // The school name is shown and made clickable only once the school list is loaded. This
        // relies on lastSeletedSchoolInfo being set together with the list, as both
        // getFirstCloudCourseSchool and centerTextLogic do.
        if ((GlobalParams.cloudCourseList != null) && (!GlobalParams.cloudCourseList.isEmpty())) {
            mTopBar1.setCenterText(GlobalParams.lastSeletedSchoolInfo.getSchoolName());
            setCenterTvIcon();
            mTopBar1.getCenterTV().setClickable(true);
        } else {
            mTopBar1.setCenterText("云课堂");
            clearCenterTvIcon();

            mTopBar1.getCenterTV().setClickable(false);
        }
        mTopBar1.getRightBtn().setVisibility(View.VISIBLE);
        mTopBar1.getRightBtn().setText("");
        mTopBar1.getRightBtn().setGravity(Gravity.CENTER);
        mTopBar1.setRightBackgroundDrawable(R.drawable.icon_search_white);
        // The right button becomes a 48dp-wide, full-height search icon pinned to the right edge.
        // Its tap opens CloudcourseSearchActivity through setRightBtnClickListener.
        RelativeLayout.LayoutParams layoutParamsCloudCourse = new RelativeLayout.LayoutParams(DensityUtil.dp2px(ctx, 48), RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParamsCloudCourse.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mTopBar1.getRightBtn().setLayoutParams(layoutParamsCloudCourse);
    }

    /**
     * 设置消息的顶部导航UI
     */
    private void setMsgFragmentUI() {
        mTopBar1.setCenterText("消息");
        mTopBar1.getRightBtn().setVisibility(View.VISIBLE);
        clearCenterTvIcon();
        mTopBar1.getRightBtn().setText("清空消息");
        mTopBar1.getRightBtn().setGravity(Gravity.CENTER);
        // A transparent background replaces the search icon that the cloud-course page may have
        // set on the same button.
        mTopBar1.getRightBtn().setBackgroundResource(R.color.transparent);
        RelativeLayout.LayoutParams layoutParamsClearMsg = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParamsClearMsg.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mTopBar1.getRightBtn().setLayoutParams(layoutParamsClearMsg);
    }

    /**
     * Acts only on page 0. The default title is used when no child is selected or the child's
     * school name is null or empty.
     */
    private void setSchoolName() {
        if (viewPager.getCurrentItem() == 0) {
            if (GlobalParam.babyInfo != null) {
                // 学校名称为空时显示默认标题
                if (TextUtils.isEmpty(GlobalParam.babyInfo.getBelongSchoolName())) {
                    mTopBar1.setCenterText("乐现校园");
                } else {
                    mTopBar1.setCenterText(GlobalParam.babyInfo.getBelongSchoolName());
                }

            } else {
                mTopBar1.setCenterText("乐现校园");
            }
        }
    }

    /**
     * 版本通知消息事件
     */
    public void onEventBackgroundThread(DownloadEvent event) {
        // Runs on a background thread. A null event or empty URL is ignored; otherwise
        // UpdateService is started with the APK URL and this activity's class name.
        if (event != null && !TextUtils.isEmpty(event.getmStr())) {
            // 启动更新服务
            Intent intent = new Intent(ctx, UpdateService.class);
            intent.putExtra("apkUrl", event.getmStr());
            intent.putExtra("activityClassName", MainActivity2.class.getName());
            startService(intent);
        }
    }

    /**
     * day takes one of the codes from remindOverdue: -1 for the first day, 1 or 2 for days left, 3
     * for expired. Any other value leaves the layout's default visibility. The offline-pay layout
     * offers only a cancel button, while the other layout also has a button that opens
     * BuyServiceActivity.
     */
    private void showRemindDialog(int day, final User user) {
        final AlertDialog mDialog = new AlertDialog.Builder(ctx, R.style.bgDimDialog).create();
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
        Window window = mDialog.getWindow();

        if (GlobalParam.babyInfo.isOffLinePay()) {
            window.setContentView(R.layout.dialog_service_remind2);
            // 取消按钮
            window.findViewById(R.id.btn_cancle).setOnClickListener(v -> mDialog.dismiss());
            LinearLayout ll_expiration_time = (LinearLayout) window.findViewById(R.id.ll_expiration_time);
            TextView tv_finish_day = (TextView) window.findViewById(R.id.tv_finish_day);
            TextView tv_past_due = (TextView) window.findViewById(R.id.tv_past_due);
            TextView tv_day = (TextView) window.findViewById(R.id.tv_day);
            switch (day) {
                case -1:  // 开通服务当天
                    tv_finish_day.setVisibility(View.VISIBLE);
                    ll_expiration_time.setVisibility(View.GONE);
                    tv_past_due.setVisibility(View.GONE);
                    // getEndTime is in seconds, and multiplying by 1000L makes a long millisecond
                    // value for DateTime. For example, 86400 becomes 86400000 ms, which is
                    // formatted as year-month-day in the default time zone.
                    tv_finish_day.setText("结束日期：" + new DateTime(user.getEndTime() * 1000L).toString("yyyy-MM-dd"));
                    break;

                case 1:  // 剩余一天过期
                    ll_expiration_time.setVisibility(View.VISIBLE);
                    tv_finish_day.setVisibility(View.GONE);
                    tv_past_due.setVisibility(View.GONE);
                    tv_day.setText(String.valueOf(1));
                    break;

                case 2:  //剩余两天过期
                    ll_expiration_time.setVisibility(View.VISIBLE);
                    tv_finish_day.setVisibility(View.GONE);
                    tv_past_due.setVisibility(View.GONE);
                    tv_day.setText(String.valueOf(2));
                    break;
                case 3:  // 已经过期
                    tv_past_due.setVisibility(View.VISIBLE);
                    ll_expiration_time.setVisibility(View.GONE);
                    tv_finish_day.setVisibility(View.GONE);
                    break;
            }
        } else {
            window.setContentView(R.layout.dialog_service_remind);
            // 取消按钮
            window.findViewById(R.id.btn_cancle).setOnClickListener(v -> mDialog.dismiss());

            // 确定按钮
            window.findViewById(R.id.btn_positive).setOnClickListener(v -> {
                Jump.toActivity(mActivity, BuyServiceActivity.class);
                mDialog.dismiss();
            });
            LinearLayout ll_expiration_time = (LinearLayout) window.findViewById(R.id.ll_expiration_time);
            TextView tv_finish_day = (TextView) window.findViewById(R.id.tv_finish_day);
            TextView tv_past_due = (TextView) window.findViewById(R.id.tv_past_due);
            TextView tv_day = (TextView) window.findViewById(R.id.tv_day);
            switch (day) {
                case -1:  // 开通服务当天
                    tv_finish_day.setVisibility(View.VISIBLE);
                    ll_expiration_time.setVisibility(View.GONE);
                    tv_past_due.setVisibility(View.GONE);
                    tv_finish_day.setText("结束日期：" + new DateTime(user.getEndTime() * 1000L).toString("yyyy-MM-dd"));
                    break;

                case 1:  // 剩余一天过期
                    ll_expiration_time.setVisibility(View.VISIBLE);
                    tv_finish_day.setVisibility(View.GONE);
                    tv_past_due.setVisibility(View.GONE);
                    tv_day.setText(String.valueOf(1));
                    break;

                case 2:  //剩余两天过期
                    ll_expiration_time.setVisibility(View.VISIBLE);
                    tv_finish_day.setVisibility(View.GONE);
                    tv_past_due.setVisibility(View.GONE);
                    tv_day.setText(String.valueOf(2));
                    break;
                case 3:  // 已经过期
                    tv_past_due.setVisibility(View.VISIBLE);
                    ll_expiration_time.setVisibility(View.GONE);
                    tv_finish_day.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Acts only while page 1 is showing: it cancels the school-notice notification, resets the
     * unread counter and hides the message dot.
     */
    private void clearNotification() {
        // 当前在消息页时，去除对应的通知栏。
        if (1 == viewPager.getCurrentItem()) {
            NotificationUtil.clearNotificationByNotifyId(mActivity, BaseConstantValue.NOTIFICATION_ID_SCHOOL_NOTICE);
            newMsgCount = 0;
            setPointShow(R.id.tab_indicator_msg, false, 0);
        }
    }

    /**
     * 收到新消息(ArticleMsgReceiver): 消息tab上显示新消息个数, 在消息页时直接清除
     */
    public void onEventMainThread(ArticleMsgRefreshParentEvent event) {
        // The pre-increment shows the new total, so the first message displays 1. If the message
        // page is already open, clearNotification then resets it at once.
        setPointShow(R.id.tab_indicator_msg, true, ++newMsgCount);
        clearNotification();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Handles intents delivered to this running instance, so a notification tap can switch
        // pages without recreating the activity.
        jump2MsgFragment(intent);
    }

    // 通过intent的参数，跳转到相应的Fragment页面
    private void jump2MsgFragment(Intent intent) {
        boolean isJumpFromNotification = intent.getBooleanExtra("is_jump_from_msg_notification", false);
        if (isJumpFromNotification) {
            // An index outside 0 to 3 makes tabList.get throw inside chooseTheItem after all icons
            // were already dimmed. The exception is only printed, and the pager stays where it
            // was.
            int toPosition = intent.getIntExtra("to_fragment_position", 0);
            try {
                chooseTheItem(toPosition, tabList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private void setCenterTvIcon() {
        TextView centerTV = mTopBar1.getCenterTV();
        // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set to
        // its minimum size first.
        Drawable drawable = getResources().getDrawable(R.drawable.arrow_down);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        centerTV.setCompoundDrawables(null, null, drawable, null);
        centerTV.setCompoundDrawablePadding(DensityUtil.dp2px(ctx, 8));
    }

    private void clearCenterTvIcon() {
        TextView centerTV = mTopBar1.getCenterTV();
        centerTV.setCompoundDrawables(null, null, null, null);
    }


    private void setCenterTvClickListener() {
        mTopBar1.getCenterTV().setOnClickListener(v -> {
            // The title tap works only on the cloud-course page. The result comes back to
            // onActivityResult with REQUEST_CODE_SWITCH_SCHOOL.
            if (2 == viewPager.getCurrentItem()) {
                Intent intent = new Intent(ctx, CloudcourseSwitchSchoolActivity.class);
                startActivityForResult(intent, BaseConstantValue.REQUEST_CODE_SWITCH_SCHOOL);
            }
        });
    }

    private void setRightBtnClickListener() {
        mTopBar1.getRightBtn().setOnClickListener(v -> {
            // The button's action depends on the current page: page 1 clears messages through
            // MsgFragment, page 2 opens search, and the other pages do nothing.
            switch (viewPager.getCurrentItem()) {
                case 1:
                    MsgFragment msgFragment = (MsgFragment) fragmentViewPagerAdapter.getItem(1);
                    msgFragment.clearMsg();
                    break;
                case 2:
                    Jump.toActivity(mActivity, CloudcourseSearchActivity.class);
                    break;
            }

        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == BaseConstantValue.REQUEST_CODE_SWITCH_SCHOOL) {
            if (resultCode == RESULT_OK) {
                // Reads the shared GlobalParams.lastSeletedSchoolInfo rather than the result
                // intent, which is not used.
                mTopBar1.setCenterText(GlobalParams.lastSeletedSchoolInfo.getSchoolName());
            }
        }
    }

    /**
     * desc:   获取所有开放云课堂的学校，并确定当前选中的学校
     */
    private void getFirstCloudCourseSchool() {
        // Calls the "getAllOpenCourseSchools" cloud function in the background. A null or empty
        // result leaves the list, the selection and the title unchanged, and the error argument is
        // not read.
        AVCloud.setProductionMode(true);
        AVCloud.<ArrayList<HashMap<String, Object>>>callFunctionInBackground("getAllOpenCourseSchools", null, new FunctionCallback<ArrayList<HashMap<String, Object>>>() {
            @Override
            public void done(ArrayList<HashMap<String, Object>> resultList, AVException e) {
                if ((resultList != null) && (!resultList.isEmpty())) {
                    // 清空旧数据，避免重复添加
                    if (!GlobalParams.cloudCourseList.isEmpty()) {
                        GlobalParams.cloudCourseList.clear();
                    }
                    for (HashMap map : resultList) {
                        CloudCourseSchoolInfo schoolInfo = new CloudCourseSchoolInfo();
                        // The empty-string concatenation turns a missing map key into the text
                        // "null" rather than a null field.
                        schoolInfo.setSchoolName("" + map.get("schoolName"));
                        schoolInfo.setSchoolId("" + map.get("schoolId"));
                        GlobalParams.cloudCourseList.add(schoolInfo);
                    }
                    // With no saved school, the first fetched school is chosen and stored.
                    // Otherwise the saved JSON is used here as it is; centerTextLogic is where it
                    // gets checked against the list.
                    if (TextUtils.isEmpty(lastSelectedSchoolStr)) {
                        SPUtil.getInstance(ctx).put("lastSelectedSchool", GlobalParams.cloudCourseList.get(0));
                        GlobalParams.lastSeletedSchoolInfo = GlobalParams.cloudCourseList.get(0);
                    } else {
                        GlobalParams.lastSeletedSchoolInfo = GlobalParams.mGson.fromJson(lastSelectedSchoolStr, CloudCourseSchoolInfo.class);
                    }
                    // Redraws the top bar for the current page now that the list exists, then
                    // posts GetCloudCourse so subscribers can load courses for the chosen school.
                    setTopText(viewPager.getCurrentItem());
                    EventBus.getDefault().post(new GetCloudCourse());
                }
            }
        });
    }

    /**
     * Example: with the loaded list holding ids A and B, a saved school with id B stays selected,
     * while a saved id C falls back to A. An empty list triggers a fresh fetch instead.
     */
    private void centerTextLogic() {
        // 已有云课堂学校列表时确定选中的学校，否则重新获取学校列表
        if ((GlobalParams.cloudCourseList != null) && (!GlobalParams.cloudCourseList.isEmpty())) {
            // 如果上次切换过学校，那最后选择的学校应该是上次的，而不是新的获取到的学校
            if (!TextUtils.isEmpty(lastSelectedSchoolStr)) {
                GlobalParams.lastSeletedSchoolInfo = GlobalParams.mGson.fromJson(lastSelectedSchoolStr, CloudCourseSchoolInfo.class);
                // 上次缓存的学校是否是目前存在的学校，如果不存在，则选择第一个
                List<String> list = new ArrayList<>();
                for (CloudCourseSchoolInfo info : GlobalParams.cloudCourseList) {
                    list.add(info.getSchoolId());
                }
                if (!list.contains(GlobalParams.lastSeletedSchoolInfo.getSchoolId())) {
                    GlobalParams.lastSeletedSchoolInfo = GlobalParams.cloudCourseList.get(0);
                }
            } else {
                GlobalParams.lastSeletedSchoolInfo = GlobalParams.cloudCourseList.get(0);
            }
        } else {
            getFirstCloudCourseSchool();
        }
    }

    public void onEventMainThread(RefreshLastSelectedSchoolEvent event) {
        // The preference is re-read first so centerTextLogic works from the school most recently
        // saved elsewhere.
        lastSelectedSchoolStr = (String) SPUtil.getInstance(MainActivity2.this).get("lastSelectedSchool", "");
        centerTextLogic();
    }

    public void onEventMainThread(FinishMainActivityEvent event) {
        finish();
    }

    public void onEventMainThread(DownloadApkFailEvent event) {
        CommonUtil.setLoadingApkDialogVisible(View.GONE);
        CommonUtil.setUpdateDialogShow();
    }

    // 注册乐现校园的app推送
    private void registLeanCloudCampusPush() {
        // Push topics are the prefix "001" plus the school id and "002" plus the class id,
        // subscribed only when a child is selected. The installation is tagged with deviceProfile
        // before being saved in the background.
        PushService.setDefaultPushCallback(ctx, MainActivity2.class);
        if (GlobalParam.babyInfo != null) {
            PushService.subscribe(ctx, "001" + GlobalParam.babyInfo.getSchoolId(), MainActivity2.class);
            PushService.subscribe(ctx, "002" + GlobalParam.babyInfo.getJoyclassId(), MainActivity2.class);
        }
        AVInstallation installation = AVInstallation.getCurrentInstallation();
        installation.put("deviceProfile", "JoyBaby_parent");
        installation.saveInBackground(new SaveCallback() {
            @Override
            public void done(AVException e) {
                if (e == null) {
                    AVInstallation.getCurrentInstallation()
                            .getInstallationId();
                }
            }
        });
    }


    /**
     * 初始化多宝tab
     */
    private void initTab() {
        // The strip is cleared first because RefreshSwitchBabyTabEvent calls this again, and
        // rebuilding on top of the old tabs would duplicate them. If no baby data is saved, the
        // strip stays empty and isHasMoreChild keeps its old value.
        ll_tab.removeAllViewsInLayout();
        String strBabyInfo = (String) SPUtil.getInstance(ctx).get("babyInfoResult", "");
        if (!TextUtils.isEmpty(strBabyInfo)) {
            BabyInfoResult babyInfoResult = GlobalParams.mGson.fromJson(strBabyInfo, BabyInfoResult.class);
            final HashMap<String, BabyInfo> babyMap = babyInfoResult.getBabyMap();
            Timber.w("------孩子个数为--------" + babyMap.size());
            // Two or more children build the strip. With fewer, it is hidden and the flag cleared.
            if (babyMap.size() >= 2) {
                isHasMoreChild = true;
                if (viewPager.getCurrentItem() == 0) {
                    ll_tab.setVisibility(View.VISIBLE);
                    tab_devider.setVisibility(View.VISIBLE);
                } else {
                    ll_tab.setVisibility(View.GONE);
                    tab_devider.setVisibility(View.GONE);
                }
                // The weight sum equals the child count and each wrapper has weight 1, so with 3
                // children each tab takes a third of the width.
                ll_tab.setWeightSum(babyMap.size());
                final List<TextView> list = new ArrayList<>(babyMap.size());
                String selBabyId = (String) SPUtil.getInstance(ctx).get("lastSelectedBabyId", "");
                // The tabs follow HashMap key order, which is not tied to insertion order, so tab
                // order is not fixed.
                for (final String babyId : babyMap.keySet()) {
                    // 每个tab外包一层LinearLayout，平分宽度
                    LinearLayout ll = new LinearLayout(ctx);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    lp.weight = 1.0f;
                    ll.setLayoutParams(lp);
                    ll.setGravity(Gravity.CENTER);
                    ll.setOrientation(LinearLayout.HORIZONTAL);
                    final TextView tv = (TextView) View.inflate(ctx, R.layout.switch_child_tab, null);
                    LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    tv.setLayoutParams(lp2);
                    tv.setText(babyMap.get(babyId).getName());
                    // Deferred with post so it runs after the view is attached. measure(0, 0)
                    // measures the text unconstrained, and the underline drawable gets that width
                    // and a height of 2 pixels. The saved selection is restored here as well.
                    tv.post(() -> {
                        tv.measure(0, 0);
                        Drawable dr = ContextCompat.getDrawable(ctx, R.drawable.switch_baby_tab_line_style);
                        dr.setBounds(0, 0, tv.getMeasuredWidth(), 2);
                        tv.setCompoundDrawables(null, null, null, dr);
                        if (babyId.equals(selBabyId)) {
                            tv.setSelected(true);
                        }
                    });
                    // Every tab in the list is deselected before the tapped one is selected, so
                    // only one underline shows.
                    tv.setOnClickListener(v -> {
                        for (TextView view : list) {
                            view.setSelected(false);
                        }
                        tv.setSelected(true);
                        changeBaby(babyMap.get(babyId));
                    });
                    list.add(tv);
                    ll.addView(tv);
                    ll_tab.addView(ll);
                }
            } else {
                isHasMoreChild = false;
                ll_tab.setVisibility(View.GONE);
                tab_devider.setVisibility(View.GONE);
            }
        }
    }


    /**
     * babyInfo is assigned first because getFreeTime reads it. Tapping the already-saved child
     * stops after getFreeTime. A different child is saved, four cached lists are cleared, the
     * title and right button are updated, parent info is re-requested, and
     * SwitchBabyRefreshDataEvent is posted.
     */
    private void changeBaby(BabyInfo babyInfo) {
        // 切换孩子
        GlobalParam.babyInfo = babyInfo;
        // 获取免费时间
        getFreeTime();
        // 如果切换的孩子和已加载的不一样，就保存，同时清空缓存数据并发送事件更新数据
        if (!(GlobalParam.babyInfo.getObjectId().equals(SPUtil.getInstance(mActivity).get("lastSelectedBabyId", "")))) {
            SPUtil.getInstance(mActivity).put("lastSelectedBabyId", GlobalParam.babyInfo.getObjectId());
            GlobalParams.babyStateList.clear();
            GlobalParams.kinNotiList.clear();
            GlobalParams.mCameras.clear();
            GlobalParams.homeworkInfoList.clear();
            setSchoolName();
            mTopBar1.getRightBtn().setText(GlobalParam.babyInfo.getName());
            // 重新获取家长信息
            String roleId = "" + SPUtil.getInstance(this).get("roleId", "");
            GetParentInfoEvent2 getParentInfoEvent = new GetParentInfoEvent2("deprecated_token");
            getParentInfoEvent.setBabyId(babyInfo.getObjectId());
            getParentInfoEvent.setRoleId(roleId);
            EventBus.getDefault().post(getParentInfoEvent);
            EventBus.getDefault().post(new SwitchBabyRefreshDataEvent());

        }
    }

    /**
     * 切换baby，获取免费时间
     */
    private void getFreeTime() {
        final String roleId = "" + SPUtil.getInstance(this).get("roleId", "");
        final String roleNum = "" + SPUtil.getInstance(this).get("roleNum", "");
        // The call is skipped unless both role values are non-empty. The cloud function's result
        // is only logged.
        if (!TextUtils.isEmpty(roleId) && (!TextUtils.isEmpty(roleNum))) {
            AVCloud.setProductionMode(true);
            HashMap<String, String> params = new HashMap<String, String>() {
                {
                    put("roleType", roleNum);
                    put("parentID", roleId);
                    put("babyID", GlobalParam.babyInfo.getObjectId());
                }
            };
            AVCloud.<Integer>callFunctionInBackground("getFreeTimeOnce", params, new FunctionCallback<Integer>() {
                @Override
                public void done(Integer integer, AVException e) {
                    Timber.i("获取免费时间-----" + integer);
                }
            });
        }
    }


    /**
     * Runs on the main thread after a successful parent-info fetch. Expiry checks run only when
     * pay is not hidden, the user is active and endTime is positive. All times are in seconds.
     */
    public void onEventMainThread(PayTipEvent event) {
        // 注册leanCloud的推送
        registLeanCloudCampusPush();
        // 未隐藏付费时，判断服务过期时间
        if (!GlobalParam.babyInfo.isHidePay()) {
            User user = event.getUser();
            if (user.isActive()) {
                long activeTime = user.getActiveTime();
                long endTime = user.getEndTime();  // 结束
                if (endTime > 0) {  //表示开卡有结束时间，并且大于0
                    // DAY_MILLIS / 1000 turns the day constant into seconds. With activeTime 0,
                    // endTime 1000 and a 100-second day, now 50 gives -1, 850 gives 2, 950 gives 1
                    // and 1001 gives 3. The comparisons are strict, so a time exactly on a
                    // boundary matches none of them.
                    long firstDay = activeTime + (BaseConstantValue.DAY_MILLIS) / 1000;
                    long lastDay = endTime - (BaseConstantValue.DAY_MILLIS) / 1000;   // 剩余一天时显示弹窗
                    long lastDayButOne = endTime - 2 * (BaseConstantValue.DAY_MILLIS) / 1000;  //剩余两天时显示弹窗
                    long currentTime = System.currentTimeMillis() / 1000;  // 当前时间
                    if (currentTime > activeTime && currentTime < firstDay) {
                        remindOverdue(user, -1);
                    }
                    if (currentTime > lastDayButOne && currentTime < lastDay) {
                        remindOverdue(user, 2);
                    }
                    if (currentTime > lastDay && currentTime < endTime) {
                        remindOverdue(user, 1);
                    }
                    if (currentTime > endTime) {
                        remindOverdue(user, 3);
                    }
                }
            }
        }
    }

    /**
     * 根据提醒类型判断是否弹出服务到期提醒，每种提醒只弹出一次
     *
     * @param whichDay 哪一天
     */
    private void remindOverdue(final User user, final int whichDay) {
        // Each whichDay code selects a key suffix. The new key starts with the child's object id,
        // while the old key starts with the user's role id.
        boolean flag;
        // 提醒标志以babyId为键保存；旧版本以roleId为键，读取后迁移到新键
        String newKey = null;
        String oldKey = null;
        switch (whichDay) {
            case -1:   // 开通服务当天
                newKey = GlobalParam.babyInfo.getObjectId() + "FirstDayRemindFlag";
                oldKey = user.getRoleId() + "FirstDayRemindFlag";
                break;
            case 1:      // 最后一天提醒一次
                oldKey = user.getRoleId() + "LastButOneDayRemindFlag";
                newKey = GlobalParam.babyInfo.getObjectId() + "LastButOneDayRemindFlag";
                break;
            case 2:      // 最后两天提醒一次
                newKey = GlobalParam.babyInfo.getObjectId() + "LastOneDayRemindFlag";
                oldKey = user.getRoleId() + "LastOneDayRemindFlag";
                break;
            case 3:        // 服务过期提醒一次
                newKey = GlobalParam.babyInfo.getObjectId() + "PastDueDayRemindFlag";
                oldKey = user.getRoleId() + "PastDueDayRemindFlag";
                break;
        }
        // If the new key is missing, the old key's value (false if absent) is copied to the new
        // key and the old key removed. Example: old key true means the new key becomes true and no
        // dialog is shown.
        if (SPUtil.getInstance(ctx).contains(newKey)) {
            flag = (Boolean) SPUtil.getInstance(ctx).get(newKey, false);
        } else {
            // 为兼容老版本的数据，读取旧键的值
            flag = (Boolean) SPUtil.getInstance(ctx).get(oldKey, false);
            // 将老版本的值赋值下来后，就不再使用了，将其清除
            SPUtil.getInstance(ctx).put(newKey, flag);
            SPUtil.getInstance(ctx).remove(oldKey);
        }
        // The flag is saved before the dialog is queued on handler, so each kind of reminder shows
        // only once per child even if PayTipEvent arrives again.
        if (!flag) {
            // 记录此次提醒已显示
            SPUtil.getInstance(ctx).put(newKey, true);
            handler.post(() -> showRemindDialog(whichDay, user));
        }
    }

    /**
     * 获取家长信息
     */
    public void onEventBackgroundThread(GetParentInfoEvent2 event) {
        // Runs off the main thread because getParentInfo performs I/O. Without a selected child
        // nothing happens. Only a non-empty status equal to "ok" stores the parent info and posts
        // PayTipEvent, and an IOException is only printed.
        if (event == null) {
            showShortToastOnNoneUI("程序内部错误");
        } else {
            if (GlobalParam.babyInfo != null) {
                if (mUserEngine == null) {
                    mUserEngine = BeanFactory.getImpl(UserEngine.class);
                }
                try {
                    final ParentInfoResult parentInfo = mUserEngine.getParentInfo(event);
                    if (parentInfo != null) {
                        String status = parentInfo.getStatus();
                        if (!TextUtils.isEmpty(status)) {
                            if (parentInfo.getStatus().equals("ok")) {
                                // 保存家长信息
                                SPUtil.getInstance(ctx).put("parentInfo", parentInfo.getParentInfo());
                                PayTipEvent payTipEvent = new PayTipEvent();
                                payTipEvent.setUser(parentInfo.getParentInfo());
                                EventBus.getDefault().post(payTipEvent);
                            }
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 刷新多宝Tab
     */
    public void onEventMainThread(RefreshSwitchBabyTabEvent event) {
        // Rebuilds the child strip from the current "babyInfoResult" preference.
        initTab();
    }


}
