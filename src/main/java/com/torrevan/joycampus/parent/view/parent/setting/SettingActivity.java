/*
 * Settings screen with a top bar whose left button closes the screen, an entry to the
 * password-change screen, a class-reminder check box and a logout button that calls logout(). The
 * check box is filled from the stored "receive_dklk_bulletin" flag before its listener is
 * attached. Each later toggle goes through setDkLkRemind, which stores the new value and, only
 * when the reminder is switched off, sends an explicit broadcast to the reminder receiver.
 */
package com.torrevan.joycampus.parent.view.parent.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.CheckBox;

import com.torrevan.joycampus.common.receiver.DkLkRemindReceiver;
import com.torrevan.joycampus.common.util.Jump;
import com.torrevan.joycampus.common.util.SPUtil;
import com.torrevan.joycampus.common.view.topview.TopBarView;
import com.torrevan.joycampus.parent.R;
import com.torrevan.joycampus.parent.view.manager.MySwipeBackActivity;

/**
 * 设置: 修改密码, 上课提醒的开关, 退出登录
 */
public class SettingActivity extends MySwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android accepts window features only before content is added, so this must come ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        TopBarView topBarView = (TopBarView) findViewById(R.id.topBarView);
        topBarView.setTopBarClickListener(new TopBarView.TopBarOnClickListener() {
            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void rightClick() {
            }
        });

        // 修改密码
        findViewById(R.id.tv_modify_pwd).setOnClickListener(v -> Jump.toActivity(mActivity, SettingModifyPersonPwdActivity.class));

        // 上课提醒开关
        CheckBox cb_dklk_remind = (CheckBox) findViewById(R.id.cb_dklk_remind);
        // With no stored value the flag reads as true, so reminders count as on until the user
        // switches them off.
        cb_dklk_remind.setChecked((Boolean) SPUtil.getInstance(ctx).get("receive_dklk_bulletin", true));
        // The listener is attached only after the initial setChecked, so filling the box neither
        // writes the flag back nor sends a close broadcast.
        cb_dklk_remind.setOnCheckedChangeListener((buttonView, isChecked) -> setDkLkRemind(isChecked));

        // 退出登录
        findViewById(R.id.btn_logout).setOnClickListener(v -> logout());
    }

    /**
     * 打开或关闭上课提醒: 保存开关状态; 关闭时通知提醒服务停止(打开时由主界面 onResume 启动服务)
     */
    private void setDkLkRemind(boolean isOpen) {
        // The flag is stored before the broadcast, so anything reading it after the broadcast
        // already sees the new value.
        SPUtil.getInstance(ctx).put("receive_dklk_bulletin", isOpen);
        if (!isOpen) {
            Intent intent = new Intent(getString(R.string.action_remind_service_close_by_user));
            // setClass makes the intent explicit, so the broadcast goes straight to
            // DkLkRemindReceiver whatever the action string is.
            intent.setClass(ctx, DkLkRemindReceiver.class);
            sendBroadcast(intent);
        }
    }
}
