/*
 * Runs a background loop that posts a notification and plays a sound once per class-reminder
 * window per day. onCreate builds a fixed schedule of four HHmm windows for each day number 1 to 7
 * and derives the preference key for the current baby's record. onStartCommand clears the stop
 * flag and submits a single BulletinTaskRunnable to the shared thread pool. The runnable wakes
 * every 10 seconds, matches the clock against today's windows and persists per-window done flags
 * through SPUtil, so a window fires once a day even across restarts. onDestroy stops the loop,
 * removes the notification and may broadcast a restart.
 */
package com.torrevan.joycampus.common.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.torrevan.joycampus.common.BaseConstantValue;
import com.torrevan.joycampus.common.GlobalParams;
import com.torrevan.joycampus.common.R;
import com.torrevan.joycampus.common.bean.clazz.DkLkRemindRecord;
import com.torrevan.joycampus.common.bean.clazz.RemindTime;
import com.torrevan.joycampus.common.util.SPUtil;
import com.torrevan.joycampus.common.util.T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

import org.joda.time.DateTime;

/**
 * D课和L课提醒服务
 */
public class DkLkRemindService extends Service {

    /**
     * Loaded by name through Class.forName when the notification is first built; the resolved
     * activity becomes the notification's tap target.
     */
    public static final String CLASS_CAMERA_ACTIVITY_PATH = "com.torrevan.joycampus.parent.view.parent.ClassCameraActivity";
    /**
     * SPUtil key whose stored baby id both names the reminder-record key and is copied into new
     * records.
     */
    public static final String LAST_SELECTED_BABYID = "lastSelectedBabyId";//最后选择的宝宝Id
    public static final String TAG = "DkLkRemindService";

    private NotificationManager mNM;
    private Notification notification;
    private Notification.Builder notificationBuilder;
    private PendingIntent pendingIntent;
    private final IBinder mBinder = new BeijingBinder();

    /**
     * Keys are day numbers 1 (Monday) to 7 (Sunday), matching Joda's getDayOfWeek, and each list
     * holds exactly four windows whose list index is the reminder index used everywhere else.
     */
    private Map<Integer, List<RemindTime>> remindMap = null;
    private DateTime mDateTime = null;
    /**
     * Read by the loop on every pass and before each reminder; it is written only in onDestroy,
     * from the receive_dklk_bulletin preference, so a false value there ends any loop still
     * running.
     */
    private volatile boolean isBulletinOpen = true;
    /**
     * Null while no baby id is stored, in which case the loop retries deriving it at reminder time
     * instead of saving records under a null key.
     */
    private String SP_DKLK_REMIND_RECORD = null;

    private BulletinTaskRunnable bulletinTaskRunnable = null;
    /**
     * Kept so onStartCommand can tell whether the submitted loop has finished and needs submitting
     * again.
     */
    private Future<?> bulletinTask = null;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        init();
        // Derived after the schedule is built; it can still be null here and is filled in lazily
        // by the loop.
        SP_DKLK_REMIND_RECORD = getDklkRemindKey();
        // Get the notification manager which we will use to display the notification in the status bar
        mNM = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
    }

    /**
     * Builds the key as the baby id plus a fixed suffix, e.g. id 42 gives "42_DKLK_REMIND_RECORD";
     * returns null when no id is stored.
     */
    String getDklkRemindKey() {
        // 以宝宝Id生成保存D课和L课提醒记录的key
        String id = String.valueOf(SPUtil.getInstance(getApplicationContext()).get(LAST_SELECTED_BABYID, ""));
        return !TextUtils.isEmpty(id) ? id + "_DKLK_REMIND_RECORD" : null;
    }

    /**
     * 初始化当前要提醒的时间
     */
    private void init() {
        // The schedule is built here, in onCreate, so it is ready before the loop first reads it.
        new Runnable() {
            // The anonymous Runnable is invoked directly through run(), so the schedule is filled
            // in synchronously on the calling thread before onCreate continues.
            @Override
            public void run() {
                initRemindTime();
            }

            private void initRemindTime() {
                // Reusing and clearing an existing map lets the schedule be rebuilt without
                // leaving stale days behind.
                if (remindMap == null) {
                    remindMap = new HashMap<>(7);
                } else {
                    remindMap.clear();
                }

                RemindTime remindTime;
                List<RemindTime> remindTimeList;
                for (int i = 1; i <= 7; i++) {
                    remindTimeList = new ArrayList<>(4);
                    for (int j = 0; j < 4; j++) {
                        // Weekend slots get a 0-to-0 window, which can never match because the
                        // loop also requires a time above 600.
                        if (i == 6 || i == 7) {//周六日无课程
                            remindTime = new RemindTime(0, 0, 0);
                        } else {
                            switch (j) {
                                case 0:
                                    // Times are HHmm numbers: 750 to 800 means 7:50 to 8:00
                                    // inclusive, and the third argument is the sound type, where 1
                                    // selects the dk sound and any other value the lk sound.
                                    remindTime = new RemindTime(750, 800, 1);
                                    break;
                                case 1:
                                    remindTime = new RemindTime(1130, 1140, 2);
                                    break;
                                case 2:
                                    remindTime = new RemindTime(1350, 1400, 1);
                                    break;
                                case 3:
                                    // 周五第4节课下午3:25上，其它周一至周四第4节下午4:25上
                                    if (i == 5) {
                                        // Friday's fourth window is 15:25 to 15:35; Monday to
                                        // Thursday use 16:25 to 16:35.
                                        remindTime = new RemindTime(1525, 1535, 2);
                                    } else {
                                        remindTime = new RemindTime(1625, 1635, 2);
                                    }
                                    break;
                                default:
                                    remindTime = new RemindTime(0, 0, 0);
                                    break;
                            }
                        }
                        // Order matters: the position in this list is the index used for the
                        // notification title and the done flags.
                        remindTimeList.add(remindTime);
                    }
                    remindMap.put(i, remindTimeList);
                }
            }
        }.run();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only seeds the field; the loop overwrites it with the current time on every pass.
        if (mDateTime == null) mDateTime = new DateTime();
        if (bulletinTaskRunnable == null) bulletinTaskRunnable = new BulletinTaskRunnable();
        // Clearing the stop flag lets a runnable stopped earlier run on. It is submitted again only
        // when its loop has ended, so one loop runs however often the service is started.
        bulletinTaskRunnable.startBulletinTask();
        if (bulletinTask == null || bulletinTask.isDone())
            bulletinTask = GlobalParams.cachedThreadPool.submit(bulletinTaskRunnable);
        // Shown on every start command, even when a loop is already running.
        T.showLong(DkLkRemindService.this, R.string.dklk_remind_ticker_start);

        return super.onStartCommand(intent, Service.START_FLAG_REDELIVERY, 1);
    }

    /**
     * Builds the notification once and caches it; later calls only reuse the cached builder.
     */
    private void initNotification() {
        if (notification == null) {
            try {
                if (pendingIntent == null) {
                    // If the activity class cannot be loaded, the exception is caught below,
                    // builder and notification stay null, and reminders then play their sound
                    // without posting anything.
                    Intent intent = new Intent(getBaseContext(), Class.forName(CLASS_CAMERA_ACTIVITY_PATH));
                    intent.putExtra("WHERE_COME_FROM", DkLkRemindService.class.getSimpleName());
                    // FLAG_CANCEL_CURRENT replaces any earlier pending intent with this one, so
                    // its extras are the ones delivered.
                    pendingIntent = PendingIntent.getActivity(DkLkRemindService.this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                }
                notificationBuilder = new Notification.Builder(this)
                        .setSmallIcon(R.drawable.ic_launcher_small)
                        .setTicker(getString(R.string.dklk_remind_ticker_start))
                        .setWhen(System.currentTimeMillis())
                        .setContentTitle(getString(R.string.dklk_remind_dk_title))
                        .setContentText(getString(R.string.dklk_remind_content))
                        .setContentIntent(pendingIntent);
                notification = notificationBuilder.build();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The argument is the window index: 0 and 2 get the dk title and 1 and 3 the lk title, which
     * matches the sound types 1, 2, 1, 2 given to those windows in the schedule.
     */
    private void showNotification(int whitchArea) {
        initNotification();

        if (notificationBuilder != null) {
            if (whitchArea == 0 || whitchArea == 2) {//现在是上D课状态
                notificationBuilder.setContentTitle(getString(R.string.dklk_remind_dk_title));
            } else {//现在是上L课状态
                notificationBuilder.setContentTitle(getString(R.string.dklk_remind_lk_title));
            }
            // Rebuilt after changing the title, because a built Notification does not follow later
            // changes to its builder.
            notification = notificationBuilder.build();
        }

        // Posting under one fixed id replaces the previous reminder rather than stacking a new
        // one.
        if (notification != null) {
            // Send the notification.
            mNM.notify(BaseConstantValue.DKLK_NOTIFICATION_ID, notification);
        }
    }

    @Override
    public void onDestroy() {
        // Only sets the flag; the pool thread notices it after its current 10-second sleep or at
        // its next check.
        if (bulletinTaskRunnable != null) bulletinTaskRunnable.stopBulletinTask();
        mNM.cancel(BaseConstantValue.DKLK_NOTIFICATION_ID); // Cancel the persistent notification.
        // Visitor state is read from storage, since a service restarted by the system does not
        // have the in-memory login state.
        if (!isVisitor()) {
            // Refreshing the field also ends any loop still running when the preference is off.
            this.isBulletinOpen = (boolean) SPUtil.getInstance(getApplicationContext()).get("receive_dklk_bulletin", true);
            if (isBulletinOpen) {//如果上课提醒开关开着，则发送广播重新启动服务
                Intent intent = new Intent(getString(R.string.action_destroy_remind_service));
                sendBroadcast(intent);
            } else {//重置提醒开关的状态
                this.isBulletinOpen = false;
            }
        }
    }

    /**
     * 登录状态以保存的roleId为准(退出登录时清除): 服务被系统重新启动时内存中的visitorState为初始值
     */
    boolean isVisitor() {
        // A user counts as a visitor when the stored roleId is empty, including when it was never
        // stored.
        return TextUtils.isEmpty(String.valueOf(SPUtil.getInstance(getApplicationContext()).get("roleId", "")));
    }

    /**
     * Gives in-package clients that bind to the service a direct reference to the running
     * instance.
     */
    public class BeijingBinder extends Binder {
        DkLkRemindService getService() {
            return DkLkRemindService.this;
        }
    }

    /**
     * Created lazily on the first reminder of each sound type and then reused for later reminders.
     */
    MediaPlayer mediaPlayer_dk;
    MediaPlayer mediaPlayer_lk;

    /**
     * The loop body for the pool thread; its working values are kept in fields and overwritten on
     * each pass.
     */
    class BulletinTaskRunnable implements Runnable {
        /**
         * Every assignment sets 10000, so the loop always waits 10 seconds between passes.
         */
        long sleepTimeMS = 10000;
        /**
         * Volatile because the main thread writes it from onStartCommand and onDestroy while the
         * pool thread reads it.
         */
        volatile boolean destroyBulletinTask = false;
        private List<RemindTime> currentRemindTimeList;
        private int currentTimeInt;
        String dklkRemindRecordStr = null;
        DkLkRemindRecord dklkRemindRecord = null;
        Map<Integer, Boolean> dklkRemindMap = null;
        Boolean isRemind = false;
        RemindTime remindTime = null;

        void stopBulletinTask() {
            destroyBulletinTask = true;
        }

        void startBulletinTask() {
            destroyBulletinTask = false;
        }

        @Override
        public void run() {
            // Both conditions are checked again before each reminder, so a stop or a preference
            // change prevents reminders that are still pending.
            while (!destroyBulletinTask && isBulletinOpen) {
                mDateTime = DateTime.now();//获取当前时间
                // Ends the loop outright; onCreate normally fills the map before any start command
                // arrives.
                if (remindMap == null) break;

                currentRemindTimeList = remindMap.get(mDateTime.getDayOfWeek());
                if (currentRemindTimeList != null && !currentRemindTimeList.isEmpty()) {
                    // The clock becomes an HHmm number, e.g. 15:30 gives "15:30", then "1530",
                    // then 1530, so it compares directly with the window bounds.
                    currentTimeInt = Integer.parseInt(mDateTime.toString("HH:mm").replace(":", ""));
                    for (int i = 0; i < currentRemindTimeList.size(); i++) {
                        remindTime = currentRemindTimeList.get(i);
                        // A time matches a window when it lies inside the window's inclusive
                        // bounds and strictly between 600 and 1800; e.g. 1530 on a Friday matches
                        // only index 3 (1525 to 1535).
                        if (currentTimeInt > 600 && currentTimeInt >= remindTime.startTime && currentTimeInt <= remindTime.endTime && currentTimeInt < 1800) {
                            //没超过6点的不会提醒课程消息
                            // 1.提醒一下
                            // 2.在服务中记录一下这条提醒的时间，下次再到这时候的时候，就不提醒了
                            if (destroyBulletinTask || !isBulletinOpen || isVisitor())
                                return;

                            // A baby id stored after the service started is picked up here;
                            // without one, run returns, the loop ends and the future reports done,
                            // so the next start command submits it again.
                            if (TextUtils.isEmpty(SP_DKLK_REMIND_RECORD)) {
                                SP_DKLK_REMIND_RECORD = getDklkRemindKey();
                                if (TextUtils.isEmpty(SP_DKLK_REMIND_RECORD)) return;//如果还未设置宝宝Id，则无法确定Key，也就不保存对应的提醒记录了
                            }
                            // The stored value is read as a string and treated as a JSON record
                            // unless it is empty.
                            dklkRemindRecordStr = String.valueOf(SPUtil.getInstance(getBaseContext()).get(SP_DKLK_REMIND_RECORD, ""));//获取这个宝宝对应的提醒记录

                            if (TextUtils.isEmpty(dklkRemindRecordStr)) {//如果为空，则说明这个宝宝的记录是空的，需要新建一个。
                                dklkRemindRecord = new DkLkRemindRecord((String) SPUtil.getInstance(getBaseContext()).get(LAST_SELECTED_BABYID, ""), mDateTime.toString("yyyy-MM-dd"));
                                saveDklkRemindRecord();
                            } else {
                                // A stored record is parsed back from JSON with the same shared
                                // instance that writes records through toString elsewhere.
                                dklkRemindRecord = GlobalParams.mGson.fromJson(dklkRemindRecordStr, DkLkRemindRecord.class);
                            }

                            dklkRemindMap = dklkRemindRecord.getRemindMap();
                            // A record without a flag map gets an empty one, so a missing flag
                            // reads as not yet reminded.
                            if (dklkRemindMap == null) dklkRemindMap = new HashMap<>(4);
                            if (!dklkRemindRecord.getDate().equals(mDateTime.toString("yyyy-MM-dd"))) {//如果记录中的日期不等于当前时间日期，则说明是新的一天，则重置提醒的map
                                dklkRemindRecord.setDate(mDateTime.toString("yyyy-MM-dd"));
                                // A new day clears the flags for all four window indices and saves
                                // them before any index is checked.
                                for (int j = 0; j < 4; j++) {
                                    dklkRemindMap.put(j, false);
                                }
                                saveDklkRemindRecord();
                            }

                            // A null flag is treated the same as false, so windows with no
                            // recorded flag still fire.
                            isRemind = dklkRemindMap.get(i);
                            if (isRemind == null || !isRemind) {
                                showNotification(i);
                                // Type 1 plays the dk sound; every other type plays the lk sound.
                                if (remindTime.dkOrLk == 1) {
                                    if (mediaPlayer_dk == null)
                                        mediaPlayer_dk = MediaPlayer.create(DkLkRemindService.this, R.raw.dk);
                                    mediaPlayer_dk.start();
                                } else {
                                    if (mediaPlayer_lk == null)
                                        mediaPlayer_lk = MediaPlayer.create(DkLkRemindService.this, R.raw.lk);
                                    mediaPlayer_lk.start();
                                }
                                // The flag is persisted at once, so later passes inside the same
                                // 10-minute window, or after a restart, skip this window.
                                dklkRemindMap.put(i, true);
                                saveDklkRemindRecord();

                                sleepTimeMS = 10000;
                                // Leaves only the window scan; the outer loop sleeps and
                                // continues, so at most one reminder fires per pass.
                                break;//跳出循环，进入下一个状态
                            }
                        } else {
                            sleepTimeMS = 10000;
                        }
                    }
                }

                // The sleep runs on the pool thread, which is why the stop flag and the preference
                // flag are checked again after it.
                SystemClock.sleep(sleepTimeMS);
                // A stop requested during the sleep ends the loop here, before another pass reads
                // the clock.
                if (destroyBulletinTask) break;
            }
        }

        /**
         * Copies the current flag map into the record and stores the record under the
         * baby-specific key; nothing is saved while no record has been loaded.
         */
        void saveDklkRemindRecord() {
            if (dklkRemindRecord != null) {
                dklkRemindRecord.setRemindMap(dklkRemindMap);
                SPUtil.getInstance(getBaseContext()).put(SP_DKLK_REMIND_RECORD, dklkRemindRecord);
            }
        }
    }

}
