/*
 * First password-recovery screen: the user types an 11-digit phone number, asks for an SMS code,
 * types the 6-digit code and moves on to FindPwdActivity2 with the code as an extra. Sending runs
 * through EventBus. A click posts SendVerifyMsgEvent, which a background handler sends through
 * UserEngine. On success it posts CountDownEvent(59), whose async handler relabels the send button
 * each second and then posts events that main-thread handlers use to restore the label and
 * re-enable the button. isWaitSendAgain stops the phone watcher from re-enabling the button during
 * the countdown; countDownThreadCouldRun halts the countdown when the user goes on.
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

public class FindPwdActivity extends MySwipeBackActivity {
    @InjectView(R.id.topBarView)
    TopBarView topBarView;
    @InjectView(R.id.et_phonenumber)
    EditText et_username;
    @InjectView(R.id.et_verifyCode)
    EditText et_verifyCode;
    @InjectView(R.id.btn_send_verify_code)
    Button btn_send_verify_code;

    @InjectView(R.id.btn_next)
    Button btn_next;

    /**
     * Built anew by each countdown; only its final "重新发送" label is posted to the main-thread
     * handler.
     */
    TimingUpdateBtnDescEvent timingUpdateEvent;
    ViewEnableEvent viewEnableEvent;
    boolean isWaitSendAgain = false;//是否处于等待发送状态
    //定时线程是否允许执行
    //点击下一步时置为false，activity onResume时置为true
    volatile boolean countDownThreadCouldRun = true;


    /**
     * Filled by onClickReg and read again by the VirtifySmsCodeEvent handler, so that handler
     * forwards the code from the latest Next click.
     */
    private String verifyCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before content is added, so this stays ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg);
        // Injection needs the layout set on the line above, or the required views are not found.
        ButterKnife.inject(this);
        topBarView.setTopBarClickListener(new TopBarView.TopBarOnClickListener() {
            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void rightClick() {

            }
        });
        KeyBoardUtil.openKeybord(et_username, ctx);
        et_username.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // During a countdown the watcher leaves the button alone, so typing cannot enable
                // it before the wait ends.
                if (!isWaitSendAgain) {
                    // Only exactly 11 characters enable sending; 10 or 12 disable it.
                    if (s.length() == 11) {
                        btn_send_verify_code.setEnabled(true);
                    } else {
                        btn_send_verify_code.setEnabled(false);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String phone = s.toString().trim();
                // Pasting the 12 digits "138001380001" keeps "13800138000" with the cursor at the
                // end. setText fires the watcher again, now with length 11, so trimming stops.
                if (phone.length() > 11) {
                    et_username.setText(phone.substring(0, 11));
                    et_username.setSelection(11);
                }
            }
        });
        //根据验证码6位数，监听按钮变化
        ViewEnableListener.listenViewByFixedLength(et_verifyCode,btn_next,6);

    }

    @OnClick(R.id.btn_send_verify_code)
    public void onClickSendVerifyCode() {
        if (!NetUtil.checkNetWork(this)) {
            T.showShort(this, "网络连接失败");
            return;
        }
        String mobile = et_username.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            T.showShort(this, "用户名为空");
            return;
        }
        if (!Regex.matchTelephone(mobile)) {
            T.showShort(this, "手机号码格式错误");
            return;
        }
        // Disabled before posting so further taps cannot queue more requests. The failure paths
        // and the end of the countdown re-enable it through ViewEnableEvent.
        btn_send_verify_code.setEnabled(false);
        EventBus.getDefault().post(new SendVerifyMsgEvent(mobile,true));
    }

    @OnClick(R.id.btn_next)
    public void onClickReg() {
        String mobile = et_username.getText().toString().trim();
        verifyCode = et_verifyCode.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            T.showShort(this, "用户名为空");
            return;
        }
        if (!Regex.matchTelephone(mobile)) {
            T.showShort(this, "手机号码格式错误");
            return;
        }
        if (TextUtils.isEmpty(verifyCode)) {
            T.showShort(this, "校验码为空");
            return;
        }
        // Makes a running countdown stop at its next check of the flag. onResume sets it back to
        // true.
        countDownThreadCouldRun=false;
        Intent intent = new Intent();
        // The key "vertifycode" must match the one FindPwdActivity2 reads.
        intent.putExtra("vertifycode",verifyCode);
        Jump.toActivity(mActivity,intent,FindPwdActivity2.class);

    }

    /**
     * Runs on a thread of its own, so the minute of sleeps holds up no other background handler,
     * and sleeps one second per tick. A count of 59 gives 60 ticks, from "重新发送(59)" down to
     * "(0)", about 60 seconds. Each label goes to the UI thread through handler, because views may
     * only be changed there.
     */
    public void onEventAsync(CountDownEvent countDown) {
        int count = countDown.getCount();
        String desc = "";
        // The first label is written at the end of the first tick, not at the start.
        timingUpdateEvent = new TimingUpdateBtnDescEvent(btn_send_verify_code, desc);
        final StringBuilder sb = new StringBuilder();
        // Set before the first label, so the phone watcher stops toggling the button at once.
        isWaitSendAgain = true;
        while (count >= 0 && countDownThreadCouldRun) {
            sb.setLength(0);
            sb.append("重新发送").append("(").append(count).append(")");
            desc = sb.toString();
            timingUpdateEvent.setDesc(desc);
            // Sleeping before each post means the button shows "重新发送(59)" one second after the
            // count starts.
            SystemClock.sleep(1000);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    btn_send_verify_code.setText(sb.toString());
                }
            });
            count--;
        }
        isWaitSendAgain = false;
        // A loop that runs to its end leaves count at -1, which meets count<=0. A loop stopped by
        // the flag meets the second test.
        if (count<=0||!countDownThreadCouldRun) {
            //重新发送
            timingUpdateEvent.setDesc("重新发送");
            // Both events go through EventBus so the onEventMainThread handlers change the button
            // on the UI thread.
            EventBus.getDefault().post(timingUpdateEvent);
            viewEnableEvent = new ViewEnableEvent(btn_send_verify_code, true);
            EventBus.getDefault().post(viewEnableEvent);
        }
    }

    public void onEventBackgroundThread(SendVerifyMsgEvent event) {
        // A null event or empty phone string ends here with a toast and no request. The send
        // button stays disabled.
        if (event == null || TextUtils.isEmpty(event.getmStr())) {
            showShortToastOnNoneUI("发送短信参数错误，请重试");
            return;
        }
        try {
            MsgVerify msgVerify;
            UserEngine userEngine = BeanFactory.getImpl(UserEngine.class);
            msgVerify = userEngine.getResetPwdVertifyCodeByLeanCloud(event);
            // Only an error code equal to VERIFY_SUCCESS counts as sent. A null result or any
            // other code takes the failure branch.
            if (msgVerify != null && msgVerify.getError_code() == BaseConstantValue.VERIFY_SUCCESS) {
                showShortToastOnNoneUI("发送验证码成功，请注意查收");
                // A count of 59 starts the 60-tick wait described on onEventAsync.
                EventBus.getDefault().post(new CountDownEvent(59));
            } else {
                showShortToastOnNoneUI(msgVerify == null ? "验证码发送失败" : msgVerify.getReason());
                // Re-enabling lets the user retry at once, with no countdown.
                EventBus.getDefault().post(new ViewEnableEvent(btn_send_verify_code, true));
            }
        } catch (IOException e) {
            e.printStackTrace();
            showShortToastOnNoneUI("验证码发送失败");
            EventBus.getDefault().post(new ViewEnableEvent(btn_send_verify_code, true));
        }
    }


    public void onEventMainThread(TimingUpdateBtnDescEvent event) {
        if (event != null) {
            // The cast expects a Button; the only view put in these events in this class is
            // btn_send_verify_code.
            Button view = (Button) event.getView();
            view.setText(event.getDesc());
        }
    }

    public void onEventMainThread(ViewEnableEvent event) {
        if (event != null) {
            event.getView().setEnabled(event.isActive());
        }
    }

   @Override
    protected void onResume() {
        super.onResume();
        // After Next, the old countdown has stopped. Setting the flag back lets a countdown
        // started later run its full minute.
        countDownThreadCouldRun = true;
    }

    /**
     * Checks the code with UserEngine off the UI thread. On success it opens FindPwdActivity2 and
     * finishes this screen; a wrong code shows a toast. An IOException only prints its stack
     * trace, with no message to the user.
     */
    public void onEventBackgroundThread(VirtifySmsCodeEvent event){
        UserEngine userEngine= BeanFactory.getImpl(UserEngine.class);
        try {
            boolean result=userEngine.virtifySmsCodeByLeanCloud(event);
            if(result){
                Intent intent = new Intent();
                // verifyCode holds the value from the last onClickReg, not from the event.
                intent.putExtra("vertifycode",verifyCode);
                Jump.toActivityFinish(mActivity,intent,FindPwdActivity2.class);
            }else{
                showShortToastOnNoneUI("验证码错误");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


}
