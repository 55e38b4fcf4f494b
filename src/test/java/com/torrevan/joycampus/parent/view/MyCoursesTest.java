/*
 * Covers the followed-course and bought-course list screens against courses seeded through Courses
 * after Courses.login. The helper listed builds a screen and waits until its adapter holds the
 * requested row count. It then returns either the empty-view text or the joined course names,
 * after checking that tapping the first row opens the detail screen for that row's series. The
 * first two tests add and delete a follow or order row between calls; each listed call builds a
 * new screen, which reads the rows as they stand. The third test checks that a refresh updates the
 * list's count together with its adapter's.
 */
package com.torrevan.joycampus.parent.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVObject;
import com.torrevan.joycampus.common.bean.clazz.PublicClassInfo;
import com.torrevan.joycampus.parent.R;
import com.torrevan.joycampus.parent.TestData;
import com.torrevan.joycampus.parent.view.parent.CloudCourseDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyCoursesTest {

    /** The course names once the screen lists that many rows, or its empty text. */
    static String listed(Class<? extends Activity> screen, int rows) {
        Activity a = Robolectric.buildActivity(screen).setup().get();
        ListView list = a.findViewById(R.id.listview);
        TestData.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        // With no rows, the empty text is returned only while the empty view is showing; a hidden
        // empty view yields an empty string, which the caller's assert rejects.
        if (rows == 0) {
            return list.getEmptyView().getVisibility() == View.VISIBLE ? ((TextView) list.getEmptyView()).getText().toString() : "";
        }
        String names = "";
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Names are joined without separators, so two courses produce one string with both
            // names in adapter order.
            names += ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.course_name)).getText();
        }
        // Tapping position 0 must start the detail screen, carrying the tapped item's series id in
        // the selectPublicCamera extra.
        list.performItemClick(null, 0, 0);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(CloudCourseDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(((PublicClassInfo) list.getAdapter().getItem(0)).getSeriesId(),
                ((PublicClassInfo) detail.getSerializableExtra("selectPublicCamera")).getSeriesId());
        return names;
    }

    @Test
    public void followedCoursesOrTheirEmptyText() throws Exception {
        Courses c = Courses.seed("0 08:00-08:03");
        TestData d = Courses.login();
        assertEquals("您还没有关注任何课程", listed(MyAttentionActivity_.class, 0));
        // Following the free series makes two courses appear in the list.
        AVObject follow = TestData.row("JoyCampusFollow", "roleId", d.parentRoleId, "followeeId", c.freeSeries, "followeeTypeId", "100");
        assertEquals("数学英语", listed(MyAttentionActivity_.class, 2));
        follow.delete(); // unfollowed elsewhere
        assertEquals("您还没有关注任何课程", listed(MyAttentionActivity_.class, 0));
    }

    @Test
    public void boughtCoursesOrTheirEmptyText() throws Exception {
        Courses c = Courses.seed("0 08:00-08:03");
        TestData d = Courses.login();
        assertEquals("您还没有购买过任何课程", listed(MyPaidCloudCourseActivity_.class, 0));
        // An order row for the paid series makes one course appear in the list.
        AVObject order = TestData.row("orderSeries", "userId", d.userId, "seriesId", c.paidSeries, "payStatus", 2);
        assertEquals("语文", listed(MyPaidCloudCourseActivity_.class, 1));
        order.delete();
        assertEquals("您还没有购买过任何课程", listed(MyPaidCloudCourseActivity_.class, 0));
    }

    /** A refresh that brings rows: the list keeps counting the adapter's rows until the UI thread hears of them. */
    @Test
    public void refreshChangesTheRowsOnTheUiThread() throws Exception {
        Courses c = Courses.seed("0 08:00-08:03");
        TestData d = Courses.login();
        MyAttentionActivity followed = Robolectric.buildActivity(MyAttentionActivity_.class).setup().get();
        MyPaidCloudCourseActivity bought = Robolectric.buildActivity(MyPaidCloudCourseActivity_.class).setup().get();
        ListView followedList = followed.findViewById(R.id.listview);
        ListView boughtList = bought.findViewById(R.id.listview);
        TestData.waitFor(() -> followedList.getAdapter() != null && boughtList.getAdapter() != null);
        TestData.row("JoyCampusFollow", "roleId", d.parentRoleId, "followeeId", c.freeSeries, "followeeTypeId", "100");
        TestData.row("orderSeries", "userId", d.userId, "seriesId", c.paidSeries, "payStatus", 2);
        // Refreshes both screens after the new rows exist.
        followed.getData();
        bought.getData();
        // Sleeps until the main looper has work queued, for at most 10 s, so the asserts below run
        // while the new rows may still be waiting on the UI thread.
        long end = System.currentTimeMillis() + 10000;
        while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        // ListView.getCount returns the count cached at the adapter's last notification, so it
        // matches the adapter's count only when the rows change on the UI thread together with a
        // notify.
        assertEquals(followedList.getAdapter().getCount(), followedList.getCount());
        assertEquals(boughtList.getAdapter().getCount(), boughtList.getCount());
        TestData.waitFor(() -> followedList.getCount() == 2 && boughtList.getCount() == 1);
    }
}
