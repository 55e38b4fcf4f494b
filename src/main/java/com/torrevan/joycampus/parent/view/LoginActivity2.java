/*
 * Drives the phone-and-password login screen and the chain of background requests that runs after
 * a successful login. A tap on the login button validates the fields, shows a progress dialog and
 * posts a LoginEvent. That event, and the GetBabyInfoEvent and GetParentInfoEvent that follow it,
 * are handled by the onEventBackgroundThread methods, which EventBus invokes off the main thread.
 * Each step stores its results in SPUtil or GlobalParam before posting the next event. The dialog
 * stays open along the success path until the parent-info step, and every failure branch closes it
 * through handler.
 */
package com.torrevan.joycampus.parent.view;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.torrevan.joycampus.common.BaseConstantValue;
import com.torrevan.joycampus.common.GlobalParams;
import com.torrevan.joycampus.common.net.NetUtil;
import com.torrevan.joycampus.common.util.AppUtil;
import com.torrevan.joycampus.common.util.BeanFactory;
import com.torrevan.joycampus.common.util.DensityUtil;
import com.torrevan.joycampus.common.util.DesUtil;
import com.torrevan.joycampus.common.util.Jump;
import com.torrevan.joycampus.common.util.KeyBoardUtil;
import com.torrevan.joycampus.common.util.Regex;
import com.torrevan.joycampus.common.util.SPUtil;
import com.torrevan.joycampus.common.util.T;
import com.torrevan.joycampus.common.view.topview.TopBarView;
import com.torrevan.joycampus.parent.ConstantValue;
import com.torrevan.joycampus.parent.GlobalParam;
import com.torrevan.joycampus.parent.R;
import com.torrevan.joycampus.parent.bean.baby.BabyInfo;
import com.torrevan.joycampus.parent.bean.baby.BabyInfoResult;
import com.torrevan.joycampus.parent.bean.user.LoginResult;
import com.torrevan.joycampus.parent.bean.user.ParentInfoResult;
import com.torrevan.joycampus.parent.bean.user.User;
import com.torrevan.joycampus.parent.engine.user.UserEngine;
import com.torrevan.joycampus.parent.event.base_object_event.LoginEvent;
import com.torrevan.joycampus.parent.event.base_object_event.PayTipEvent;
import com.torrevan.joycampus.parent.event.base_object_event.base_joybaby_object_event.GetBabyInfoEvent;
import com.torrevan.joycampus.parent.event.base_object_event.base_joybaby_object_event.GetParentInfoEvent;
import com.torrevan.joycampus.parent.event.base_other_event.base_empty_event.RefreshSwitchBabyTabEvent;
import com.torrevan.joycampus.parent.utils.CommonUtil;
import com.torrevan.joycampus.parent.utils.PromptManager;
import com.torrevan.joycampus.parent.view.manager.MyGeneralActivity;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;

import timber.log.Timber;

@EActivity(R.layout.activity_login2)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class LoginActivity2 extends MyGeneralActivity {
    @ViewById
    Button btn_login;
    @ViewById
    TopBarView topBarView;
    @ViewById
    EditText et_phonenumber, et_pwd;
    /**
     * Each background handler fetches this from BeanFactory the first time it is null, so the
     * first event to arrive creates it and the later steps reuse it.
     */
    UserEngine mUserEngine;

    @Click(R.id.tv_fast_login)
    void onClickFastLogin() {
        // The phone is forwarded to LoginActivity3_ only when it passes Regex.matchTelephone;
        // otherwise the extra is still set, but to an empty string.
        if (Regex.matchTelephone(et_phonenumber.getText().toString().trim())) {
            Jump.toActivity(this, new Intent() {
                {
                    putExtra("phone", et_phonenumber.getText().toString().trim());
                }
            }, LoginActivity3_.class);
        } else {
            Jump.toActivity(this, new Intent() {
                {
                    putExtra("phone", "");
                }
            }, LoginActivity3_.class);
        }

    }

    @Click(R.id.tv_forget_pwd)
    void onClickFrogetPwd() {
        Jump.toActivity(this, FindPwdActivity.class);
    }

    @AfterViews
    void initLastLoginPhone() {
        // The stored value is the encoded number written by the login handler, and the default ""
        // is used when nothing has been saved yet. It is decoded with the package name as key, the
        // same key used to encode it.
        String lastLoginPhone = String.valueOf(SPUtil.getInstance(this).get("lastLoginPhone", ""));
        this.et_phonenumber.setText(DesUtil.decode(AppUtil.getPackageName(this), lastLoginPhone));
        // Puts the cursor at the end of the restored number.
        et_phonenumber.setSelection(et_phonenumber.getText().length());
    }

    /**
     * Runs on every start, so the top bar's right button is re-labelled, re-laid-out and re-bound
     * each time the screen becomes visible; that button opens RegActivity.
     */
    @Override
    protected void onStart() {
        super.onStart();
        topBarView.getRightBtn().setText("注册");

        RelativeLayout.LayoutParams layoutParamsRegister = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParamsRegister.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParamsRegister.addRule(RelativeLayout.CENTER_VERTICAL);
        // The right margin is 8 dp converted to pixels for the device density.
        layoutParamsRegister.setMargins(0, 0,
                DensityUtil.dp2px(ctx, 8.0F), 0);
        topBarView.getRightBtn().setGravity(Gravity.CENTER_VERTICAL);
        topBarView.getRightBtn().setLayoutParams(
                layoutParamsRegister);
        topBarView.setTopBarClickListener(new TopBarView.TopBarOnClickListener() {

            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void rightClick() {
                Jump.toActivity(mActivity, RegActivity.class);
            }
        });

        setPwdTextChangedListener();
    }

    private void setPwdTextChangedListener() {
        // One watcher is shared by both fields, so s is the text of whichever field just changed.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                int pwd_len = s.length();
                // For example, with an 11-character phone and an 8-character password, either
                // field's change yields a length between 6 and 12, the phone check passes, and the
                // button is enabled.
                if (pwd_len >= 6 && pwd_len <= 12 && et_phonenumber.length() == 11 && et_pwd.length() >= 6) {
                    btn_login.setEnabled(true);
                } else {
                    btn_login.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        et_phonenumber.addTextChangedListener(textWatcher);
        et_pwd.addTextChangedListener(textWatcher);
    }

    @Click(R.id.btn_login)
    void onClickLogin() {
        // Closes the keyboard before any check, so a validation toast is not hidden behind it.
        KeyBoardUtil.closeKeybord(et_pwd, ctx);
        // 判断网络是否连接
        if (NetUtil.checkNetWork(this) == false) {
            T.showShort(this, "连接失败，请检查您的网络");
            return;
        }

        String phonenumber = et_phonenumber.getText().toString()
                .trim();
        String pwd = et_pwd.getText().toString().trim();

        if (TextUtils.isEmpty(phonenumber)) {
            T.showShort(this, "用户名为空");
            return;
        }
        if (Regex.matchTelephone(phonenumber) == false) {
            T.showShort(this, "请输入正确的手机号码");
            return;
        }

        if (TextUtils.isEmpty(pwd)) {
            T.showShort(this, "密码为空");
            return;
        }
        // Together with the next check this keeps the password at 6 to 12 characters;
        // Regex.matchPWD then checks its format.
        if (pwd.length() < 6) {
            T.showShort(this, "密码长度不小于6位");
            return;
        }

        if (pwd.length() > 12) {
            T.showShort(this, "密码长度不大于12位");
            return;
        }
        if (Regex.matchPWD(pwd)) {
            // The phone number fills the phonenumber, username and mobilePhoneNumber fields alike.
            User user = new User();
            user.setPhonenumber(phonenumber);
            user.setUsername(phonenumber);
            user.setMobilePhoneNumber(phonenumber);
            user.setPassword(pwd);
            PromptManager.showProgressDialog2(this, "努力登录中...");
            // The dialog opened above stays up until one of the background handlers closes it.
            EventBus.getDefault().post(new LoginEvent(user));
        } else {
            T.showShort(this, "密码格式错误");
        }
    }

    /**
     * Shared between the timeout runnable on the handler thread and the login handler on a
     * background thread. The first of the two to see it false sets it to true, and only that side
     * reports to the user.
     */
    volatile boolean isTimeout = false;
    /**
     * If it fires before the login call returns, it shows the network toast and closes the dialog.
     * The login result that comes back later is then dropped.
     */
    Runnable timeoutRunnable = () -> {
        if (!isTimeout) {
            showShortToastOnNoneUI("网络异常，请检查网络");
            PromptManager.closeProgressDialog();
            isTimeout = true;
        }
    };

    public void onEventBackgroundThread(LoginEvent event) {
        // An event lacking a user, a phone number or a password is ignored, and no timeout is
        // scheduled for it.
        if (event == null || event.getUser() == null || TextUtils.isEmpty(event.getUser().getPhonenumber())
                || TextUtils.isEmpty(event.getUser().getPassword())) {
            return;
        }
        if (mUserEngine == null) {
            mUserEngine = BeanFactory.getImpl(UserEngine.class);
        }
        try {
            isTimeout = false;
            // An earlier attempt's runnable is removed first, so only this attempt's can fire. Once
            // the result has claimed the flag, the runnable fires later and finds isTimeout already
            // true.
            handler.removeCallbacks(timeoutRunnable);
            // The timeout is 15 times BaseConstantValue.SEC_MILLIS after the request starts.
            handler.postDelayed(timeoutRunnable, BaseConstantValue.SEC_MILLIS * 15);
            LoginResult loginResult;
            if (mUserEngine != null) {
                // Blocking network call, which is why this runs on a background thread. An engine
                // that BeanFactory fails to provide is treated like a null result.
                loginResult = mUserEngine.login(event.getUser());
            } else {
                loginResult = null;
            }
            // Claims the flag. If the timeout already claimed it, the result is discarded here
            // without closing the dialog, since the runnable has already closed it.
            if (!isTimeout) {
                isTimeout = true;
            } else {
                return;
            }
            // On "ok" the dialog is left open because the baby-info and parent-info steps still
            // follow.
            if (loginResult == null || !"ok".equals(loginResult.getStatus())) {
                handler.post(() -> PromptManager.closeProgressDialog());
            }
            if (loginResult == null) {
                //登录失败
                showShortToastOnNoneUI("服务器异常");
            } else {
                String status = loginResult.getStatus();
                if (TextUtils.isEmpty(status)) {
                    showShortToastOnNoneUI("服务器异常");
                } else if (status.equals("ok")) {
                    showShortToastOnNoneUI("登录成功");
                    // Token, role id, user id and role number are saved before the next event is
                    // posted. recordUserLogin reads roleId back from SPUtil, so this must come
                    // first.
                    SPUtil.getInstance(ctx).put("token", loginResult.getToken());
                    SPUtil.getInstance(ctx).put("roleId", loginResult.getUser().getRoleId());
                    SPUtil.getInstance(ctx).put("userId", loginResult.getUser().getUserId());
                    SPUtil.getInstance(ctx).put("roleNum", loginResult.getUser().getRole());
                    String lastLoginPhone = event.getUser().getPhonenumber();
                    // The number is stored encoded with the package name as key, which
                    // initLastLoginPhone reverses on the next launch.
                    lastLoginPhone = DesUtil.encode(AppUtil.getPackageName(this), lastLoginPhone);
                    SPUtil.getInstance(ctx).put("lastLoginPhone", lastLoginPhone);
                    recordUserLogin();

                    //发送广播
                    GetBabyInfoEvent getBabyInfoEvent = new GetBabyInfoEvent(
                            "deprecated_token", loginResult.getUser().getRole());
                    getBabyInfoEvent.setRoleId(loginResult.getUser().getRoleId());
                    getBabyInfoEvent.setRoleNum(loginResult.getUser().getRole());
                    // Continues the chain in onEventBackgroundThread(GetBabyInfoEvent), carrying
                    // the role id and role number from the login result.
                    EventBus.getDefault().post(getBabyInfoEvent);

                } else if (status.equals("error")) {
                    // Maps the server's retCode to a toast; any code not listed gets the generic
                    // account message.
                    switch (loginResult.getRetCode()) {
                        case ConstantValue.ERROR_DB_USER_NOT_EXSIT:
                            showShortToastOnNoneUI("账号不存在");
                            break;
                        case ConstantValue.ERROR_DB_USER_PASS_ERR:
                            showShortToastOnNoneUI("密码错误");
                            break;
                        case ConstantValue.ERROR_CODE_USER_LOCKED:
                            showShortToastOnNoneUI("账号不存在");
                            break;
                        case ConstantValue.ERROR_CODE_USER_NOT_ACTIVE:
                            showShortToastOnNoneUI("账号未激活，请先注册");
                            break;
                        case ConstantValue.ERROR_CODE_LOGIN_MANY_TIMES:
                            showShortToastOnNoneUI("登录太频繁，请稍后再试");
                            break;
                        default:
                            showShortToastOnNoneUI("账号异常，请联系客服");
                            break;
                    }
                }
            }
        } catch (IOException e) {
            // A network failure closes the dialog and logs it but shows no toast. The timeout flag
            // may already have been claimed, so the pending runnable finds it true and stays
            // silent.
            handler.post(() -> PromptManager.closeProgressDialog());
            Timber.w("-----------发生异常了1-------");
            e.printStackTrace();
        }
    }


    /**
     * 记录用户的登录信息
     */
    private void recordUserLogin() {
        // Sends the device id and the saved roleId to the recordUserLoginInfo cloud function. An
        // AVException is only printed, so login goes on whatever this call returns.
        try {
            //获取手机的Deviceid
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            Map<String, String> params = new HashMap<String, String>(3);

            params.put("APPID", "com.51joyshow.JoyBaby");
            params.put("Token", tm.getDeviceId());
            params.put("userID", (String) SPUtil.getInstance(ctx).get("roleId", ""));

            //开启生产模式
            AVCloud.setProductionMode(true);
            // Called synchronously, so it blocks the background thread running the login handler.
            AVCloud.callFunction("recordUserLoginInfo", params);
        } catch (AVException e) {
            e.printStackTrace();
        }
    }

    /**
     * Second step of the chain: loads the babies for the logged-in role and picks one as the
     * current baby.
     */
    public void onEventBackgroundThread(GetBabyInfoEvent event) {

        // 程序内部 event 出现异常
        if (event == null) {
            CommonUtil.showShortToastOnNoneUI(mActivity, handler,
                    "程序内部错误");
        } else {
            if (mUserEngine == null) {
                mUserEngine = BeanFactory.getImpl(UserEngine.class);
            }

            try {
                // A null result or an empty status falls to the outer else, which shows the
                // no-baby toast and closes the dialog.
                BabyInfoResult babyInfoResult = mUserEngine.getBabyInfo(event);
                String status = babyInfoResult == null ? null : babyInfoResult.getStatus();

                if (babyInfoResult != null && !TextUtils.isEmpty(status)) {
                    // 当获取宝贝信息成功后，立即获取家长信息
                    if (status.equals("ok") && babyInfoResult.getBabyMap() != null
                            && babyInfoResult.getBabyMap().size() > 0) {

                        HashMap<String, BabyInfo> babyMap = babyInfoResult
                                .getBabyMap();
                        // 取第一个宝贝
                        Set<String> babyIds = babyMap.keySet();
                        // Takes the value under whichever key the set's iterator returns first;
                        // HashMap keeps no fixed order, so with several babies the choice is not
                        // defined by insertion.
                        GlobalParam.babyInfo = babyMap.get(babyIds.iterator().next());
                        // The whole result is saved so the other babies stay available, and the
                        // chosen id is saved as the last selected one.
                        SPUtil.getInstance(ctx).put("babyInfoResult", babyInfoResult);
                        SPUtil.getInstance(ctx).put("lastSelectedBabyId",
                                GlobalParam.babyInfo.getObjectId());
                        // Marks the app as out of visitor state now that a real baby is selected.
                        GlobalParams.visitorState = false;

                        GetParentInfoEvent getParentInfoEvent = new GetParentInfoEvent(
                                "deprecated_token");
                        getParentInfoEvent.setRoleId(event.getRoleId());
                        // GlobalParam.babyInfo must be set before this event is posted, since the
                        // parent-info handler does nothing while it is null.
                        getParentInfoEvent.setBabyId(GlobalParam.babyInfo
                                .getObjectId());
                        EventBus.getDefault().post(getParentInfoEvent);
                        // Runs after the parent-info event is posted, on this same background
                        // thread, and reads GlobalParam.babyInfo set above.
                        getFreeTime(event.getRoleNum(), event.getRoleId());

                    } else {
                        CommonUtil.showShortToastOnNoneUI(mActivity, handler,
                                "没有获取到宝贝信息");
                        handler.post(() -> PromptManager.closeProgressDialog());
                    }
                } else {
                    CommonUtil.showShortToastOnNoneUI(mActivity, handler, "没有获取到宝贝信息");
                    handler.post(() -> PromptManager.closeProgressDialog());
                }
            } catch (IOException e) {
                // The dialog is closed on failure so the screen does not stay blocked.
                e.printStackTrace();
                Timber.w("-----------发生异常了2-------");
                handler.post(() -> {
                    PromptManager.closeProgressDialog();
                });
            }

        }

    }

    /**
     * 调用云函数 getFreeTimeOnce
     */
    private void getFreeTime(final String roleNum, final String roleId) {
        // Skipped when either id is empty. Otherwise it calls the getFreeTimeOnce cloud function,
        // whose result is not read, and any AVException is only printed.
        if (!TextUtils.isEmpty(roleId) && !TextUtils.isEmpty(roleNum)) {
            //开启生产模式
            AVCloud.setProductionMode(true);

            try {
                AVCloud.callFunction("getFreeTimeOnce", new HashMap<String, String>() {
                    {
                        put("roleType", roleNum);
                        put("parentID", roleId);
                        // Relies on GlobalParam.babyInfo being non-null, which the baby-info
                        // handler ensures before calling this.
                        put("babyID", GlobalParam.babyInfo.getObjectId());
                    }
                });
            } catch (AVException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Last step of the chain: loads the parent's details for the chosen baby and, on success,
     * moves on to MainActivity2.
     */
    public void onEventBackgroundThread(GetParentInfoEvent event) {
        if (event == null) {
            showShortToastOnNoneUI("程序内部错误");
        } else if (GlobalParam.babyInfo != null) {
            if (mUserEngine == null) {
                mUserEngine = BeanFactory.getImpl(UserEngine.class);
            }
            try {

                ParentInfoResult parentInfoResult = mUserEngine
                        .getParentInfo(event);
                // A null result or an empty status closes the dialog and stays on this screen
                // without a toast.
                if (parentInfoResult == null) {
                    handler.post(() -> PromptManager.closeProgressDialog());
                } else {
                    String status = parentInfoResult.getStatus();
                    if (TextUtils.isEmpty(status)) {
                        handler.post(() -> PromptManager.closeProgressDialog());
                    } else {
                        if (parentInfoResult.getStatus().equals("ok")) {
                            // The parent info is saved before PayTipEvent and
                            // RefreshSwitchBabyTabEvent are posted, for any subscribers that read
                            // it from SPUtil.
                            SPUtil.getInstance(ctx).put("parentInfo", parentInfoResult.getParentInfo());
                            PayTipEvent eventPay = new PayTipEvent();
                            eventPay.setUser(parentInfoResult.getParentInfo());
                            EventBus.getDefault().post(eventPay);

                            //发送广播
                            EventBus.getDefault().post(new RefreshSwitchBabyTabEvent());
                            // Navigation is posted to the main thread and finishes this activity,
                            // so the screen is left only on an "ok" parent-info result.
                            handler.post(() ->
                                    Jump.toActivityFinish(mActivity, MainActivity2.class));

                        }
                        // Runs for any non-empty status, "ok" included, so the dialog opened at
                        // login is always closed at the end of this step.
                        handler.post(() -> PromptManager.closeProgressDialog());
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                Timber.w("-----------发生异常了3-------");
                handler.post(() -> {
                    PromptManager.closeProgressDialog();
                });
            }
        }
    }


}
