/*
 * Drives the parent app's main screen under Robolectric, starting from a logged-in family's saved
 * state. Each test builds MainActivity2 with setup() and checks one area: the tabs, the child
 * switcher, class pushes reaching the messages tab, or the layout for one child; one more test
 * covers the common helpers. The @Before method seeds the family, parses the saved child list into
 * babies so tests can edit it, and clears the static cloud-course list. Tests share static state
 * (GlobalParam lists, fragment singletons, the default EventBus), so the child-switcher test
 * unregisters its subscriber in finally.
 */
package com.torrevan.joycampus.parent.view;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.PushService;
import com.torrevan.joycampus.common.GlobalParams;
import com.torrevan.joycampus.common.bean.clazz.ArticleMsg;
import com.torrevan.joycampus.common.util.CommonUtil;
import com.torrevan.joycampus.common.util.SPUtil;
import com.torrevan.joycampus.common.util.TimeUtil;
import com.torrevan.joycampus.common.view.topview.TopBarView;
import com.torrevan.joycampus.parent.GlobalParam;
import com.torrevan.joycampus.parent.R;
import com.torrevan.joycampus.parent.TestData;
import com.torrevan.joycampus.parent.bean.baby.BabyInfoResult;
import com.torrevan.joycampus.parent.bean.user.User;
import com.torrevan.joycampus.parent.event.base_other_event.base_empty_event.SwitchBabyRefreshDataEvent;

import de.greenrobot.event.EventBus;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivity2Test {
    private final SPUtil sp = SPUtil.getInstance(RuntimeEnvironment.getApplication());
    private TestData d;
    private BabyInfoResult babies;

    /** The state the splash leaves for a saved parent. */
    @Before
    public void loggedIn() throws Exception {
        d = TestData.family();
        d.loggedIn();
        // Kept as a field so oneChildHasNoSwitcher can drop a child and save the list back before
        // the activity reads it.
        babies = GlobalParams.mGson.fromJson((String) sp.get("babyInfoResult", ""), BabyInfoResult.class);
        // The list is static, so without this, courses left by an earlier test would still be
        // there.
        GlobalParams.cloudCourseList.clear();
    }

    @Test
    public void tabsSwitchWithTheirPagesAndTopBar() {
        // One seeded message gives the messages tab's right button something to clear; the check
        // at position 1 shows that the click empties the static list.
        GlobalParam.parentArticleMsgList.add(new ArticleMsg());
        try (ActivityController<MainActivity2> c = Robolectric.buildActivity(MainActivity2.class).setup()) {
            MainActivity2 main = c.get();
            ViewPager pager = main.findViewById(R.id.id_viewpager);
            TopBarView bar = main.findViewById(R.id.mTopBar1);
            // These three arrays are indexed by pager position 0 to 3: tab view, expected top-bar
            // title, and right-button visibility.
            int[] tabs = {R.id.tab_indicator_school, R.id.tab_indicator_msg, R.id.tab_indicator_cloud_course, R.id.tab_indicator_mine};
            String[] titles = {"乐现实验幼儿园", "消息", "云课堂", "我的"};
            int[] rightButton = {View.GONE, View.VISIBLE, View.VISIBLE, View.GONE};
            // the mine tab is a new fragment for each main screen, found by the pager's tag
            Fragment[] pages = {SchoolFragment.getInstance(), MsgFragment.getInstance(), CloudCourseFragment.getInstance(), null};
            // Visits 1, 2, 3 and then 0, so the first tab, which is already current at start, is
            // also reached by a click from another tab.
            for (int i : new int[]{1, 2, 3, 0}) {
                main.findViewById(tabs[i]).performClick();
                // Runs the work the click queued on the main looper before the pager and top bar
                // are checked.
                shadowOf(getMainLooper()).idle();
                assertEquals(i, pager.getCurrentItem());
                assertEquals(titles[i], bar.getCenterText());
                assertEquals(rightButton[i], bar.getRightBtn().getVisibility());
                assertEquals(i == 0 ? View.VISIBLE : View.GONE, main.findViewById(R.id.ll_tab).getVisibility());
                // FragmentPagerAdapter tags its fragments android:switcher:<pager id>:<position>,
                // so position 3 is found by that tag; the other three pages are singletons.
                Fragment page = i < 3 ? pages[i] : main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.id_viewpager + ":3");
                // A view whose parent is the pager itself shows that this fragment is the page
                // actually attached, not a detached instance.
                assertSame(pager, page.getView().getParent());
                if (i == 1) {
                    bar.getRightBtn().performClick();
                    assertTrue(GlobalParam.parentArticleMsgList.isEmpty());
                }
            }
        }
    }

    /**
     * EventBus subscriber that records a SwitchBabyRefreshDataEvent; this EventBus version finds
     * handlers by the public onEvent name, so both the name and the visibility must stay.
     */
    public static class Switched {
        boolean seen;

        public void onEvent(SwitchBabyRefreshDataEvent e) {
            seen = true;
        }
    }

    @Test
    public void childSwitcherSwitchesChild() {
        Switched switched = new Switched();
        EventBus.getDefault().register(switched);
        try (ActivityController<MainActivity2> c = Robolectric.buildActivity(MainActivity2.class).setup()) {
            ViewGroup tabs = c.get().findViewById(R.id.ll_tab);
            assertEquals(2, tabs.getChildCount());
            // The parent info is saved asynchronously after setup; its first end time is kept so
            // that the re-read for the second child shows up as a change.
            TestData.waitFor(() -> parentInfo() != null);
            long firstEnd = parentInfo().getEndTime();
            for (int i = 0; i < tabs.getChildCount(); i++) {
                // Each entry is a ViewGroup whose first child is the name TextView; only the entry
                // with the second child's name is clicked.
                TextView tab = (TextView) ((ViewGroup) tabs.getChildAt(i)).getChildAt(0);
                if (tab.getText().equals("王小红")) {
                    tab.performClick();
                }
            }
            // The choice is saved under lastSelectedBabyId, mirrored in the static
            // GlobalParam.babyInfo, and announced by a SwitchBabyRefreshDataEvent.
            assertEquals(d.baby2Id, sp.get("lastSelectedBabyId", ""));
            assertEquals(d.baby2Id, GlobalParam.babyInfo.getObjectId());
            assertTrue(switched.seen);
            // the parent info is read again for the second child, whose free time has just begun
            TestData.waitFor(() -> parentInfo().getEndTime() != firstEnd);
        } finally {
            EventBus.getDefault().unregister(switched);
        }
    }

    /**
     * Parses the record saved under parentInfo on each call, so a polling lambda sees the latest
     * write.
     */
    private User parentInfo() {
        return GlobalParams.mGson.fromJson((String) sp.get("parentInfo", ""), User.class);
    }

    /** The school plays the push server: a push to the class channel the app subscribed after login. */
    @Test
    public void classPushShowsInMessagesTab() throws Exception {
        TestData.freshEventBusAndClicks();
        try (ActivityController<MainActivity2> c = Robolectric.buildActivity(MainActivity2.class).setup()) {
            // Waits until the installation has a channel list from the class subscription before
            // any push is sent.
            TestData.waitFor(() -> AVInstallation.getCurrentInstallation().getList("channels") != null);
            String push = "{\"action\":\"com.torrevan.joycampus.action.ARTICLE_MSG\",\"title\":\"家长会\",\"content\":\"周五下午三点\"}";
            // A channel that only begins with the class channel name must not deliver, so the
            // static message list stays empty.
            PushService.push("002" + d.classId + "x", push);
            shadowOf(getMainLooper()).idle();
            assertTrue(GlobalParam.parentArticleMsgList.isEmpty());

            // The exact class channel delivers: the message heads the messages list, is saved
            // under ArticleMsgData, and raises notification 100.
            PushService.push("002" + d.classId, push);
            shadowOf(getMainLooper()).idle();
            ListView list = MsgFragment.getInstance().getView().findViewById(R.id.lv_msg);
            assertEquals("家长会", ((ArticleMsg) list.getAdapter().getItem(0)).getTitle());
            assertTrue(((String) sp.get("ArticleMsgData", "")).contains("周五下午三点"));
            NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
            Notification n = shadowOf(nm).getNotification(100);
            assertEquals("家长会", shadowOf(n).getContentTitle());

            // Hands the notification's saved content intent to the running activity as a new
            // intent; the activity must then select position 1 and cancel the notification.
            c.newIntent(shadowOf(n.contentIntent).getSavedIntent());
            assertEquals(1, ((ViewPager) c.get().findViewById(R.id.id_viewpager)).getCurrentItem());
            assertNull(shadowOf(nm).getNotification(100));
            ((TopBarView) c.get().findViewById(R.id.mTopBar1)).getRightBtn().performClick();
            // After the right-button click on the messages tab, both the list and its saved copy
            // are empty.
            assertEquals(0, list.getAdapter().getCount());
            assertEquals("", sp.get("ArticleMsgData", ""));
        }
    }

    /**
     * Bean with a String field and an int field, so the request-param builder is shown to take
     * fields of types other than String.
     */
    public static class Query {
        public String token = "t";
        public int page = 2;
    }

    /** The common helpers: request fields of any type, an empty clipboard, the day of a time. */
    @Test
    public void commonHelpersTakeAnyFieldAnEmptyClipboardAndEveryDay() {
        // Only contains() is checked, so the order of the fields in the result does not matter.
        String params = CommonUtil.ObjectToGetReqParams(new Query()).toString();
        assertTrue(params.contains("token=t") && params.contains("page=2"));
        assertEquals("", CommonUtil.paste(RuntimeEnvironment.getApplication()));
        // Calendar.set keeps the current time of day, so the stamps also show that getDateStamp
        // drops the time; Calendar's zero-based month appears as two digits, and a one-digit day
        // is padded.
        Calendar c = Calendar.getInstance();
        c.set(2016, Calendar.FEBRUARY, 11);
        long feb11 = TimeUtil.getDateStamp(c.getTimeInMillis());
        c.set(2016, Calendar.DECEMBER, 1);
        assertEquals(20160211L, feb11);
        assertEquals(20161201L, TimeUtil.getDateStamp(c.getTimeInMillis()));
    }

    @Test
    public void oneChildHasNoSwitcher() {
        // Drops the second child from the list read in @Before and saves it, so the activity
        // starts with one child and must hide the switcher.
        babies.getBabyMap().remove(d.baby2Id);
        sp.put("babyInfoResult", babies);
        try (ActivityController<MainActivity2> c = Robolectric.buildActivity(MainActivity2.class).setup()) {
            assertEquals(View.GONE, c.get().findViewById(R.id.ll_tab).getVisibility());
        }
    }
}
