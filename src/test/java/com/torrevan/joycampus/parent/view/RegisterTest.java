/*
 * Drives the two-step registration. RegActivity takes a phone number and an SMS code, then starts
 * RegActivity2 with the number in its intent; RegActivity2 takes the password twice and creates
 * the account. The first test deactivates the seeded parent role, so registration has to turn it
 * back on and log in. The second test covers an already-registered phone and unequal passwords.
 * The third shows that sending to a new number after a wrong code waits out the full countdown
 * again.
 */
package com.torrevan.joycampus.parent.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.torrevan.joycampus.common.GlobalParams;
import com.torrevan.joycampus.common.util.SPUtil;
import com.torrevan.joycampus.parent.TestData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends AccountsBase {

    @Test
    public void registerWithTheSentCodeMakesTheAccountAndLogsIn() throws Exception {
        TestData d = TestData.family(); // the school's rows; the parent has not registered yet
        AVObject role = new AVQuery<>("ParentRole").get(d.parentRoleId);
        // Marking the role inactive lets the final check show that registration turned it back on.
        role.put("isActive", false);
        role.save();
        RegActivity a = Robolectric.setupActivity(RegActivity.class);
        a.et_username.setText(TestData.PHONE);
        // Robolectric's checkedPerformClick fails the test if the button is not visible and
        // enabled, unlike a plain performClick.
        shadowOf(a.btn_send_verify_code).checkedPerformClick();
        TestData.waitFor(() -> smsCode(TestData.PHONE) != null);
        a.et_verifyCode.setText(smsCode(TestData.PHONE));
        shadowOf(a.btn_next).checkedPerformClick();
        Intent step2 = started(a);
        assertEquals(TestData.PHONE, step2.getStringExtra("phonenumber"));
        RegActivity2 b = Robolectric.buildActivity(RegActivity2.class, step2).setup().get();
        b.et_pwd1.setText("abc1234");
        b.et_pwd2.setText("abc1234");
        shadowOf(b.btn_reg).checkedPerformClick();
        assertEquals(MainActivity2.class.getName(), started(b).getComponent().getClassName());
        // Login state is saved in SPUtil under userId and roleId, and the visitor flag is cleared.
        assertEquals(d.userId, SPUtil.getInstance(b).get("userId", ""));
        assertEquals(d.parentRoleId, SPUtil.getInstance(b).get("roleId", ""));
        assertFalse(GlobalParams.visitorState);
        assertTrue(new AVQuery<>("ParentRole").get(d.parentRoleId).getBoolean("isActive"));
        // Logging in by phone with the new password must succeed; a failure throws and fails the
        // test.
        AVUser.loginByMobilePhoneNumber(TestData.PHONE, "abc1234");
    }

    @Test
    public void aRegisteredPhoneAndUnequalPasswordsAreRefused() throws Exception {
        TestData.family();
        RegActivity a = Robolectric.setupActivity(RegActivity.class);
        a.et_username.setText(TestData.PHONE);
        a.btn_send_verify_code.performClick();
        // A registered phone is refused with a toast, and the send button is enabled again
        // afterwards.
        TestData.waitFor(() -> "该手机号已经被注册".equals(ShadowToast.getTextOfLatestToast()));
        TestData.waitFor(() -> a.btn_send_verify_code.isEnabled());

        RegActivity2 b = Robolectric.buildActivity(RegActivity2.class,
                new Intent().putExtra("phonenumber", TestData.PHONE)).setup().get();
        b.et_pwd1.setText("abc1234");
        b.et_pwd2.setText("abc1235");
        b.btn_reg.performClick();
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        b.et_pwd2.setText("abc1234");
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes one click per frame
        b.btn_reg.performClick();
        // Equal passwords for an already registered phone bring a toast saying to log in directly,
        // the progress dialog closes, and the app stays in visitor state.
        TestData.waitFor(() -> (TestData.PHONE + " 已经注册，请直接登录").equals(ShadowToast.getTextOfLatestToast()));
        TestData.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(GlobalParams.visitorState);
    }

    @Test
    public void aNewCodeAfterAWrongOneCountsDownAgain() throws Exception {
        RegActivity a = Robolectric.setupActivity(RegActivity.class);
        a.et_username.setText("13900000005");
        click(a.btn_send_verify_code);
        TestData.waitFor(() -> smsCode("13900000005") != null && a.btn_send_verify_code.isEnabled());
        // Picks whichever of two six-digit codes differs from the one sent, so the entered code is
        // always wrong.
        a.et_verifyCode.setText(smsCode("13900000005").equals("000000") ? "111111" : "000000");
        click(a.btn_next);
        TestData.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        a.et_username.setText("13900000006");
        long before = SystemClock.uptimeMillis();
        click(a.btn_send_verify_code);
        // the countdown's sleeps advance Robolectric's clock by its minute
        TestData.waitFor(() -> smsCode("13900000006") != null && a.btn_send_verify_code.isEnabled());
        // At least 59 s of uptime has passed, showing that the button waited out the whole
        // countdown for the new number.
        assertTrue(SystemClock.uptimeMillis() - before >= 59000);
    }
}
