// Stand-in for the LeanCloud SDK and its server, running in process; written for this project.
// Records the default push activity and the subscribed channels (also in the installation's
// "channels"); no push is ever received.
package com.avos.avoscloud;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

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

    @Override
    public IBinder onBind(Intent intent) { return null; }
}
