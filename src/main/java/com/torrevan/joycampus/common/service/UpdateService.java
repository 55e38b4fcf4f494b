/*
 * Downloads an update APK in a started service, shows its progress in a custom notification and
 * hands the finished file to the system installer. onStartCommand builds the notification and a
 * Handler on the calling thread's looper, then downFile checks connectivity and runs startDownApk
 * on GlobalParams.cachedThreadPool. The worker writes the file, stores progress in
 * download_precent and sends messages to MyHandler. MyHandler redraws the notification, launches
 * the install through instanll or reports failure, and then stops the service. Progress is also
 * posted on EventBus as UpdateDownloadPercentEvent, and failure as DownloadApkFailEvent.
 */
package com.torrevan.joycampus.common.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.torrevan.joycampus.common.BaseConstantValue;
import com.torrevan.joycampus.common.GlobalParams;
import com.torrevan.joycampus.common.R;
import com.torrevan.joycampus.common.event.DownloadApkFailEvent;
import com.torrevan.joycampus.common.event.FinishMainActivityEvent;
import com.torrevan.joycampus.common.event.UpdateDownloadPercentEvent;
import com.torrevan.joycampus.common.net.NetUtil;
import com.torrevan.joycampus.common.util.T;

import de.greenrobot.event.EventBus;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class UpdateService extends Service
{
    // handler message codes
    private static final int NOT_UPDATE = 0;
    private static final int FINISH_LOAD = 2;
    /**
     * The percent sent with this code in msg.obj is not read by MyHandler, which redraws from the
     * download_precent field instead.
     */
    private static final int UPDATE_PROCESS = 3;
    private static final int NOTIFY_DOWNFAIL = 4;

    private final boolean cancelUpdate = false;
    private RemoteViews views;
    private NotificationManager nm;

    private MyHandler myHandler;
    /**
     * Id for the progress notification that MyHandler updates and cancels; the foreground
     * notification is registered under BaseConstantValue.NOTIFY_ID instead, using the same
     * Notification object.
     */
    private int notificationId = 1234;
    private File tempFile = null;
    /**
     * Last whole percent reported; it is written by the download thread, read by MyHandler when it
     * redraws, and reset to 0 only after a finished download.
     */
    private int download_precent = 0;
    /**
     * Read by instanll to decide whether to post FinishMainActivityEvent before the installer
     * opens.
     */
    private boolean isForceUpdate = false;
    private Notification notification;

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // A null intent carries no download arguments, so the default result is returned without
        // starting anything.
        if (intent == null)
            return super.onStartCommand(intent, flags, startId);

        nm = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);

        notification = new Notification();
        // Promotes the service to the foreground first; the notification's fields are filled in
        // afterwards and shown again under notificationId.
        startForeground(BaseConstantValue.NOTIFY_ID, notification);

        // set up the properties of notification
        notification.icon = android.R.drawable.stat_sys_download;
        notification.tickerText = getString(R.string.app_name) + "更新";
        notification.when = System.currentTimeMillis();// when happen

        notification.defaults = Notification.DEFAULT_LIGHTS;

        // Set up the custom view of notification
        views = new RemoteViews(getPackageName(), R.layout.update_notify);
        notification.contentView = views;

        // The activity named by the activityClassName extra opens when the notification is tapped;
        // if Class.forName fails, the catch skips the rest of the block, so no handler is created
        // and no download starts.
        try
        {
            // set up the intent
            Intent notifyIntent = new Intent(this, Class.forName(intent.getStringExtra("activityClassName")));

            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notifyIntent, 0);

            notification.setLatestEventInfo(this, "", "", contentIntent);
            nm.notify(notificationId, notification);

            // The handler is bound to the looper of the thread running onStartCommand, so every
            // notification update and the install run there, while the transfer runs on a pool
            // thread.
            myHandler = new MyHandler(Looper.myLooper(), this);

            // Sends an initial redraw so the bar appears at the current download_precent before
            // any bytes arrive.
            Message message = myHandler.obtainMessage(UPDATE_PROCESS, 0);

            myHandler.sendMessage(message);

            // Must be set before downFile, because the flag is read later when FINISH_LOAD reaches
            // instanll.
            isForceUpdate = intent.getBooleanExtra("isForceUpdate", false);

            downFile(intent.getStringExtra("apkUrl"), intent.getStringExtra("fileName"));
        }
        catch (ClassNotFoundException e)
        {
            e.printStackTrace();
        }

        return super.onStartCommand(intent, flags, startId);
    }

    private void downFile(final String url, final String fileName)
    {
        // Without a network the failure message is sent straight away, which cancels the
        // notification and stops the service.
        if (!NetUtil.checkNetWork(getApplicationContext()))
        {
            T.showShort(getApplicationContext(), "请检查您的网络");
            myHandler.sendMessage(myHandler.obtainMessage(NOTIFY_DOWNFAIL, "下载更新文件失败"));
        }
        else
        {
            // On a mobile network the download still proceeds; the long toast is only a warning.
            if (NetUtil.checkNetWorkIsMobile(getApplicationContext()))
                T.showLong(getApplicationContext(), "当前使用2G/3G/4G网络下载新版乐现");

            // The blocking HTTP transfer runs on the shared pool so onStartCommand can return.
            GlobalParams.cachedThreadPool.execute(new Runnable()
            {
                @Override
                public void run()
                {
                    startDownApk(url, fileName);
                }
            });

        }

    }

    /*
     * 下载APK（这是个耗时操作那必须放在子线程中操作）
     * 
     * @param url
     * @param fileName
     */
    void startDownApk(String url, String fileName)
    {
        // An empty url returns without sending any message, so neither the finish nor the failure
        // branch runs and the notification stays as drawn.
        if (TextUtils.isEmpty(url))
            return;

        long total = 0;
        HttpResponse response;
        FileOutputStream fos = null;
        InputStream is = null;
        BufferedOutputStream bos = null;
        BufferedInputStream bis = null;

        try
        {
            HttpClient client = new DefaultHttpClient();
            HttpGet get = new HttpGet(url);

            // 构造输入输出流
            response = client.execute(get);
            HttpEntity entity = response.getEntity();
            long length = entity.getContentLength();
            is = entity.getContent();
            // A null content stream also returns without a message, leaving the notification in
            // place.
            if (is == null)
                return;
            // The file goes in the external storage root under fileName, and any existing file of
            // that name is deleted and recreated before writing.
            tempFile = new File(Environment.getExternalStorageDirectory(), fileName);
            if (tempFile.exists())
                tempFile.delete();

            tempFile.createNewFile();
            // 将文件流写入到buffer缓冲区
            bis = new BufferedInputStream(is);

            fos = new FileOutputStream(tempFile);
            bos = new BufferedOutputStream(fos);
            byte[] bt = new byte[1024];
            int len;
            int percent;
            UpdateDownloadPercentEvent mUpdateDownloadPercentEvent = new UpdateDownloadPercentEvent();
            while ((len = bis.read(bt)) != -1)
            {
                bos.write(bt, 0, len);
                total += len;
                // Example: with a Content-Length of 2,000,000 bytes, after 30,000 bytes
                // total/length is 0.015, giving 1 percent.
                percent = (int) ((total / (double) length) * 100);
                // 每次增长1%
                if (percent - download_precent >= 1)
                {
                    // A message and an event are sent only when the percent rises by at least one
                    // over the last reported value, so redraws follow whole-percent steps rather
                    // than every 1024-byte read.
                    download_precent = percent;
                    Message message = myHandler.obtainMessage(UPDATE_PROCESS, percent);
                    myHandler.sendMessage(message);

                    // The same event object is reused for every post, with only its percent field
                    // changed.
                    mUpdateDownloadPercentEvent.percent = percent;
                    EventBus.getDefault().post(mUpdateDownloadPercentEvent);
                }
            }
            // Streams are closed here before the file is handed to the handler; the finally block
            // closes them again on every path.
            bos.flush();
            bos.close();
            fos.flush();
            fos.close();
            is.close();
            bis.close();
            // FINISH_LOAD carries the written file, which MyHandler passes to instanll.
            Message message = myHandler.obtainMessage(FINISH_LOAD, tempFile);
            myHandler.sendMessage(message);
        }
        catch (Exception e)
        {
            // Any exception during the request, file creation or copy ends in the failure branch.
            Message message = myHandler.obtainMessage(NOTIFY_DOWNFAIL, "下载更新文件失败");
            myHandler.sendMessage(message);
        }
        finally
        {
            try
            {

                if (bos != null)
                    bos.close();

                if (fos != null)
                    fos.close();

                if (is != null)
                    is.close();

                if (bis != null)
                    bis.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * For a forced update, posts FinishMainActivityEvent first, then opens the downloaded APK with
     * an ACTION_VIEW intent typed as a package archive; nothing happens if the file or context is
     * null.
     */
    private void instanll(File tempFile, Context context)
    {
        if (tempFile == null || context == null)
            return;

        if (isForceUpdate)
            EventBus.getDefault().post(new FinishMainActivityEvent());
        // 发送打开apk文件

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // FLAG_ACTIVITY_NEW_TASK is required because the context passed in is the service, not an
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.setAction(android.content.Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(tempFile), "application/vnd.android.package-archive");
        context.startActivity(intent);

    }

    /**
     * Inner class, so its cases can use the service's notification, views and manager fields and
     * call stopSelf and instanll directly.
     */
    class MyHandler extends Handler
    {
        private final Context context;

        public MyHandler(Looper looper, Context c)
        {
            super(looper);
            this.context = c;
        }

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);

            if (msg == null)
                return;

            switch (msg.what)
            {
                case NOT_UPDATE:
                    T.showShort(context, msg.obj.toString());
                    break;
                case FINISH_LOAD:
                    // Clears the shared progress before the notification is removed and the
                    // installer opens.
                    download_precent = 0;
                    nm.cancel(notificationId);
                    instanll((File) msg.obj, context);
                    T.showShort(getApplicationContext(), "下载完成");
                    stopSelf();
                    break;
                case UPDATE_PROCESS:
                    // Uses the download_precent field rather than msg.obj, so the bar shows the
                    // latest value the worker stored by the time this message is handled.
                    views.setTextViewText(R.id.tvProcess, "已下载" + download_precent + "%");
                    views.setProgressBar(R.id.pbDownload, 100, download_precent, false);
                    notification.contentView = views;
                    nm.notify(notificationId, notification);
                    break;

                // Failures from both downFile and startDownApk end here; the posted
                // DownloadApkFailEvent lets subscribers react before the service stops.
                case NOTIFY_DOWNFAIL:
                    T.showShort(getApplicationContext(), "文件下载失败，请检查网络后重试");
                    nm.cancel(notificationId);
                    EventBus.getDefault().post(new DownloadApkFailEvent());
                    stopSelf();
                    break;

            }
        }
    }
}
