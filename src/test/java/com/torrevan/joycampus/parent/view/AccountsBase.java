package com.torrevan.joycampus.parent.view;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.torrevan.joycampus.common.GlobalParams;
import com.torrevan.joycampus.parent.GlobalParam;
import com.torrevan.joycampus.parent.TestData;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Shared by the account tests: each test starts with an empty event bus (screens of earlier tests
 * stay registered otherwise), a visitor session and the phone-state permission recordUserLogin needs.
 */
abstract class AccountsBase {
    @Before
    public void cleanSession() throws Exception {
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        GlobalParams.visitorState = true;
        GlobalParam.babyInfo = null;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    /** The last SMS code the LeanCloud replacement logged for the phone. */
    static String smsCode(String phone) {
        String code = null;
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("AVOSCloud");
        for (ShadowLog.LogItem l : logs) {
            Matcher m = Pattern.compile("SMS to " + phone + ": \\D*(\\d{6})").matcher(l.msg);
            if (m.find()) code = m.group(1);
        }
        return code;
    }

    /** Waits until the screen finishes or starts another, and returns what it started. */
    static Intent started(Activity a) {
        TestData.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }
}
