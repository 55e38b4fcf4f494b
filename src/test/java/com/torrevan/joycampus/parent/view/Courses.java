package com.torrevan.joycampus.parent.view;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.torrevan.joycampus.common.GlobalParams;
import com.torrevan.joycampus.common.bean.clazz.PublicClassInfo;
import com.torrevan.joycampus.common.util.SPUtil;
import com.torrevan.joycampus.parent.GlobalParam;
import com.torrevan.joycampus.parent.TestData;
import com.torrevan.joycampus.parent.bean.baby.BabyInfo;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.function.BooleanSupplier;

/**
 * Cloud courses for the video-area tests, seeded through the LeanCloud replacement: a school whose
 * camera records on the given slots, a free series ("0.00") with 数学课 and 英语课 and a paid one
 * (30) with 语文课, all taught by 李老师. Starts as a visitor with the app's shared course state cleared.
 */
final class Courses {
    /** The paid series' end: noon of 2030-01-01 here. */
    static final long END = LocalDate.of(2030, 1, 1).atTime(12, 0).atZone(ZoneId.systemDefault()).toEpochSecond();
    String schoolId, deviceId, teacherId, freeSeries, paidSeries;

    static Courses seed(Object slots) throws AVException {
        GlobalParams.visitorState = true;
        GlobalParams.lastSeletedSchoolInfo = null;
        GlobalParams.cloudCourseList.clear();
        GlobalParams.publicClassInfoMap.clear();
        GlobalParams.followList.clear();
        GlobalParams.boughtMap.clear();
        GlobalParams.boughtCloudCourseList.clear();
        GlobalParams.followedCloudCourseList.clear();
        Courses c = new Courses();
        c.schoolId = TestData.row("School", "name", "星桥小学").getObjectId();
        c.deviceId = TestData.row("Device", "schoolId", c.schoolId, "slots", slots, "onoff", true,
                "vod", "http://vod.example/v", "rtmp", "rtmp://live.example/v").getObjectId();
        c.teacherId = TestData.row("TeacherRole", "nickname", "李老师").getObjectId();
        c.freeSeries = TestData.row("CourseSeries", "price", "0.00").getObjectId();
        c.paidSeries = TestData.row("CourseSeries", "price", "30", "endTime", END).getObjectId();
        c.course("数学课", "数学", c.freeSeries);
        c.course("语文课", "语文", c.paidSeries);
        c.course("英语课", "英语", c.freeSeries);
        return c;
    }

    void course(String title, String subject, String series) throws AVException {
        TestData.row("OpenCourse", "title", title, "subject", subject, "schoolId", schoolId, "deviceId", deviceId, "seriesId", series,
                "teacherId", teacherId);
    }

    /** Logs the family's parent in as the login screens leave it. */
    static TestData login() throws AVException {
        TestData d = TestData.family();
        AVUser.logIn(TestData.PHONE, TestData.PASSWORD);
        SPUtil sp = SPUtil.getInstance(RuntimeEnvironment.getApplication());
        sp.put("userId", d.userId);
        sp.put("roleId", d.parentRoleId);
        BabyInfo baby = new BabyInfo();
        baby.setObjectId(d.babyId);
        baby.setSchoolId(d.schoolId);
        baby.setJoyclassId(d.classId);
        GlobalParam.babyInfo = baby;
        GlobalParams.visitorState = false;
        return d;
    }

    /** Runs the main looper's clock a step at a time, the app's background work in between, until the condition holds. */
    static void playUntil(Duration step, BooleanSupplier condition) {
        TestData.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(step);
            return condition.getAsBoolean();
        });
    }

    /** The detail screen's extra for a course of this camera. */
    Intent detail(String series, String price) {
        PublicClassInfo info = new PublicClassInfo();
        info.setDeviceID(deviceId);
        info.setSeriesId(series);
        info.setPrice(price);
        info.setPresenter("李老师");
        info.setSchoolName("星桥小学");
        info.setJoyClassName("一班");
        info.setTitle("数学课");
        return new Intent().putExtra("selectPublicCamera", info);
    }
}
