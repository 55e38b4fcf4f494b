/*
 * Turns each pushed notice into a stored message, a system notification and a list refresh. The
 * JSON extra is parsed into an ArticleMsg, and the cached list is loaded into the shared
 * GlobalParam list if that list is empty. The new message goes in at index 0, and the whole list
 * is written back to SharedPreferences. Only then is the notification shown and
 * ArticleMsgRefreshParentEvent posted for MsgFragment.
 */
package com.torrevan.joycampus.parent.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torrevan.joycampus.common.BaseConstantValue;
import com.torrevan.joycampus.common.GlobalParams;
import com.torrevan.joycampus.common.bean.clazz.ArticleMsg;
import com.torrevan.joycampus.common.bean.clazz.ArticleMsgListBean;
import com.torrevan.joycampus.common.util.NotificationUtil;
import com.torrevan.joycampus.common.util.SPUtil;
import com.torrevan.joycampus.parent.GlobalParam;
import com.torrevan.joycampus.parent.event.base_other_event.base_empty_event.ArticleMsgRefreshParentEvent;
import com.torrevan.joycampus.parent.view.MainActivity2;
import com.torrevan.joycampus.parent.view.MsgFragment;

import de.greenrobot.event.EventBus;

/**
 * 接收学校和班级频道的教务消息推送(LeanCloud 以推送中的 action 广播, JSON 在 com.avos.avoscloud.Data 中)
 */
public class ArticleMsgReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ArticleMsg msg = GlobalParams.mGson.fromJson(intent.getStringExtra("com.avos.avoscloud.Data"), ArticleMsg.class);
        // 先读入缓存的消息, 新消息放在最前面, 再整体保存
        MsgFragment.loadCachedMsg(context);
        GlobalParam.parentArticleMsgList.add(0, msg);
        ArticleMsgListBean msgListBean = new ArticleMsgListBean();
        msgListBean.setMsgList(GlobalParam.parentArticleMsgList);
        // Saving the whole list rather than only the new item keeps the cache in step with memory,
        // and MsgFragment.loadCachedMsg reads this same key back.
        SPUtil.getInstance(context).put(BaseConstantValue.SP_ARTICLE_MSG_DATA, msgListBean.toString());
        // 点击通知打开主界面的消息页
        Intent toMsg = new Intent(context, MainActivity2.class);
        toMsg.putExtra(BaseConstantValue.INTENT_MSG_NOTIFICAION_JUMP, true);
        toMsg.putExtra(BaseConstantValue.INTENT_NOTIFICATION_TO_MSGFRAGMENT, 1);
        NotificationUtil.showNotification(context, 100, toMsg, msg.getTitle(), msg.getContent(), null);
        EventBus.getDefault().post(new ArticleMsgRefreshParentEvent());
    }
}
