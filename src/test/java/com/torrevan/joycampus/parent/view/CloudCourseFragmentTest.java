/*
 * Robolectric tests of the main screen's cloud-course tab over the data that Courses.seed writes.
 * They check the school name in the top bar, the course shown in the pager, the grid's section
 * headers and course cells, pull-to-refresh with and without a network, and how a logged-in
 * parent's follows and purchases reach GlobalParams. Helpers flatten views into the texts a user
 * can see, so the assertions compare plain string lists. Each test builds one MainActivity2 and
 * destroys it in a finally block, so a failure does not leave the activity running.
 */
package com.torrevan.joycampus.parent.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.torrevan.joycampus.common.GlobalParams;
import com.torrevan.joycampus.common.bean.clazz.PublicClassInfo;
import com.torrevan.joycampus.common.view.pullrefresh.PullToRefreshWebView;
import com.torrevan.joycampus.parent.R;
import com.torrevan.joycampus.parent.TestData;
import com.torrevan.joycampus.parent.view.parent.CloudCourseDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CloudCourseFragmentTest {

    /** The texts of the grid's cells in order: headers and course titles. */
    static List<String> grid(MainActivity2 a) {
        GridView grid = a.findViewById(R.id.class_gv);
        List<String> texts = new ArrayList<>();
        // Each cell is built fresh from the adapter with no view to reuse, so the texts come
        // straight from the data and not from recycled rows.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            texts(grid.getAdapter().getView(i, null, grid), texts);
        }
        return texts;
    }

    /** The texts of the big first course in the pager. */
    static String pager(MainActivity2 a) {
        List<String> texts = new ArrayList<>();
        ViewPager pager = a.findViewById(R.id.rec_vp);
        // Only the pager's attached child views are read, not every page the adapter could make.
        for (int i = 0; i < pager.getChildCount(); i++) {
            texts(pager.getChildAt(i), texts);
        }
        // A list's toString gives text such as "[数学课]", which the tests compare as one string.
        return texts.toString();
    }

    static void texts(View v, List<String> out) {
        // Visible TextViews with some text are kept, visiting children depth first; a ViewGroup's
        // own visibility is not checked, so its visible children are collected even when the group
        // is hidden.
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE && ((TextView) v).length() > 0) {
            out.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    static void pullAndWait(MainActivity2 a) {
        ((PullToRefreshWebView) a.findViewById(R.id.pull_to_refresh_web_view)).doPullRefreshing(true, 0);
        GridView grid = a.findViewById(R.id.class_gv);
        // A refresh counts as done once the grid has an adapter with at least one cell.
        TestData.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
    }

    @Test
    public void visitorSeesTheFirstSchoolsCoursesFreeFirst() throws Exception {
        Courses.seed("0 08:00-08:03");
        ActivityController<MainActivity2> main = Robolectric.buildActivity(MainActivity2.class).setup();
        try {
            MainActivity2 a = main.get();
            // A visitor with no school chosen gets the seeded school, whose name appears in the
            // top bar.
            TestData.waitFor(() -> "星桥小学".equals(a.mTopBar1.getCenterTV().getText().toString()));
            GridView loaded = a.findViewById(R.id.class_gv); // the tab loads the school's courses by itself
            TestData.waitFor(() -> loaded.getAdapter() != null && loaded.getAdapter().getCount() > 0);
            assertEquals("[数学课]", pager(a));
            List<String> cells = grid(a);
            // 数学课 is in the pager and not repeated in the grid; the free series' 英语课 comes under
            // the free header before the paid 语文课 under the hot header, each followed by its
            // teacher.
            assertEquals(Arrays.asList("免费推荐", "英语课", "李老师", "热门推荐", "语文课", "李老师"), cells);

            GridView grid = a.findViewById(R.id.class_gv);
            int first = 0;
            // Header positions have no item, so this skips them to the first course cell; the loop
            // assumes the grid has at least one course.
            while (grid.getAdapter().getItem(first) == null) {
                first++;
            }
            // The click goes to a freshly built cell view, so it works only because the adapter
            // attaches the click handling to the views it makes.
            grid.getAdapter().getView(first, null, grid).performClick();
            Intent detail = shadowOf(a).getNextStartedActivity();
            assertEquals(CloudCourseDetailActivity.class.getName(), detail.getComponent().getClassName());
            assertEquals("英语课", ((PublicClassInfo) detail.getSerializableExtra("selectPublicCamera")).getTitle());
        } finally {
            main.destroy();
        }
    }

    @Test
    public void parentPullsToLoadTheSchoolAndHasBoughtAndFollowedCourses() throws Exception {
        Courses c = Courses.seed("0 08:00-08:03");
        TestData d = Courses.login();
        // The follow and order rows exist before the activity starts, so the tab's first load can
        // fill followList and boughtMap.
        TestData.row("JoyCampusFollow", "roleId", d.parentRoleId, "followeeId", c.freeSeries, "followeeTypeId", "100");
        TestData.row("orderSeries", "userId", d.userId, "seriesId", c.paidSeries, "payStatus", 2);
        ActivityController<MainActivity2> main = Robolectric.buildActivity(MainActivity2.class).setup();
        try {
            MainActivity2 a = main.get();
            a.findViewById(R.id.tab_indicator_cloud_course).performClick();
            TestData.waitFor(() -> GlobalParams.followList.contains(c.freeSeries) && GlobalParams.boughtMap.containsKey(c.paidSeries));
            // The warning text is visible before the first pull and gone once the pull has loaded
            // the school's courses.
            assertEquals(View.VISIBLE, a.findViewById(R.id.tv_warn).getVisibility());
            pullAndWait(a);
            assertEquals(View.GONE, a.findViewById(R.id.tv_warn).getVisibility());
            assertEquals("星桥小学", a.mTopBar1.getCenterTV().getText().toString());
            assertTrue(grid(a).contains("语文课"));
        } finally {
            main.destroy();
        }
    }

    @Test
    public void pullAfterAnOfflinePullLoadsTheCourses() throws Exception {
        Courses.seed("0 08:00-08:03");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager net = shadowOf(cm);
        // The current network info is kept so that it can be restored after the offline pull.
        NetworkInfo online = cm.getActiveNetworkInfo();
        net.setActiveNetworkInfo(null);
        ActivityController<MainActivity2> main = Robolectric.buildActivity(MainActivity2.class).setup();
        try {
            MainActivity2 a = main.get();
            TestData.waitFor(() -> "星桥小学".equals(a.mTopBar1.getCenterTV().getText().toString()));
            ((PullToRefreshWebView) a.findViewById(R.id.pull_to_refresh_web_view)).doPullRefreshing(true, 0);
            // With no active network the pull only shows the check-network toast.
            TestData.waitFor(() -> "请检查您的网络".equals(ShadowToast.getTextOfLatestToast()));
            net.setActiveNetworkInfo(online);
            // Once the network is back, a second pull loads the courses, with the first course in
            // the pager.
            pullAndWait(a);
            assertEquals("[数学课]", pager(a));
        } finally {
            main.destroy();
        }
    }

    @Test
    public void courseOfASeriesWithoutPriceIsListedFree() throws Exception {
        Courses c = Courses.seed("0 08:00-08:03");
        // A series row with an end time but no price still puts its course under the free header,
        // after 英语课.
        c.course("美术课", "美术", TestData.row("CourseSeries", "endTime", Courses.END).getObjectId());
        ActivityController<MainActivity2> main = Robolectric.buildActivity(MainActivity2.class).setup();
        try {
            MainActivity2 a = main.get();
            GridView loaded = a.findViewById(R.id.class_gv);
            TestData.waitFor(() -> loaded.getAdapter() != null && loaded.getAdapter().getCount() > 0);
            assertEquals(Arrays.asList("免费推荐", "英语课", "李老师", "美术课", "李老师", "热门推荐", "语文课", "李老师"), grid(a));
        } finally {
            main.destroy();
        }
    }

    @Test
    public void parentsFollowedIdsDropACourseUnfollowedElsewhere() throws Exception {
        Courses c = Courses.seed("0 08:00-08:03");
        TestData d = Courses.login();
        // The paid series is put in the list by hand while the server holds only the free series'
        // follow.
        GlobalParams.followList.add(c.paidSeries); // followed earlier in this run, since unfollowed on another phone
        TestData.row("JoyCampusFollow", "roleId", d.parentRoleId, "followeeId", c.freeSeries, "followeeTypeId", "100");
        ActivityController<MainActivity2> main = Robolectric.buildActivity(MainActivity2.class).setup();
        try {
            main.get().findViewById(R.id.tab_indicator_cloud_course).performClick();
            TestData.waitFor(() -> GlobalParams.followList.contains(c.freeSeries));
            // After the tab loads, the list holds only the server's follows, so ids no longer
            // followed are dropped rather than kept.
            assertEquals(Arrays.asList(c.freeSeries), GlobalParams.followList);
        } finally {
            main.destroy();
        }
    }
}
