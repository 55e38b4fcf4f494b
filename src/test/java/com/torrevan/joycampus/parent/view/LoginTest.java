/*
 * Tests the three login screens, two with a password and one with an SMS code, against test
 * accounts made by TestData.family(). A successful login saves the session in SPUtil, clears
 * visitor state and opens the main screen; failures are toasted and the progress dialog closes.
 * slowServer holds a backend monitor so a login's request blocks, moves the main looper's clock
 * forward, then releases it. This lets the tests check the 15-second network timeout, and that a
 * retry is not spoiled by an earlier attempt's timer.
 */
package com.torrevan.joycampus.parent.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.torrevan.joycampus.common.GlobalParams;
import com.torrevan.joycampus.common.util.DesUtil;
import com.torrevan.joycampus.common.util.SPUtil;
import com.torrevan.joycampus.parent.GlobalParam;
import com.torrevan.joycampus.parent.TestData;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AccountsBase {

    @Test
    public void passwordLoginSavesTheSessionAndOpensMain() throws Exception {
        TestData d = TestData.family();
        LoginActivity2_ a = Robolectric.setupActivity(LoginActivity2_.class);
        a.et_phonenumber.setText(TestData.PHONE);
        a.et_pwd.setText(TestData.PASSWORD);
        a.btn_login.performClick();
        // started() gives the intent the login screen started, which must name the main screen.
        Intent main = started(a);
        assertEquals(MainActivity2.class.getName(), main.getComponent().getClassName());
        SPUtil sp = SPUtil.getInstance(a);
        // roleNum "1" is stored as a string, as are the ids.
        assertEquals(d.parentRoleId, sp.get("roleId", ""));
        assertEquals(d.userId, sp.get("userId", ""));
        assertEquals("1", sp.get("roleNum", ""));
        assertFalse(((String) sp.get("token", "")).isEmpty());
        // The last phone is stored encoded and decodes back to the same number when DesUtil.decode
        // is given the package name.
        assertEquals(TestData.PHONE, DesUtil.decode(a.getPackageName(), (String) sp.get("lastLoginPhone", "")));
        assertNotNull(GlobalParam.babyInfo);
        assertFalse(GlobalParams.visitorState);
        assertTrue(a.isFinishing());
        // the screen change and the dialog's close are posted apart
        TestData.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void wrongPasswordAndUnknownAccountAreToldAndTheDialogCloses() throws Exception {
        TestData.family();
        LoginActivity2_ a = Robolectric.setupActivity(LoginActivity2_.class);
        // Each case is {phone, password, expected toast}: a wrong password for a real account,
        // then a phone with no account.
        String[][] cases = {{TestData.PHONE, "654321", "密码错误"}, {"13900000000", TestData.PASSWORD, "账号不存在"}};
        for (String[] c : cases) {
            a.et_phonenumber.setText(c[0]);
            a.et_pwd.setText(c[1]);
            a.btn_login.performClick();
            TestData.waitFor(() -> c[2].equals(ShadowToast.getTextOfLatestToast()));
            // Waiting for the dialog to close before the next case keeps the latest-dialog check
            // tied to this case.
            TestData.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        }
        // After both failures the app is still in visitor state, and the screen stays open.
        assertTrue(GlobalParams.visitorState);
        assertFalse(a.isFinishing());
    }

    @Test
    public void smsLoginWithTheSentCodeActivatesTheRoleAndOpensMain() throws Exception {
        TestData d = TestData.family();
        AVObject role = new AVQuery<>("ParentRole").get(d.parentRoleId);
        // The role is made inactive first, so the check after login shows the SMS login made it
        // active again.
        role.put("isActive", false);
        role.save();
        // The phone comes in through the "phone" extra rather than being typed.
        LoginActivity3_ a = Robolectric.buildActivity(LoginActivity3_.class,
                new Intent().putExtra("phone", TestData.PHONE)).setup().get();
        a.btn_send_verify_code.performClick();
        // the countdown's sleeps advance Robolectric's clock: it runs through at once and lets the button send again
        TestData.waitFor(() -> a.btn_send_verify_code.getText().toString().equals("重新发送") && a.btn_send_verify_code.isEnabled());
        String code = smsCode(TestData.PHONE);
        // One digit short of the code keeps the login button disabled.
        a.et_pwd.setText(code.substring(1));
        assertFalse(a.btn_login.isEnabled());
        a.et_pwd.setText(code);
        // checkedPerformClick also checks that the full code enabled the button.
        shadowOf(a.btn_login).checkedPerformClick();
        assertEquals(MainActivity2.class.getName(), started(a).getComponent().getClassName());
        assertEquals(d.userId, SPUtil.getInstance(a).get("userId", ""));
        assertTrue(new AVQuery<>("ParentRole").get(d.parentRoleId).getBoolean("isActive"));
        assertFalse(GlobalParams.visitorState);
    }

    @Test
    public void smsCodeForAnUnknownPhoneAndAWrongCodeAreRefused() throws Exception {
        TestData.family();
        LoginActivity3_ a = Robolectric.setupActivity(LoginActivity3_.class);
        a.et_phonenumber.setText("13900000000");
        a.btn_send_verify_code.performClick();
        TestData.waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        // A refused send leaves the button usable at once.
        assertTrue(a.btn_send_verify_code.isEnabled());
        a.et_phonenumber.setText(TestData.PHONE);
        a.btn_send_verify_code.performClick();
        TestData.waitFor(() -> smsCode(TestData.PHONE) != null);
        // Picks a six-digit code that is sure to differ from the one sent.
        a.et_pwd.setText(smsCode(TestData.PHONE).equals("000000") ? "111111" : "000000");
        a.btn_login.performClick();
        TestData.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        TestData.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(GlobalParams.visitorState);
    }

    @Test
    public void theOlderLoginScreenLogsIn() throws Exception {
        TestData.family();
        LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
        a.et_username.setText(TestData.PHONE);
        a.et_pwd.setText(TestData.PASSWORD);
        shadowOf(a.btn_login).checkedPerformClick();
        assertEquals(MainActivity2.class.getName(), started(a).getComponent().getClassName());
        assertFalse(GlobalParams.visitorState);
    }

    /**
     * Clicks while the LeanCloud replacement's store is held, as a server that has not answered
     * yet; once the login waits on it, lets the seconds pass, then lets the server answer.
     */
    private static void slowServer(Runnable click, int seconds) throws Exception {
        // Synchronizing on this static object blocks any other thread that tries to take the same
        // monitor, which is how the request is kept from finishing.
        Field store = AVOSCloud.class.getDeclaredField("L");
        store.setAccessible(true);
        // Inside the lock: click, wait until the login's thread is blocked on it, then advance the
        // main looper by the given seconds so timers posted for that time run before the request
        // can go on.
        synchronized (store.get(null)) {
            click.run();
            TestData.waitFor(LoginTest::waitingForServer);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        }
        // Once the monitor is released, waits until no login thread is blocked any more.
        TestData.waitFor(() -> !waitingForServer());
    }

    private static boolean waitingForServer() {
        // A thread counts only if it is BLOCKED and its stack holds both a com.avos.avoscloud
        // frame and a frame from a class whose name contains ".view.Login", so only a login call
        // waiting in the backend library matches.
        return Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getState() == Thread.State.BLOCKED
                && Arrays.stream(t.getStackTrace()).anyMatch(f -> f.getClassName().startsWith("com.avos.avoscloud"))
                && Arrays.stream(t.getStackTrace()).anyMatch(f -> f.getClassName().contains(".view.Login")));
    }

    @Test
    public void aServerSilentForFifteenSecondsIsToldAndTheDialogCloses() throws Exception {
        TestData.family();
        LoginActivity2_ a = Robolectric.setupActivity(LoginActivity2_.class);
        a.et_phonenumber.setText(TestData.PHONE);
        a.et_pwd.setText(TestData.PASSWORD);
        // After 15 silent seconds the password screen gives up, toasts a network error and closes
        // its dialog.
        slowServer(a.btn_login::performClick, 15);
        assertEquals("网络异常，请检查网络", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        LoginActivity3_ b = Robolectric.setupActivity(LoginActivity3_.class);
        b.et_phonenumber.setText(TestData.PHONE);
        // Any code will do, because the server never answers within the 15 seconds.
        b.et_pwd.setText("123456");
        slowServer(b.btn_login::performClick, 15);
        assertEquals("网络异常，请检查网络", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aRetryWithinFifteenSecondsOfAFailedLoginKeepsItsResult() throws Exception {
        TestData.family();
        LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
        a.et_username.setText(TestData.PHONE);
        a.et_pwd.setText("654321");
        // The first attempt fails at clock time 0.
        click(a.btn_login);
        TestData.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The retry starts 10 s after the failed attempt.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        a.et_pwd.setText(TestData.PASSWORD);
        // Held for 6 s, the clock reaches 16 s: past 15 s from the first attempt, but only 6 s
        // into the retry. The retry must still reach the main screen, so the old attempt's timer
        // does not act on it.
        slowServer(() -> click(a.btn_login), 6);
        assertEquals(MainActivity2.class.getName(), started(a).getComponent().getClassName());

        LoginActivity3_ b = Robolectric.setupActivity(LoginActivity3_.class);
        b.et_phonenumber.setText(TestData.PHONE);
        b.btn_send_verify_code.performClick();
        TestData.waitFor(() -> b.btn_send_verify_code.getText().toString().equals("重新发送") && b.btn_send_verify_code.isEnabled());
        String code = smsCode(TestData.PHONE);
        // The SMS screen goes through the same steps: a wrong code first, then the right one 10 s
        // later with the server held for 6 s.
        b.et_pwd.setText(code.equals("000000") ? "111111" : "000000");
        b.btn_login.performClick();
        TestData.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        b.et_pwd.setText(code);
        slowServer(b.btn_login::performClick, 6);
        assertEquals(MainActivity2.class.getName(), started(b).getComponent().getClassName());
    }

    @Test
    public void aBlankSmsCodeIsToldWithoutTheDialog() throws Exception {
        LoginActivity3_ a = Robolectric.setupActivity(LoginActivity3_.class);
        a.et_phonenumber.setText(TestData.PHONE);
        // A code made only of spaces counts as blank: the screen toasts at once and never shows a
        // dialog, so no dialog exists at all.
        a.et_pwd.setText("      ");
        shadowOf(a.btn_login).checkedPerformClick();
        assertEquals("验证码为空", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
