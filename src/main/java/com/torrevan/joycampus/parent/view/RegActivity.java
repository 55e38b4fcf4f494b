/*
 * Runs the first step of phone registration: the user enters a phone number, requests an SMS code,
 * then submits the code to continue. Click handlers check the input on the main thread and post
 * events through the default EventBus. Background handlers call UserEngine, and results come back
 * as toasts, ViewEnableEvent or CountDownEvent. The countdown runs on its own thread, relabels the
 * send button about once a second, and shares isWaitSendAgain and countDownThreadCouldRun with the
 * main thread. These handlers fire only while the activity is registered with EventBus.
 */
package com.torrevan.joycampus.parent.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.torrevan.joycampus.common.BaseConstantValue;
import com.torrevan.joycampus.common.bean.user.MsgVerify;
import com.torrevan.joycampus.common.net.NetUtil;
import com.torrevan.joycampus.common.util.BeanFactory;
import com.torrevan.joycampus.common.util.Jump;
import com.torrevan.joycampus.common.util.KeyBoardUtil;
import com.torrevan.joycampus.common.util.Regex;
import com.torrevan.joycampus.common.util.T;
import com.torrevan.joycampus.common.util.ViewEnableListener;
import com.torrevan.joycampus.common.view.topview.TopBarView;
import com.torrevan.joycampus.parent.R;
import com.torrevan.joycampus.parent.engine.user.UserEngine;
import com.torrevan.joycampus.parent.event.base_object_event.base_joybaby_object_event.VirtifySmsCodeEvent;
import com.torrevan.joycampus.parent.event.base_other_event.base_int_event.CountDownEvent;
import com.torrevan.joycampus.parent.event.base_other_event.base_string_event.SendVerifyMsgEvent;
import com.torrevan.joycampus.parent.event.base_other_event.base_view_event.TimingUpdateBtnDescEvent;
import com.torrevan.joycampus.parent.event.base_other_event.base_view_event.ViewEnableEvent;
import com.torrevan.joycampus.parent.view.manager.MySwipeBackActivity;

import de.greenrobot.event.EventBus;

import java.io.IOException;

public class RegActivity extends MySwipeBackActivity {


    @InjectView(R.id.et_phonenumber)
    EditText et_username;
    @InjectView(R.id.et_verifyCode)
    EditText et_verifyCode;
    @InjectView(R.id.btn_send_verify_code)
    Button btn_send_verify_code;
    @InjectView(R.id.btn_next)
    Button btn_next;
    @InjectView(R.id.topBarView)
    TopBarView topBarView;


    /**
     * Its view is the send button. It carries the final label to the main thread when the
     * countdown ends.
     */
    TimingUpdateBtnDescEvent timingUpdateEvent;
    ViewEnableEvent viewEnableEvent;
    /**
     * True while a countdown runs. The phone-number watcher reads it, so editing the number cannot
     * re-enable the send button mid-countdown.
     */
    boolean isWaitSendAgain = false;
    /**
     * Cleared when verification is posted, which ends the countdown loop early, and set again
     * when a new code is requested. It is volatile because the main thread writes it and a
     * background thread reads it.
     */
    volatile boolean countDownThreadCouldRun = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg);
        ButterKnife.inject(this);
        topBarView.setTopBarClickListener(new TopBarView.TopBarOnClickListener() {
            @Override
            public void rightClick() {

            }

            @Override
            public void leftClick() {
                finish();
            }
        });
        topBarView.getCenterTV().setText("注册");

        KeyBoardUtil.openKeybord(et_username, ctx);

        /**
         * 判断输入框中的数字是否有效，以确定下一步按钮是否可用
         */

        ViewEnableListener.listenViewByFixedLength(et_verifyCode, btn_next, 6);


        et_username.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The button is enabled only for exactly 11 characters and no running countdown.
                // For example, 10 or 12 characters disable it. The number's format is checked
                // again on click with Regex.matchTelephone.
                if(et_username.getText().length()==11&&!isWaitSendAgain){
                    btn_send_verify_code.setEnabled(true);
                }else{
                    btn_send_verify_code.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * 倒计时，结束后可以重新发送验证码
     * Runs on a thread of its own, so the minute of sleeps holds up no other background handler.
     */
    public void onEventAsync(CountDownEvent countDown) {
        int count = countDown.getCount();
        timingUpdateEvent = new TimingUpdateBtnDescEvent(btn_send_verify_code, "");
        final StringBuilder sb = new StringBuilder();
        isWaitSendAgain = true;
        // With a count of 59 the loop runs 60 times, showing 59 down to 0 about a second apart.
        // Clearing countDownThreadCouldRun stops it at the next check.
        while (count >= 0 && countDownThreadCouldRun) {

            sb.setLength(0);
            sb.append("重新发送(").append(count).append(")");
            timingUpdateEvent.setDesc(sb.toString());
            SystemClock.sleep(1000);
            // Views must be changed on the main thread, so the label is posted through handler
            // rather than set from this thread.
            handler.post(() -> btn_send_verify_code.setText(sb.toString()));
            count--;
        }
        isWaitSendAgain = false;
        // A full run leaves count at -1, and an early stop leaves the flag false, so this branch
        // is always taken. It restores the plain label and re-enables the send button on the main
        // thread.
        if (count <= 0 || !countDownThreadCouldRun) {
            timingUpdateEvent.setDesc("重新发送");
            EventBus.getDefault().post(timingUpdateEvent);
            viewEnableEvent = new ViewEnableEvent(btn_send_verify_code, true);
            EventBus.getDefault().post(viewEnableEvent);
        }
    }


    /**
     * Receives the countdown's final label on the main thread. The event's view is cast to Button.
     */
    public void onEventMainThread(TimingUpdateBtnDescEvent e) {
        if (e != null) {
            Button tv = (Button) e.getView();
            tv.setText(e.getDesc());
        }
    }

    /**
     * Applies enabled state requested from background threads. It re-enables the send button after
     * a failed send or when the countdown ends.
     */
    public void onEventMainThread(ViewEnableEvent e) {
        if(e!=null){
            e.getView().setEnabled(e.isActive());
        }
    }

    @Override
    protected void onResume(){
        super.onResume();
        countDownThreadCouldRun = true;
    }



    /**
     * 点击用户注册界面的下一步按钮
     */
    @OnClick(R.id.btn_next)
    public void onClickReg() {
        String loginName = et_username.getText().toString().trim();
        String verifyCode = et_verifyCode.getText().toString().trim();

        // The checks run in order and stop at the first failure, each showing one message: empty
        // number, bad number format, then empty code.
        if (TextUtils.isEmpty(loginName)) {
            T.showShort(this, "用户名为空");
        } else if (!Regex.matchTelephone(loginName)) {
            T.showShort(this, "手机号码格式错误");
        } else if (TextUtils.isEmpty(verifyCode)) {
            T.showShort(this, "校验码为空");
        } else{
            // Stops a running countdown before verifying. When that loop exits, it re-enables the
            // send button.
            countDownThreadCouldRun = false; //倒数计时线程停止
            VirtifySmsCodeEvent virtifySmsCodeEvent =
                    new VirtifySmsCodeEvent("deprecated_token", loginName, verifyCode);
            EventBus.getDefault().post(virtifySmsCodeEvent);
        }
    }

    /**
     * 点击发送验证码按钮
     */
    @OnClick(R.id.btn_send_verify_code)
    public void onClickSendVerifyCode(){
        if (!NetUtil.checkNetWork(this)) {
            T.showShort(this, "网络连接失败");
        } else {
            String loginName = et_username.getText().toString().trim();
            if (TextUtils.isEmpty(loginName)) {
                T.showShort(this, "用户名为空");
            } else if (!Regex.matchTelephone(loginName)) {
                T.showShort(this, "手机号码格式错误");
            } else {
                // Disabled before the request so the code is not sent twice. It comes back on
                // after a failed send or when the countdown ends.
                btn_send_verify_code.setEnabled(false);
                countDownThreadCouldRun = true;
                EventBus.getDefault().post(new SendVerifyMsgEvent(loginName, false));
            }
        }
    }



    /**
     * 发送验证码，若已发送，则进行倒计时操作
     */
    public void onEventBackgroundThread(SendVerifyMsgEvent event) {
        // Runs on a background thread because the UserEngine call does network I/O.
        if (event == null || TextUtils.isEmpty(event.getmStr())) {
            showShortToastOnNoneUI("发送短信参数错误，请重试");
        } else {
            try {
                UserEngine userEngine = BeanFactory.getImpl(UserEngine.class);
                MsgVerify msg = userEngine.getVertifyCodeByLeanCloud(event);
                // A null reply, or any error code other than VERIFY_SUCCESS, counts as failure.
                // The reply's reason is shown when there is one, and the button is re-enabled.
                if (msg == null || msg.getError_code() != BaseConstantValue.VERIFY_SUCCESS) {
                    showShortToastOnNoneUI(msg == null ? "验证码发送失败" : msg.getReason());
                    EventBus.getDefault().post(new ViewEnableEvent(btn_send_verify_code, true));
                } else {
                    showShortToastOnNoneUI("发送验证码成功，请注意查收");
                    // Starts the countdown from 59 on the async handler.
                    EventBus.getDefault().post(new CountDownEvent(59));
                }
            } catch (IOException e) {
                // An I/O failure is handled like a rejected send: a message is shown and the
                // button is re-enabled.
                e.printStackTrace();
                showShortToastOnNoneUI("验证码发送失败");
                EventBus.getDefault().post(new ViewEnableEvent(btn_send_verify_code, true));
            }
        }
    }

    /**
     * 当点击下一步时，会进入此事件，首先验证验证码是否正确
     */
    public void onEventBackgroundThread(VirtifySmsCodeEvent event) {
        UserEngine userEngine = BeanFactory.getImpl(UserEngine.class);

        try {
            // On success the number goes to RegActivity2 as the "phonenumber" extra through
            // Jump.toActivityFinish. A wrong code shows a toast and the user stays here. An
            // IOException is only logged, with no message shown.
            boolean isVirtify = userEngine.virtifySmsCodeByLeanCloud(event);
            if (isVirtify) {
                Intent intent = new Intent();
                intent.putExtra("phonenumber", event.getLoginName());
                Jump.toActivityFinish(this, intent, RegActivity2.class);
            } else {
                showShortToastOnNoneUI("验证码错误");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }


    }


}
