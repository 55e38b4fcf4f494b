/*
 * Starts activities from any thread. Each public method wraps the start in a Runnable. runOnMain
 * runs that Runnable at once when already on the main thread, or posts it to the main looper
 * otherwise.
 */
package com.torrevan.joycampus.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/**
 * 页面跳转
 * 可在任意线程调用, 非主线程时跳转放到主线程中执行
 */
public class Jump {

    /**
     * Bound to the main looper when the class loads, so posted runnables run on the UI thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Jump() {
    }

    /**
     * 跳转到 cls 页面
     */
    public static void toActivity(Context context, Class<?> cls) {
        toActivity(context, new Intent(), cls);
    }

    /**
     * 带着 intent 中的数据跳转到 cls 页面
     */
    public static void toActivity(final Context context, final Intent intent, final Class<?> cls) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                start(context, intent, cls);
            }
        });
    }

    /**
     * 跳转到 cls 页面并关闭当前页面
     */
    public static void toActivityFinish(Activity activity, Class<?> cls) {
        toActivityFinish(activity, new Intent(), cls);
    }

    /**
     * 带着 intent 中的数据跳转到 cls 页面并关闭当前页面
     */
    public static void toActivityFinish(final Activity activity, final Intent intent, final Class<?> cls) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                start(activity, intent, cls);
                // finish runs after startActivity inside the same runnable, so the current page
                // closes only once the next one has been requested.
                activity.finish();
            }
        });
    }

    private static void start(Context context, Intent intent, Class<?> cls) {
        // A given intent is changed in place by setClass and the flag; null is replaced by an
        // empty intent.
        Intent i = intent == null ? new Intent() : intent;
        i.setClass(context, cls);
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an Activity, such as the
            // Application, needs FLAG_ACTIVITY_NEW_TASK.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(i);
    }

    private static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
