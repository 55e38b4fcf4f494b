/*
 * Walks the password reset across its two screens, which pass data forward through the intents
 * each screen starts. A successful reset must let the new password log in on the login screen it
 * opens. An unknown phone and a wrong code must each be refused with their own toast.
 */
package com.torrevan.joycampus.parent.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.torrevan.joycampus.parent.TestData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FindPwdTest extends AccountsBase {

    @Test
    public void resetWithTheSentCodeLetsTheNewPasswordLogIn() throws Exception {
        TestData.family();
        FindPwdActivity a = Robolectric.setupActivity(FindPwdActivity.class);
        a.et_username.setText(TestData.PHONE);
        shadowOf(a.btn_send_verify_code).checkedPerformClick();
        // The code is sent in the background, so the test waits until one is recorded for the
        // phone.
        TestData.waitFor(() -> smsCode(TestData.PHONE) != null);
        a.et_verifyCode.setText(smsCode(TestData.PHONE));
        shadowOf(a.btn_next).checkedPerformClick();
        // The second screen is built from the intent the first one started, so whatever it
        // carries, including the checked code, reaches the second screen.
        FindPwdActivity2 b = Robolectric.buildActivity(FindPwdActivity2.class, started(a)).setup().get();
        b.et_Pwd.setText("new12345");
        shadowOf(b.btn_finish).checkedPerformClick();
        Intent login = started(b);
        assertEquals("修改成功，您可以用新密码登陆啦", ShadowToast.getTextOfLatestToast());
        // The login screen is built from the intent the reset screen started, and must accept the
        // new password and open the main screen.
        LoginActivity2_ c = Robolectric.buildActivity(LoginActivity2_.class, login).setup().get();
        c.et_phonenumber.setText(TestData.PHONE);
        c.et_pwd.setText("new12345");
        c.btn_login.performClick();
        assertEquals(MainActivity2.class.getName(), started(c).getComponent().getClassName());
    }

    @Test
    public void anUnknownPhoneAndAWrongCodeAreRefused() throws Exception {
        TestData.family();
        FindPwdActivity a = Robolectric.setupActivity(FindPwdActivity.class);
        // No account exists for this number, so no code is sent.
        a.et_username.setText("13900000000");
        a.btn_send_verify_code.performClick();
        TestData.waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal, the send button becomes clickable again.
        TestData.waitFor(() -> a.btn_send_verify_code.isEnabled());
        // The second screen is built directly with a code under "vertifycode" that was never sent,
        // so finishing is refused.
        FindPwdActivity2 b = Robolectric.buildActivity(FindPwdActivity2.class,
                new Intent().putExtra("vertifycode", "123456")).setup().get();
        b.et_Pwd.setText("new12345");
        b.btn_finish.performClick();
        TestData.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
    }
}
