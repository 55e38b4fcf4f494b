/*
 * Tests the camera open-times screen. A camera is seeded and the screen started with its id; one
 * test reads the seven daily rows once the adapter fills, and the other checks the empty view for
 * a camera with no slots.
 */
package com.torrevan.joycampus.parent.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVObject;
import com.torrevan.joycampus.parent.R;
import com.torrevan.joycampus.parent.TestData;
import com.torrevan.joycampus.parent.view.parent.ClassCameraOpenTimeActivity_;

import java.util.Arrays;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ClassCameraOpenTimeTest extends CameraBase {
    ActivityController<ClassCameraOpenTimeActivity_> c;

    @After
    public void close() {
        c.pause().stop().destroy();
    }

    /**
     * Starts the screen with the camera id and isPublic false and returns its list, whose adapter
     * may still be null.
     */
    ListView open(AVObject camera) {
        c = Robolectric.buildActivity(ClassCameraOpenTimeActivity_.class,
                new Intent().putExtra("deviceId", camera.getObjectId()).putExtra("isPublic", false)).setup();
        return c.get().findViewById(R.id.open_time_lv);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void nextWeekOpenTimesOneRowADay() throws Exception {
        // At 10:00 the all-day slot applies to every day, while today's 07:00-07:20 slot is
        // already over.
        ListView list = open(camera(false, "rtmp://live.example/cam", Arrays.asList("0 00:00-23:59", "0 07:00-07:20")));
        TestData.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 7);
        View today = list.getAdapter().getView(0, null, list);
        // Each title ends with two spaces and the day's date; row 0 is today.
        assertTrue(text(today, R.id.title).endsWith("  " + new DateTime().toString("yyyy-MM-dd")));
        assertEquals("全天直播", text(today, R.id.content)); // today's 07:00 is over
        assertEquals("全天直播\n到课直播：07:00--07:20", text(list.getAdapter().getView(1, null, list), R.id.content));
    }

    @Test
    public void noOpenTimeShowsTheEmptyText() throws Exception {
        // Null slots leave the list empty and its empty view shown.
        ListView list = open(camera(false, "rtmp://live.example/cam", null));
        TestData.waitFor(() -> list.getAdapter() != null);
        assertEquals(View.VISIBLE, list.getEmptyView().getVisibility());
        assertEquals("暂无直播开放时间预览", ((TextView) list.getEmptyView()).getText().toString());
    }
}
