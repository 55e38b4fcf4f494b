/*
 * Drives the splash screen through each kind of start and checks which screen it opens next and
 * what it leaves in shared state. route runs a splash until the given condition holds, lets two
 * seconds of main-looper time pass and returns the intent it started. The tests cover a visitor
 * with no session, a saved parent whose child changed on the server, a saved account whose rows
 * are gone, and sessions with another role number or no saved phone. For the main screen, the
 * tests then open it from that intent to check its page and title.
 */
package com.torrevan.joycampus.parent.view;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.torrevan.joycampus.common.GlobalParams;
import com.torrevan.joycampus.common.util.SPUtil;
import com.torrevan.joycampus.common.view.topview.TopBarView;
import com.torrevan.joycampus.parent.GlobalParam;
import com.torrevan.joycampus.parent.R;
import com.torrevan.joycampus.parent.TestData;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void newProcess() {
        // The chosen child is static and survives between tests, so each test starts with none, as
        // a new process would.
        GlobalParam.babyInfo = null;
    }

    /** Starts the splash, waits for its background work and its two seconds, and returns the screen it started. */
    private Intent route(BooleanSupplier done) {
        try (ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup()) {
            // The condition is polled first because the splash's loading runs off the main thread;
            // only then does advancing the clock let its delayed start fire.
            TestData.waitFor(done);
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
            // The application shadow records activities started from any context, so it catches
            // the splash's launch.
            return shadowOf(app).getNextStartedActivity();
        }
    }

    private static String screen(Intent i) {
        return i.getComponent().getClassName();
    }

    @Test
    public void visitorOpensCloudCourseAndMineTabsOnly() throws Exception {
        String schoolId = TestData.row("School", "name", "乐现实验幼儿园").getObjectId();
        TestData.row("OpenCourse", "title", "字母歌", "schoolId", schoolId);
        // With no saved session nothing in the background needs to be awaited.
        Intent next = route(() -> true);
        assertEquals(MainActivity2.class.getName(), screen(next));
        try (ActivityController<MainActivity2> c = Robolectric.buildActivity(MainActivity2.class, next).setup()) {
            MainActivity2 main = c.get();
            shadowOf(getMainLooper()).idle();
            // A visitor lands on page index 2 with the school and message tabs hidden, while a
            // saved parent lands on index 0.
            assertEquals(2, ((ViewPager) main.findViewById(R.id.id_viewpager)).getCurrentItem());
            assertEquals("乐现实验幼儿园", ((TopBarView) main.findViewById(R.id.mTopBar1)).getCenterText());
            assertEquals(View.GONE, main.findViewById(R.id.tab_indicator_school).getVisibility());
            assertEquals(View.GONE, main.findViewById(R.id.tab_indicator_msg).getVisibility());
            assertEquals(View.VISIBLE, main.findViewById(R.id.tab_indicator_cloud_course).getVisibility());
            assertEquals(View.VISIBLE, main.findViewById(R.id.tab_indicator_mine).getVisibility());
        }
    }

    @Test
    public void savedParentOpensSchoolTabAndRefreshesChild() throws Exception {
        TestData d = TestData.family();
        d.saveSession();
        // The child's name is changed on the server after the session was saved, so the new name
        // can only come from a refresh at start.
        AVObject baby = new AVQuery<AVObject>("Baby").get(d.babyId);
        baby.put("name", "王小刚");
        baby.save();
        // Both the cached JSON and the in-memory child must show the new name; checking only one
        // could pass before the other is written.
        Intent next = route(() -> ("" + SPUtil.getInstance(app).get("babyInfoResult", "")).contains("王小刚")
                && GlobalParam.babyInfo != null && "王小刚".equals(GlobalParam.babyInfo.getName()));
        assertEquals(MainActivity2.class.getName(), screen(next));
        assertFalse(GlobalParams.visitorState);
        assertEquals("王小刚", GlobalParam.babyInfo.getName());
        try (ActivityController<MainActivity2> c = Robolectric.buildActivity(MainActivity2.class, next).setup()) {
            MainActivity2 main = c.get();
            assertEquals(0, ((ViewPager) main.findViewById(R.id.id_viewpager)).getCurrentItem());
            assertEquals("乐现实验幼儿园", ((TopBarView) main.findViewById(R.id.mTopBar1)).getCenterText());
        }
    }

    @Test
    public void removedAccountLogsOut() throws Exception {
        TestData d = TestData.family();
        d.saveSession();
        // Deleting every parent role and child row makes the saved session point at nothing, which
        // must log out with a toast.
        for (String table : new String[]{"ParentRole", "Baby"}) {
            for (AVObject o : new AVQuery<AVObject>(table).find()) {
                o.delete();
            }
        }
        Intent next = route(() -> "账号不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(LoginActivity2_.class.getName(), screen(next));
        // Logging out must clear the saved roleId and return to visitor state.
        assertEquals("", SPUtil.getInstance(app).get("roleId", ""));
        assertTrue(GlobalParams.visitorState);
    }

    @Test
    public void otherRoleOrNoSavedPhoneGoesToLogin() throws Exception {
        TestData.family().saveSession();
        // Any role number other than "1" goes to login, and so does "1" once the last login phone
        // is removed; each route call starts a new splash.
        SPUtil.getInstance(app).put("roleNum", "2");
        assertEquals(LoginActivity2_.class.getName(), screen(route(() -> true)));
        SPUtil.getInstance(app).put("roleNum", "1");
        SPUtil.getInstance(app).remove("lastLoginPhone");
        assertEquals(LoginActivity2_.class.getName(), screen(route(() -> true)));
    }
}
