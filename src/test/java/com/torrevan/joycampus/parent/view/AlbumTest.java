/*
 * Drives the class album list and album detail screens. Screens are opened with start and next,
 * and the controllers collected in started are used to send them to the background and back. The
 * first test checks the list row, the day headers in the photo grid and the index passed to the
 * viewer. It then checks the empty views after the rows are deleted and each screen is restarted.
 * The second test holds the background reloads of both restarted screens and runs them on threads
 * of their own while the UI thread waits. The lists shown must stay as they were until the main
 * looper delivers the new data.
 */
package com.torrevan.joycampus.parent.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVObject;
import com.torrevan.joycampus.common.bean.clazz.Photo;
import com.torrevan.joycampus.parent.R;
import com.torrevan.joycampus.parent.TestData;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.FutureTask;

import org.androidannotations.api.BackgroundExecutor;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlbumTest extends SchoolBase {

    /**
     * Each photo gets an empty temporary file as its image. createdAt is set explicitly, so each
     * test decides which day header a photo falls under.
     */
    private AVObject photo(String album, String name, Date created) throws Exception {
        AVFile f = AVFile.withFile(name, File.createTempFile("photo", ".png"));
        return TestData.row("Photo", "schoolId", d.schoolId, "joyClassId", d.classId, "albumId", album, "photoImage", f, "createdAt", created);
    }

    /** The screen started k-th in this test goes to the background and comes back. */
    private void restart(int k) {
        // The index follows start order: 0 is the album list and 1 is the album detail opened from
        // it.
        started.get(k).pause().stop().restart().start().resume();
    }

    @Test
    public void albumsAndPhotosUnderDayHeaders() throws Exception {
        // The stored albumSize of 2 is expected to show as "(2)".
        String album = TestData.row("Album", "schoolId", d.schoolId, "joyClassId", d.classId, "albumName", "春游", "albumSize", 2).getObjectId();
        // This album belongs to another class, so the list is expected to hold only one row.
        TestData.row("Album", "schoolId", d.schoolId, "joyClassId", "otherClass", "albumName", "别班");
        DateTime now = new DateTime();
        AVObject today = photo(album, "a.png", now.toDate());
        AVObject before = photo(album, "b.png", now.minusDays(2).toDate());
        // older is one minute earlier than before, so the two normally share a day header.
        AVObject older = photo(album, "c.png", now.minusDays(2).minusMinutes(1).toDate());

        PhotoClassAlbumActivity_ albums = start(PhotoClassAlbumActivity_.class, PhotoClassAlbumActivity_.intent(ctx).classId(d.classId).get());
        ListView lv = albums.findViewById(R.id.lv_my_class_album);
        TestData.waitFor(() -> lv.getAdapter() != null && lv.getCount() == 1);
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("春游", ((TextView) row.findViewById(R.id.tv_album_name)).getText().toString());
        assertEquals("(2)", ((TextView) row.findViewById(R.id.tv_album_size)).getText().toString());
        lv.performItemClick(row, 0, 0);

        PhotoAlbumDetailActivity_ a = next(albums, PhotoAlbumDetailActivity_.class);
        GridView grid = a.findViewById(R.id.gridView_photo_album);
        TestData.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        List<String> headers = new ArrayList<>();
        int cellOfOlder = -1;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            TextView h = grid.getAdapter().getView(i, null, grid).findViewById(R.id.header);
            if (h != null) headers.add(h.getText().toString());
            Object item = grid.getAdapter().getItem(i);
            // Header cells give no item, which is why null is checked before casting.
            if (item != null && ((Photo) item).getObjectId().equals(older.getObjectId())) cellOfOlder = i;
        }
        // The expected headers come newest day first, one per day: today, then two days ago.
        assertEquals(Arrays.asList(now.toString("yyyy-MM-dd"), now.minusDays(2).toString("yyyy-MM-dd")), headers);
        grid.performItemClick(null, cellOfOlder, 0);
        Intent viewer = shadowOf(a).getNextStartedActivity();
        // The grid position of older includes header cells, but the viewer index counts photos
        // only: today is 0, before is 1 and older is 2.
        assertEquals(2, viewer.getIntExtra("currentIndex", -1));
        assertEquals(((AVFile) before.get("photoImage")).getUrl(), viewer.getStringArrayListExtra("imgUrl").get(1));

        for (AVObject p : new AVObject[]{today, before, older}) p.delete();
        restart(1);
        // Restarting the detail screen reloads it, and with all three photos gone the no-photo
        // view appears.
        TestData.waitFor(() -> a.findViewById(R.id.ll_no_photo).getVisibility() == View.VISIBLE);
        TestData.waitFor(() -> grid.getAdapter().getCount() == 0);

        // The album is removed through a row carrying its objectId. The list screen is then
        // restarted and should show its empty view.
        TestData.row("Album", "objectId", album).delete();
        restart(0);
        TestData.waitFor(() -> albums.findViewById(R.id.ll_no_album).getVisibility() == View.VISIBLE);
        assertEquals(0, lv.getCount());
    }

    @Test
    public void reloadsChangeTheShownListsOnlyOnTheUiThread() throws Exception {
        String album = TestData.row("Album", "schoolId", d.schoolId, "joyClassId", d.classId, "albumName", "春游").getObjectId();
        AVObject shown = photo(album, "a.png", new DateTime().minusDays(1).toDate());
        PhotoClassAlbumActivity_ albums = start(PhotoClassAlbumActivity_.class, PhotoClassAlbumActivity_.intent(ctx).classId(d.classId).get());
        ListView lv = albums.findViewById(R.id.lv_my_class_album);
        TestData.waitFor(() -> lv.getAdapter() != null && lv.getCount() == 1);
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        PhotoAlbumDetailActivity_ a = next(albums, PhotoAlbumDetailActivity_.class);
        GridView grid = a.findViewById(R.id.gridView_photo_album);
        TestData.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);

        // A second album and a newer photo are added before the restart, so each reload has new
        // data to deliver.
        TestData.row("Album", "schoolId", d.schoolId, "joyClassId", d.classId, "albumName", "秋游");
        photo(album, "b.png", new Date());
        // Both screens come back; their reloads run on threads of their own while the UI thread waits.
        List<Runnable> held = new ArrayList<>();
        // Background tasks are collected instead of run. The default executor is restored in
        // finally so later tests load normally.
        BackgroundExecutor.setExecutor(held::add);
        try {
            restart(1);
            restart(0);
        } finally {
            BackgroundExecutor.setExecutor(BackgroundExecutor.DEFAULT_EXECUTOR);
        }
        for (Runnable r : held) {
            FutureTask<Void> load = new FutureTask<>(r, null);
            new Thread(load).start();
            // get() blocks the UI thread until the reload ends, so no result it posts to the main
            // looper is delivered yet.
            load.get();
        }
        // The ListView count must still match its adapter, which holds as long as the reload has
        // not changed the list off the UI thread.
        assertEquals(lv.getCount(), lv.getAdapter().getCount());
        int cell = grid.getAdapter().getCount() - 1;
        // The grid's data is still the old data, so the last cell still opens the photo that was
        // shown before.
        grid.performItemClick(null, cell, 0);
        Intent viewer = shadowOf(a).getNextStartedActivity();
        assertEquals(((AVFile) shown.get("photoImage")).getUrl(), viewer.getStringArrayListExtra("imgUrl").get(viewer.getIntExtra("currentIndex", -1)));

        // waitFor idles the main looper and delivers the reload results: two albums, and a grid
        // whose last item is still the older photo, now with more cells.
        TestData.waitFor(() -> lv.getCount() == 2);
        TestData.waitFor(() -> ((Photo) grid.getAdapter().getItem(grid.getAdapter().getCount() - 1)).getObjectId().equals(shown.getObjectId())
                && grid.getAdapter().getCount() > cell + 1);
    }
}
