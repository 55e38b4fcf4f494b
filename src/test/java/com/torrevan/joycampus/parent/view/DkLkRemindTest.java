/*
 * Tests the class-arrival reminder service under Robolectric, with Joda-Time's clock pinned to
 * chosen moments and Robolectric's clock moved on by the service's own sleeps. service() builds
 * and starts a controller, records it, and waits until the shared cached thread pool has one more
 * active task than the baseline taken when the test object was made. The @After hook destroys
 * every recorded controller, waits for the pool to fall back to that baseline and puts Joda's
 * clock back on system time. The tests check posted notifications, the played sound, the per-day
 * record in SPUtil and the destroy broadcasts that bring the service back.
 */
package com.torrevan.joycampus.parent.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.SystemClock;

import com.torrevan.joycampus.common.GlobalParams;
import com.torrevan.joycampus.common.service.DkLkRemindService;
import com.torrevan.joycampus.common.util.SPUtil;
import com.torrevan.joycampus.parent.R;
import com.torrevan.joycampus.parent.TestData;
import com.torrevan.joycampus.parent.view.parent.setting.SettingActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DkLkRemindTest extends SchoolBase {
    /**
     * Cast so its active-task count can be read; the service's polling loop shows up as one task
     * above the baseline.
     */
    final ThreadPoolExecutor pool = (ThreadPoolExecutor) GlobalParams.cachedThreadPool;
    /**
     * JUnit makes a new instance for each test, so this baseline counts only the tasks already
     * running before that test starts.
     */
    final int busy = pool.getActiveCount();
    final Application app = (Application) ctx;
    /**
     * Every controller from service() goes here so endServices can destroy it, even when an
     * assertion fails halfway through a test.
     */
    final List<ServiceController<DkLkRemindService>> services = new ArrayList<>();

    @After
    public void endServices() {
        // Destroying ends each loop, and waiting for the baseline count keeps a loop still running
        // from reaching into the next test; Joda's clock is reset last because the tests pin it.
        for (ServiceController<DkLkRemindService> s : services) s.destroy();
        TestData.waitFor(() -> pool.getActiveCount() == busy);
        DateTimeUtils.setCurrentMillisSystem();
    }

    private ServiceController<DkLkRemindService> service() {
        // Start id 1 here; the test that sends a second command uses id 2 on the same controller.
        ServiceController<DkLkRemindService> s = Robolectric.buildService(DkLkRemindService.class).create().startCommand(0, 1);
        services.add(s);
        // Returns only once the loop holds a pool thread, so clock changes the test makes next are
        // seen by a running loop.
        TestData.waitFor(() -> pool.getActiveCount() == busy + 1);
        return s;
    }

    /** Lets the reminder's loop poll n more times (each poll sleeps 10 s of the test clock). */
    private static void polls(int n) {
        // Under Robolectric, uptimeMillis is the test clock, and only the loop's sleeps move it
        // forward; for n = 5 this waits until more than 50 000 ms have passed since t. The 10000L
        // keeps the product a long.
        long t = SystemClock.uptimeMillis();
        TestData.waitFor(() -> SystemClock.uptimeMillis() > t + n * 10000L);
    }

    /**
     * Counts every matching broadcast sent so far in the test, so the number can only grow; a
     * check that it is still 1 shows no further broadcast was sent.
     */
    private int restarts() {
        int n = 0;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (ctx.getString(R.string.action_destroy_remind_service).equals(i.getAction())) n++;
        }
        return n;
    }

    private void assertServiceStarted() {
        // Takes the next entry off the shadow's queue of started services, so a second call checks
        // a later start.
        Intent i = shadowOf(app).getNextStartedService();
        assertEquals(DkLkRemindService.class.getName(), i.getComponent().getClassName());
        assertEquals(ctx.getString(R.string.action_remind_service), i.getAction());
    }

    @Test
    public void mainScreenStartsItForAParent() {
        // Opening the main screen alone must queue a start of the reminder service with its
        // action.
        start(MainActivity2.class, null);
        assertServiceStarted();
    }

    @Test
    public void remindsOnceADayInEachSlotAfterASystemRestart() throws Exception {
        GlobalParams.visitorState = true; // as in a process the system restarted, before any login screen
        // Every media source reports a 1000 ms length and no preparation delay, so the arrival
        // sound can be prepared and played in the test.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        DateTimeUtils.setCurrentMillisFixed(new DateTime(2025, 1, 6, 7, 55).getMillis()); // a Monday, 07:50-08:00
        ServiceController<DkLkRemindService> s = service();
        // A toast confirms that reminders are on as soon as the service starts.
        assertEquals("上课提醒已开启", ShadowToast.getTextOfLatestToast());
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowNotificationManager snm = shadowOf(nm);
        // The loop posts from its own thread, so the notification under id 12900 appears only some
        // time after the start.
        TestData.waitFor(() -> snm.getNotification(12900) != null);
        assertEquals("到课提醒", snm.getNotification(12900).extras.getString(Notification.EXTRA_TITLE));
        // The player is a private field, read by reflection so its shadow's state can be checked.
        Field sound = DkLkRemindService.class.getDeclaredField("mediaPlayer_dk");
        sound.setAccessible(true);
        // The per-baby JSON record has to hold this day's date followed by a remindMap whose slot
        // "0" is true, which means the morning slot is marked as done for 2025-01-06.
        TestData.waitFor(() -> ((String) SPUtil.getInstance(ctx).get(d.babyId + "_DKLK_REMIND_RECORD", "")).contains("\"2025-01-06\",\"remindMap\":{\"0\":true"));
        ShadowMediaPlayer.State played = shadowOf((MediaPlayer) sound.get(s.get())).getState();
        // Either state passes, because a 1000 ms sound may already have finished by the time it is
        // read.
        assertTrue(played.name(), EnumSet.of(ShadowMediaPlayer.State.STARTED, ShadowMediaPlayer.State.PLAYBACK_COMPLETED).contains(played));

        // A second start command at the same pinned moment, with five polls, must post nothing
        // again, and the active count stays at baseline + 1, so no second loop was started.
        nm.cancelAll();
        s.startCommand(0, 2);
        polls(5);
        assertNull(snm.getNotification(12900));
        assertEquals(busy + 1, pool.getActiveCount());

        // Moving to the next day's 11:35 is picked up by the same running loop, which posts the
        // leaving reminder under the same id.
        DateTimeUtils.setCurrentMillisFixed(new DateTime(2025, 1, 7, 11, 35).getMillis());
        TestData.waitFor(() -> snm.getNotification(12900) != null);
        assertEquals("离课提醒", snm.getNotification(12900).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void comesBackWhenEndedUntilSwitchedOffOrLoggedOut() {
        DateTimeUtils.setCurrentMillisFixed(new DateTime(2025, 1, 4, 7, 55).getMillis()); // a Saturday
        // Destroying the service while reminders are on sends one destroy broadcast and queues a
        // new start.
        service().destroy();
        idle(100);
        assertEquals(1, restarts());
        assertServiceStarted();

        SettingActivity settings = start(SettingActivity.class, null);
        ServiceController<DkLkRemindService> s = service();
        // Unticking the setting stops the service.
        settings.findViewById(R.id.cb_dklk_remind).performClick();
        idle(100);
        assertEquals(DkLkRemindService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // Once reminders are off, ending the service sends no further broadcast, so the count
        // stays at 1.
        s.destroy();
        idle(100);
        assertEquals(1, restarts());

        settings.findViewById(R.id.cb_dklk_remind).performClick(); // on again: the main screen starts it on its return
        s = service();
        // Logging out also stops the service, and the destroy that follows again adds no
        // broadcast.
        settings.findViewById(R.id.btn_logout).performClick();
        idle(100);
        assertEquals(DkLkRemindService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        s.destroy();
        idle(100);
        assertEquals(1, restarts());
    }
}
