/*
 * Second password-recovery screen: it takes the new password and the SMS code passed by
 * FindPwdActivity under "vertifycode". It then asks AVUser to reset the password in the
 * background. On success the callback shows a toast and jumps to LoginActivity2_, finishing this
 * screen.
 */
package com.torrevan.joycampus.parent.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.UpdatePasswordCallback;
import com.torrevan.joycampus.common.util.Jump;
import com.torrevan.joycampus.common.util.T;
import com.torrevan.joycampus.common.util.ViewEnableListener;
import com.torrevan.joycampus.common.view.topview.TopBarView;
import com.torrevan.joycampus.parent.R;
import com.torrevan.joycampus.parent.view.manager.MySwipeBackActivity;

public class FindPwdActivity2 extends MySwipeBackActivity {
    @InjectView(R.id.mTopBar)
    TopBarView mTopBar;
    @InjectView(R.id.et_pwd)
    EditText et_Pwd;
    @InjectView(R.id.btn_finish)
    Button btn_finish;

    @OnClick(R.id.btn_finish)
    public void onClickResetPwd() {
        String pwd = et_Pwd.getText().toString().trim();
        // The trimmed length must be 6 to 12 inclusive: "abc12" (5) is rejected, "abc123" (6)
        // passes.
        if (pwd.length() < 6 || pwd.length() > 12) {
            T.showShort(this, "密码长度错误");
            return;
        }
        // This key matches the extra FindPwdActivity puts before starting this screen.
        String vertifyCode=getIntent().getStringExtra("vertifycode");
        if(TextUtils.isEmpty(vertifyCode)){
            T.showShort(this, "未获取到验证码");
            return;
        }
        AVUser.resetPasswordBySmsCodeInBackground(vertifyCode, pwd, new UpdatePasswordCallback() {
            @Override
            public void done(AVException e) {
                // A null exception means the reset succeeded.
                if(null==e){
                    showShortToastOnNoneUI("修改成功，您可以用新密码登陆啦");
                    Jump.toActivityFinish(mActivity, LoginActivity2_.class);
                }else {
                    String result=e.getMessage();
                    // Only a message containing "\"code\":603" produces a toast; other failures
                    // show nothing.
                    if(!TextUtils.isEmpty(result)&&result.contains("\"code\":603")){
                        showShortToastOnNoneUI("验证码错误");
                    }
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, as in FindPwdActivity.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_findpwd);
        ButterKnife.inject(this);
        mTopBar.setTopBarClickListener(new TopBarView.TopBarOnClickListener() {
            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void rightClick() {

            }
        });
        //根据密码最小长度，监听按钮变化
        ViewEnableListener.listenViewByMinLength(et_Pwd,btn_finish,6);
    }
}
