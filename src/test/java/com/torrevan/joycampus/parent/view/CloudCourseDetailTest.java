/*
 * Robolectric tests of the cloud-course detail screen, each built from an Intent that
 * Courses.detail makes over rows that Courses.seed writes through TestData. Every screen is
 * started through start, which keeps its controller so that destroy can end them all after the
 * test. Tests read the screen with the small view helpers, reach a record with tapRecord, and wait
 * for background loads with TestData.waitFor or by moving the main looper's clock. The screen also
 * reads the shared GlobalParams maps and lists, which seeding, login and the tests fill, so an
 * entry must be in place before the screen that should show it starts.
 */
package com.torrevan.joycampus.parent.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.torrevan.joycampus.common.GlobalParams;
import com.torrevan.joycampus.common.bean.clazz.PublicClassInfo;
import com.torrevan.joycampus.common.event.BuyCloudCourseSuccessEvent;
import com.torrevan.joycampus.parent.R;
import com.torrevan.joycampus.parent.TestData;
import com.torrevan.joycampus.parent.view.parent.BuyServiceActivityCloudCourse_;
import com.torrevan.joycampus.parent.view.parent.CloudCourseDetailActivity;
import com.torrevan.joycampus.parent.view.parent.CloudCourseOpenTimeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.greenrobot.event.EventBus;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@RunWith(RobolectricTestRunner.class)
public class CloudCourseDetailTest {

    /** Screens started here; destroyed after each test so that none stays an EventBus subscriber. */
    final List<ActivityController<CloudCourseDetailActivity>> started = new ArrayList<>();

    /**
     * setup() drives the new activity through creation to a resumed, visible state before the test
     * touches it.
     */
    CloudCourseDetailActivity start(Intent intent) {
        started.add(Robolectric.buildActivity(CloudCourseDetailActivity.class, intent).setup());
        // The controller just added is the last in the list, so its activity is the one this call
        // started.
        return started.get(started.size() - 1).get();
    }

    /**
     * JUnit runs this after every test, failed ones included, and the screens are ended in the
     * order they were started.
     */
    @After
    public void destroy() {
        for (ActivityController<CloudCourseDetailActivity> c : started) {
            c.destroy();
        }
    }

    /**
     * Throws ClassCastException if the id is not a TextView and NullPointerException if no view
     * has that id.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Gives one of View.VISIBLE, View.INVISIBLE or View.GONE, which the tests compare against
     * those constants.
     */
    static int shown(View root, int id) {
        return root.findViewById(id).getVisibility();
    }

    /** Taps the record that begins at the given second, once the record list is there. */
    static void tapRecord(CloudCourseDetailActivity a, long begin) {
        StickyListHeadersListView lv = a.findViewById(R.id.lv_rec_course);
        // The adapter stays null until the screen has loaded its records, so the loop below must
        // not run before it is set.
        TestData.waitFor(() -> lv.getAdapter() != null);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // Begin times are kept as decimal strings of epoch seconds, so the long is turned into
            // the same text, e.g. 28800 becomes "28800".
            if (((PublicClassInfo) lv.getAdapter().getItem(i)).getBegintime().equals("" + begin)) {
                ListView list = lv.getWrappedList();
                // The click goes to the plain ListView the sticky list wraps, with position and id
                // both i and no item view.
                list.performItemClick(null, i, i);
                return;
            }
        }
        // Reached when no record begins at that second, which fails the test instead of tapping
        // the wrong one.
        throw new AssertionError("no record at " + begin);
    }

    static long today(int hour) {
        // The epoch second of the given whole hour today in the default zone; today(8) - 86400
        // steps back 24 hours, to yesterday's 08:00 record.
        return LocalDate.now().atTime(hour, 0).atZone(ZoneId.systemDefault()).toEpochSecond();
    }

    @Test
    public void headerShowsFreePriceOrBoughtUntil() throws Exception {
        // A single slot from 08:00 to 08:03 is enough here, since only the header is checked.
        Courses c = Courses.seed("0 08:00-08:03");
        // A price of "0.00" shows the free label and hides the buy button, while a price of "30"
        // below shows it per term with the button.
        View free = start(c.detail(c.freeSeries, "0.00")).getWindow().getDecorView();
        assertEquals("免费", text(free, R.id.price_tv));
        assertEquals(View.GONE, shown(free, R.id.buy_tv));
        // The teacher line puts a prefix before the presenter name that Courses.detail sets.
        assertEquals("主讲：李老师", text(free, R.id.teacher_name));

        View paid = start(c.detail(c.paidSeries, "30")).getWindow().getDecorView();
        assertEquals("￥30/一学期", text(paid, R.id.price_tv));
        assertEquals(View.VISIBLE, shown(paid, R.id.buy_tv));

        // A bought entry whose end time is the text "null" still leaves the price shown.
        PublicClassInfo bought = new PublicClassInfo();
        bought.setSeriesEndTime("null");
        GlobalParams.boughtMap.put(c.paidSeries, bought);
        assertEquals("￥30/一学期", text(start(c.detail(c.paidSeries, "30")).getWindow().getDecorView(), R.id.price_tv));
        // The map holds this same object, so setting its end time to Courses.END changes the entry
        // that the fourth screen, started after this line, finds; that screen hides the price row
        // and shows END's date.
        bought.setSeriesEndTime("" + Courses.END);
        View until = start(c.detail(c.paidSeries, "30")).getWindow().getDecorView();
        assertEquals(View.GONE, shown(until, R.id.price_rl));
        assertEquals("2030年-01月-01日", text(until, R.id.date_tv));
    }

    @Test
    public void recordedPiecesPlayOneAfterAnother() throws Exception {
        // The record 08:00-08:03 of yesterday holds two pieces, 180 s and 60 s.
        Courses c = Courses.seed(Arrays.asList("0 08:00-08:03", "0 08:01-08:02"));
        CloudCourseDetailActivity a = start(c.detail(c.freeSeries, "0.00"));
        tapRecord(a, today(8) - 86400);
        View root = a.getWindow().getDecorView();
        // The progress bar going away marks the end of loading, so the clock is only moved after
        // the player is set up.
        TestData.waitFor(() -> shown(root, R.id.pb_refresh) == View.GONE);
        // 181 s is one second past the first piece's 180 s, so playback has moved to the second
        // piece and the error panel must still be hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(181));
        assertEquals(View.GONE, shown(root, R.id.rl_error_info));
        // Then the clock runs a second at a time until the error text shows the finished message
        // after the 60 s piece.
        Courses.playUntil(Duration.ofSeconds(1), () -> text(root, R.id.tv_error_info).equals("播放完毕"));
    }

    @Test
    public void visitorWatchesAFreeLiveCourseUntilItsEnd() throws Exception {
        // A slot from 00:00 to 24:00 covers the whole of today, so a record begins at today(0) and
        // is live now.
        Courses c = Courses.seed("0 00:00-24:00");
        CloudCourseDetailActivity a = start(c.detail(c.freeSeries, "0.00"));
        tapRecord(a, today(0));
        TestData.waitFor(() -> shown(a.getWindow().getDecorView(), R.id.pb_refresh) == View.GONE
                && shown(a.getWindow().getDecorView(), R.id.ll_video_view) == View.VISIBLE);
        // Each step moves the clock an hour, so the slot's end at midnight is reached in at most
        // 24 steps.
        Courses.playUntil(Duration.ofHours(1), () -> "课程播放结束".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void followAndUnfollow() throws Exception {
        Courses c = Courses.seed("0 08:00-08:03");
        CloudCourseDetailActivity visitor = start(c.detail(c.freeSeries, "0.00"));
        // A visitor's follow tap does not follow; it opens the login screen.
        visitor.findViewById(R.id.follow).performClick();
        assertEquals(LoginActivity2_.class.getName(), shadowOf(visitor).getNextStartedActivity().getComponent().getClassName());

        TestData d = Courses.login();
        CloudCourseDetailActivity a = start(c.detail(c.freeSeries, "0.00"));
        // The query is built before the taps and run after each, looking for this parent's follow
        // of the free series with type "100"; getFirst gives null when no row matches.
        AVQuery<AVObject> follows = new AVQuery<>("JoyCampusFollow");
        follows.whereEqualTo("roleId", d.parentRoleId);
        follows.whereEqualTo("followeeId", c.freeSeries);
        follows.whereEqualTo("followeeTypeId", "100");
        a.findViewById(R.id.follow).performClick();
        TestData.waitFor(() -> "已关注".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(follows.getFirst());
        assertTrue(GlobalParams.followList.contains(c.freeSeries));
        // A second tap on the same button unfollows, removing the id from followList and the row
        // from the server.
        a.findViewById(R.id.follow).performClick();
        TestData.waitFor(() -> !GlobalParams.followList.contains(c.freeSeries));
        assertNull(follows.getFirst());
    }

    @Test
    public void unboughtIsNotPlayedAndBuyGoesToLoginOrTheBuyScreenThenShowsTheEnd() throws Exception {
        Courses c = Courses.seed("0 08:00-08:03");
        CloudCourseDetailActivity visitor = start(c.detail(c.paidSeries, "30"));
        // As with following, a visitor's buy tap leads to login.
        visitor.findViewById(R.id.buy_tv).performClick();
        assertEquals(LoginActivity2_.class.getName(), shadowOf(visitor).getNextStartedActivity().getComponent().getClassName());

        TestData d = Courses.login();
        CloudCourseDetailActivity a = start(c.detail(c.paidSeries, "30"));
        tapRecord(a, today(8) - 86400);
        // A logged-in parent who has not bought the paid series gets a toast instead of playback.
        assertEquals("此课程需要付费才可以观看", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.buy_tv).performClick();
        Intent buy = shadowOf(a).getNextStartedActivity();
        assertEquals(BuyServiceActivityCloudCourse_.class.getName(), buy.getComponent().getClassName());
        // The buy screen gets the series id and the price text as extras.
        assertEquals(c.paidSeries, buy.getStringExtra("courseSeriesId"));
        assertEquals("30", buy.getStringExtra("classPrice"));

        // The paid order row is written before the event, so that the screen's reload after the
        // event finds the purchase.
        TestData.row("orderSeries", "userId", d.userId, "seriesId", c.paidSeries, "payStatus", 2);
        // The event is posted directly rather than by the buy screen; the detail screen, still
        // alive and registered on EventBus, handles it.
        EventBus.getDefault().post(new BuyCloudCourseSuccessEvent(c.paidSeries, true));
        TestData.waitFor(() -> GlobalParams.boughtMap.containsKey(c.paidSeries));
        // After the purchase the header shows Courses.END's date and hides the price row, as the
        // first test does from boughtMap.
        assertEquals("2030年-01月-01日", text(a.getWindow().getDecorView(), R.id.date_tv));
        assertEquals(View.GONE, shown(a.getWindow().getDecorView(), R.id.price_rl));
    }

    @Test
    public void openTimesListTheComingWeekOrSayThereIsNoPlan() throws Exception {
        Courses c = Courses.seed("0 08:00-08:03");
        CloudCourseDetailActivity a = start(c.detail(c.paidSeries, "30"));
        a.findViewById(R.id.open_time_tv).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(CloudCourseOpenTimeActivity.class.getName(), open.getComponent().getClassName());
        // The open-time screen is keyed only by the series id extra, so the test builds it from
        // the same Intent.
        assertEquals(c.paidSeries, open.getStringExtra("intent_cloudcouse_series_id"));

        CloudCourseOpenTimeActivity times = Robolectric.buildActivity(CloudCourseOpenTimeActivity.class, open).setup().get();
        ListView lv = times.findViewById(R.id.open_time_lv);
        TestData.waitFor(() -> lv.getAdapter() != null);
        assertTrue(lv.getAdapter().getCount() >= 6);
        View row = lv.getAdapter().getView(0, null, lv);
        assertTrue(text(row, R.id.title).startsWith("周"));
        // The first row shows the seeded slot's times joined by a double dash, under a title that
        // starts with a weekday prefix.
        assertEquals("08:00--08:03", text(row, R.id.content));

        // A series id with no rows gives an empty list whose empty view shows the no-plan text.
        CloudCourseOpenTimeActivity none = Robolectric.buildActivity(CloudCourseOpenTimeActivity.class,
                new Intent().putExtra("intent_cloudcouse_series_id", "none")).setup().get();
        ListView empty = none.findViewById(R.id.open_time_lv);
        TestData.waitFor(() -> empty.getAdapter() != null);
        assertEquals("此课程还没有计划", ((TextView) empty.getEmptyView()).getText().toString());
        assertEquals(View.VISIBLE, empty.getEmptyView().getVisibility());
    }
}
