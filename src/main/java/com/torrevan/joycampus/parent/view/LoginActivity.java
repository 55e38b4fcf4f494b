/*
 * Runs the parent app's phone-and-password login screen. A tap on the login button validates the
 * input on the UI thread and posts a LoginEvent. The background handler calls UserEngine.login and
 * races it against a 15-second timeout through the shared isTimeout flag. On success it stores the
 * token and ids, then posts a GetBabyInfoEvent whose handler loads the baby list and opens
 * MainActivity2. Background handlers reach the UI only through handler.post or
 * showShortToastOnNoneUI, and text watchers enable the login button only for an 11-character phone
 * and a 6-to-12-character password.
 */
package com.torrevan.joycampus.parent.view;

import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.torrevan.joycampus.common.BaseConstantValue;
import com.torrevan.joycampus.common.GlobalParams;
import com.torrevan.joycampus.common.event.DownloadApkFailEvent;
import com.torrevan.joycampus.common.event.FinishMainActivityEvent;
import com.torrevan.joycampus.common.net.NetUtil;
import com.torrevan.joycampus.common.util.AppUtil;
import com.torrevan.joycampus.common.util.BeanFactory;
import com.torrevan.joycampus.common.util.CommonUtil;
import com.torrevan.joycampus.common.util.DesUtil;
import com.torrevan.joycampus.common.util.Jump;
import com.torrevan.joycampus.common.util.Regex;
import com.torrevan.joycampus.common.util.SPUtil;
import com.torrevan.joycampus.common.util.T;
import com.torrevan.joycampus.parent.ConstantValue;
import com.torrevan.joycampus.parent.GlobalParam;
import com.torrevan.joycampus.parent.R;
import com.torrevan.joycampus.parent.bean.baby.BabyInfo;
import com.torrevan.joycampus.parent.bean.baby.BabyInfoResult;
import com.torrevan.joycampus.parent.bean.user.LoginResult;
import com.torrevan.joycampus.parent.bean.user.User;
import com.torrevan.joycampus.parent.engine.user.UserEngine;
import com.torrevan.joycampus.parent.event.base_object_event.LoginEvent;
import com.torrevan.joycampus.parent.event.base_object_event.base_joybaby_object_event.GetBabyInfoEvent;
import com.torrevan.joycampus.parent.utils.PromptManager;
import com.torrevan.joycampus.parent.view.manager.MyGeneralActivity;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends MyGeneralActivity {

    /**
     * Bound to the et_phonenumber view, so this field holds the phone number, which the login also
     * sends as the username.
     */
    @InjectView(R.id.et_phonenumber)
    EditText et_username;
    @InjectView(R.id.et_pwd)
    EditText et_pwd;
    @InjectView(R.id.btn_login)
    Button btn_login;
    @InjectView(R.id.btn_jump_reg)
    Button btn_jump_reg;
    /**
     * Created lazily by whichever background handler runs first; after that both event handlers
     * share the instance.
     */
    UserEngine mUserEngine;

    /**
     * Checks run in order and stop at the first failure with a toast, so only one problem is shown
     * at a time. For example, a valid 11-digit phone with the 5-character password "abc12" fails
     * the length check and never reaches Regex.matchPWD. Only a fully valid pair opens the
     * progress dialog and posts the LoginEvent, and the background handler closes that dialog
     * later.
     */
    @OnClick(R.id.btn_login)
    public void onClickLogin() {
        if (!NetUtil.checkNetWork(this)) {
            T.showShort(this, "连接失败，请检查您的网络");
        } else {
            // Both values are trimmed, so surrounding spaces neither count toward the 6-to-12
            // length limits nor reach the server.
            String phonenumber = et_username.getText().toString().trim();
            String pwd = et_pwd.getText().toString().trim();
            if (TextUtils.isEmpty(phonenumber)) {
                T.showShort(this, "用户名为空");
            } else if (!Regex.matchTelephone(phonenumber)) {
                T.showShort(this, "请输入正确的手机号码");
            } else if (TextUtils.isEmpty(pwd)) {
                T.showShort(this, "密码为空");
            } else if (pwd.length() < 6) {
                T.showShort(this, "密码长度不小于6位");
            } else if (pwd.length() > 12) {
                T.showShort(this, "密码长度不大于12位");
            } else if (!Regex.matchPWD(pwd)) {
                T.showShort(this, "密码格式错误");
            } else {
                // The same phone number fills phonenumber, username and mobilePhoneNumber; the
                // background handler drops the event unless phonenumber and password are
                // non-empty.
                User user = new User();
                user.setPhonenumber(phonenumber);
                user.setUsername(phonenumber);
                user.setMobilePhoneNumber(phonenumber);
                user.setPassword(pwd);
                //等待对话框
                PromptManager.showProgressDialog2(this, "努力登录中...");
                EventBus.getDefault().post(new LoginEvent(user));
            }

        }
    }

    @OnClick(R.id.btn_jump_reg)
    public void onClickReg() {
        Jump.toActivity(this, RegActivity.class);
    }

    @OnClick(R.id.btn_forget_pwd)
    public void onClickFrogetPwd() {
        Jump.toActivity(this, FindPwdActivity.class);
    }

    /**
     * requestWindowFeature must run before setContentView or Android rejects it.
     * ButterKnife.inject must follow setContentView because the views it binds exist only once the
     * layout is inflated, and the prefill and listeners below use those bound fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        ButterKnife.inject(this);

        // The success path stores the last phone encoded, with the package name as key, so it is
        // decoded here with the same key.
        String lastLoginPhone = String.valueOf(SPUtil.getInstance(this).get("lastLoginPhone", ""));
        et_username.setText(DesUtil.decode(AppUtil.getPackageName(this), lastLoginPhone));
        // Puts the cursor after the prefilled number.
        et_username.setSelection(et_username.getText().length());
        setEditTextListener();

        CommonUtil.checkForceUpdate(this, MainActivity2.class.getName(), "parent.apk");
    }

    /**
     * Shared between the background login thread and timeoutRunnable on the handler's thread,
     * hence volatile. Whichever side sets it to true first owns the outcome, and the other side
     * then does nothing.
     */
    volatile boolean isTimeout=false;
    Runnable timeoutRunnable=new Runnable() {
        @Override
        public void run() {
            if(!isTimeout){
                showShortToastOnNoneUI("网络异常，请检查网络");
                isTimeout=true;
            }
        }
    };
    /**
     * Runs on an EventBus background thread, so the blocking login call stays off the UI thread.
     * Events that fail these checks return before the timeout is armed, so no timeout toast
     * follows them.
     */
    public void onEventBackgroundThread(LoginEvent event) {
        if (event == null) return;
        if (event.getUser() == null) return;
        if (TextUtils.isEmpty(event.getUser().getPhonenumber())) return;
        if (TextUtils.isEmpty(event.getUser().getPassword())) return;
        if (mUserEngine == null) {
            mUserEngine = BeanFactory.getImpl(UserEngine.class);
        }
        try {
            isTimeout=false;
            // Armed before the blocking login call, after removing an earlier attempt's runnable.
            // After 15 seconds it shows the network toast and marks the attempt timed out, unless
            // the result has already set isTimeout.
            handler.removeCallbacks(timeoutRunnable);
            handler.postDelayed(timeoutRunnable, 15 * BaseConstantValue.SEC_MILLIS);
            LoginResult loginResult=null;
            // If BeanFactory yields no UserEngine, loginResult stays null and the branch below
            // reports a server error.
            if (mUserEngine != null) {
                loginResult = mUserEngine.login(event.getUser());
            }
            // The dialog is closed whether or not the timeout has already fired.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    //关闭等待对话框
                    PromptManager.closeProgressDialog();
                }
            });

            // If the 15-second runnable already ran, the result is dropped, even a successful one.
            // Otherwise setting the flag here makes the still-pending runnable do nothing when it
            // fires.
            if(!isTimeout){
                isTimeout=true;

                if (loginResult == null) {
                    showShortToastOnNoneUI("服务器异常");
                    return;
                }
                String status = loginResult.getStatus();
                if (TextUtils.isEmpty(status)) {
                    showShortToastOnNoneUI("服务器异常");
                    return;
                }
                if (status.equals("ok")) {
                    showShortToastOnNoneUI("登录成功");
                    // These preference keys are written before recordUserLogin, which reads roleId
                    // back from the same store.
                    SPUtil.getInstance(ctx).put("token",loginResult.getToken());
                    SPUtil.getInstance(ctx).put("roleId",loginResult.getUser().getRoleId());
                    SPUtil.getInstance(ctx).put("userId",loginResult.getUser().getUserId());
                    SPUtil.getInstance(ctx).put("roleNum", loginResult.getUser().getRole());

                    // Encoded with the package-name key that onCreate uses to decode and prefill
                    // the number on the next launch.
                    String encodedPhone = DesUtil.encode(AppUtil.getPackageName(this), event.getUser().getPhonenumber());
                    SPUtil.getInstance(ctx).put("lastLoginPhone",encodedPhone);
                    //记录登录情况
                    recordUserLogin();


                    //请求宝贝信息
                    GetBabyInfoEvent getBabyInfoEvent=new GetBabyInfoEvent("deprecated_token",
                            loginResult.getUser().getRole());
                    // The baby request carries the role and roleId from this login result. Its
                    // handler closes the progress dialog again and, on success, opens
                    // MainActivity2.
                    getBabyInfoEvent.setRoleId(loginResult.getUser().getRoleId());
                    EventBus.getDefault().post(getBabyInfoEvent);

                } else if (status.equals("error")) {
                    // Locked and nonexistent accounts share one message, and any other code falls
                    // to the support message. A status other than "ok" or "error" shows no toast
                    // at all.
                    switch (loginResult.getRetCode()) {
                        case ConstantValue.ERROR_CODE_USER_LOCKED:
                        case ConstantValue.ERROR_DB_USER_NOT_EXSIT:
                            showShortToastOnNoneUI("账号不存在");
                            break;
                        case ConstantValue.ERROR_CODE_USER_NOT_ACTIVE:
                            showShortToastOnNoneUI("账号未激活，请先注册");
                            break;
                        case ConstantValue.ERROR_DB_USER_PASS_ERR:
                            showShortToastOnNoneUI("密码错误");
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
            // A network failure closes the dialog but shows nothing here. isTimeout is still
            // false, so the pending runnable shows the network toast once its 15 seconds pass.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    //关闭等待对话框
                    PromptManager.closeProgressDialog();
                }
            });
            e.printStackTrace();
        }
    }

    /**
     * 记录用户登录
     * 当用户登录成功后，记录此信息
     */
    private void recordUserLogin(){
        // Called on the login background thread, so the cloud function call stays off the UI
        // thread. The userID sent is the roleId stored just before, and an AVException is only
        // printed, so the baby-info request still follows.
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        try{
            Map<String, String> params = new HashMap<>(3);
            params.put("APPID", "YOUR_APP_ID");
            params.put("Token", tm.getDeviceId());
            params.put("userID",(String)SPUtil.getInstance(ctx).get("roleId",""));
            //切换到正式模式
            AVCloud.setProductionMode(true);
            AVCloud.callFunction("recordUserLoginInfo",params);
        }catch (AVException e){
            e.printStackTrace();
        }
    }

    private void setEditTextListener() {
        et_username.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The button is enabled only when the phone text is exactly 11 characters and the
                // trimmed password is 6 to 12 characters.
                int pwd_len = et_pwd.getText().toString().trim().length();
                if (s.length() == 11
                        && pwd_len >= 6
                        && pwd_len <= 12) {
                    btn_login.setEnabled(true);
                } else {
                    btn_login.setEnabled(false);
                }


            }

            @Override
            public void afterTextChanged(Editable s) {
              // Pasting 12 or more characters cuts the text to its first 11 and moves the cursor
              // to the end. The setText call re-enters this watcher, which then sees 11 characters
              // and stops.
              String phone=s.toString().trim();
                if(phone.length()>11){
                   et_username.setText(phone.substring(0,11));
                    et_username.setSelection(11);
                }
            }
        });

        et_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Here the untrimmed password length counts, so "abc123 " counts as 7, and the
                // phone must be exactly 11 characters.
                int pwd_len = s.length();
                if (pwd_len >= 6
                        && pwd_len <= 12
                        && et_username.length() == 11) {
                    btn_login.setEnabled(true);
                } else {
                    btn_login.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Closes the login screen on the main thread whenever a FinishMainActivityEvent is posted.
     */
    public void onEventMainThread(FinishMainActivityEvent event) {
        finish();
    }

    /**
     * After an APK download fails, hides the loading dialog and shows the update dialog again
     * through CommonUtil.
     */
    public void onEventMainThread(DownloadApkFailEvent event) {
        CommonUtil.setLoadingApkDialogVisible(View.GONE);
        CommonUtil.setUpdateDialogShow();
    }

    /**
     * Runs on a background thread after a successful login posts this event. It closes the
     * progress dialog and then either opens MainActivity2 or shows a toast.
     */
    public void onEventBackgroundThread(GetBabyInfoEvent event){
        if(event==null){
            com.torrevan.joycampus.parent.utils.CommonUtil.showShortToastOnNoneUI(mActivity, handler,"程序内部错误");
            return;
        }
        if (mUserEngine == null) {
            mUserEngine = BeanFactory.getImpl(UserEngine.class);
        }
        try {
            // Blocking call; an IOException skips to the catch, which closes the dialog without a
            // toast.
            BabyInfoResult babyInfoResult = mUserEngine.getBabyInfo(event);

            handler.post(new Runnable() {
                @Override
                public void run() {
                    //关闭等待对话框
                    PromptManager.closeProgressDialog();
                }
            });

            // A missing result or empty status is told like an error, after the dialog has been
            // closed.
            String status = babyInfoResult == null ? null : babyInfoResult.getStatus();
            if (babyInfoResult == null || TextUtils.isEmpty(status)) {
               com.torrevan.joycampus.parent.utils.CommonUtil.showShortToastOnNoneUI(mActivity, handler,"没有获取到宝贝信息");
               return;
            }

            if (status.equals("ok") && babyInfoResult.getBabyMap() != null
                    && babyInfoResult.getBabyMap().size() > 0) {
                HashMap<String, BabyInfo> babyMap=babyInfoResult.getBabyMap();
                // Takes the first key in the HashMap's iteration order, which is not insertion
                // order, as the current baby. Its objectId is then saved as the last selected
                // baby.
                GlobalParam.babyInfo = babyMap.get(babyMap.keySet().iterator().next());
                SPUtil.getInstance(ctx).put("babyInfoResult",babyInfoResult);

                //保存上一次选择的宝贝信息
                SPUtil.getInstance(ctx).put("lastSelectedBabyId",GlobalParam.babyInfo.getObjectId());
                // Marks the session as a logged-in user rather than a visitor before the main
                // screen opens.
                GlobalParams.visitorState=false;//登录后，为非游客身份
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Posted to the handler because this method runs off the UI thread.
                        Jump.toActivityFinish(LoginActivity.this, MainActivity2.class);
                    }
                });
            } else {
                com.torrevan.joycampus.parent.utils.CommonUtil.showShortToastOnNoneUI(mActivity, handler,"没有获取到宝贝信息");
            }
        } catch (IOException e) {
            e.printStackTrace();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    //关闭等待对话框
                    PromptManager.closeProgressDialog();
                }
            });
        }
    }
}
