/*
 * Routes broadcasts to DkLkRemindService. The user-close and logout-close actions stop it, and
 * every other action starts it, but only when the stored reminder preference allows.
 */
package com.torrevan.joycampus.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torrevan.joycampus.common.R;
import com.torrevan.joycampus.common.service.DkLkRemindService;
import com.torrevan.joycampus.common.util.SPUtil;

/**
 * 用来启动和停止上课提醒服务
 */
public class DkLkRemindReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Each of the two close actions stops the service, and the matched action string is set on
        // the stop intent.
        if(intent.getAction().equals(context.getString(R.string.action_remind_service_close_by_user))){
            stopRemindService(context,context.getString(R.string.action_remind_service_close_by_user));
        }else if(intent.getAction().equals(context.getString(R.string.action_remind_service_close_by_logout))){
            stopRemindService(context,context.getString(R.string.action_remind_service_close_by_logout));
        }else if ((boolean) SPUtil.getInstance(context).get("receive_dklk_bulletin", true)) {
            // Any other action starts the service only while the receive_dklk_bulletin preference
            // is true, which is also the default when it is unset; the restart broadcast sent from
            // the service's onDestroy takes this branch if it is delivered to this receiver.
            startRemindService(context);
        }
    }

    private void stopRemindService(Context context, String actionTag) {
        Intent intent = new Intent(context, DkLkRemindService.class);
        intent.setAction(actionTag);
        context.stopService(intent);
    }

    /**
     * 开启服务
     *
     * @param context
     */
    private void startRemindService(Context context) {
        Intent intent = new Intent(context, DkLkRemindService.class);
        intent.setAction(context.getString(R.string.action_remind_service));
        context.startService(intent);
    }
}
