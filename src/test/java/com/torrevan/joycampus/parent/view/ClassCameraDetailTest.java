/*
 * Robolectric tests of the camera player screen. Each test seeds a camera for the child's class
 * through CameraBase, starts the player with that camera's intent, and advances the main looper
 * with idle() so playback, countdowns and toasts run on simulated time. CameraBase sets the clock
 * to 10:00, so a daily 09:00-11:00 slot is live and earlier slots give recordings. The helpers
 * read text and visibility by id, record begin times and the seek bar, and playing() waits for a
 * recording of a given length to start. Every test calls open(), and close() tears the controller
 * down after each one.
 */
package com.torrevan.joycampus.parent.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.avos.avoscloud.AVObject;
import com.torrevan.joycampus.parent.GlobalParam;
import com.torrevan.joycampus.parent.R;
import com.torrevan.joycampus.parent.TestData;
import com.torrevan.joycampus.parent.view.parent.ClassCameraDetailActivity;
import com.torrevan.joycampus.parent.view.parent.ClassCameraOpenTimeActivity_;

import java.util.Arrays;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowToast;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@RunWith(RobolectricTestRunner.class)
public class ClassCameraDetailTest extends CameraBase {
    /**
     * Set by open(); close() depends on every test having called it.
     */
    ActivityController<ClassCameraDetailActivity> c;
    ClassCameraDetailActivity a;

    @After
    public void close() {
        c.pause().stop().destroy();
    }

    void open(AVObject camera) {
        // setup() takes the activity through create, start and resume with the camera's player
        // intent.
        c = Robolectric.buildActivity(ClassCameraDetailActivity.class, player(camera)).setup();
        a = c.get();
    }

    String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A click, then the main looper runs on (the injectors' click listeners ignore clicks until then). */
    void click(int id) {
        a.findViewById(id).performClick();
        idle(100);
    }

    int shown(int id) {
        return a.findViewById(id).getVisibility();
    }

    StickyListHeadersListView records() {
        return a.findViewById(R.id.lv_rec_course);
    }

    /**
     * Reads the beginTime entry of a record map as a long. Concatenating with "" lets this work
     * whether the value is stored as a number or as a string.
     */
    long begin(int position) {
        return Long.parseLong("" + ((Map) records().getAdapter().getItem(position)).get("beginTime"));
    }

    /**
     * Counts seconds of playback: in the pause test, five idle seconds add exactly 5.
     */
    int progress() {
        return ((SeekBar) a.findViewById(R.id.progress)).getProgress();
    }

    /** Waits until a recording whose length starts as the given pattern plays (its spinner gone, the seek bar ticking). */
    void playing(String length) {
        // The length is a regular-expression prefix, so "3[01]:" accepts a 30 or 31 minute
        // recording. The loading spinner must also be gone, and the 600 ms afterwards lets the
        // first ticks run.
        TestData.waitFor(() -> text(R.id.tv_countTime).matches(length + ".*") && shown(R.id.pb_loading2) == View.GONE);
        idle(600);
    }

    @Test
    public void livePlaysWithRecordsNewestFirstUntilItsEnd() throws Exception {
        open(camera(true, "rtmp://live.example/cam", "0 09:00-11:00"));
        TestData.waitFor(() -> records().getAdapter() != null && shown(R.id.ll_video_view) == View.VISIBLE);
        idle(600);
        // At 10:00 the title names the live 09:00-11:00 slot.
        assertEquals("直播中：09:00--11:00", text(R.id.tv_title_name));
        assertEquals("教室北公开课直播", text(R.id.tv_state));
        assertEquals(View.GONE, shown(R.id.pb_refresh));
        assertEquals(R.drawable.play_pause_style, shadowOf(((ImageView) a.findViewById(R.id.iv_play)).getDrawable()).getCreatedFromResId());
        // There are eight records, sorted so that begin times fall from the first to the last
        // position.
        assertEquals(8, records().getAdapter().getCount());
        assertTrue(begin(0) > begin(1) && begin(1) > begin(7));
        click(R.id.tv_opentime);
        assertEquals(ClassCameraOpenTimeActivity_.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // An hour on from 10:00 passes the 11:00 slot end: the end toast shows and the video view
        // is hidden.
        idle(3600 * 1000);
        assertEquals("直播结束", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, ((ViewGroup) a.findViewById(R.id.ll_video_view)).getChildAt(0).getVisibility());
    }

    @Test
    public void closedCameraPlaysTheNewestRecordAndATappedOnePieceByPiece() throws Exception {
        // two overlapping slots: today's 08:00-08:02 record holds a 120 s and a 60 s piece
        open(camera(false, "rtmp://live.example/cam", Arrays.asList("0 08:00-08:02", "0 08:01-08:03")));
        // Outside open hours the screen says so and plays the newest recording.
        TestData.waitFor(() -> ShadowToast.showedToast("非开放时段，无法观看直播，为您播放最近一期到课离课录像"));
        // The newest record, the 08:01 slot, plays first with its 60 s length.
        playing("01:00");
        assertEquals("教室北公开课录像", text(R.id.tv_state));

        // Tapping position 1 plays the 08:00-08:02 record, starting with its 120 s piece.
        records().getWrappedList().performItemClick(null, 1, 1);
        playing("02:00");
        assertTrue(text(R.id.tv_title_name).endsWith("08:00--08:02"));
        idle(30000);
        // tv_leftTime shows elapsed time here: 00:30 after 30 s.
        assertEquals("00:30", text(R.id.tv_leftTime));

        SeekBar seekBar = a.findViewById(R.id.progress);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(seekBar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(seekBar);
        // Dragging to 100 and running 5 s reads 105 s, which is 01:45. Fifteen more seconds reach
        // 120, and the 60 s piece follows; once that runs out, the end toast shows.
        seekBar.setProgress(100);
        drag.onStopTrackingTouch(seekBar);
        idle(5000);
        assertEquals("01:45", text(R.id.tv_leftTime));
        idle(15000);
        playing("01:00");
        idle(60000);
        assertEquals("录像播放结束", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void controlsPauseMuteAndTurnToFullScreen() throws Exception {
        open(camera(false, "rtmp://live.example/cam", "0 08:00-08:02"));
        playing("02:00");
        // Pause freezes the progress over 5 s; play resumes it, adding 5 for the next 5 s.
        click(R.id.iv_play);
        assertEquals("暂停", ShadowToast.getTextOfLatestToast());
        int paused = progress();
        idle(5000);
        assertEquals(paused, progress());
        click(R.id.iv_play);
        assertEquals("播放", ShadowToast.getTextOfLatestToast());
        idle(5000);
        assertEquals(paused + 5, progress());

        AudioManager audio = (AudioManager) a.getSystemService(AudioManager.class);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        click(R.id.iv_voice); // no volume known yet: level 7
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // A second tap mutes again, back to 0.
        click(R.id.iv_voice);
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // Full screen requests landscape, and the portrait back button requests portrait.
        click(R.id.iv_fullscreen);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        click(R.id.iv_back_portrait);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
    }

    @Test
    public void expiredServiceListsRecordsWithoutPlaying() throws Exception {
        GlobalParam.babyInfo.setObjectId(d.baby2Id); // no service bought for the second child
        open(camera(true, "rtmp://live.example/cam", "0 09:00-11:00"));
        TestData.waitFor(() -> records().getAdapter() != null);
        // With no service for the second child, the records still load, but an expiry toast shows
        // and the player area stays hidden.
        assertTrue(ShadowToast.showedToast("直播视频服务已到期，请购买"));
        assertEquals(View.GONE, shown(R.id.rl));
    }

    @Test
    public void loginOnAnotherDeviceBlacksOutTheVideo() throws Exception {
        // A stored login with another token for the parent's user id makes the screen report the
        // other device, stop the spinner and hide the video.
        TestData.row("UserLoginInfo", "userID", d.parentRoleId, "Token", "another-phone");
        open(camera(true, "rtmp://live.example/cam", "0 09:00-11:00"));
        TestData.waitFor(() -> ShadowToast.showedToast("您的帐号已在其他终端登陆，导致您不能继续观看"));
        assertEquals(View.GONE, shown(R.id.pb_refresh));
        assertEquals(View.GONE, ((ViewGroup) a.findViewById(R.id.ll_video_view)).getChildAt(0).getVisibility());
    }

    // a live camera whose newest record (09:30 slot) is recorded: 30 minutes, 31 once the clock passes 10:01
    static final Object TWO_SLOTS = Arrays.asList("0 09:00-11:00", "0 09:30-10:30");

    @Test
    public void liveWithoutStreamAddressFallsBackToRecords() throws Exception {
        // A live camera with no stream address plays the newest recording instead, and its title
        // starts with the recording prefix.
        open(camera(true, null, TWO_SLOTS));
        playing("3[01]:");
        assertTrue(text(R.id.tv_title_name).startsWith("录像播放"));
    }

    @Test
    public void liveSlotWithoutStreamAddressPlaysTheNewestRecording() throws Exception {
        open(camera(true, null, "0 09:00-11:00")); // the newest slot, today's, is the live one
        // 09:00-11:00 is 120 minutes, so the length reads 120:00.
        playing("120:00");
        assertTrue(text(R.id.tv_title_name).startsWith("录像播放"));
    }

    @Test
    public void aCameraNoLongerThereShowsTheErrorPanelAndItsRetryAsksAgain() throws Exception {
        AVObject camera = camera(true, "rtmp://live.example/cam", "0 09:00-11:00");
        // The camera is deleted before the screen opens, so its lookup fails and the error panel
        // shows.
        camera.delete();
        open(camera);
        TestData.waitFor(() -> shown(R.id.rl_error_info) == View.VISIBLE);
        assertEquals(View.GONE, shown(R.id.pb_refresh));

        // Retry shows the spinner at once, then ends in the same error panel.
        a.findViewById(R.id.tv_try_again).performClick();
        assertEquals(View.VISIBLE, shown(R.id.pb_refresh));
        TestData.waitFor(() -> shown(R.id.rl_error_info) == View.VISIBLE);
        assertEquals(View.GONE, shown(R.id.pb_refresh));
    }

    @Test
    public void retryAfterSpentReconnectionsFallsBackToRecords() throws Exception {
        AVObject camera = camera(true, "rtmp://", TWO_SLOTS); // no host: the player cannot open it
        open(camera);
        TestData.waitFor(() -> shown(R.id.rl_error_info) == View.VISIBLE);
        // The error text lists a slow network and an offline device as causes.
        assertEquals("乐现君也不知道怎么了\n1、网络可能太慢\n2、设备可能离线", text(R.id.tv_error_info));

        // With the address emptied, retry falls back to the newest recording, as in the no-address
        // case.
        camera.put("rtmp", "");
        camera.save();
        click(R.id.tv_try_again);
        playing("3[01]:");
        assertEquals(View.GONE, shown(R.id.rl_error_info));
    }

    @Test
    public void tapOnTheVideoTogglesTheControlBarButADoubleTapDoesNot() throws Exception {
        open(camera(true, "rtmp://live.example/cam", "0 09:00-11:00"));
        View video = ((ViewGroup) a.findViewById(R.id.ll_video_view)).getChildAt(0);
        // A single tap hides the control bar after 300 ms; a double tap that follows leaves it
        // hidden.
        tap(video);
        idle(300);
        assertEquals(View.INVISIBLE, shown(R.id.rl_control_bar));
        tap(video);
        tap(video);
        idle(300);
        assertEquals(View.INVISIBLE, shown(R.id.rl_control_bar));
    }

    static void tap(View v) {
        // Sends a down and an up at (10,10), both with zero event times.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    @Test
    public void turningThePhoneTurnsTheScreen() throws Exception {
        SensorManager sensors = (SensorManager) ctx.getSystemService(SensorManager.class);
        // Adds an accelerometer before opening so that the screen finds one to listen to.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        open(camera(true, "rtmp://live.example/cam", "0 09:00-11:00"));
        gravity(sensors, 0, 9.8f); // upright first: clears a portrait-only lock (static) left by a button
        // Gravity along x requests landscape, and gravity along y requests portrait again.
        gravity(sensors, 9.8f, 0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        TestData.waitFor(() -> shown(R.id.ll_video_view) == View.VISIBLE);
        for (int i = 0; i < 4; i++) gravity(sensors, 9.8f, 0); // held there: the bar hides after 2 s
        assertEquals(View.GONE, shown(R.id.rl_control_bar));
        gravity(sensors, 0, 9.8f);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
    }

    static void gravity(SensorManager sensors, float x, float y) {
        // Sends one accelerometer reading (z is 0) to all registered listeners, then runs the
        // looper for 1 s. Four calls therefore cover more than the 2 s hide delay.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[]{x, y, 0}).build());
        idle(1000);
    }
}
