/*
 * Drives a fragment showing the account name and phone, a buy-service row, course entries and
 * version status. Its click handlers send visitors to LoginActivity2_ and everyone else to the
 * matching activities. onResume fills the header and buy-service row from GlobalParam.babyInfo,
 * the visitor flag and the stored parentInfo and roleNum values. The version row is set once at
 * view creation from a cached check result. An update check runs in three steps over EventBus: the
 * click handler posts CheckNewVersionEvent, a background handler fetches, parses and stores the
 * result, and a main-thread handler shows the download dialog that starts UpdateService.
 */
package com.torrevan.joycampus.parent.view;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.torrevan.joycampus.common.GlobalParams;
import com.torrevan.joycampus.common.bean.other.CheckUpdateResult;
import com.torrevan.joycampus.common.net.NetUtil;
import com.torrevan.joycampus.common.service.UpdateService;
import com.torrevan.joycampus.common.util.AppUtil;
import com.torrevan.joycampus.common.util.BeanFactory;
import com.torrevan.joycampus.common.util.Jump;
import com.torrevan.joycampus.common.util.SPUtil;
import com.torrevan.joycampus.common.util.T;
import com.torrevan.joycampus.parent.GlobalParam;
import com.torrevan.joycampus.parent.R;
import com.torrevan.joycampus.parent.bean.user.User;
import com.torrevan.joycampus.parent.engine.system.JoyBabySystemEngine;
import com.torrevan.joycampus.parent.event.base_object_event.ShowUpdateNotifyEvent;
import com.torrevan.joycampus.parent.event.base_other_event.base_string_event.CheckNewVersionEvent;
import com.torrevan.joycampus.parent.utils.CommonUtil;
import com.torrevan.joycampus.parent.utils.PromptManager;
import com.torrevan.joycampus.parent.view.parent.AboutActivity;
import com.torrevan.joycampus.parent.view.parent.BuyServiceActivity;
import com.torrevan.joycampus.parent.view.parent.BuyServiceActivityOffline;
import com.torrevan.joycampus.parent.view.parent.setting.SettingActivity;
import com.torrevan.joycampus.parent.view.parent.setting.SettingModifyPersonDataActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import de.greenrobot.event.EventBus;

import java.io.IOException;

public class MineFragment extends BaseFragment {
    @InjectView(R.id.iv_portrait)
    CircularImageView iv_baby_portrait;//头像

    @InjectView(R.id.tv_nickname)
    TextView tv_nickname;//昵称

    @InjectView(R.id.tv_phone)
    TextView tv_phone;//账号

    @InjectView(R.id.tv_version_code)
    TextView tv_version_code;//版本号

    @InjectView(R.id.rl_new_version)
    RelativeLayout rl_new_version;
    @InjectView(R.id.tv_buy_service)
    TextView tv_buy_service;//购买服务

    @InjectView(R.id.tv_paid_cloud_course)
    TextView tv_paid_cloud_course;//已购买云直播课程

    @InjectView(R.id.tv_attention_cloud_course)
    TextView tv_attention_cloud_course;//关注的云直播课程

    @InjectView(R.id.tv_visitor)
    TextView tv_visitor;
    private View settingView;
    /**
     * Built on first use in initUI and then kept, so every later portrait load reuses one option
     * set.
     */
    private DisplayImageOptions imageOptions;
    /**
     * Obtained from BeanFactory the first time a check runs; if that lookup gives null, the check
     * produces no result and shows no message.
     */
    JoyBabySystemEngine mJoyBabySystemEngine;

    public static MineFragment getInstance() {
        return new MineFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment hands the view back for the fragment manager
        // to attach. ButterKnife.inject must run before initCheckUpdateUI, which reads
        // rl_new_version and tv_version_code.
        settingView = inflater.inflate(R.layout.fragment_mine, container, false);
        ButterKnife.inject(this, settingView);
        initCheckUpdateUI();
        return settingView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs every time the fragment returns to the front, so values changed while another
        // screen was showing are picked up. Without babyInfo, the buy-service row is put back to
        // its enabled, arrowed look, undoing a disabled state that initUI may have left.
        if (GlobalParam.babyInfo != null) {
            initUI();
        } else {
            tv_buy_service.setText("我购买的互动直播视频服务");
            tv_buy_service.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            Drawable drawable = getResources().getDrawable(R.drawable.icon_setting_right_arrow);
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // minimum size first. Left unset, the arrow would not appear.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_buy_service.setCompoundDrawables(null, null, drawable, null);
            tv_buy_service.setEnabled(true);
        }

        // Visitor mode swaps the name and phone lines for the visitor label and resets the
        // portrait to the default image.
        if (GlobalParams.visitorState) {
            tv_nickname.setVisibility(View.GONE);
            tv_phone.setVisibility(View.GONE);
            tv_visitor.setVisibility(View.VISIBLE);
            iv_baby_portrait.setImageResource(R.drawable.icon_default_portrait);
        } else {
            tv_visitor.setVisibility(View.GONE);
            tv_nickname.setVisibility(View.VISIBLE);
            tv_phone.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.ll_my_info)
    public void onClickMyInfo() {
        if (GlobalParams.visitorState) {
            Jump.toActivity(getActivity(), LoginActivity2_.class);
        } else {
            Jump.toActivity(getActivity(), SettingModifyPersonDataActivity.class);
        }
    }

    @OnClick(R.id.tv_my_kid)
    public void onClickMyKid() {
    }

    @OnClick(R.id.tv_buy_service)
    public void onClickBuyService() {
        // There are three cases. Visitors go to login. A signed-in user without babyInfo is logged
        // out with a prompt to sign in again. Otherwise isOffLinePay chooses between the offline
        // and online purchase screens.
        if (GlobalParams.visitorState) {
            Jump.toActivity(getActivity(), LoginActivity2_.class);
        } else if (GlobalParam.babyInfo == null) {
            CommonUtil.logout(getActivity(), handler, "请重新登录");
        } else {
            if (GlobalParam.babyInfo.isOffLinePay()) {
                Jump.toActivity(getActivity(), BuyServiceActivityOffline.class);
            } else {
                Jump.toActivity(getActivity(), BuyServiceActivity.class);
            }
        }
    }

    @OnClick(R.id.tv_my_setting)
    public void onClickSetting() {
        if (GlobalParams.visitorState) {
            Jump.toActivity(getActivity(), LoginActivity2_.class);
        } else {
            Jump.toActivity(getActivity(), SettingActivity.class);
        }
    }

    @OnClick(R.id.tv_feedback)
    public void onClickFeedback() {
        if (GlobalParams.visitorState) {
            Jump.toActivity(getActivity(), LoginActivity2_.class);
        } else {
            Jump.toActivity(context, FeedBackActivity.class);
        }
    }


    @OnClick(R.id.rl_check_update)
    public void onClickCheckUpdate() {
        // Without a network only a toast appears and no event is posted, so no progress dialog is
        // opened.
        if (context != null) {
            if (!NetUtil.checkNetWork(context)) {
                T.showShort(context, R.string.prompt_network_open_please);
            } else {
                // The dialog opened here is closed by the finally block in
                // onEventBackgroundThread, and again in onEventMainThread when an update is found.
                PromptManager.showProgressDialog4(context, "正在检测新版本...");
                if (NetUtil.checkNetWorkIsMobile(context)) {
                    T.showShort(context, "当前使用2G/3G/4G网络");
                }
                EventBus.getDefault().post(new CheckNewVersionEvent("https://www.vendor.example/sysupdate.php?type=49"));
            }
        }
    }

    @OnClick(R.id.tv_about)
    public void onClickAbout() {
        Jump.toActivity(context, AboutActivity.class);
    }

    /**
     * EventBus runs this on a background thread, so the blocking checkUpdate call stays off the UI
     * thread. Results reach the screen only through toasts passed via handler or through the
     * ShowUpdateNotifyEvent posted below.
     */
    public void onEventBackgroundThread(CheckNewVersionEvent event) {
        if (event == null) return;
        if (mJoyBabySystemEngine == null)
            mJoyBabySystemEngine = BeanFactory.getImpl(JoyBabySystemEngine.class);
        try {
            String json = null;
            if (mJoyBabySystemEngine != null) {
                json = mJoyBabySystemEngine.checkUpdate(event);
            }
            // An empty or null reply shows no message; only the progress dialog is closed.
            if (!TextUtils.isEmpty(json)) {
                CheckUpdateResult checkUpdateResult = GlobalParams.mGson.fromJson(json, CheckUpdateResult.class);
                if (checkUpdateResult == null || TextUtils.isEmpty(checkUpdateResult.getVersion())) {
                    CommonUtil.showShortToastOnNoneUI(context, handler, "已是最新版本");
                } else {
                    // The result is saved before the version test, so the next initCheckUpdateUI
                    // sees it whether or not it is newer. The update event is posted only when the
                    // fetched version converts to a larger number than the installed one; an equal
                    // or lower version gives the up-to-date toast.
                    SPUtil.getInstance(context).put("checkUpdateResult", checkUpdateResult);
                    if (AppUtil.convertVersionToLong(checkUpdateResult.getVersion()) > AppUtil.getVersionNameLong(context)) {
                        EventBus.getDefault().post(new ShowUpdateNotifyEvent(checkUpdateResult));
                    } else {
                        CommonUtil.showShortToastOnNoneUI(context, handler, "已是最新版本");
                    }
                }
            }
        } catch (IOException e) {
            // Only IOException is caught. A parse error or other runtime exception propagates, but
            // the finally block still closes the dialog.
            e.printStackTrace();
            CommonUtil.showShortToastOnNoneUI(context, handler, "网络异常，请检查网络");
        } finally {
            PromptManager.closeProgressDialog();
        }
    }

    /**
     * Runs on the main thread because it builds a dialog. It returns without showing anything
     * unless the result has both an apk URL and a description.
     */
    public void onEventMainThread(ShowUpdateNotifyEvent event) {
        PromptManager.closeProgressDialog();
        if (event == null) return;
        if(TextUtils.isEmpty(event.getCheckUpdateResult().getApkurl())){
            return;
        }
        if(TextUtils.isEmpty(event.getCheckUpdateResult().getDescription())){
            return;
        }

        final AlertDialog mUpdateDialog = new AlertDialog.Builder(context).create();
        // show() comes before setContentView so the dialog's window is set up first. The custom
        // layout then replaces the default AlertDialog content, and the buttons are looked up
        // inside that layout.
        mUpdateDialog.show();
        Window window = mUpdateDialog.getWindow();
        window.setContentView(R.layout.dialog_new_version);
        Button btn_positive = (Button) window.findViewById(R.id.btn_positive);
        Button btn_cancle = (Button) window.findViewById(R.id.btn_cancel);
        TextView tv_new_version_content = (TextView) window.findViewById(R.id.tv_new_version_content);
        tv_new_version_content.setText(event.getCheckUpdateResult().getDescription());
        // Dismisses the dialog, then starts UpdateService with three extras: the apk URL from the
        // result, the MainActivity2 class name and the file name parent.apk.
        btn_positive.setOnClickListener(view -> {
            mUpdateDialog.dismiss();
            T.showShort(context, "开始下载新版App");
            Intent intent = new Intent();
            intent.setClass(context, UpdateService.class);
            intent.putExtra("apkUrl", event.getCheckUpdateResult().getApkurl());
            intent.putExtra("activityClassName", MainActivity2.class.getName());
            intent.putExtra("fileName", "parent.apk");
            context.startService(intent);
        });
        btn_cancle.setOnClickListener(view -> mUpdateDialog.dismiss());
    }


    private void initUI() {
        // Concatenating with an empty string turns whatever type was stored under roleNum into
        // text so the string comparisons below work. A missing value matches neither role and
        // falls to the last branch.
        String type = "" + SPUtil.getInstance(context).get("roleNum", "");
        // With no stored parentInfo, user stays null. The parent branch then leaves the nickname
        // unchanged and shows the no-phone text.
        String json = (String) SPUtil.getInstance(context).get("parentInfo", "");
        User user = null;
        if (!TextUtils.isEmpty(json)) {
            user = GlobalParams.mGson.fromJson(json, User.class);
        }
        if (GlobalParam.babyInfo != null) {
            if (!TextUtils.isEmpty(GlobalParam.babyInfo.getImg())) {
                if (!TextUtils.isEmpty(GlobalParam.babyInfo.getImg())) {
                    // Options are built once: memory and disk caching, subsampled decoding,
                    // ARGB_8888 bitmaps, and the default portrait while loading or on failure.
                    if (imageOptions == null) {
                        imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                                .cacheOnDisc(true)
                                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                                .bitmapConfig(Bitmap.Config.ARGB_8888)
                                .showImageOnLoading(R.drawable.icon_default_portrait)
                                .showImageOnFail(R.drawable.icon_default_portrait)
                                .build();
                    }
                    imageLoader.displayImage(GlobalParam.babyInfo.getImg(), iv_baby_portrait, imageOptions);
                } else {
                    iv_baby_portrait.setImageResource(R.drawable.icon_default_portrait);
                }
            }
            // With isHidePay set, the row becomes a bold, arrowless, disabled label, so a disabled
            // view never reaches onClickBuyService. Otherwise it gets the clickable look back.
            if (GlobalParam.babyInfo.isHidePay()) {
                tv_buy_service.setText("到课、离课免费直播");
                tv_buy_service.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tv_buy_service.setCompoundDrawables(null, null, null, null);
                tv_buy_service.setEnabled(false);
            } else {
                tv_buy_service.setText("我购买的互动直播视频服务");
                Drawable drawable = getResources().getDrawable(R.drawable.icon_setting_right_arrow);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv_buy_service.setCompoundDrawables(null, null, drawable, null);
                tv_buy_service.setEnabled(true);
            }
        }
        // Role 16 takes both the name and the account from babyInfo. A phone that is empty or the
        // literal text "null" counts as missing.
        if (type.equals("16")) {
            if (GlobalParam.babyInfo != null) {
                tv_nickname.setText(GlobalParam.babyInfo.getName());
            }
            if (GlobalParam.babyInfo != null
                    && !TextUtils.isEmpty(GlobalParam.babyInfo.getMobilePhone())
                    && !"null".equals(GlobalParam.babyInfo.getMobilePhone())) {
                tv_phone.setText("账号：" + GlobalParam.babyInfo.getMobilePhone());
            } else {
                tv_phone.setText("没有获取到电话号码");
            }
        } else if (type.equals("1")) {//家长
            //昵称设置
            if (GlobalParam.babyInfo != null && user != null) {
                if (!TextUtils.isEmpty(user.getRelation())) {
                    // The nickname joins the child's name to the user's relation, so name N with
                    // relation R gives N的R. With no relation it falls back to N的家长.
                    tv_nickname.setText(GlobalParam.babyInfo.getName() + "的" + user.getRelation());
                } else {
                    tv_nickname.setText(GlobalParam.babyInfo.getName() + "的家长");
                }
            }
            //账号设置
            if (user != null
                    && !TextUtils.isEmpty(user.getPhonenumber()) && !"null".equals(user.getPhonenumber())) {
                tv_phone.setText("账号：" + user.getPhonenumber());
            } else {
                tv_phone.setText("没有获取到电话号码");
            }
        } else {
            // Any other role sets only the nickname; tv_phone keeps whatever text it had.
            if (GlobalParam.babyInfo != null) {
                tv_nickname.setText(GlobalParam.babyInfo.getName());
            }
        }
    }


    /**
     * Reads the result cached by onEventBackgroundThread and makes no network call. A stored
     * version newer than the installed one shows the new-version row instead of the version
     * number. With nothing stored, neither view is touched and the layout's own visibility stays.
     */
    private void initCheckUpdateUI() {//显示新版本提示或当前版本号
        String json = (String) SPUtil.getInstance(context).get("checkUpdateResult", "");
        if (!TextUtils.isEmpty(json)) {
            CheckUpdateResult checkUpdateResult = GlobalParams.mGson.fromJson(json, CheckUpdateResult.class);
            if (checkUpdateResult != null
                    && !TextUtils.isEmpty(checkUpdateResult.getVersion())
                    && AppUtil.convertVersionToLong(checkUpdateResult.getVersion()) > AppUtil.getVersionNameLong(context)) {
                rl_new_version.setVisibility(View.VISIBLE);
                tv_version_code.setVisibility(View.GONE);
            } else {
                rl_new_version.setVisibility(View.GONE);
                tv_version_code.setVisibility(View.VISIBLE);
                tv_version_code.setText("版本号：" + AppUtil.getVersionName(context));
            }
        }

    }

    /**
     * Same visitor rule as the other entries: a visitor is sent to login before either cloud
     * course list can open.
     */
    @OnClick(R.id.tv_paid_cloud_course)
    void onClickPaidCloudCourse() {
        if (GlobalParams.visitorState) {
            Jump.toActivity(getActivity(), LoginActivity2_.class);
        } else {
            Jump.toActivity(context, MyPaidCloudCourseActivity_.class);
        }
    }

    @OnClick(R.id.tv_attention_cloud_course)
    void onClickAttentionCloudCourse() {
        if (GlobalParams.visitorState) {
            Jump.toActivity(getActivity(), LoginActivity2_.class);
        } else {
            Jump.toActivity(context, MyAttentionActivity_.class);
        }
    }


}
