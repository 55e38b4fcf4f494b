/*
 * Tests the school notice list and its detail screen against rows created through TestData. The
 * list loads 20 notices per page: pulling up at the end adds the next page, and pulling down
 * reloads the first page. Opening a notice that needs a receipt asks for one through a dialog and
 * saves a single Receipt row; its image opens the viewer. A pushed notice that no longer exists
 * closes its screen.
 */
package com.torrevan.joycampus.parent.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.torrevan.joycampus.common.view.pullrefresh.PullToRefreshListView;
import com.torrevan.joycampus.parent.R;
import com.torrevan.joycampus.parent.TestData;
import com.torrevan.joycampus.parent.view.parent.GartenNotifyActivity;
import com.torrevan.joycampus.parent.view.parent.GartenNotifyDetailActivity;

import java.io.File;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GartenNotifyTest extends SchoolBase {

    /**
     * PullToRefreshListView wraps a plain ListView, and the row checks use that inner list.
     */
    private static ListView list(GartenNotifyActivity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.lv_notification)).getRefreshableView();
    }

    /**
     * A negative dy pulls up from the last row to load more, and a positive dy pulls down from the
     * first row to refresh; the selection is given 100 ms to settle before the drag.
     */
    private static void pullAt(GartenNotifyActivity a, int dy) {
        ListView lv = list(a);
        lv.setSelection(dy < 0 ? lv.getCount() - 1 : 0);
        idle(100);
        pull(a.findViewById(R.id.lv_notification), dy);
    }

    @Test
    public void pagesLoadMoreAfterPullDown() throws Exception {
        // Twenty-five notices for the school: 20 on the first page and 5 on the second.
        for (int i = 0; i < 25; i++) {
            TestData.row("SchoolDyArticle", "schoolId", d.schoolId, "status", 1, "title", "通知" + i, "detail", "内容");
        }
        // A notice for another class, which must not be counted in any page.
        TestData.row("SchoolDyArticle", "schoolId", d.schoolId, "joyclassId", "otherClass", "status", 1, "title", "别班");
        GartenNotifyActivity a = start(GartenNotifyActivity.class, null);
        ListView lv = list(a);
        TestData.waitFor(() -> lv.getAdapter() != null && lv.getCount() == 20);
        // Pulling up loads the remaining 5: 20 + 5 = 25.
        pullAt(a, -400);
        TestData.waitFor(() -> lv.getCount() == 25);
        // Pulling down reloads from the start, so the list drops back to the first page of 20.
        pullAt(a, 400);
        TestData.waitFor(() -> lv.getCount() == 20);
        pullAt(a, -400);
        TestData.waitFor(() -> lv.getCount() == 25);
        // A pull-up when nothing is left only toasts, and the count stays at 25.
        pullAt(a, -400);
        TestData.waitFor(() -> "没有更多的校园通知啦".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(25, lv.getCount());
    }

    @Test
    public void detailShowsNoticeAndSavesReceiptOnce() throws Exception {
        File img = File.createTempFile("notice", ".png");
        // needReceipt makes the detail screen ask for a receipt; imglist holds one image file
        // uploaded from an empty temp file.
        String id = TestData.row("SchoolDyArticle", "schoolId", d.schoolId, "joyclassId", d.classId, "status", 1, "title", "春游",
                "detail", "周五春游", "needReceipt", true, "imglist", Collections.singletonList(AVFile.withFile("n.png", img))).getObjectId();
        GartenNotifyActivity list = start(GartenNotifyActivity.class, null);
        ListView lv = list(list);
        TestData.waitFor(() -> lv.getCount() == 1);
        assertEquals("春游", ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.notifi_title)).getText().toString());
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);

        GartenNotifyDetailActivity a = next(list, GartenNotifyDetailActivity.class);
        assertEquals("周五春游", ((TextView) a.findViewById(R.id.notifi_detail)).getText().toString());
        TextView receipt = a.findViewById(R.id.receipt);
        // The receipt dialog is shown once the notice's receipt state is known.
        TestData.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_receipt).performClick();
        TestData.waitFor(() -> "已收到".equals(receipt.getText().toString()));
        assertEquals("确认收条成功", ShadowToast.getTextOfLatestToast());
        assertFalse(receipt.isEnabled());
        // Exactly one Receipt row for this notice, tied to the baby and to the parent's role.
        List<AVObject> saved = new AVQuery<>("Receipt").whereEqualTo("articleId", id).find();
        assertEquals(1, saved.size());
        assertEquals(d.babyId, saved.get(0).getString("babyId"));
        assertEquals(d.parentRoleId, saved.get(0).getString("receiverRoleId"));

        a.findViewById(0).performClick(); // the first image slot, its id replaced by its index
        Intent viewer = shadowOf(a).getNextStartedActivity();
        // The viewer is sent the image's URL, which ends with "-n.png", taken from the uploaded
        // file name "n.png".
        assertTrue(viewer.getStringArrayListExtra("imgUrl").get(0).endsWith("-n.png"));
        // Keeps the dialog shown so far, so the test can see whether reopening the notice shows
        // another one.
        Dialog first = ShadowDialog.getLatestDialog();
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        TextView again = next(list, GartenNotifyDetailActivity.class).findViewById(R.id.receipt);
        TestData.waitFor(() -> "已收到".equals(again.getText().toString()));
        // The same dialog is still the latest one, so an already receipted notice asks for no
        // second receipt.
        assertTrue(first == ShadowDialog.getLatestDialog());
    }

    @Test
    public void deletedNoticeFromPushClosesWithItsProgressDialog() {
        // A notice id with no row behind it, opened as if from a push.
        Intent i = new Intent(ctx, GartenNotifyDetailActivity.class).putExtra("whereComeFrom", "push").putExtra("notifycationId", "gone");
        GartenNotifyDetailActivity a = start(GartenNotifyDetailActivity.class, i);
        TestData.waitFor(a::isFinishing);
        assertEquals("此条通知已被删除", ShadowToast.getTextOfLatestToast());
        // The progress dialog shown while loading must be closed when the screen finishes.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
