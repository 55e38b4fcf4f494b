/*
 * Tests the camera list screen. Cameras for the child's class are seeded, the screen is opened
 * with a given intent, and position() finds a camera's row by device id. The tests cover a live
 * row's text and icon and the screens it starts, changes to the shared camera cache happening on
 * the main thread only, the remind button of a closed camera, and the redirects to login for a
 * visitor or for a role that no longer belongs to the user.
 */
package com.torrevan.joycampus.parent.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.torrevan.joycampus.common.GlobalParams;
import com.torrevan.joycampus.common.bean.clazz.ClassCamera;
import com.torrevan.joycampus.common.view.pullrefresh.PullToRefreshListView;
import com.torrevan.joycampus.parent.R;
import com.torrevan.joycampus.parent.TestData;
import com.torrevan.joycampus.parent.view.parent.ClassCameraActivity;
import com.torrevan.joycampus.parent.view.parent.ClassCameraDetailActivity;
import com.torrevan.joycampus.parent.view.parent.ClassCameraOpenTimeActivity_;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ClassCameraTest extends CameraBase {
    ActivityController<ClassCameraActivity> c;
    ClassCameraActivity a;

    @After
    public void close() {
        c.pause().stop().destroy();
    }

    /**
     * Returns the inner ListView of the screen's pull-to-refresh wrapper.
     */
    ListView open(Intent intent) {
        c = Robolectric.buildActivity(ClassCameraActivity.class, intent).setup();
        a = c.get();
        return ((PullToRefreshListView) a.findViewById(R.id.lv_cameras)).getRefreshableView();
    }

    /** The position of the camera's row, once the list holds it. */
    static int position(ListView list, AVObject camera) {
        // Needs more than one item, so a single cached entry does not end the wait. The loop has
        // no bound, so the camera must reach the list.
        TestData.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        for (int i = 0; ; i++)
            if (list.getAdapter().getItem(i) instanceof ClassCamera
                    && camera.getObjectId().equals(((ClassCamera) list.getAdapter().getItem(i)).getDeviceID())) return i;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheCamerasAndOpensThePlayerAndTheOpenTimes() throws Exception {
        AVObject live = camera(true, "rtmp://live.example/cam", "0 09:00-11:00");
        camera(false, "rtmp://live.example/cam2", "0 09:00-11:00");
        ListView list = open(new Intent());
        int p = position(list, live);
        ListAdapter adapter = list.getAdapter();
        View row = adapter.getView(p, null, list);
        assertEquals("教室北公开课直播", text(row, R.id.tv_classname));
        // The row's time text starts with the live slot, a full-width space and the day list.
        assertTrue(text(row, R.id.open_time).startsWith("公开课直播中：09:00-11:00　周"));
        assertEquals(R.drawable.icon_device_online, shadowOf(((ImageView) row.findViewById(R.id.iv_device_status)).getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, row.findViewById(R.id.remind_btn).getVisibility());

        // Tapping the row starts the player with the device id and name, and the check-time link
        // starts the open-times screen for the same device.
        list.performItemClick(row, p, adapter.getItemId(p));
        Intent player = shadowOf(a).getNextStartedActivity();
        assertEquals(ClassCameraDetailActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(live.getObjectId(), player.getStringExtra("deviceId"));
        assertEquals("教室北", player.getStringExtra("des"));
        row.findViewById(R.id.tv_check_time).performClick();
        Intent times = shadowOf(a).getNextStartedActivity();
        assertEquals(ClassCameraOpenTimeActivity_.class.getName(), times.getComponent().getClassName());
        assertEquals(live.getObjectId(), times.getStringExtra("deviceId"));
    }

    @Test
    public void theShownListIsRefilledOnTheMainThreadOnly() throws Exception {
        AVObject live = camera(true, "rtmp://live.example/cam", "0 09:00-11:00");
        camera(false, "rtmp://live.example/cam2", "0 09:00-11:00");
        List<String> offMain = new ArrayList<>();
        List<ClassCamera> shared = GlobalParams.mCameras;
        // Replaces the shared cache with a list that records any add or clear made off the main
        // looper; the finally block puts the original back for later tests.
        GlobalParams.mCameras = new ArrayList<ClassCamera>() {
            @Override
            public boolean add(ClassCamera camera) {
                if (Looper.myLooper() != Looper.getMainLooper()) offMain.add("add");
                return super.add(camera);
            }

            @Override
            public void clear() {
                if (Looper.myLooper() != Looper.getMainLooper()) offMain.add("clear");
                super.clear();
            }
        };
        try {
            GlobalParams.mCameras.add(new ClassCamera()); // the cached list is shown while it loads
            position(open(new Intent()), live);
            // An empty record means every change to the cache happened on the main thread.
            assertEquals("[]", offMain.toString());
        } finally {
            GlobalParams.mCameras = shared;
        }
    }

    @Test
    public void remindButtonOfAClosedCameraInItsOpenTimeAsksForIt() throws Exception {
        camera(true, "rtmp://live.example/cam", "0 09:00-11:00");
        AVObject closed = camera(false, "rtmp://live.example/cam2", "0 09:00-11:00");
        ListView list = open(new Intent());
        int p = position(list, closed);
        View row = list.getAdapter().getView(p, null, list);
        View remind = row.findViewById(R.id.remind_btn);
        // A closed camera inside its 09:00-11:00 slot shows the remind button, while the live one
        // does not.
        assertEquals(View.VISIBLE, remind.getVisibility());

        // Tapping sends a reminder: a push record for the device is stored with count 1 and the
        // class id, and the button counts down from 59 while disabled.
        remind.performClick();
        TestData.waitFor(() -> ShadowToast.showedToast("提醒已发送"));
        AVObject record = new AVQuery<>("OpenVideoPushRecord").whereEqualTo("deviceId", closed.getObjectId()).getFirst();
        assertEquals(1, record.getInt("msgCnt"));
        assertEquals(d.classId, record.getString("joyclassId"));
        assertEquals("提醒开启(59)", text(row, R.id.remind_btn));
        assertFalse(remind.isEnabled());
    }

    @Test
    public void fromTheReminderNotificationAVisitorIsSentToLogin() {
        NotificationManager nm = (NotificationManager) ctx.getSystemService(NotificationManager.class);
        // Posts one notification; opening from the reminder as a visitor leads to login and leaves
        // none.
        nm.notify(12900, new Notification());
        GlobalParams.visitorState = true;
        open(new Intent().putExtra("WHERE_COME_FROM", "DkLkRemindService"));
        assertEquals(LoginActivity2_.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    public void aRoleNoLongerTheUsersLogsOut() throws Exception {
        AVObject role = new AVQuery<AVObject>("ParentRole").get(d.parentRoleId);
        // Moving the parent role to another user makes opening show the timeout toast and start
        // login.
        role.put("userID", "someone else");
        role.save();
        open(new Intent());
        TestData.waitFor(() -> "授权超时，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(LoginActivity2_.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
