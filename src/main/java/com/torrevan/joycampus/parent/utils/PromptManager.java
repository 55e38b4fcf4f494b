/*
 * Keeps at most one ProgressDialog, held in a static field. The public show methods differ only in
 * theme and all go through show. show runs on the main thread via runOnMain, dismisses any current
 * dialog, and creates a new one only for a live Activity. closeProgressDialog takes the same route
 * into dismiss.
 */
package com.torrevan.joycampus.parent.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 进度对话框: 同一时间只有一个, 新打开的会先关闭前一个
 * show 与 close 都可以在任意线程调用(会切换到主线程执行); 没有显示中的对话框时 close 不做任何事
 * 对话框可以用返回键取消, 点击对话框外部不会取消
 */
public class PromptManager {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds the dialog last shown, and with it a reference to its Activity until the dialog is
     * dismissed.
     */
    private static ProgressDialog dialog;

    private PromptManager() {
    }

    /**
     * 打开进度对话框(转圈样式)
     */
    public static void showProgressDialog2(Context context, String msg) {
        show(context, msg, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
    }

    /**
     * 打开进度对话框(转圈样式, 深色主题)
     */
    public static void showProgressDialog4(Context context, String msg) {
        show(context, msg, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
    }

    /**
     * 关闭进度对话框
     */
    public static void closeProgressDialog() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        });
    }

    private static void show(final Context context, final String msg, final int theme) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                dismiss();
                // 对话框只能依附于还在显示的 Activity
                if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
                    return;
                }
                ProgressDialog progressDialog = new ProgressDialog(context, theme);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage(msg);
                progressDialog.setCancelable(true);
                progressDialog.setCanceledOnTouchOutside(false);
                // The dialog is stored before show() and reset to null if show() throws, so the
                // field never points at a dialog that failed to appear.
                dialog = progressDialog;
                try {
                    progressDialog.show();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    dialog = null;
                }
            }
        });
    }

    private static void dismiss() {
        ProgressDialog d = dialog;
        // The field is cleared before dismissing, so a second close, or one after a failed
        // dismiss, finds null and does nothing.
        dialog = null;
        if (d != null && d.isShowing()) {
            try {
                d.dismiss();
            } catch (RuntimeException e) {
                // 所依附的 Activity 已经销毁
                e.printStackTrace();
            }
        }
    }

    private static void runOnMain(Runnable runnable) {
        // On the main thread the runnable runs at once. From any other thread it is posted and
        // runs later, in order with other posted work.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
