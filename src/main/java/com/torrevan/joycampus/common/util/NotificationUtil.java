/*
 * Builds and shows status-bar notifications through NotificationCompat, and cancels them by id. A
 * single NotificationManager is fetched on first use from whatever Context arrives and cached in a
 * static field shared by every method. Both showNotification overloads fill empty title, content
 * and ticker with fixed Chinese defaults. They wrap the caller's Intent in a PendingIntent via
 * getDefalutIntent, then post under notifyId, so reusing an id replaces the earlier notification.
 * The second overload adds a large icon.
 */
package com.torrevan.joycampus.common.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.torrevan.joycampus.common.R;

import java.util.UUID;

/**
 * - 通知栏显示工具类
 */
public class NotificationUtil {
    /**
     * Shared across all calls and filled lazily by whichever method runs first; it stays null
     * until then.
     */
    public static NotificationManager notificationManager;

    /**
     * - 通知栏提示
     *
     * @params context 上下文
     * notifyId 通知栏的id
     * intent 点击通知栏后跳转的intent
     * title 通知栏标题
     * content 通知栏内容
     * ticker 弹出的提示
     */
    public static void showNotification(Context context, int notifyId, Intent intent, String title, String content, String ticker) {
        // The manager is looked up only when the cached field is still null, so later calls reuse
        // the first context's service.
        if (notificationManager == null) {
            notificationManager = (NotificationManager) (context.getSystemService(Context.NOTIFICATION_SERVICE));
        }

        // TextUtils.isEmpty treats both null and "" as empty, so either one gets the default text.
        title = TextUtils.isEmpty(title) ? "乐现校园" : title;
        content = TextUtils.isEmpty(content) ? "乐现校园新消息请点击查看" : content;
        ticker = TextUtils.isEmpty(ticker) ? "乐现校园有新消息" : ticker;

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context);
        mBuilder.setContentTitle(title)
                .setContentText(content)
                .setContentIntent(getDefalutIntent(context, intent))
                .setTicker(ticker)//通知首次出现在通知栏，带上升动画效果的
                .setWhen(System.currentTimeMillis())//通知产生的时间，会在通知信息里显示
                .setPriority(Notification.PRIORITY_DEFAULT)//设置该通知优先级
                .setAutoCancel(true)//设置这个标志当用户单击面板就可以让通知将自动取消
                .setOngoing(false)//ture，设置他为一个正在进行的通知。他们通常是用来表示一个后台任务,用户积极参与(如播放音乐)或以某种方式正在等待,因此占用设备(如一个文件下载,同步操作,主动网络连接)
                .setDefaults(Notification.DEFAULT_VIBRATE)
                .setSmallIcon(R.drawable.ic_launcher);
        Notification notification = mBuilder.build();
        // Posting with an id already shown replaces that notification rather than adding a second
        // one.
        notificationManager.notify(notifyId, notification);
    }


    /**
     * - 通知栏提示
     *
     * @params context 上下文
     * largeIcon 通知栏显示的大图标
     * notifyId 通知栏的id
     * intent 点击通知栏后跳转的intent
     * title 通知栏标题
     */
    public static void showNotification(Context context, Bitmap largeIcon, int notifyId, Intent intent, String title, String content, String ticker) {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) (context.getSystemService(Context.NOTIFICATION_SERVICE));
        }

        // The default title here is the one for the large-icon overload; the content and ticker
        // defaults match the other overload.
        title = TextUtils.isEmpty(title) ? "乐现校园哈哈哈" : title;
        content = TextUtils.isEmpty(content) ? "乐现校园新消息请点击查看" : content;
        ticker = TextUtils.isEmpty(ticker) ? "乐现校园有新消息" : ticker;

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context);
        mBuilder.setContentTitle(title)//设置通知栏标题
                .setContentText(content) //设置通知栏显示内容
                .setContentIntent(getDefalutIntent(context, intent))//设置通知栏点击意图
                .setTicker(ticker) //通知首次出现在通知栏，带上升动画效果的
                .setWhen(System.currentTimeMillis())//通知产生的时间，会在通知信息里显示
                .setPriority(Notification.PRIORITY_DEFAULT)//设置该通知优先级
                .setAutoCancel(true)//设置这个标志当用户单击面板就可以让通知将自动取消
                .setOngoing(false)//ture，设置他为一个正在进行的通知。他们通常是用来表示一个后台任务,用户积极参与(如播放音乐)或以某种方式正在等待,因此占用设备(如一个文件下载,同步操作,主动网络连接)
                .setDefaults(Notification.DEFAULT_VIBRATE)
                .setSmallIcon(R.drawable.ic_launcher)
                .setLargeIcon(largeIcon);
        Notification notification = mBuilder.build();
        notificationManager.notify(notifyId, notification);
    }


    /**
     * Wraps the intent so a tap starts an activity, giving each call its own PendingIntent.
     */
    public static PendingIntent getDefalutIntent(Context context, Intent intent) {
        if (intent != null) {
            // A millisecond action string makes each intent differ under Intent.filterEquals, so
            // FLAG_UPDATE_CURRENT does not overwrite the extras of an earlier notification's
            // pending intent. The caller's Intent object is modified in place.
            intent.setAction("" + System.currentTimeMillis());
            // Needed because getActivity may be launched from outside an activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // A random request code also keeps pending intents apart; FLAG_UPDATE_CURRENT only matters
        // when one matches an existing entry.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, UUID.randomUUID().hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        return pendingIntent;
    }

    /**
     * 清除通知栏
     */
    public static void clearNotificationByNotifyId(Context context, int notifyId) {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) (context.getSystemService(Context.NOTIFICATION_SERVICE));
        }
        // Removes the notification posted under this id; the cached manager is created first if no
        // notification was shown yet.
        notificationManager.cancel(notifyId);
    }

}
