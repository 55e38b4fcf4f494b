/*
 * Tests the homework list and detail screens, and checks that a pull-to-refresh changes the list's
 * data only on the UI thread. The second test swaps the AndroidAnnotations background executor for
 * a list that only collects tasks, then runs the captured load on its own thread. The ListView's
 * count is compared with its adapter's count while the UI thread waits.
 */
package com.torrevan.joycampus.parent.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVFile;
import com.torrevan.joycampus.common.view.pullrefresh.PullToRefreshListView;
import com.torrevan.joycampus.parent.R;
import com.torrevan.joycampus.parent.TestData;
import com.torrevan.joycampus.parent.view.parent.HomeworkActivity_;
import com.torrevan.joycampus.parent.view.parent.HomeworkDetailActivity_;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.FutureTask;

import org.androidannotations.api.BackgroundExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeworkTest extends SchoolBase {

    /**
     * Reads the text of the TextView with the given id inside v.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void listAndDetail() throws Exception {
        String teacher = TestData.row("TeacherRole", "nickname", "李老师").getObjectId();
        // Homework for another class must not be listed.
        TestData.row("Homework", "joyclassId", Collections.singletonList("otherClass"), "title", "别班作业", "authorId", teacher);
        // Its author id matches no TeacherRole row, yet it is still counted among the two rows
        // shown.
        TestData.row("Homework", "joyclassId", Collections.singletonList(d.classId), "title", "老师已离开", "detail", "读书", "authorId", "noSuchTeacher");
        nextMs();
        TestData.row("Homework", "joyclassId", Collections.singletonList(d.classId), "title", "画一幅春天的画给爸爸妈妈看", "detail", "用彩笔",
                "authorId", teacher, "status", 1, "imglist", Collections.singletonList(AVFile.withFile("h.png", File.createTempFile("homework", ".png"))));
        HomeworkActivity_ list = start(HomeworkActivity_.class, null);
        ListView lv = ((PullToRefreshListView) list.findViewById(R.id.lv_babystate)).getRefreshableView();
        TestData.waitFor(() -> lv.getAdapter() != null && lv.getCount() == 2);
        View row = lv.getAdapter().getView(0, null, lv);
        // The row shows only the first 11 of the title's 13 characters; the detail screen shows
        // the whole title.
        assertEquals("画一幅春天的画给爸爸妈", text(row, R.id.title));
        assertEquals("用彩笔", text(row, R.id.detail));
        // The row's date line starts with "来自:" and the teacher's nickname, followed by a year
        // that begins with 20.
        assertTrue(text(row, R.id.date).startsWith("来自:李老师 20"));

        lv.performItemClick(row, 0, 0);
        HomeworkDetailActivity_ a = next(list, HomeworkDetailActivity_.class);
        assertEquals("画一幅春天的画给爸爸妈妈看", text(a.getWindow().getDecorView(), R.id.notifi_title));
        assertEquals("用彩笔", text(a.getWindow().getDecorView(), R.id.notifi_detail));
        assertTrue(text(a.getWindow().getDecorView(), R.id.date).startsWith("李老师 "));
        // Homework asks for no receipt, so the receipt view is hidden.
        assertEquals(View.GONE, a.findViewById(R.id.receipt).getVisibility());
        // Going back sets RESULT_OK with a flag that asks the list to refresh.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(shadowOf(a).getResultIntent().getBooleanExtra("shouldRefreshNotifyList", false));
    }

    @Test
    public void pullDownChangesTheShownListOnlyOnTheUiThread() throws Exception {
        String teacher = TestData.row("TeacherRole", "nickname", "李老师").getObjectId();
        TestData.row("Homework", "joyclassId", Collections.singletonList(d.classId), "title", "第一份", "authorId", teacher);
        HomeworkActivity_ a = start(HomeworkActivity_.class, null);
        ListView lv = ((PullToRefreshListView) a.findViewById(R.id.lv_babystate)).getRefreshableView();
        TestData.waitFor(() -> lv.getAdapter() != null && lv.getCount() == 1);

        // Added after the first load, so only the refresh can show it.
        TestData.row("Homework", "joyclassId", Collections.singletonList(d.classId), "title", "第二份", "authorId", teacher);
        List<Runnable> held = new ArrayList<>();
        // The pull's background load is collected here instead of being run, so the test decides
        // when and on which thread it runs.
        BackgroundExecutor.setExecutor(held::add);
        try {
            pull(a.findViewById(R.id.lv_babystate), 400);
        } finally {
            // The default executor is put back even if the pull throws, so later background work
            // runs normally.
            BackgroundExecutor.setExecutor(BackgroundExecutor.DEFAULT_EXECUTOR);
        }
        // The load runs on a thread of its own while the UI thread waits.
        FutureTask<Void> load = new FutureTask<>(held.get(0), null);
        new Thread(load).start();
        // Blocks until the load ends; the main looper does not run meanwhile, so nothing it posted
        // to the UI thread has run yet.
        load.get();
        // Right after the load, the ListView's count still matches its adapter's count; a list
        // changed from the load's own thread would leave the two out of step.
        assertEquals(lv.getCount(), lv.getAdapter().getCount());
        // The second homework appears only once the UI thread runs what the load posted.
        TestData.waitFor(() -> lv.getCount() == 2);
    }
}
