/*
 * Shows toasts from any thread. Each overload resolves its text and calls show. show ignores a
 * null context, then shows the toast directly on the main thread or posts it to the main looper.
 */
package com.torrevan.joycampus.common.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toast 统一管理类
 * 在非主线程调用时, 会把 Toast 放到主线程中显示
 */
public class T {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private T() {
    }

    /**
     * 短时间显示Toast
     */
    public static void showShort(Context context, CharSequence message) {
        show(context, message, Toast.LENGTH_SHORT);
    }

    /**
     * 短时间显示Toast
     */
    public static void showShort(Context context, int resId) {
        // The text is resolved from the resource id on the calling thread, before any posting
        // happens.
        show(context, context.getResources().getText(resId), Toast.LENGTH_SHORT);
    }

    /**
     * 长时间显示Toast
     */
    public static void showLong(Context context, CharSequence message) {
        show(context, message, Toast.LENGTH_LONG);
    }

    /**
     * 长时间显示Toast
     */
    public static void showLong(Context context, int resId) {
        show(context, context.getResources().getText(resId), Toast.LENGTH_LONG);
    }

    /**
     * 自定义显示Toast时间
     */
    public static void show(final Context context, final CharSequence message, final int duration) {
        if (context == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, message, duration).show();
        } else {
            // context, message and duration are final so the Runnable can capture them; the Toast
            // is built inside it because Toast.makeText needs a thread with a Looper.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, message, duration).show();
                }
            });
        }
    }
}
