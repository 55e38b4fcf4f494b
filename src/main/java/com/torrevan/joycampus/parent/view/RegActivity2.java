/*
 * Collects a new password twice, checks it, then registers the phone number passed in the
 * launching intent and leads the user through a chain of background steps. A click on the register
 * button validates input, opens a progress dialog and posts a RegEvent. The RegEvent handler calls
 * UserEngine.reg, stores the token and ids in preferences and posts a GetBabyInfoEvent. That
 * handler picks a default baby and posts a GetParentInfoEvent, whose handler saves the parent info
 * and opens MainActivity2. The handlers run on EventBus background threads, share mUserEngine and
 * GlobalParam.babyInfo, and send dialog and navigation work to the UI thread through handler.
 */
package com.torrevan.joycampus.parent.view;

import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;
import com.torrevan.joycampus.common.GlobalParams;
import com.torrevan.joycampus.common.net.NetUtil;
import com.torrevan.joycampus.common.util.AppUtil;
import com.torrevan.joycampus.common.util.BeanFactory;
import com.torrevan.joycampus.common.util.DesUtil;
import com.torrevan.joycampus.common.util.Jump;
import com.torrevan.joycampus.common.util.KeyBoardUtil;
import com.torrevan.joycampus.common.util.Regex;
import com.torrevan.joycampus.common.util.SPUtil;
import com.torrevan.joycampus.common.util.T;
import com.torrevan.joycampus.common.view.topview.TopBarView;
import com.torrevan.joycampus.parent.GlobalParam;
import com.torrevan.joycampus.parent.R;
import com.torrevan.joycampus.parent.bean.baby.BabyInfo;
import com.torrevan.joycampus.parent.bean.baby.BabyInfoResult;
import com.torrevan.joycampus.parent.bean.user.LoginResult;
import com.torrevan.joycampus.parent.bean.user.ParentInfoResult;
import com.torrevan.joycampus.parent.bean.user.User;
import com.torrevan.joycampus.parent.engine.user.UserEngine;
import com.torrevan.joycampus.parent.event.base_object_event.PayTipEvent;
import com.torrevan.joycampus.parent.event.base_object_event.RegEvent;
import com.torrevan.joycampus.parent.event.base_object_event.base_joybaby_object_event.GetBabyInfoEvent;
import com.torrevan.joycampus.parent.event.base_object_event.base_joybaby_object_event.GetParentInfoEvent;
import com.torrevan.joycampus.parent.event.base_other_event.base_empty_event.RefreshSwitchBabyTabEvent;
import com.torrevan.joycampus.parent.utils.CommonUtil;
import com.torrevan.joycampus.parent.utils.PromptManager;
import com.torrevan.joycampus.parent.view.manager.MySwipeBackActivity;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

/**
 * 注册时密码输入的界面
 */
public class RegActivity2 extends MySwipeBackActivity {

    //密码
    @InjectView(R.id.et_pwd1)
    EditText et_pwd1;
    @InjectView(R.id.et_pwd2)
    EditText et_pwd2;
    @InjectView(R.id.btn_reg)
    Button btn_reg;
    @InjectView(R.id.topBarView) TopBarView topBarView;

    /**
     * Filled from BeanFactory by whichever event handler first finds it null, then reused by the
     * later steps of the chain.
     */
    UserEngine mUserEngine;

    @OnClick(R.id.btn_reg)
    public void onClickReg(){

        if (!NetUtil.checkNetWork(this)) {
            T.showShort(this, "网络连接失败");
            return;
        }
        //检测两次的密码是否一样
        String pwd1 = et_pwd1.getText().toString().trim();
        String pwd2 = et_pwd2.getText().toString().trim();

        // Checks run in this order, so the first failing one decides the toast; values are
        // trimmed, so a field holding only spaces counts as empty.
        if (TextUtils.isEmpty(pwd1) || TextUtils.isEmpty(pwd2)){
            T.showShort(this, "密码不能为空");
            return;
        }

        // A length difference is reported as a mismatch before the range check, e.g. 5 and 6
        // characters give the mismatch toast, not the length one; past here both lengths are
        // equal.
        if (pwd1.length() != pwd2.length()){
            T.showShort(this, "两次输入的密码不一致");
            return;
        }

        // The accepted range is 6 to 12 trimmed characters, the same range setWidgetEnable uses,
        // though that one counts untrimmed text.
        if (pwd1.length() < 6 || pwd1.length() >12 || pwd2.length() < 6 || pwd2.length() >12){
            T.showShort(this, "密码长度错误");
            return;
        }

        if (!pwd1.equals(pwd2)){
            T.showShort(this, "两次输入的密码不一致");
            return;
        }
        // The number comes from the intent's "phonenumber" extra; a missing or malformed one
        // closes this screen instead of letting the user retry here.
        String phoneNumber = getIntent().getStringExtra("phonenumber");
        if (TextUtils.isEmpty(phoneNumber)){
            T.showShort(this, "未取到手机号码");
            finish();
            return;
        }
        if (!Regex.matchTelephone(phoneNumber)) {
            T.showShort(this, "手机号码格式错误");
            finish();
            return;
        }

        //调用注册接口, 中途需要带上密码
        User u = new User();
        u.setPassword(pwd1);
        u.setPhonenumber(phoneNumber);
        // The dialog stays open across the whole background chain; the handlers below close it on
        // most failure branches and after the final step.
        PromptManager.showProgressDialog2(this, "注册中...");
        // Posting instead of calling moves the network work off the UI thread into
        // onEventBackgroundThread(RegEvent).
        EventBus.getDefault().post(new RegEvent(u));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title feature has to be requested before the content view is set, so this stays
        // ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg2);
        // Injection must follow setContentView so the ids resolve; the listeners below use the
        // injected fields.
        ButterKnife.inject(this);

        topBarView.setTopBarClickListener(new TopBarView.TopBarOnClickListener() {
            @Override
            public void rightClick() {}
            @Override
            public void leftClick() {finish();} });

        KeyBoardUtil.openKeybord(et_pwd1 , ctx);
        et_pwd1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // beforeTextChanged still sees the old text, so the button state is recomputed in
                // onTextChanged once the edit is applied.
                setWidgetEnable(et_pwd1, et_pwd2);
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setWidgetEnable(et_pwd1, et_pwd2);
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Caps the field at 12 trimmed characters: a 13-character entry abcdefghijklm
                // becomes abcdefghijkl with the cursor at 12. setText fires this watcher again,
                // but the text is then at most 12 long, so it stops there.
                String pwd = s.toString().trim();
                if (pwd.length() > 12) {
                    et_pwd1.setText(pwd.substring(0, 12));
                    et_pwd1.setSelection(12);
                }
            }
        });


        et_pwd2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                setWidgetEnable(et_pwd1, et_pwd2);
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setWidgetEnable(et_pwd1, et_pwd2);
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Same cap for the confirmation field; surrounding spaces are removed only when
                // truncation happens.
                String pwd = s.toString().trim();
                if (pwd.length() > 12) {
                    et_pwd2.setText(pwd.substring(0, 12));
                    et_pwd2.setSelection(12);
                }
            }
        });
    }

    /**
     * Runs on a background thread because mUserEngine.reg does blocking I/O; the dialog close is
     * posted through handler.
     */
    public void onEventBackgroundThread(RegEvent event) {
        if (event == null || event.getUser() == null)
            return;

        if (mUserEngine == null) {
            mUserEngine = BeanFactory.getImpl(UserEngine.class);
        }

        try {
            LoginResult regResult = mUserEngine.reg(event.getUser());
            // Success needs a result, status "ok" and a non-empty token together; only then are
            // the credentials stored and the chain continued.
            if (regResult != null && ! TextUtils.isEmpty(regResult.getStatus())
                    && regResult.getStatus().equals("ok")
                    && ! TextUtils.isEmpty(regResult.getToken())){
                showShortToastOnNoneUI("注册成功");
                // recordUserLogin reads roleId back from these preferences, so it has to run after
                // these puts.
                SPUtil.getInstance(ctx).put("token", regResult.getToken());
                SPUtil.getInstance(ctx).put("roleId",regResult.getUser().getRoleId());
                SPUtil.getInstance(ctx).put("userId",regResult.getUser().getUserId());
                SPUtil.getInstance(ctx).put("roleNum",regResult.getUser().getRole());

                //保存上次 登录的用户手机号码
                //将当前登录的用户名保存下来
                String encodedPhone = DesUtil.encode(AppUtil.getPackageName(this), event.getUser().getPhonenumber());
                SPUtil.getInstance(ctx).put("lastLoginPhone", encodedPhone);

                recordUserLogin();

                // The role id and role number set here are what the baby-info handler later passes
                // to getFreeTime; the dialog remains open for that step.
                GetBabyInfoEvent getBabyInfoEvent = new GetBabyInfoEvent("deprecated_token",regResult.getUser().getRole());
                getBabyInfoEvent.setRoleId(regResult.getUser().getRoleId());
                getBabyInfoEvent.setRoleNum(regResult.getUser().getRole());
                EventBus.getDefault().post(getBabyInfoEvent);

            }else if (regResult != null && regResult.getRetCode() == 1){
                showShortToastOnNoneUI(event.getUser().getPhonenumber() + " 已经注册，请直接登录");
                handler.post(() -> PromptManager.closeProgressDialog());
            }else {
                showShortToastOnNoneUI("注册失败，请重试");
                handler.post(() -> PromptManager.closeProgressDialog());
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A network failure ends the chain here; closing the dialog on the UI thread lets the
            // user tap again.
            showShortToastOnNoneUI("注册失败，请重试");
            handler.post(() -> PromptManager.closeProgressDialog());
        }
    }

    /**
     * Reports the login to the cloud function recordUserLoginInfo with the device id and the
     * stored roleId. callFunction waits for the reply, and this runs from the background RegEvent
     * handler. An AVException is only printed, so registration carries on either way.
     */
    private void recordUserLogin() {
        try {

            TelephonyManager tm = (TelephonyManager) getSystemService(
                    Context.TELEPHONY_SERVICE);
            Map<String,String> params = new HashMap<String,String>(3);
            params.put("APPID", "com.51joyshow.JoyBaby");
            params.put("Token", tm.getDeviceId());
            params.put("userID", (String) SPUtil.getInstance(ctx).get("roleId",""));

            AVCloud.setProductionMode(true);
            AVCloud.callFunction("recordUserLoginInfo", params);
        } catch (AVException e) {
            e.printStackTrace();
        }
    }

    /**
     * Enables the button only while both raw texts are 6 to 12 characters long, e.g. 6 and 12
     * enable it, 5 and 8 disable it. Unequal passwords still enable it and are left to onClickReg.
     */
    void setWidgetEnable(EditText et1, EditText et2) {
        String pwd1 = et1.getText().toString();
        String pwd2 = et2.getText().toString();
        if (pwd2.length() >= 6 && pwd2.length() <= 12 && pwd1.length() >= 6 && pwd1.length() <= 12) {
            btn_reg.setEnabled(true);
        } else {
            btn_reg.setEnabled(false);
        }
    }

    /**
     * A null result, an empty status or an "ok" status with an empty babyMap is told like an
     * error, and the dialog closes.
     */
    public void onEventBackgroundThread(GetBabyInfoEvent event) {
        if (event == null) {
            CommonUtil.showShortToastOnNoneUI(mActivity, handler, "程序内部错误");
            return;
        }

        if (mUserEngine == null) {
            mUserEngine = BeanFactory.getImpl(UserEngine.class);
        }

        try {
            BabyInfoResult babyInfoResult = mUserEngine.getBabyInfo(event);
            String status = babyInfoResult == null ? null : babyInfoResult.getStatus();
            if (babyInfoResult == null || TextUtils.isEmpty(status)) {
                CommonUtil.showShortToastOnNoneUI(mActivity, handler, "没有获取到宝贝信息");
                handler.post(() -> PromptManager.closeProgressDialog());
                return;
            }
            if (status.equals("ok")) {
                // HashMap iteration order is unspecified, so the default baby is whichever entry
                // the iterator yields first. It becomes the shared GlobalParam.babyInfo that
                // getFreeTime and the parent-info step read.
                if (babyInfoResult.getBabyMap() != null && babyInfoResult.getBabyMap().size() > 0) {
                    // 将上次登录选择的宝贝对象存入内存
                    HashMap<String, BabyInfo> babyMap = babyInfoResult.getBabyMap();
                    // 默认选择第一个宝贝信息
                    GlobalParam.babyInfo = babyMap.get(babyMap.keySet().iterator().next());
                    // The whole result and the chosen baby's objectId are kept under
                    // babyInfoResult and lastSelectedBabyId.
                    SPUtil.getInstance(ctx).put("babyInfoResult", babyInfoResult);
                    SPUtil.getInstance(ctx).put("lastSelectedBabyId", GlobalParam.babyInfo.getObjectId());

                    // Must follow the assignment of GlobalParam.babyInfo, because getFreeTime
                    // reads its objectId while building the request.
                    getFreeTime(event.getRoleNum(),event.getRoleId());


                    GlobalParams.visitorState = false;
                    //根据返回的宝贝ID来重新获取用户信息
                    GetParentInfoEvent getParentInfoEvent = new GetParentInfoEvent("deprecated_token");
                    getParentInfoEvent.setRoleId(event.getRoleId());
                    getParentInfoEvent.setBabyId(GlobalParam.babyInfo.getObjectId());

                    EventBus.getDefault().post(getParentInfoEvent);

                } else {
                    CommonUtil.showShortToastOnNoneUI(mActivity, handler, "没有获取到宝贝信息");
                    handler.post(() -> PromptManager.closeProgressDialog());
                }
            } else {
                CommonUtil.showShortToastOnNoneUI(mActivity, handler, "没有获取到宝贝信息");
                handler.post(() -> PromptManager.closeProgressDialog());
            }
        } catch (IOException e) {
            // An I/O failure here closes the dialog without a toast.
            e.printStackTrace();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    PromptManager.closeProgressDialog();
                }
            });
        }

    }

    /**
     * 新增免费时间
     */
    private void getFreeTime(final String roleNum,final String roleId) {
        // Both ids are required; if either is empty, no free time is requested and the chain
        // carries on unaffected.
        if(TextUtils.isEmpty(roleId)||TextUtils.isEmpty(roleNum)){
            return;
        }
        AVCloud.setProductionMode(true);
        // The call runs in the background and its result is only logged, so the rest of
        // registration neither waits for it nor reacts to its errors.
        AVCloud.callFunctionInBackground("getFreeTimeOnce", new HashMap<String, String>() {{
                   put("roleType",roleNum);
                   put("parentID",roleId);
                   put("babyID",GlobalParam.babyInfo.getObjectId());
               }}, new FunctionCallback<Integer>() {
                   @Override
                   public void done(Integer integer, AVException e) {
                          Timber.i("获取免费时间-----" + integer);
                   }
              });
    }

    public void onEventBackgroundThread(GetParentInfoEvent event) {
        if (event == null) {
            showShortToastOnNoneUI("程序内部错误");
            return;
        }
        // This step relies on the default baby picked by the previous handler.
        if(null == GlobalParam.babyInfo){
            return;
        }

        if (mUserEngine == null) {
            mUserEngine = BeanFactory.getImpl(UserEngine.class);
        }
        ParentInfoResult parentInfo;

        try {
            parentInfo = mUserEngine.getParentInfo(event);

            if (parentInfo == null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        PromptManager.closeProgressDialog();
                    }
                });
                return;
            }

            String status = parentInfo.getStatus();
            if (TextUtils.isEmpty(status)) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        PromptManager.closeProgressDialog();
                    }
                });
                return;
            }

            // On "ok" the parent info is saved and two events go to other subscribers before the
            // switch to MainActivity2; any other status skips this and only closes the dialog.
            if (parentInfo.getStatus().equals("ok")) {
                // 保存登陆用户家长信息
                SPUtil.getInstance(ctx).put("parentInfo", parentInfo.getParentInfo());

                PayTipEvent payTipEvent = new PayTipEvent();
                payTipEvent.setUser(parentInfo.getParentInfo());
                EventBus.getDefault().post(payTipEvent);
                EventBus.getDefault().post(new RefreshSwitchBabyTabEvent());

                // Handler runs posts in order, so the jump to MainActivity2 runs before the dialog
                // close posted just after it.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Jump.toActivityFinish(mActivity, MainActivity2.class);
                    }
                });
            }

            handler.post(new Runnable() {
                @Override
                public void run() {
                    PromptManager.closeProgressDialog();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            Timber.w("-----------发生异常3-------");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    PromptManager.closeProgressDialog();
                }
            });
        }

    }

}
