package com.torrevan.joycampus.parent.view;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.avos.avoscloud.AVObject;
import com.torrevan.joycampus.common.GlobalParams;
import com.torrevan.joycampus.common.util.TimeUtil;
import com.torrevan.joycampus.parent.ConstantValue;
import com.torrevan.joycampus.parent.TestData;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.TimeZone;

import org.joda.time.DateTimeZone;
import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/**
 * Shared by the class-camera tests: a time zone in which it is 10:00 now, an empty event bus and
 * camera cache (screens of earlier tests stay registered otherwise), and a parent logged in as the
 * app leaves it, with the first child chosen.
 */
abstract class CameraBase {
    TestData d;
    Context ctx = RuntimeEnvironment.getApplication();
    static final TimeZone ZONE = TimeZone.getDefault();

    @After
    public void restoreZone() throws Exception {
        TimeZone.setDefault(ZONE);
        DateTimeZone.setDefault(DateTimeZone.forTimeZone(ZONE));
        formatterZone();
    }

    /** TimeUtil keeps one static formatter, made with the time zone of the test that first used it. */
    static void formatterZone() throws Exception {
        Field f = TimeUtil.class.getDeclaredField("dateFormat");
        f.setAccessible(true);
        ((SimpleDateFormat) f.get(null)).setTimeZone(TimeZone.getDefault());
    }

    @Before
    public void login() throws Exception {
        // a time zone in which it is now 10:00 (to the minute)
        int utc = (int) (System.currentTimeMillis() / 60000 % 1440), off = ((600 - utc) % 1440 + 1440 + 720) % 1440 - 720;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", off < 0 ? "-" : "+", Math.abs(off) / 60, Math.abs(off) % 60)));
        DateTimeZone.setDefault(DateTimeZone.forTimeZone(TimeZone.getDefault()));
        formatterZone();
        TestData.freshEventBusAndClicks();
        GlobalParams.mCameras.clear();
        ConstantValue.mCountDownMap.clear();
        d = TestData.family();
        d.loggedIn();
    }

    /** A camera of the child's class; slots as the replacement reads them ("0 09:00-11:00" = daily). */
    AVObject camera(boolean onoff, String rtmp, Object slots) throws Exception {
        return TestData.row("Device", "name", "教室北", "schoolId", d.schoolId, "joyclassId", d.classId,
                "onoff", onoff, "controlType", 1, "rtmp", rtmp, "vod", "http://vod.example/cam.m3u8",
                "slots", slots);
    }

    static Intent player(AVObject camera) {
        return new Intent().putExtra("deviceId", camera.getObjectId()).putExtra("des", "教室北").putExtra("isPublic", false);
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
