/*
 * Tests the settings screen SettingActivity and the password screen SettingModifyPersonPwdActivity
 * for a family logged in through AccountsBase.loggedIn(). The tests cover opening the password
 * change and switching the reminder off, which gives a stored flag plus a broadcast. They also
 * cover logout, which must clear the session and open login, the back button's text size on a
 * dense screen, and a password change that first fails on a wrong old password.
 */
package com.torrevan.joycampus.parent.view.parent.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.TypedValue;

import com.avos.avoscloud.AVUser;
import com.torrevan.joycampus.common.GlobalParams;
import com.torrevan.joycampus.common.util.SPUtil;
import com.torrevan.joycampus.common.view.topview.TopBarView;
import com.torrevan.joycampus.parent.GlobalParam;
import com.torrevan.joycampus.parent.R;
import com.torrevan.joycampus.parent.TestData;
import com.torrevan.joycampus.parent.view.AccountsBase;
import com.torrevan.joycampus.parent.view.LoginActivity2_;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingTest extends AccountsBase {

    @Test
    public void settingsOpenThePasswordChangeAndSwitchTheReminderOff() throws Exception {
        loggedIn();
        SettingActivity a = Robolectric.setupActivity(SettingActivity.class);
        a.findViewById(R.id.tv_modify_pwd).performClick();
        assertEquals(SettingModifyPersonPwdActivity.class.getName(), next(a));
        a.findViewById(R.id.cb_dklk_remind).performClick();
        // The default true makes an absent key read as on, so false proves the tap wrote it.
        assertEquals(false, SPUtil.getInstance(a).get("receive_dklk_bulletin", true));
        List<Intent> sent = shadowOf(a.getApplication()).getBroadcastIntents();
        // Only the last broadcast is checked.
        assertEquals(a.getString(R.string.action_remind_service_close_by_user), sent.get(sent.size() - 1).getAction());
    }

    @Test
    public void logoutClearsTheSessionAndOpensLogin() throws Exception {
        loggedIn();
        SettingActivity a = Robolectric.setupActivity(SettingActivity.class);
        a.findViewById(R.id.btn_logout).performClick();
        Intent login = started(a);
        assertEquals(LoginActivity2_.class.getName(), login.getComponent().getClassName());
        assertTrue(a.isFinishing());
        SPUtil sp = SPUtil.getInstance(a);
        // The session keys and cached children are removed but lastLoginPhone is kept; the visitor
        // flag, the chosen child and the LeanCloud current user are reset as well.
        assertFalse(sp.contains("token") || sp.contains("roleId") || sp.contains("babyInfoResult"));
        assertTrue(sp.contains("lastLoginPhone"));
        assertTrue(GlobalParams.visitorState);
        assertNull(GlobalParam.babyInfo);
        assertNull(AVUser.getCurrentUser());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void theBackButtonTextIsScaledOnceOnADenseScreen() throws Exception {
        loggedIn();
        SettingActivity a = Robolectric.setupActivity(SettingActivity.class);
        TopBarView bar = a.findViewById(R.id.topBarView);
        // At xhdpi the density and scaled density are 2, so 16sp is 32 px; text scaled twice would
        // be 64 px, far outside the 0.5 px tolerance.
        float sp16 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, a.getResources().getDisplayMetrics());
        assertEquals(sp16, bar.getLeftBtn().getTextSize(), 0.5f);
    }

    @Test
    public void passwordChangeChecksTheOldPassword() throws Exception {
        loggedIn();
        SettingModifyPersonPwdActivity a = Robolectric.setupActivity(SettingModifyPersonPwdActivity.class);
        // The first attempt uses an old password other than TestData.PASSWORD and expects the
        // failure toast while the screen stays open.
        a.et_old_pwd.setText("999999");
        a.et_new_pwd1.setText("abc1234");
        a.et_new_pwd2.setText("abc1234");
        a.topBarView.getRightBtn().performClick();
        TestData.waitFor(() -> "密码修改失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        a.et_old_pwd.setText(TestData.PASSWORD);
        a.topBarView.getRightBtn().performClick();
        TestData.waitFor(a::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        // Logging in with the new password checks that the store now holds it.
        AVUser.loginByMobilePhoneNumber(TestData.PHONE, "abc1234");
    }
}
