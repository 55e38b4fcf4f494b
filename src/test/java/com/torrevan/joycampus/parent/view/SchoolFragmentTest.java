/*
 * Checks the school page of the main screen against rows seeded with TestData: the class camera
 * list and its order, its empty state and pull-down refresh, the header entries that open other
 * screens, how it waits for a chosen child, and the camera sort order. Each test relies on
 * SchoolBase having logged a parent in and cleared the shared lists first. A test starts a screen,
 * waits on the list adapter, then reads the intent a tap started from the activity's shadow rather
 * than launching that next screen. The only exception is the school info page, which is started to
 * check its title and loaded URL.
 */
package com.torrevan.joycampus.parent.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.torrevan.joycampus.common.bean.clazz.ClassCamera;
import com.torrevan.joycampus.common.view.pullrefresh.PullToRefreshListView;
import com.torrevan.joycampus.common.view.topview.TopBarView;
import com.torrevan.joycampus.parent.GlobalParam;
import com.torrevan.joycampus.parent.R;
import com.torrevan.joycampus.parent.TestData;
import com.torrevan.joycampus.parent.bean.baby.BabyInfo;
import com.torrevan.joycampus.parent.event.base_other_event.base_empty_event.SwitchBabyRefreshDataEvent;
import com.torrevan.joycampus.parent.view.parent.BabyStateActivity2;
import com.torrevan.joycampus.parent.view.parent.ClassCameraActivity;
import com.torrevan.joycampus.parent.view.parent.ClassCameraDetailActivity;
import com.torrevan.joycampus.parent.view.parent.ClassCameraOpenTimeActivity_;
import com.torrevan.joycampus.parent.view.parent.CurriculumActivity;
import com.torrevan.joycampus.parent.view.parent.GartenNotifyActivity;
import com.torrevan.joycampus.parent.view.parent.HomeworkActivity_;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SchoolFragmentTest extends SchoolBase {

    /**
     * The id names a pull-to-refresh wrapper, so the real ListView whose adapter and header the
     * tests read is its inner refreshable view.
     */
    private ListView cameras(MainActivity2 a) {
        return ((PullToRefreshListView) a.findViewById(R.id.lv_cameras)).getRefreshableView();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void classCamerasListedOnlineFirstAndRowOpensThePlayer() throws Exception {
        // The door camera is offline and has one short slot, so it should sort after the online
        // one and show its next open time.
        String door = TestData.row("Device", "name", "大一班门口", "joyclassId", d.classId, "onoff", false, "slots", "0 07:00-07:20").getObjectId();
        String room = TestData.row("Device", "name", "大一班教室", "joyclassId", d.classId, "onoff", true, "slots", "0 00:00-24:00").getObjectId();
        // This camera belongs to the school and is public, not to the class. The count of three
        // below, checked against the one-camera test's two, means only the header and the two
        // class cameras become rows.
        TestData.row("Device", "name", "操场", "schoolId", d.schoolId, "isPublic", true, "onoff", true, "slots", "0 00:00-24:00");
        MainActivity2 a = start(MainActivity2.class, null);
        ListView lv = cameras(a);
        // The list loads in the background, so the test polls until the header and both rows are
        // in the adapter before reading them.
        TestData.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 3);
        assertEquals(View.GONE, a.findViewById(R.id.empty_warn_iv).getVisibility());

        // Position 0 is the header, so online-first order puts the classroom at 1 and the offline
        // door camera at 2.
        View second = lv.getAdapter().getView(2, null, lv);
        assertEquals("大一班门口到课录像", text(second, R.id.tv_classname));
        // Only the prefix is checked because the text ends with a weekday that depends on the day
        // the test runs.
        assertTrue(text(second, R.id.open_time).startsWith("下一直播开放时间：07:00-07:20　周"));
        // The open-time link of an offline row starts a screen carrying that camera's deviceId.
        second.findViewById(R.id.tv_check_time).performClick();
        assertEquals(door, shadowOf(a).getNextStartedActivity().getStringExtra("deviceId"));

        // Tapping the online row opens the player with the camera's id, its name as "des" and
        // isPublic false. The default of true makes a missing extra fail.
        lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 0);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(ClassCameraDetailActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(room, i.getStringExtra("deviceId"));
        assertEquals("大一班教室", i.getStringExtra("des"));
        assertEquals(false, i.getBooleanExtra("isPublic", true));
    }

    @Test
    public void emptyListThenPullDownShowsNewCamera() throws Exception {
        MainActivity2 a = start(MainActivity2.class, null);
        View empty = a.findViewById(R.id.empty_warn_iv);
        // With no camera rows seeded, the empty-list image must turn visible once loading ends.
        TestData.waitFor(() -> empty.getVisibility() == View.VISIBLE);

        TestData.row("Device", "name", "大一班教室", "joyclassId", d.classId, "onoff", true, "slots", "0 00:00-24:00");
        // Dragging 400 pixels down starts a refresh; the row added after the first load only
        // appears if that refresh queries again.
        pull(a.findViewById(R.id.lv_cameras), 400);
        // Two means the header plus the new camera, and the empty image must hide again.
        TestData.waitFor(() -> cameras(a).getAdapter().getCount() == 2);
        assertEquals(View.GONE, empty.getVisibility());
    }

    @Test
    public void headerEntriesOpenTheirScreens() throws Exception {
        MainActivity2 a = start(MainActivity2.class, null);
        // Child 0 of the list is the header holding the entry buttons.
        View header = cameras(a).getChildAt(0);
        int[] ids = {R.id.tv_liveplay, R.id.tv_student_trend, R.id.tv_school_notify, R.id.tv_curriculum, R.id.tv_class_photo_album, R.id.homework};
        Class<?>[] screens = {ClassCameraActivity.class, BabyStateActivity2.class, GartenNotifyActivity.class, CurriculumActivity.class, PhotoClassAlbumActivity_.class, HomeworkActivity_.class};
        // Each id is paired by index with the screen its tap must start; every pass reads that
        // click's intent, so no earlier intent is left to match.
        for (int k = 0; k < ids.length; k++) {
            header.findViewById(ids[k]).performClick();
            assertEquals(screens[k].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
        header.findViewById(R.id.tv_school_info).performClick();
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
        // The school info link must carry this family's school id as a query parameter.
        assertEquals("http://school-portal.example/garten/school.php?schoolId=" + d.schoolId, web.getStringExtra("webviewUrl"));
        // The page is started from that intent to check that it shows the school name as title and
        // loads exactly the passed URL.
        WebviewActivity page = start(WebviewActivity.class, web);
        assertEquals("乐现实验幼儿园简介", ((TopBarView) page.findViewById(R.id.topBarView)).getCenterText());
        assertEquals(web.getStringExtra("webviewUrl"), shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void withoutAChildTheClassEntriesWaitAndAChosenChildLoadsItsCameras() throws Exception {
        TestData.row("Device", "name", "大一班教室", "joyclassId", d.classId, "onoff", true, "slots", "0 00:00-24:00");
        BabyInfo child = GlobalParam.babyInfo;
        // With no chosen child the class entries must not start anything; the child is kept to
        // restore afterwards.
        GlobalParam.babyInfo = null;
        FragmentActivity host = start(FragmentActivity.class, null);
        SchoolFragment school = new SchoolFragment();
        // commitNow attaches the fragment at once, so getView is ready after the idle; a bare
        // FragmentActivity keeps MainActivity2 out of the test.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, school).commitNow();
        idle(500);
        ListView lv = ((PullToRefreshListView) school.getView().findViewById(R.id.lv_cameras)).getRefreshableView();
        View header = lv.getChildAt(0);
        header.findViewById(R.id.tv_class_photo_album).performClick();
        header.findViewById(R.id.tv_curriculum).performClick();
        // Neither the album nor the curriculum tap may start a screen while no child is chosen.
        assertNull(shadowOf(host).getNextStartedActivity());

        // MainActivity2's child switcher
        GlobalParam.babyInfo = child;
        // Restoring the child and posting the switch event must make the fragment load cameras;
        // two is the header plus the one class camera.
        EventBus.getDefault().post(new SwitchBabyRefreshDataEvent());
        idle(1000);
        TestData.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
    }

    @Test
    public void camerasSortOnlineFirstKeepingTheListOrder() {
        List<ClassCamera> l = new ArrayList<>();
        for (String s : new String[]{"a0", "b1", "c0", "d1", "e1"}) {
            ClassCamera c = new ClassCamera();
            c.setDesc(s);
            c.setOnoff(s.endsWith("1"));
            c.setStatus(1);
            l.add(c);
        }
        // The expected "bdeac" puts the online b, d, e first and the offline a, c after, each
        // group in list order. Collections.sort is stable, so rows that compare equal keep that
        // order.
        Collections.sort(l);
        StringBuilder order = new StringBuilder();
        for (ClassCamera c : l) order.append(c.getDesc().charAt(0));
        assertEquals("bdeac", order.toString());
    }
}
