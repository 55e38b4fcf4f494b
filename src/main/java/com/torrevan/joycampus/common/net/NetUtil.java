/*
 * Answers connectivity questions from the active network reported by the system
 * ConnectivityManager; a null context or an unavailable service yields false rather than an
 * exception.
 */
package com.torrevan.joycampus.common.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetUtil {

    private NetUtil() {
    }

    /**
     * 是否有可用的网络连接
     */
    public static boolean checkNetWork(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // An active network that is still connecting counts as unavailable, because isConnected
        // must also be true.
        return info != null && info.isConnected();
    }

    /**
     * 当前是否在使用移动网络(2G/3G/4G)
     */
    public static boolean checkNetWorkIsMobile(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // Wi-Fi or any other network type returns false, even when connected.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
