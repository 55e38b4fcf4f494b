package com.torrevan.joycampus.parent.view;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.torrevan.joycampus.common.GlobalParams;
import com.torrevan.joycampus.common.util.BeanFactory;
import com.torrevan.joycampus.common.util.SPUtil;
import com.torrevan.joycampus.parent.TestData;
import com.torrevan.joycampus.parent.engine.user.UserEngine;
import com.torrevan.joycampus.parent.event.base_object_event.base_joybaby_object_event.GetParentInfoEvent;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Shared by the school tests: an empty event bus and caches (screens and lists of earlier tests
 * stay otherwise), a parent logged in as the login screen leaves it with the first child chosen,
 * screens started and destroyed around each test, and a finger pulling a list.
 */
abstract class SchoolBase {
    TestData d;
    Context ctx = RuntimeEnvironment.getApplication();
    final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void login() throws Exception {
        TestData.freshEventBusAndClicks();
        GlobalParams.mCameras.clear();
        GlobalParams.kinNotiList.clear();
        GlobalParams.babyStateList.clear();
        GlobalParams.homeworkInfoList.clear();
        d = TestData.family();
        d.loggedIn();
        GetParentInfoEvent p = new GetParentInfoEvent("deprecated_token");
        p.setRoleId(d.parentRoleId);
        p.setBabyId(d.babyId);
        SPUtil.getInstance(ctx).put("parentInfo", BeanFactory.getImpl(UserEngine.class).getParentInfo(p).getParentInfo());
    }

    @After
    public void destroyScreens() {
        for (int i = started.size() - 1; i >= 0; i--) {
            try {
                started.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished
            }
        }
    }

    <T extends Activity> T start(Class<T> c, Intent intent) {
        ActivityController<T> ac = Robolectric.buildActivity(c, intent).setup();
        started.add(ac);
        idle(500);
        return ac.get();
    }

    /** The screen the activity started last, started in turn. */
    <T extends Activity> T next(Activity from, Class<T> c) {
        Intent i = shadowOf(from).getNextStartedActivity();
        org.junit.Assert.assertEquals(c.getName(), i.getComponent().getClassName());
        return start(c, i);
    }

    /** Lets the clock pass a millisecond, so rows saved after this are newer than those before. */
    static void nextMs() {
        long t = System.currentTimeMillis();
        while (System.currentTimeMillis() == t) {
            Thread.onSpinWait();
        }
    }

    /** Runs the main looper for ms of its clock: delayed posts, animations, layout. */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A finger dragging dy pixels down (up when negative) over the view, then the refresh it starts. */
    static void pull(View v, int dy) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y + dy, 0));
        idle(1000);
    }
}
