/*
 * Tests the per-camera recording screen with a device row whose two clips fall on the previous
 * weekday. The Requests subscriber counts what the screen asks for and what it delivers through
 * the default EventBus. The helper play walks a freshly built screen through its seven day pages,
 * the clip rows, and playback to the end of each clip; the first test then deletes the device to
 * reach the error panel. The second test initializes AVOSCloud with a temp JSON file named by the
 * avoscloud.data property, then checks that the test player reloads after a pause and turns to
 * landscape under sideways gravity.
 */
package com.torrevan.joycampus.parent.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVOSCloud;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.torrevan.joycampus.common.bean.clazz.ClassCamera;
import com.torrevan.joycampus.common.event.GetVideoListEvent;
import com.torrevan.joycampus.parent.event.base_other_event.base_list_event.FillListViewMyVideoEvent;
import com.torrevan.joycampus.parent.R;
import com.torrevan.joycampus.parent.TestData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.util.Arrays;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class PlayMyVideoTest {
    /** Counts the day requests and the lists handed to the pages. */
    public static class Requests {
        /**
         * Counts kept by EventBus handlers: days rises on the posting thread for each
         * GetVideoListEvent, and lists rises on the main thread for each FillListViewMyVideoEvent.
         */
        int days, lists;

        public void onEvent(GetVideoListEvent event) {
            days++;
        }

        public void onEventMainThread(FillListViewMyVideoEvent event) {
            lists++;
        }
    }

    @Test
    public void recordingsByDayPlayWholeClipsOneAfterAnother() throws Exception {
        ClassCamera camera = new ClassCamera();
        camera.setDesc("大一班教室");
        // getValue runs from 1 for Monday to 7 for Sunday; each slot is that weekday number
        // followed by a time range.
        int yesterday = LocalDate.now().minusDays(1).getDayOfWeek().getValue(); // today has no clips
        AVObject device = TestData.row("Device", "slots", Arrays.asList(yesterday + " 08:00-08:02", yesterday + " 09:00-09:03"),
                "vod", "http://vod.example/v");
        camera.setDeviceID(device.getObjectId());
        Requests requests = new Requests();
        EventBus.getDefault().register(requests);
        ActivityController<PlayMyVideoActivity> c = Robolectric.buildActivity(PlayMyVideoActivity.class,
                new Intent().putExtra("classCamera", camera)).setup();
        try {
            play(c.get(), requests);

            device.delete(); // the clip's address can no longer be had
            // Page 5 is the previous day's page opened in play; tapping its first clip after the
            // device row is gone must show the error panel with the loading panel hidden.
            ListView list = ((MyVideoFragment) ((FragmentPagerItemAdapter) ((ViewPager) c.get().findViewById(R.id.viewpager))
                    .getAdapter()).getPage(5)).lv_view_video;
            list.performItemClick(null, 0, 0);
            TestData.waitFor(() -> c.get().findViewById(R.id.rl_error_info).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, c.get().findViewById(R.id.ll_pb_refresh).getVisibility());
        } finally {
            // Destroy and unregister in finally, so neither the activity nor the counter outlives
            // a failed assert.
            c.destroy();
            EventBus.getDefault().unregister(requests);
        }
    }

    static void play(PlayMyVideoActivity a, Requests requests) {
        // Expects a screen that was just set up: one day request so far, seven day pages, and the
        // title taken from the camera's description.
        assertEquals(1, requests.days);
        ViewPager pager = a.findViewById(R.id.viewpager);
        assertEquals(7, pager.getAdapter().getCount());
        assertEquals("大一班教室", ((TextView) a.findViewById(R.id.tv_camera_desc)).getText().toString());
        TestData.waitFor(() -> requests.lists == 1); // today: none

        pager.setCurrentItem(5); // yesterday: 08:00 for 120 s, 09:00 for 180 s
        MyVideoFragment day = (MyVideoFragment) ((FragmentPagerItemAdapter) pager.getAdapter()).getPage(5);
        TestData.waitFor(() -> day.lv_view_video.getAdapter() != null);
        ListView list = day.lv_view_video;
        assertEquals(2, list.getAdapter().getCount());
        // Row 1 is the 09:00 clip, and its 180 s length shows as 0 hours, 3 minutes, 0 seconds.
        View row = list.getAdapter().getView(1, null, list);
        assertTrue(((TextView) row.findViewById(R.id.tv_video_startTime)).getText().toString().endsWith(" 09:00:00"));
        assertEquals("时长：0小时 3分钟 0秒", ((TextView) row.findViewById(R.id.tv_video_length)).getText().toString());
        View loading = a.findViewById(R.id.ll_pb_refresh);
        TestData.waitFor(() -> loading.getVisibility() == View.GONE); // the first clip plays, then the second
        // Lets playback run in one-second steps until the finished toast appears after both clips.
        Courses.playUntil(Duration.ofSeconds(1), () -> "录像已播完".equals(ShadowToast.getTextOfLatestToast()));

        // Starting the 180 s clip directly shows loading again until the clip is ready.
        list.performItemClick(null, 1, 1);
        assertEquals(View.VISIBLE, loading.getVisibility());
        TestData.waitFor(() -> loading.getVisibility() == View.GONE);
        int toasts = ShadowToast.shownToastCount();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(150)); // the whole clip plays, not 100 s
        // 150 s lies between 100 s and the clip's 180 s, so the toast count must be unchanged;
        // only further playback brings the finished toast.
        assertEquals(toasts, ShadowToast.shownToastCount());
        Courses.playUntil(Duration.ofSeconds(1), () -> ShadowToast.shownToastCount() > toasts);
        assertEquals("录像已播完", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void testPlayerRestartsAfterPause() throws Exception {
        File data = File.createTempFile("device", ".json");
        Files.write(data.toPath(), "{\"Device\":[{\"objectId\":\"558a5732e4b01d6e28a7fed6\",\"vod\":\"http://vod.example/v\"}]}"
                .getBytes(StandardCharsets.UTF_8));
        // The property names the temp file only while initialize runs; finally clears it and
        // deletes the file even if initialize throws.
        System.setProperty("avoscloud.data", data.getPath());
        try {
            AVOSCloud.initialize(RuntimeEnvironment.getApplication(), "", "");
        } finally {
            System.setProperty("avoscloud.data", "");
            data.delete();
        }
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
        // Adds an accelerometer to the shadow sensor manager for ClassCameraDetailTest.gravity to
        // feed readings through.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        ActivityController<TestActivity> c = Robolectric.buildActivity(TestActivity.class).setup();
        View loading = c.get().findViewById(R.id.pb_refresh);
        TestData.waitFor(() -> loading.getVisibility() == View.GONE);
        // A pause and resume must restart loading: the loading view shows right after resume and
        // hides again once playback is back.
        c.pause().resume();
        assertEquals(View.VISIBLE, loading.getVisibility());
        TestData.waitFor(() -> loading.getVisibility() == View.GONE);

        ClassCameraDetailTest.gravity(sensors, 0, 9.8f); // upright first: clears a lock (static) left by a button
        for (int i = 0; i < 5; i++) ClassCameraDetailTest.gravity(sensors, 9.8f, 0); // held in landscape
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, c.get().getRequestedOrientation());
        assertEquals(View.GONE, c.get().findViewById(R.id.rl_control_bar).getVisibility()); // hidden 2 s after turning
        c.destroy();
    }
}
