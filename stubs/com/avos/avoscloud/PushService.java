// Stand-in for the LeanCloud SDK and its server, running in process; written for this project.
// Records the default push activity and the subscribed channels (also in the installation's
// "channels"). It also stands for the push server: push(channel, data) is the server's sending,
// which a test plays for the school. A push reaches this device only when its saved installation
// has subscribed the channel; the SDK then hands it to the app as a broadcast of the push's
// "action", with the channel and the push's JSON as extras.
package com.avos.avoscloud;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PushService extends Service {
    static Class<? extends Activity> defaultCallback;
    static final HashMap<String, Class<? extends Activity>> channels = new HashMap<>();

    public static void setDefaultPushCallback(Context ctx, Class<? extends Activity> cls) { defaultCallback = cls; }

    public static void subscribe(Context ctx, String channel, Class<? extends Activity> cls) {
        channels.put(channel, cls);
        AVInstallation i = AVInstallation.getCurrentInstallation();
        List<Object> l = new ArrayList<>();
        if (i.getList("channels") != null) l.addAll(i.getList("channels"));
        if (!l.contains(channel)) l.add(channel);
        i.put("channels", l);
        i.saveInBackground();
    }

    // The push server: sends data (a JSON object with an "action") to the installations subscribed
    // to channel.
    public static void push(String channel, String data) {
        synchronized (AVOSCloud.L) {
            if (AVOSCloud.one("_Installation", "installationId", AVInstallation.getCurrentInstallation()
                    .getInstallationId(), "channels", channel) == null) return;
        }
        String action = JsonParser.parseString(data).getAsJsonObject().get("action").getAsString();
        AVOSCloud.ctx.sendBroadcast(new Intent(action).setPackage(AVOSCloud.ctx.getPackageName())
                .putExtra("com.avos.avoscloud.Channel", channel).putExtra("com.avos.avoscloud.Data", data));
    }

    @Override
    public IBinder onBind(Intent intent) { return null; }
}
