package com.torrevan.joycampus.parent;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;
import com.torrevan.joycampus.common.GlobalParams;
import com.torrevan.joycampus.common.util.BeanFactory;
import com.torrevan.joycampus.common.util.DesUtil;
import com.torrevan.joycampus.common.util.SPUtil;
import com.torrevan.joycampus.parent.bean.baby.BabyInfoResult;
import com.torrevan.joycampus.parent.engine.user.UserEngine;
import com.torrevan.joycampus.parent.event.base_object_event.base_joybaby_object_event.GetBabyInfoEvent;

import org.robolectric.RuntimeEnvironment;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * Test support shared by the tests: seeds rows through the LeanCloud replacement's own API (the
 * tests run on an empty store: surefire sets avoscloud.data to "") and waits for the app's
 * background work while the main looper runs.
 */
public final class TestData {
    public static final String PHONE = "13800000000";
    public static final String PASSWORD = "123456";

    public String schoolId, classId, userId, parentRoleId, babyId, baby2Id;

    private TestData() {
    }

    /** A school with one class, a parent account (PHONE / PASSWORD) and its two children; the first child's service runs for 30 more days. */
    public static TestData family() throws AVException {
        TestData d = new TestData();
        d.schoolId = row("School", "name", "乐现实验幼儿园", "isHidePay", false, "isOffLinePay", false).getObjectId();
        d.classId = row("Joyclass", "name", "大一班", "schoolId", d.schoolId).getObjectId();
        AVUser user = new AVUser();
        user.setUsername(PHONE);
        user.setMobilePhoneNumber(PHONE);
        user.setPassword(PASSWORD);
        user.signUp();
        AVUser.logOut();
        d.userId = user.getObjectId();
        long now = System.currentTimeMillis() / 1000;
        d.parentRoleId = row("ParentRole", "mobilePhoneNumber", PHONE, "userID", d.userId, "isActive", true,
                "activeTime", now - 86400 * 100, "nickname", "王爸爸", "email", "parent@example.com").getObjectId();
        d.babyId = baby(d, "王小明");
        d.baby2Id = baby(d, "王小红");
        row("Camauth", "parentId", d.parentRoleId, "babyId", d.babyId, "startTime", now - 86400 * 100, "endTime", now + 86400 * 30);
        return d;
    }

    private static String baby(TestData d, String name) throws AVException {
        String id = row("Baby", "name", name, "gender", "男", "schoolId", d.schoolId, "joyclassId", d.classId,
                "mobilePhoneNumber", PHONE, "isActive", true).getObjectId();
        row("BabyRelation", "parentId", d.parentRoleId, "babyId", id, "relation", "爸爸");
        return id;
    }

    /** Logs the parent in and saves what a password login leaves: role, user, encoded phone, the children and the first one chosen. */
    public void saveSession() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AVUser.logIn(PHONE, PASSWORD);
        SPUtil sp = SPUtil.getInstance(app);
        sp.put("roleId", parentRoleId);
        sp.put("roleNum", "1");
        sp.put("userId", userId);
        sp.put("lastLoginPhone", DesUtil.encode(app.getPackageName(), PHONE));
        GetBabyInfoEvent e = new GetBabyInfoEvent("deprecated_token", "1");
        e.setRoleId(parentRoleId);
        sp.put("babyInfoResult", BeanFactory.getImpl(UserEngine.class).getBabyInfo(e));
        sp.put("lastSelectedBabyId", babyId);
    }

    /** saveSession, and the app's memory as the login leaves it: the first child chosen, no visitor. */
    public void loggedIn() throws Exception {
        saveSession();
        GlobalParam.babyInfo = ((BabyInfoResult) SPUtil.getInstance(RuntimeEnvironment.getApplication())
                .get("babyInfoResult", BabyInfoResult.class)).getBabyMap().get(babyId);
        GlobalParams.visitorState = false;
    }

    /** Saves a row of the given table with the key/value pairs. */
    public static AVObject row(String table, Object... keyValues) throws AVException {
        AVObject o = new AVObject(table);
        for (int i = 0; i < keyValues.length; i += 2) {
            o.put((String) keyValues[i], keyValues[i + 1]);
        }
        o.save();
        return o;
    }

    /**
     * A new default event bus, so screens of earlier tests (still registered) miss this test's
     * events, and ButterKnife's click debounce on again (left off when a test ends before the
     * next frame).
     */
    public static void freshEventBusAndClicks() throws Exception {
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        Field clicks = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
        clicks.setAccessible(true);
        clicks.set(null, true);
    }

    /** Runs the main looper until the condition holds (background threads post to it), failing after 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
