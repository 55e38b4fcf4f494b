/*
 * Tests the reminder dialog about a child's video service ending, which the main screen
 * MainActivity2 shows after login, and the mine tab's route to the purchase screen. start() logs
 * in as a child, opens the main screen, waits until this test's own PayTipEvent handler has run,
 * idles the looper and returns the showing dialog that holds tv_past_due. Cases are set up by
 * moving Camauth end times with end() and by editing ParentRole activeTime and School isOffLinePay
 * through row(). All times are epoch seconds relative to now, which setUp takes.
 */
package com.torrevan.joycampus.parent.view.parent;

import static com.torrevan.joycampus.parent.TestData.row;
import static com.torrevan.joycampus.parent.TestData.waitFor;
import static com.torrevan.joycampus.parent.view.parent.BuyServiceTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.avos.avoscloud.AVQuery;
import com.torrevan.joycampus.parent.R;
import com.torrevan.joycampus.parent.TestData;
import com.torrevan.joycampus.parent.event.base_object_event.PayTipEvent;
import com.torrevan.joycampus.parent.view.MainActivity2;

import de.greenrobot.event.EventBus;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PayRemindTest {
    static final long DAY = 86400;
    TestData d;
    long now;
    ActivityController<MainActivity2> screen;
    /**
     * Written by the handler on the main thread and polled by waitFor; volatile so the poll sees
     * the write.
     */
    volatile boolean tipped;

    /** Runs after the main screen's own PayTipEvent handler (lower priority). */
    public void onEventMainThread(PayTipEvent e) {
        tipped = true;
    }

    @Before
    public void setUp() throws Exception {
        d = TestData.family();
        now = System.currentTimeMillis() / 1000;
        // Priority -1 puts this handler after the main screen's default-priority one, so tipped
        // means the screen has already handled the tip.
        EventBus.getDefault().register(this, -1);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        if (screen != null) screen.destroy();
    }

    private void end(String babyId, long endTime) throws Exception {
        // Rewrites the end time of the child's first Camauth row, found by babyId and addressed by
        // its objectId.
        String id = AVQuery.getQuery("Camauth").whereEqualTo("babyId", babyId).getFirst().getObjectId();
        row("Camauth", "objectId", id, "endTime", endTime);
    }

    /** The main screen opened for the child; its reminder dialog, or null. */
    private Dialog start(String babyId) throws Exception {
        // Only one main screen is kept at a time; tipped is reset before building so the wait
        // covers this screen's event.
        if (screen != null) screen.destroy();
        BuyServiceTest.login(babyId);
        tipped = false;
        screen = Robolectric.buildActivity(MainActivity2.class).setup();
        waitFor(() -> tipped);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog found = null;
        // Shown dialogs pile up over several start calls, so the last showing one with the
        // past-due view is taken; null means the screen showed no reminder.
        for (Dialog dlg : ShadowDialog.getShownDialogs()) {
            if (dlg.isShowing() && dlg.findViewById(R.id.tv_past_due) != null) found = dlg;
        }
        return found;
    }

    private static String text(Dialog dlg, int id) {
        View v = dlg.findViewById(id);
        // Gives null for a view that is not VISIBLE, so tests can tell a hidden field from an
        // empty one; the view must be a TextView.
        return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : null;
    }

    @Test
    public void twoDaysLeftIsToldOncePerChildAndItsConfirmOpensThePurchase() throws Exception {
        // Both children end one and a half days from now (DAY * 3 / 2 = 129,600 seconds), which
        // the dialog shows as "2" days left.
        end(d.babyId, now + DAY * 3 / 2);
        row("Camauth", "parentId", d.parentRoleId, "babyId", d.baby2Id, "startTime", now - DAY, "endTime", now + DAY * 3 / 2);
        Dialog dlg = start(d.babyId);
        assertEquals("2", text(dlg, R.id.tv_day));
        click(dlg.findViewById(R.id.btn_positive));
        assertEquals(BuyServiceActivity.class.getName(),
                shadowOf(screen.get()).getNextStartedActivity().getComponent().getClassName());
        // A second start for the same child shows no reminder, while the other child still gets
        // its own "2".
        assertNull(start(d.babyId));
        assertEquals("2", text(start(d.baby2Id), R.id.tv_day));
    }

    @Test
    public void firstDayOneDayAndExpiredReminders() throws Exception {
        // activeTime one hour ago gives the first-day reminder, which shows the current Camauth
        // end after "结束日期：" as a yyyy-MM-dd date.
        row("ParentRole", "objectId", d.parentRoleId, "activeTime", now - 3600);
        Dialog dlg = start(d.babyId);
        long endTime = AVQuery.getQuery("Camauth").whereEqualTo("babyId", d.babyId).getFirst().getLong("endTime");
        assertEquals("结束日期：" + new DateTime(endTime * 1000).toString("yyyy-MM-dd"), text(dlg, R.id.tv_finish_day));
        // Dismissed so the next start cannot return this dialog again.
        dlg.dismiss();

        row("ParentRole", "objectId", d.parentRoleId, "activeTime", now - DAY * 100);
        // Activated long ago and ending in half a day (43,200 seconds), the service shows "1" day
        // left.
        end(d.babyId, now + DAY / 2);
        dlg = start(d.babyId);
        assertEquals("1", text(dlg, R.id.tv_day));
        dlg.dismiss();

        // An offline-pay school with a service that ended a day ago: the dialog shows the past-due
        // text and has no positive button to buy from.
        row("School", "objectId", d.schoolId, "isOffLinePay", true);
        end(d.babyId, now - DAY);
        dlg = start(d.babyId);
        assertNotNull(text(dlg, R.id.tv_past_due));
        assertNull(dlg.findViewById(R.id.btn_positive));
    }

    @Test
    public void mineTabOpensThePurchaseScreenOfTheSchoolsPayWay() throws Exception {
        assertEquals(BuyServiceActivity.class.getName(), buyFromMineTab());
        // isOffLinePay switches the mine tab's buy entry to the offline screen.
        row("School", "objectId", d.schoolId, "isOffLinePay", true);
        assertEquals(BuyServiceActivityOffline.class.getName(), buyFromMineTab());
    }

    private String buyFromMineTab() throws Exception {
        // Restarts the main screen, taps the mine tab and then its buy item, and returns the class
        // of the activity that was started.
        start(d.babyId);
        click(screen.get().findViewById(R.id.tab_indicator_mine));
        click(screen.get().findViewById(R.id.tv_buy_service));
        return shadowOf(screen.get()).getNextStartedActivity().getComponent().getClassName();
    }
}
