/*
 * Shows the parent's notices in a ListView whose adapter wraps GlobalParam.parentArticleMsgList
 * directly. ArticleMsgReceiver and clearMsg change that list, and this fragment calls
 * notifyDataSetChanged on resume, on ArticleMsgRefreshParentEvent and after clearing.
 * loadCachedMsg fills the list from SharedPreferences only when it is empty, so the receiver and
 * onCreateView can both call it without duplicating items.
 */
package com.torrevan.joycampus.parent.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.torrevan.joycampus.common.BaseConstantValue;
import com.torrevan.joycampus.common.GlobalParams;
import com.torrevan.joycampus.common.bean.clazz.ArticleMsg;
import com.torrevan.joycampus.common.bean.clazz.ArticleMsgListBean;
import com.torrevan.joycampus.common.util.SPUtil;
import com.torrevan.joycampus.common.view.manager.UniversalAdapter;
import com.torrevan.joycampus.common.view.manager.ViewHolder;
import com.torrevan.joycampus.parent.GlobalParam;
import com.torrevan.joycampus.parent.R;
import com.torrevan.joycampus.parent.event.base_other_event.base_empty_event.ArticleMsgRefreshParentEvent;

/**
 * 消息Fragment: 显示收到的教务消息(GlobalParam.parentArticleMsgList), 消息缓存在SP的 ArticleMsgData 中
 */
public class MsgFragment extends BaseFragment {
    /**
     * One shared instance is created when the class loads and getInstance returns it, so its views
     * and adapter are rebuilt each time onCreateView runs again.
     */
    private static final MsgFragment msgFragment = new MsgFragment();
    private UniversalAdapter<ArticleMsg> mMsgAdapter;

    public static MsgFragment getInstance() {
        return msgFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_msg, container, false);
        ListView lv_msg = (ListView) view.findViewById(R.id.lv_msg);
        lv_msg.setEmptyView(view.findViewById(R.id.tv_msg_empty));
        // Must run before the adapter is built so the cached messages are present on the first
        // draw.
        loadCachedMsg(context);
        // 适配器直接使用全局的消息列表, 列表变化后刷新即可
        mMsgAdapter = new UniversalAdapter<ArticleMsg>(context, GlobalParam.parentArticleMsgList, R.layout.accounts_item_msg) {
            @Override
            public void convert(ViewHolder vh, ArticleMsg item, int position) {
                // A missing title, content or time is shown as empty text instead of null.
                vh.setText(R.id.tv_msg_title, item.getTitle() == null ? "" : item.getTitle());
                vh.setText(R.id.tv_msg_content, item.getContent() == null ? "" : item.getContent());
                vh.setText(R.id.tv_msg_time, item.getTime() == null ? "" : item.getTime());
            }
        };
        lv_msg.setAdapter(mMsgAdapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 不在消息页时可能收到了新消息
        if (mMsgAdapter != null) {
            mMsgAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 收到新消息(ArticleMsgReceiver)后刷新列表
     */
    public void onEventMainThread(ArticleMsgRefreshParentEvent event) {
        if (mMsgAdapter != null) {
            mMsgAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 内存中没有消息时, 读取SP中缓存的消息
     */
    public static void loadCachedMsg(Context context) {
        if (GlobalParam.parentArticleMsgList.isEmpty()) {
            // Prefixing "" turns whatever SPUtil returns into a String. A stored null becomes
            // "null", which Gson parses to null, and that null is caught by the check below.
            String json = "" + SPUtil.getInstance(context).get(BaseConstantValue.SP_ARTICLE_MSG_DATA, "");
            if (!TextUtils.isEmpty(json)) {
                ArticleMsgListBean msgListBean = GlobalParams.mGson.fromJson(json, ArticleMsgListBean.class);
                if (msgListBean != null) {
                    // addAll appends in the saved order, which is newest first because the
                    // receiver always saves with the new message at index 0.
                    GlobalParam.parentArticleMsgList.addAll(msgListBean.getMsgList());
                }
            }
        }
    }

    /**
     * 清空消息: 清空消息列表和SP中缓存的消息
     */
    public void clearMsg() {
        GlobalParam.parentArticleMsgList.clear();
        // The SP copy is removed only while the fragment has a context, but the in-memory list is
        // cleared either way.
        if (context != null) {
            SPUtil.getInstance(context).remove(BaseConstantValue.SP_ARTICLE_MSG_DATA);
        }
        if (mMsgAdapter != null) {
            mMsgAdapter.notifyDataSetChanged();
        }
    }
}
