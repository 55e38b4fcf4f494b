// Stand-in for the LeanCloud SDK and its server, running in process; written for this project.
// This device's installation; saved as a row of _Installation, its id kept in the preferences.
package com.avos.avoscloud;

import android.content.SharedPreferences;

import java.util.UUID;

public class AVInstallation extends AVObject {
    static AVInstallation cur;

    AVInstallation() { super("_Installation"); }

    public static AVInstallation getCurrentInstallation() {
        synchronized (AVOSCloud.L) {
            if (cur == null) {
                SharedPreferences p = AVOSCloud.prefs();
                String id = p.getString("installationId", null);
                if (id == null) p.edit().putString("installationId", id = UUID.randomUUID().toString().replace("-", "")).apply();
                cur = new AVInstallation();
                cur.put("installationId", id);
            }
            return cur;
        }
    }

    public String getInstallationId() { return getString("installationId"); }
}
