/*
 * Lets a parent change their account password. The top bar's right button runs saveModify, which
 * checks the network, trims and validates the three fields, and posts a ModifyPersonPwd event
 * carrying the token and passwords on EventBus. onEventBackgroundThread handles that event off the
 * main thread: it calls the user engine, shows a success or failure toast, and closes the screen
 * on success. Each input field is capped at PWD_LEN characters by a text watcher that is attached
 * after view injection.
 */
package com.torrevan.joycampus.parent.view.parent.setting;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Window;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.torrevan.joycampus.common.net.NetUtil;
import com.torrevan.joycampus.common.util.BeanFactory;
import com.torrevan.joycampus.common.util.T;
import com.torrevan.joycampus.common.view.topview.TopBarView;
import com.torrevan.joycampus.parent.R;
import com.torrevan.joycampus.parent.engine.user.UserEngine;
import com.torrevan.joycampus.parent.event.base_object_event.base_joybaby_object_event.ModifyPersonPwd;
import com.torrevan.joycampus.parent.utils.TokenUtil;
import com.torrevan.joycampus.parent.view.manager.MySwipeBackActivity;

import de.greenrobot.event.EventBus;

import java.io.IOException;

/**
 * 修改家长密码界面
 */
public class SettingModifyPersonPwdActivity extends MySwipeBackActivity {

    /**
     * 密码的长度
     */
    private static final int PWD_LEN = 12;


    @InjectView(R.id.topBarView)
    TopBarView topBarView;
    @InjectView(R.id.et_old_pwd)
    EditText et_old_pwd;
    @InjectView(R.id.et_new_pwd1)
    EditText et_new_pwd1;
    @InjectView(R.id.et_new_pwd2)
    EditText et_new_pwd2;

    /**
     * Obtained from BeanFactory the first time a ModifyPersonPwd event is handled, then reused for
     * later attempts.
     */
    UserEngine mUserEngine;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //去掉窗口标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_modify_user_pwd);
        // The views exist only after setContentView, so injection must come after it, and the
        // listener and initEditText must come after injection; before that the fields are null.
        ButterKnife.inject(this);


        //初始化顶部统一设置布局
        topBarView.setTopBarClickListener(new TopBarView.TopBarOnClickListener() {
            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void rightClick() {
                //保存密码修改
                saveModify();
            }
        });


        // The watchers are attached after injection because setEditTextInputContent skips a null
        // field and would leave it unlimited.
        initEditText();
    }


    /**
     * 限制EditText输入文字长度
     */
    private void initEditText() {
        setEditTextInputContent(et_old_pwd, PWD_LEN);
        setEditTextInputContent(et_new_pwd1, PWD_LEN);
        setEditTextInputContent(et_new_pwd2, PWD_LEN);
    }


    /**
     * 限制EditText输入长度，超出部分截掉
     *
     * @param et     et
     * @param length 输入长度
     */
    private void setEditTextInputContent(final EditText et, final int length) {
        // A null field or a negative length leaves that field without any limit.
        if (et == null || length < 0)
            return;
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is trimmed before it is measured. With length 12, a 13th character
                // rewrites the field to the first 12 trimmed characters. setText runs this watcher
                // again, but the text is now exactly 12 long, so the check fails and the loop
                // stops.
                String str = s.toString().trim();
                if (str.length() > length) {
                    et.setText(str.substring(0, length));
                    // After truncation the text is exactly length characters long, so the cursor
                    // index is valid and lands at the end.
                    et.setSelection(length);
                }
            }
        });
    }


    /**
     * 保存密码修改
     */
    private void saveModify() {
        // No field is checked while offline; the user only sees the network message.
        if (!NetUtil.checkNetWork(this)) {
            T.showShort(this, "网络连接失败");
            return;
        }

        String old_pwd = et_old_pwd.getText().toString().trim();
        String new_pwd1 = et_new_pwd1.getText().toString().trim();
        String new_pwd2 = et_new_pwd2.getText().toString().trim();

        // Only the first failing check produces a toast: old password, then new password empty,
        // then mismatch.
        if (TextUtils.isEmpty(old_pwd))//检验旧密码
        {
            T.showShort(ctx, "请输入当前密码");
        } else if (TextUtils.isEmpty(new_pwd1) || TextUtils.isEmpty(new_pwd2)) {//检验新密码
            T.showShort(ctx, "请输入新密码");
        } else if (!new_pwd1.equals(new_pwd2)) {
            T.showShort(ctx, "两次输入的密码不一致");
        } else {//确认输入无误后，向服务器发送修改请求
            String token = TokenUtil.getToken(ctx);
            // Token为空时需要重新登录
            if (TextUtils.isEmpty(token)) {
                // An empty token means no request can be authenticated, so the user is logged out
                // instead of a request being posted.
                logout();
                return;
            }


            // The network call does not run here; it runs in onEventBackgroundThread, which
            // receives this event.
            EventBus.getDefault().post(new ModifyPersonPwd(token, old_pwd, new_pwd1));
        }
    }

    /**
     * 修改密码
     * @param modifyPersonPwd
     */
    public void onEventBackgroundThread(ModifyPersonPwd modifyPersonPwd) {
        if (modifyPersonPwd != null) {
            try {
                if (mUserEngine == null)
                    mUserEngine = BeanFactory.getImpl(UserEngine.class);
                // Returns false when the server rejects the change; that case shows the retry
                // toast and keeps the screen open.
                boolean isModifyResult = mUserEngine.modifyPersonPwd(modifyPersonPwd);
                if (isModifyResult) {
                    showShortToastOnNoneUI("密码修改成功");
                    finish();
                } else {
                    showShortToastOnNoneUI("密码修改失败，请重试");
                }
            } catch (IOException e) {
                // An IOException is only printed; the user sees no toast and the screen stays
                // open.
                e.printStackTrace();
            }
        }

    }
}
