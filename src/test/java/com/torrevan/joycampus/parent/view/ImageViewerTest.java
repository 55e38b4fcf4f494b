/*
 * Tests the large image viewer and the multi-pick gallery. The viewer downloads from a local HTTP
 * server that answers every path with the same small PNG; saving one image and deleting another
 * both change its result. The gallery reads its pictures from a MediaStore provider registered for
 * the test and returns the chosen paths, with no extra looping thread left behind.
 */
package com.torrevan.joycampus.parent.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.torrevan.joycampus.common.GlobalParams;
import com.torrevan.joycampus.common.view.topview.TopBarView;
import com.torrevan.joycampus.parent.R;
import com.torrevan.joycampus.parent.TestData;
import com.torrevan.joycampus.parent.view.action.Action;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ThreadPoolExecutor;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ImageViewerTest extends SchoolBase {

    /**
     * Reads the viewer's title, which shows position/total.
     */
    private static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.tv_title_desc)).getText().toString();
    }

    @Test
    public void pagesSaveAndDelete() throws Exception {
        // A 4 × 4 RGB image encoded as PNG in memory, served as every image.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
        // Port 0 lets the system choose a free port, which is read back into base.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", x -> {
            x.sendResponseHeaders(200, png.size());
            x.getResponseBody().write(png.toByteArray());
            x.close();
        });
        server.start();
        String base = "http://localhost:" + server.getAddress().getPort() + "/";
        ArrayList<String> urls = new ArrayList<>(Arrays.asList(base + "a.png", base + "b.png", base + "c.png"));
        // currentIndex 1 opens the second of three URLs, hence "2/3".
        Intent i = new Intent(ctx, BigImgViewerActivity.class).putStringArrayListExtra("imgUrl", urls).putExtra("currentIndex", 1).putExtra("showDel", true);
        BigImgViewerActivity a = start(BigImgViewerActivity.class, i);
        assertEquals("2/3", title(a));

        // The save runs in the shared cached pool; waiting for its active count to return to the
        // baseline keeps the server up until the download is done.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) GlobalParams.cachedThreadPool;
        int busy = pool.getActiveCount();
        a.findViewById(R.id.btn_img_download).performClick();
        TestData.waitFor(() -> "图片保存成功".equals(ShadowToast.getTextOfLatestToast()));
        TestData.waitFor(() -> pool.getActiveCount() == busy);
        server.stop(0);

        a.findViewById(R.id.btn_del).performClick();
        // Deleting the shown image leaves two, and the same index now points at what was the
        // third, so the title reads "2/2".
        assertEquals("2/2", title(a));
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // On back, the result lists the remaining URLs in their original order.
        assertArrayEquals(new String[]{base + "a.png", base + "c.png"}, shadowOf(a).getResultIntent().getStringArrayExtra("all_path"));
    }

    /** The phone's pictures: MediaStore's image rows, each a file. */
    public static class Pictures extends ContentProvider {
        /**
         * Set by the test before the provider is queried, and read by every query.
         */
        static String[] paths;

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // Each row puts the path in the first requested column and its index in the second;
            // MatrixCursor.addRow throws unless exactly two columns were asked for. Selection and
            // sort order are ignored, so rows come back in array order.
            MatrixCursor c = new MatrixCursor(columns);
            for (int k = 0; k < paths.length; k++) c.addRow(new Object[]{paths[k], k});
            return c;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Threads other than the main one that sit in a Looper's loop. */
    private static long loopingThreads() {
        // Counts threads whose stack has a frame in android.os.Looper with a method name ending in
        // "loop"; the test compares the count after picking with one taken before.
        return Thread.getAllStackTraces().values().stream().filter(stack -> Arrays.stream(stack)
                .anyMatch(f -> f.getClassName().equals("android.os.Looper") && f.getMethodName().endsWith("loop"))).count();
    }

    @Test
    public void pickerByItsActionReturnsTheChosenPaths() throws Exception {
        long loopers = loopingThreads();
        Pictures.paths = new String[4];
        for (int k = 0; k < 4; k++) Pictures.paths[k] = File.createTempFile("picture", ".jpg").getPath();
        // Registered under MediaStore's authority, so the gallery's MediaStore image queries reach
        // Pictures.
        Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
        Intent i = new Intent(Action.ACTION_MULTIPLE_PICK).putExtra("currentImageCount", 1);
        // Resolving by action checks that the manifest maps ACTION_MULTIPLE_PICK to an activity,
        // and the intent is sent to whichever one it names.
        i.setClassName(ctx, ctx.getPackageManager().resolveActivity(i, 0).activityInfo.name);
        CustomGalleryActivity a = start(CustomGalleryActivity.class, i);
        GridView grid = a.findViewById(R.id.gridGallery);
        TopBarView bar = a.findViewById(R.id.topBarView);
        assertEquals(4, grid.getCount());
        // currentImageCount 1 counts toward the limit of 3, so only two more pictures may be
        // picked.
        assertEquals("完成(1/3)", bar.getRightBtn().getText().toString());
        // The clicks include a click past the limit and a repeated position that undoes a pick. If
        // position 0 shows paths[3], they pick paths[3] (2/3) and paths[1] (3/3), are refused
        // paths[0], drop paths[1], then pick paths[2], which gives the asserted result.
        for (int pos : new int[]{0, 2, 3, 2, 1}) {
            grid.performItemClick(grid.getAdapter().getView(pos, null, grid), pos, 0);
        }
        assertEquals("完成(3/3)", bar.getRightBtn().getText().toString());
        bar.getRightBtn().performClick();
        // Only the two paths picked in this session are returned, in the order they were picked.
        assertArrayEquals(new String[]{Pictures.paths[3], Pictures.paths[2]}, shadowOf(a).getResultIntent().getStringArrayExtra("all_path"));
        // The picker leaves no thread looping behind it.
        assertTrue(loopingThreads() <= loopers);
    }
}
