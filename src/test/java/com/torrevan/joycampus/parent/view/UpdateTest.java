/*
 * Exercises the update flow against a local example server that reads its reply from a JSON file
 * named by a system property. server writes that file and a 3000-byte apk beside it; splash or the
 * mine tab then asks for the update, and tapping update starts UpdateService. download runs that
 * service by hand and waits for the installer it opens. Tests cover the notification path,
 * optional and forced dialogs, a refused connection, no network, and the three mine-tab outcomes.
 * The property, the static update dialog and every started screen are cleared after each test so
 * none leaks into the next.
 */
package com.torrevan.joycampus.parent.view;

import static com.torrevan.joycampus.parent.TestData.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.torrevan.joycampus.common.GlobalParams;
import com.torrevan.joycampus.common.service.UpdateService;
import com.torrevan.joycampus.common.util.CommonUtil;
import com.torrevan.joycampus.common.util.SPUtil;
import com.torrevan.joycampus.parent.GlobalParam;
import com.torrevan.joycampus.parent.R;

import example.server.ExampleServer;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The update check (splash, mine tab), the update dialog of the main screen and the apk download, against the example server. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    /**
     * The tests treat this as newer than the installed app, while "1.3.6.1066" is treated as the
     * same version.
     */
    private static final String NEWER = "1.3.7";

    @Rule public TemporaryFolder dir = new TemporaryFolder();
    private final List<ActivityController<?>> screens = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before public void start() {
        ExampleServer.start();
        GlobalParam.babyInfo = null;
        GlobalParams.visitorState = true;
    }

    @After public void end() {
        // The data file is per test, so the property must not point a later test at a deleted
        // file.
        System.clearProperty(ExampleServer.DATA_PROPERTY);
        // The update dialog is held in a static field and can outlive its activity, so it is
        // dismissed here.
        if (CommonUtil.mUpdateDialog != null) CommonUtil.mUpdateDialog.dismiss();
        for (ActivityController<?> c : screens) c.pause().stop().destroy();
    }

    /** The update server answers this version; its apk url is given or the server's own apk. */
    private void server(String version, boolean force, String apkUrl) throws Exception {
        // The apk size is checked after download, so 3000 zero bytes prove the whole file was
        // written.
        Files.write(dir.newFile("parent.apk").toPath(), new byte[3000]);
        File data = dir.newFile("data.json");
        Files.write(data.toPath(), ("{\"update\":{\"version\":\"" + version + "\",\"apkurl\":\"" + apkUrl
                + "\",\"description\":\"新版说明\",\"force_update\":" + force + ",\"hasRemindUser\":false}}")
                .getBytes(StandardCharsets.UTF_8));
        System.setProperty(ExampleServer.DATA_PROPERTY, data.getPath());
    }

    private void server(String version, boolean force) throws Exception {
        // The placeholder is written into the JSON as is; the mine-tab test expects the service's
        // apkUrl to end in /files/parent.apk.
        server(version, force, "${server}/files/parent.apk");
    }

    private <T extends Activity> T screen(Class<T> cls) {
        ActivityController<T> c = Robolectric.buildActivity(cls).setup();
        screens.add(c);
        return c.get();
    }

    /** The splash has asked the server and kept the answer. */
    private void splash() {
        screen(SplashActivity.class);
        // The splash stores the server's reply under checkUpdateResult, so a non-empty value means
        // the check is done.
        waitFor(() -> !"".equals(SPUtil.getInstance(app).get("checkUpdateResult", "")));
    }

    private Notification notification(int id) {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    /** Runs UpdateService with the intent as Android would and returns the installer it starts. */
    private Intent download(Intent service) {
        // The flags 0 and start id 1 stand in for a first start by the system.
        Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1);
        Intent[] started = new Intent[1];
        // A one-element array lets the lambda hand out the intent it polled.
        waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        return started[0];
    }

    @Test public void splashNotifiesNewerVersionAndItsTapDownloadsAndInstalls() throws Exception {
        server(NEWER, false);
        splash();
        // The splash posts notification 12345 for a newer version, and its tap intent must start
        // UpdateService.
        waitFor(() -> notification(12345) != null);
        PendingIntent tap = notification(12345).contentIntent;
        tap.send();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());

        Intent installer = download(service);
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // The downloaded file the installer points at must match the 3000 bytes served.
        assertEquals(3000, new File(installer.getData().getPath()).length());
        assertEquals("下载完成", ShadowToast.getTextOfLatestToast());
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test public void mainScreenOffersOptionalUpdateOncePerVersion() throws Exception {
        server(NEWER, false);
        splash();
        // Two seconds of looper time let the splash start the main screen, whose intent is then
        // used to build it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ActivityController<MainActivity2> main = Robolectric.buildActivity(MainActivity2.class, shadowOf(app).getNextStartedActivity()).setup();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing() && shadowOf(d).isCancelable());
        assertEquals("新版说明", text(d, R.id.tv_new_version_content));
        d.findViewById(R.id.btn_cancel).performClick();
        assertFalse(d.isShowing());
        main.pause().stop().destroy();

        screen(MainActivity2.class);
        // A second main screen must not show a new dialog for the same version, so the latest
        // dialog is still the dismissed one.
        assertSame(d, ShadowDialog.getLatestDialog());
    }

    @Test public void forcedUpdateDownloadsUnderLoadingDialogAndClosesMainScreen() throws Exception {
        server(NEWER, true);
        splash();
        MainActivity2 main = screen(MainActivity2.class);
        Dialog d = ShadowDialog.getLatestDialog();
        // A forced update cannot be dismissed with back.
        assertFalse(shadowOf(d).isCancelable());
        d.findViewById(R.id.btn_positive).performClick();
        assertEquals("开始下载App[" + NEWER + "]", ShadowToast.getTextOfLatestToast());
        assertEquals("新版App下载中...", text(ShadowDialog.getLatestDialog(), R.id.tv_loading_desc));
        Intent service = shadowOf(app).getNextStartedService();
        assertTrue(service.getBooleanExtra("isForceUpdate", false));

        // After the installer starts, the main screen is finished, as a forced update allows no
        // use of the old version.
        assertEquals(Intent.ACTION_VIEW, download(service).getAction());
        assertTrue(main.isFinishing());
    }

    @Test public void failedDownloadOffersRetry() throws Exception {
        int closed;
        // Binding port 0 gets a free port, and closing it leaves a port where the download's
        // connection is refused.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        server(NEWER, true, "http://127.0.0.1:" + closed + "/parent.apk");
        splash();
        screen(MainActivity2.class);
        Dialog update = ShadowDialog.getLatestDialog();
        update.findViewById(R.id.btn_positive).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        UpdateService service = Robolectric.buildService(UpdateService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1).get();

        waitFor(() -> "文件下载失败，请检查网络后重试".equals(ShadowToast.getTextOfLatestToast()));
        // A failed download must close the loading dialog, keep the update dialog with its button
        // turned to retry, start no installer and stop the service.
        assertFalse(loading.isShowing());
        assertTrue(update.isShowing());
        assertEquals("重试", text(update, R.id.btn_positive));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test public void downloadWithoutNetworkStopsAndOffersRetry() throws Exception {
        server(NEWER, true);
        splash();
        screen(MainActivity2.class);
        Dialog update = ShadowDialog.getLatestDialog();
        update.findViewById(R.id.btn_positive).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        // Removing the active network before the service runs makes it stop at once with retry
        // offered and no download notification.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        UpdateService service = Robolectric.buildService(UpdateService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1).get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(loading.isShowing());
        assertEquals("重试", text(update, R.id.btn_positive));
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertNull(notification(1234));
    }

    /** Opens the mine tab of the (visitor) main screen and taps "check update"; returns the progress dialog. */
    private Dialog checkFromMineTab() {
        MainActivity2 main = screen(MainActivity2.class);
        main.findViewById(R.id.tab_indicator_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.rl_check_update).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        return progress;
    }

    @Test public void mineTabCheckSaysLatestForSameVersion() throws Exception {
        server("1.3.6.1066", false);
        Dialog progress = checkFromMineTab();
        waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> !progress.isShowing());
    }

    @Test public void mineTabCheckSaysWhenTheServerFails() throws Exception {
        File data = dir.newFile("data.json");
        // A reply with no update object must be reported with the network error toast.
        Files.write(data.toPath(), "{}".getBytes(StandardCharsets.UTF_8));
        System.setProperty(ExampleServer.DATA_PROPERTY, data.getPath());
        Dialog progress = checkFromMineTab();
        waitFor(() -> "网络异常，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> !progress.isShowing());
    }

    @Test public void mineTabCheckShowsDialogForNewerVersionThatStartsDownload() throws Exception {
        server(NEWER, false);
        Dialog progress = checkFromMineTab();
        // The result dialog is a new one, so polling until the latest dialog differs waits for the
        // server's answer.
        waitFor(() -> ShadowDialog.getLatestDialog() != progress);
        assertFalse(progress.isShowing());
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("新版说明", text(d, R.id.tv_new_version_content));
        d.findViewById(R.id.btn_positive).performClick();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
        // The file name and the end of the apk URL show the dialog's button passes the server's
        // update to the service.
        assertEquals("parent.apk", service.getStringExtra("fileName"));
        assertTrue(service.getStringExtra("apkUrl").endsWith("/files/parent.apk"));
    }
}
