/*
 * Shared helpers for ending a session and for list placeholders. clearLocalInfo removes the stored
 * login keys, resets shared state in GlobalParam and GlobalParams, logs out of AVUser and
 * broadcasts the action that closes the remind service. logout runs clearLocalInfo on the calling
 * thread, then posts the toast and the jump to the login screen to a handler. setEmptyView builds
 * a centred column of image, text and optional button, adds it to the list's parent and registers
 * it as the list's empty view.
 */
package com.torrevan.joycampus.parent.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVUser;
import com.torrevan.joycampus.common.BaseConstantValue;
import com.torrevan.joycampus.common.GlobalParams;
import com.torrevan.joycampus.common.receiver.DkLkRemindReceiver;
import com.torrevan.joycampus.common.util.DensityUtil;
import com.torrevan.joycampus.common.util.SPUtil;
import com.torrevan.joycampus.common.util.T;
import com.torrevan.joycampus.parent.GlobalParam;
import com.torrevan.joycampus.parent.R;
import com.torrevan.joycampus.parent.view.LoginActivity2_;

/**
 * 家长端公共的方法: 非UI线程的提示、退出登录、清除本地登录信息、列表的空白提示
 */
public class CommonUtil {

    /**
     * 退出登录时清除的SP: token、角色、用户id、家长信息、宝宝信息、上次选择的宝宝与消息
     * (保留 lastLoginPhone, 登录页用它填写手机号)
     */
    private static final String[] SP_KEYS_OF_LOGIN = {"token", "roleId", "roleNum", "userId",
            "parentInfo", "babyInfoResult", "lastSelectedBabyId", BaseConstantValue.SP_ARTICLE_MSG_DATA};

    /**
     * The private constructor means only the static methods are used.
     */
    private CommonUtil() {
    }

    /**
     * 在非UI线程中显示Toast: 通过 handler 在其线程(主线程)中显示
     */
    public static void showShortToastOnNoneUI(final Context context, Handler handler, final String msg) {
        // A null handler falls back to one on the main looper, so callers on any thread may pass
        // null.
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                T.showShort(context, msg);
            }
        });
    }

    /**
     * 清除本地保存的登录信息, 回到游客状态, 退出 LeanCloud 的登录, 并关闭上课提醒服务
     */
    public static void clearLocalInfo(Context context) {
        SPUtil spUtil = SPUtil.getInstance(context);
        for (String key : SP_KEYS_OF_LOGIN) {
            spUtil.remove(key);
        }

        // The in-memory baby info and messages are reset too. loadCachedMsg reads SP only when the
        // list is empty, so a list left filled would keep showing the old account's messages.
        GlobalParam.babyInfo = null;
        GlobalParam.parentArticleMsgList.clear();

        // 先回到游客状态, 上课提醒服务在游客状态下被关闭时不会再重新启动
        GlobalParams.visitorState = true;
        GlobalParams.mCameras.clear();
        GlobalParams.babyStateList.clear();
        GlobalParams.kinNotiList.clear();
        GlobalParams.homeworkInfoList.clear();
        GlobalParams.followedCloudCourseList.clear();
        GlobalParams.boughtCloudCourseList.clear();
        GlobalParams.followList.clear();
        GlobalParams.boughtMap.clear();
        GlobalParams.publicClassInfoMap.clear();
        GlobalParams.myMsgLastTimestamp = -1;

        AVUser.logOut();

        // 关闭上课提醒服务
        Intent intent = new Intent(context.getString(R.string.action_remind_service_close_by_logout));
        // setClass makes the intent explicit, so only DkLkRemindReceiver gets the close action.
        // The broadcast is sent after visitorState is set to true, as the comment above requires.
        intent.setClass(context, DkLkRemindReceiver.class);
        context.sendBroadcast(intent);
    }

    /**
     * 退出登录, 打开登录页并关闭当前页面
     */
    public static void logout(Context context, Handler handler) {
        // Passes a null msg, so no toast is shown.
        logout(context, handler, null);
    }

    /**
     * 退出登录, 提示 msg(为空时不提示), 打开登录页并关闭当前页面
     * 可在任意线程调用, 提示与跳转在 handler 的线程(主线程)中执行
     */
    public static void logout(final Context context, Handler handler, final String msg) {
        // Local data is cleared synchronously before anything is posted, so the token is already
        // removed by the time the login screen opens.
        clearLocalInfo(context);
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(msg)) {
                    T.showShort(context, msg);
                }
                Intent intent = new Intent(context, LoginActivity2_.class);
                // 登录页作为新的任务栈的根, 返回时不会回到登录前的页面
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
                // Only an Activity context can be finished. With any other context the login
                // screen still opens, because FLAG_ACTIVITY_NEW_TASK allows starting from outside
                // an Activity.
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        });
    }

    /**
     * 给列表设置数据为空时显示的View: 图片与文字(以及可选的按钮), 加在列表所在的布局中
     *
     * @param drawableId 图片
     * @param text       文字
     * @param showBtn    是否显示按钮
     * @param btnText    按钮的文字
     * @param listener   按钮的点击事件
     */
    public static void setEmptyView(Context context, AbsListView listView, int drawableId, String text,
                                    boolean showBtn, String btnText, View.OnClickListener listener) {
        LinearLayout emptyView = new LinearLayout(context);
        emptyView.setOrientation(LinearLayout.VERTICAL);
        emptyView.setGravity(Gravity.CENTER);

        ImageView imageView = new ImageView(context);
        imageView.setImageResource(drawableId);
        emptyView.addView(imageView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textView.setTextColor(Color.GRAY);
        textView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // DensityUtil.dp2px turns the 12 dp gap into pixels for this screen, so the gap keeps the
        // same physical size on different densities.
        textParams.topMargin = DensityUtil.dp2px(context, 12);
        emptyView.addView(textView, textParams);

        // When showBtn is false, btnText and listener are ignored and may be null.
        if (showBtn) {
            Button button = new Button(context);
            button.setText(btnText);
            button.setOnClickListener(listener);
            LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            btnParams.topMargin = DensityUtil.dp2px(context, 12);
            emptyView.addView(button, btnParams);
        }

        // 加在列表旁边, 列表没有数据时 AbsListView 隐藏自己并显示这个View
        emptyView.setVisibility(View.GONE);
        // The empty view appears on screen only if the list already has a ViewGroup parent, so
        // call this after the list is in its layout.
        if (listView.getParent() instanceof ViewGroup) {
            ((ViewGroup) listView.getParent()).addView(emptyView,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Calling this a second time adds another empty view to the parent, and the list then uses
        // only the newest one.
        listView.setEmptyView(emptyView);
    }
}
