/*
 * Runs the splash screen while two jobs go on through EventBus: an update check and a decision on
 * where the user starts. Posting CheckNewVersionEvent moves the check to a background thread. That
 * thread caches the server result and, for a newer version the user was not yet reminded of, posts
 * an event that builds a download notification on the main thread. Alongside, the selected baby is
 * restored from preferences, and that plus the saved role choose between the main screen after two
 * seconds, the login screen, or a background account lock check that then refreshes baby data. The
 * roleId and roleNum fields carry the saved role from start-up into those later handlers.
 */
package com.torrevan.joycampus.parent.view;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import butterknife.ButterKnife;

import com.avos.avoscloud.AVException;
import com.torrevan.joycampus.common.GlobalParams;
import com.torrevan.joycampus.common.bean.other.CheckUpdateResult;
import com.torrevan.joycampus.common.net.NetUtil;
import com.torrevan.joycampus.common.service.UpdateService;
import com.torrevan.joycampus.common.util.AppUtil;
import com.torrevan.joycampus.common.util.BeanFactory;
import com.torrevan.joycampus.common.util.DensityUtil;
import com.torrevan.joycampus.common.util.DesUtil;
import com.torrevan.joycampus.common.util.Jump;
import com.torrevan.joycampus.common.util.SPUtil;
import com.torrevan.joycampus.parent.ConstantValue;
import com.torrevan.joycampus.parent.GlobalParam;
import com.torrevan.joycampus.parent.R;
import com.torrevan.joycampus.parent.bean.baby.BabyInfo;
import com.torrevan.joycampus.parent.bean.baby.BabyInfoResult;
import com.torrevan.joycampus.parent.engine.system.JoyBabySystemEngine;
import com.torrevan.joycampus.parent.engine.user.UserEngine;
import com.torrevan.joycampus.parent.event.base_object_event.ShowUpdateNotifyEvent;
import com.torrevan.joycampus.parent.event.base_object_event.base_joybaby_object_event.GetBabyInfoEvent;
import com.torrevan.joycampus.parent.event.base_other_event.base_string_event.CheckNewVersionEvent;
import com.torrevan.joycampus.parent.event.base_other_event.base_string_event.CheckUserIsLockEvent;
import com.torrevan.joycampus.parent.utils.CommonUtil;
import com.torrevan.joycampus.parent.view.manager.MyGeneralActivity;
import com.nostra13.universalimageloader.utils.L;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.HashMap;

public class SplashActivity extends MyGeneralActivity {
    /**
     * Created from BeanFactory on first use inside the update-check handler.
     */
    private JoyBabySystemEngine mJoyBabySystemEngine;
    /**
     * Created lazily by whichever of the lock-check or baby-info handlers runs first.
     */
    private UserEngine mUserEngine;
    /**
     * Set only when a baby was restored at start-up, and later written into every GetBabyInfoEvent
     * handled here.
     */
    private String roleId;//角色Id
    /**
     * Compared with "1" and "16" to decide whether the lock check runs, then passed on in
     * GetBabyInfoEvent.
     */
    private String roleNum;//角色Num

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //去掉Activity上面的标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ButterKnife.inject(this);
        //检查更新
        EventBus.getDefault().post(new CheckNewVersionEvent("https://update.example/sysupdate.php?type=49"));
        //设置虚拟键的高度
        GlobalParams.virtualKey = DensityUtil.getHeightDpi(this) - getWindowManager().getDefaultDisplay().getHeight();
        //获取家长角色和宝宝信息，并跳转到对应的Activity
        getParentAndBabyInfo();
    }

    /**
     * An IOException from checkUpdate is printed and dropped, and an empty result or one without a
     * version stops early, so in these cases nothing is cached and no notification appears.
     */
    public void onEventBackgroundThread(CheckNewVersionEvent event) {
        if (event != null) {
            if (mJoyBabySystemEngine == null) {
                mJoyBabySystemEngine = BeanFactory.getImpl(JoyBabySystemEngine.class);
            }
            try {
                String result = mJoyBabySystemEngine.checkUpdate(event);
                if (!TextUtils.isEmpty(result)) {
                    CheckUpdateResult checkUpdateResult = GlobalParams.mGson.fromJson(result, CheckUpdateResult.class);
                    if (checkUpdateResult != null && !TextUtils.isEmpty(checkUpdateResult.getVersion())) {
                        //检查版本结果缓存下来
                        SPUtil.getInstance(ctx).put("checkUpdateResult", checkUpdateResult);
                        String serverVersionName = checkUpdateResult.getVersion();
                        // Both versions go through AppUtil's long form so they compare as numbers;
                        // an equal or lower server value ends here with nothing shown.
                        long serverVersionNameLong = AppUtil.convertVersionToLong(serverVersionName);
                        if (serverVersionNameLong > AppUtil.getVersionNameLong(ctx)) {
                            //如果没有提示过该用户，则提示
                            if (!checkUpdateResult.isHasRemindUser()) {
                                EventBus.getDefault().post(new ShowUpdateNotifyEvent(checkUpdateResult));
                            }
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on the main thread. Tapping the notification starts UpdateService with the APK URL, the
     * class name of MainActivity2 and a fixed file name. getCheckUpdateResult() must be non-null
     * here. Because the id is always ConstantValue.NOTIFY_ID, a repeat notice replaces the earlier
     * one.
     */
    public void onEventMainThread(ShowUpdateNotifyEvent event) {
        if (event != null && !TextUtils.isEmpty(event.getCheckUpdateResult().getApkurl())) {
            Intent intent = new Intent(ctx, UpdateService.class);
            intent.putExtra("apkUrl", event.getCheckUpdateResult().getApkurl());
            intent.putExtra("activityClassName", MainActivity2.class.getName());
            intent.putExtra("fileName", "parent.apk");
            PendingIntent pendIntent = PendingIntent.getService(ctx, 0, intent, 0);
            NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            Notification notify = new Notification();
            notify.icon = R.drawable.ic_launcher;//icon图标
            notify.tickerText = "点击下载最新【星桥学堂】App";
            notify.when = System.currentTimeMillis();
            notify.defaults = Notification.DEFAULT_LIGHTS;
            // FLAG_AUTO_CANCEL removes the notification once it is tapped.
            notify.flags = Notification.FLAG_AUTO_CANCEL;
            notify.setLatestEventInfo(ctx, "星桥学堂", "星桥学堂有了新版本，点击下载。", pendIntent);
            nm.notify(ConstantValue.NOTIFY_ID, notify);
        }
    }

    /**
     * 获取家长角色和宝宝信息，并跳转到对应的Activity
     */
    private void getParentAndBabyInfo() {
        // The older "babyInfo" key holds a single baby as JSON and takes precedence over
        // "babyInfoResult".
        String lastBabyInfo = (String) SPUtil.getInstance(ctx).get("babyInfo", "");
        if (!TextUtils.isEmpty(lastBabyInfo)) {//旧版本保存的单个宝宝信息，转换为新格式
            BabyInfo lastBaby = GlobalParams.mGson.fromJson(lastBabyInfo, BabyInfo.class);
            BabyInfoResult babyInfoResult = new BabyInfoResult();
            // The map is keyed by the baby's objectId, and lastSelectedBabyId is set to the same
            // id so later lookups find this entry.
            babyInfoResult.setBabyMap(new HashMap<String, BabyInfo>() {
                {
                    put(lastBaby.getObjectId(), lastBaby);
                }
            });
            SPUtil.getInstance(ctx).put("babyInfoResult", babyInfoResult);
            SPUtil.getInstance(ctx).put("lastSelectedBabyId", lastBaby.getObjectId());
            GlobalParam.babyInfo = lastBaby;
            // Blanking the old key makes the conversion run only once; the next start takes the
            // else branch.
            SPUtil.getInstance(ctx).put("babyInfo", "");
        } else {//直接从配置文件中读取
            String strBabyInfo = (String) SPUtil.getInstance(ctx).get("babyInfoResult", "");
            if (!TextUtils.isEmpty(strBabyInfo)) {
                BabyInfoResult babyInfoResult = GlobalParams.mGson.fromJson(strBabyInfo, BabyInfoResult.class);
                if (babyInfoResult != null) {
                    String lastBabyId = (String) SPUtil.getInstance(ctx).get("lastSelectedBabyId", "");
                    // A missing or unknown selected id leaves GlobalParam.babyInfo as it was, and
                    // that value decides the branch below.
                    BabyInfo babyInfo = babyInfoResult.getBabyMap().get(lastBabyId);
                    if (babyInfo != null) {
                        GlobalParam.babyInfo = babyInfo;
                    }
                }
            }
        }
        // Set to true before the decision; the lock-check handler sets it to false when the user
        // enters as logged in.
        GlobalParams.visitorState = true;

        if (GlobalParam.babyInfo != null) {//已经登录过了，直接跳转到对应的Activity
            roleId = String.valueOf(SPUtil.getInstance(this).get("roleId", ""));
            // If this read throws, the catch reads the value again with an integer default and
            // saves it back in string form.
            try {
                roleNum = String.valueOf(SPUtil.getInstance(this).get("roleNum", ""));
            } catch (Exception e) {
                roleNum = String.valueOf(SPUtil.getInstance(this).get("roleNum", 0));
                SPUtil.getInstance(this).put("roleNum", roleNum);
            }
            // Only roles "1" and "16" get the lock check. A role with no saved login phone logs in
            // again.
            if (roleNum.equals("1") || roleNum.equals("16")) {
                //验证该账号是否被锁
                String lastLoginPhone = String.valueOf(SPUtil.getInstance(this).get("lastLoginPhone", ""));
                if (!TextUtils.isEmpty(lastLoginPhone)) {
                    // The saved phone is decoded with DesUtil, which gets the package name as its
                    // first argument, and the result goes to the background lock-check handler.
                    EventBus.getDefault().post(new CheckUserIsLockEvent(DesUtil.decode(AppUtil.getPackageName(this), lastLoginPhone)));
                } else {
                    handler.postDelayed(() -> Jump.toActivityFinish(mActivity, LoginActivity2_.class), 2 * 1000);
                }
            } else {
                //其他角色跳转到登录页
                handler.postDelayed(() -> Jump.toActivityFinish(mActivity, LoginActivity2_.class),2*1000);
            }
        } else {//继续游览信息
            goToMainActivity();
        }
    }

    /**
     * Every path to the main screen comes through here. The jump is only scheduled on the handler,
     * 2000 ms later, so calling this from a background handler still finishes the splash through
     * the handler.
     */
    private void goToMainActivity() {
        handler.postDelayed(() -> {
            Jump.toActivityFinish(mActivity, MainActivity2.class);
        }, 2 * 1000);
    }

    /**
     * This runs on a background thread, so the toast and the logout go through the handler. With
     * no network, or when the lock check itself throws, the user still enters as logged in.
     */
    public void onEventBackgroundThread(CheckUserIsLockEvent event) {
        // A null event or an empty phone returns without scheduling any screen change from here.
        if (event != null && !TextUtils.isEmpty(event.getmStr())) {
            if (!NetUtil.checkNetWork(this)) {
                CommonUtil.showShortToastOnNoneUI(this, handler, "请检查您的网络");
                GlobalParams.visitorState = false;
                goToMainActivity();
            } else {
                if (mUserEngine == null) {
                    mUserEngine = BeanFactory.getImpl(UserEngine.class);
                }
                try {
                    // true means the account is not locked.
                    boolean isNotLock = mUserEngine.checkUserIsLock(event);
                    if (isNotLock) {
                        GlobalParams.visitorState = false;
                        goToMainActivity();
                        //获取家长和宝宝信息
                        EventBus.getDefault().post(new GetBabyInfoEvent(roleId, roleNum));
                    } else {
                        // logout is UI work, so it is posted to the handler rather than run on
                        // this background thread.
                        handler.post(() -> {
                            logout("账号不存在");
                        });
                    }

                } catch (AVException e) {
                    e.printStackTrace();
                    GlobalParams.visitorState = false;
                    goToMainActivity();
                }
            }
        }
    }

    /**
     * 获取宝宝信息的回调事件
     *
     * @param event
     */
    public void onEventBackgroundThread(GetBabyInfoEvent event) {
        if (event == null) {
            CommonUtil.showShortToastOnNoneUI(this, handler, "程序内部错误");
            L.i("MainActivity-->无法获取学生信息");
        } else {
            // Replaces any role id in the event with the value read at start-up.
            event.setRoleId(roleId);
            if (mUserEngine == null) {
                mUserEngine = BeanFactory.getImpl(UserEngine.class);
            }
            BabyInfoResult babyInfoResult = null;
            try {
                babyInfoResult = mUserEngine.getBabyInfo(event);
                String status = babyInfoResult != null ? babyInfoResult.getStatus() : null;
                if (babyInfoResult != null && !TextUtils.isEmpty(status)) {
                    // Only an "ok" status with a non-empty map replaces the cache; "error" shows a
                    // toast. Any other status, or an IOException, leaves the cache and GlobalParam
                    // unchanged.
                    if (status.equals("ok") && babyInfoResult.getBabyMap() != null
                            && babyInfoResult.getBabyMap().size() > 0) {
                        //更新宝贝信息
                        SPUtil.getInstance(mActivity).put("babyInfoResult", babyInfoResult);
                        String lastBabyId = (String) SPUtil.getInstance(ctx).get("lastSelectedBabyId", "");
                        GlobalParam.babyInfo = babyInfoResult.getBabyMap().get(lastBabyId);
                    } else if (status.equals("error")) {
                        showShortToastOnNoneUI("宝贝信息更新失败");
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
