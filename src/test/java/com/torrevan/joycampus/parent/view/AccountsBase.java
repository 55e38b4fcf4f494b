package com.torrevan.joycampus.parent.view;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.avos.avoscloud.AVException;

import com.torrevan.joycampus.common.GlobalParams;
import com.torrevan.joycampus.parent.GlobalParam;
import com.torrevan.joycampus.parent.TestData;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Shared by the account tests: each test starts with an empty event bus (screens of earlier tests
 * stay registered otherwise), ButterKnife taking clicks, a visitor session and the phone-state
 * permission recordUserLogin needs.
 */
public abstract class AccountsBase {
    @Before
    public void cleanSession() throws Exception {
        TestData.freshEventBusAndClicks();
        GlobalParams.visitorState = true;
        GlobalParam.babyInfo = null;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    /** The last SMS code the LeanCloud replacement logged for the phone. */
    public static String smsCode(String phone) {
        String code = null;
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("AVOSCloud");
        for (ShadowLog.LogItem l : logs) {
            Matcher m = Pattern.compile("SMS to " + phone + ": \\D*(\\d{6})").matcher(l.msg);
            if (m.find()) code = m.group(1);
        }
        return code;
    }

    /** Logs the family's parent in through the password login screen, which is closed after. */
    public static TestData loggedIn() throws AVException {
        TestData d = TestData.family();
        ActivityController<LoginActivity2_> c = Robolectric.buildActivity(LoginActivity2_.class).setup();
        c.get().et_phonenumber.setText(TestData.PHONE);
        c.get().et_pwd.setText(TestData.PASSWORD);
        c.get().btn_login.performClick();
        started(c.get());
        c.pause().stop().destroy();
        return d;
    }

    /** Clicks after the pending frame: ButterKnife's click listeners take one click per frame. */
    public static void click(View v) {
        shadowOf(Looper.getMainLooper()).idle();
        v.performClick();
    }

    /** The class name of the screen the activity started last. */
    public static String next(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /** Waits until the screen finishes or starts another, and returns what it started. */
    public static Intent started(Activity a) {
        TestData.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }
}
