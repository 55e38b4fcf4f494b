/*
 * Receives WeChat SDK callbacks and follows up on a payment. onResp turns the response code into a
 * toast. On code 0 it instead shows a progress dialog and posts a QueryPaymentEvent built from the
 * stored token, roleId and GlobalParam.orderID. onEventBackgroundThread checks that event, asks
 * the product engine for the order status and posts a ShortMsgEvent with the outcome.
 * onEventMainThread closes the dialog and shows that message.
 */
package com.torrevan.joycampus.parent.wxapi;

import android.os.Bundle;
import android.text.TextUtils;

import com.torrevan.joycampus.common.util.BeanFactory;
import com.torrevan.joycampus.common.util.SPUtil;
import com.torrevan.joycampus.common.util.T;
import com.torrevan.joycampus.parent.GlobalParam;
import com.torrevan.joycampus.parent.bean.product.OrderResult;
import com.torrevan.joycampus.parent.engine.product.ProductEngine;
import com.torrevan.joycampus.parent.event.base_object_event.base_joybaby_object_event.QueryPaymentEvent;
import com.torrevan.joycampus.parent.event.base_other_event.base_string_event.ShortMsgEvent;
import com.torrevan.joycampus.parent.utils.PromptManager;
import com.torrevan.joycampus.parent.utils.TokenUtil;
import com.torrevan.joycampus.parent.view.manager.MyGeneralActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import java.io.IOException;

/**
 * 微信支付回调页面
 */
public class WXEntryActivity extends MyGeneralActivity implements IWXAPIEventHandler {

    /**
     * Obtained from BeanFactory on the first payment query, then reused.
     */
    ProductEngine mProductEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // WeChat starts this screen with its answer in the intent; handleIntent hands it to onResp.
        WXAPIFactory.createWXAPI(this, null).handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
        // The switch has only a default branch, so every request type is ignored.
        switch (req.getType()) {
            default:
                break;
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only -4 (shown as failed), -2 (cancelled) and 0 are handled; any other code shows
        // nothing and starts no query.
        switch (resp.errCode) {
            case -4:
                showShortToastOnNoneUI("支付失败");
                break;
            case -2:
                showShortToastOnNoneUI("取消支付");
                break;
            case 0:
                // Any open dialog is closed before the confirming dialog is shown;
                // onEventMainThread closes that dialog when the result message arrives.
                PromptManager.closeProgressDialog();
                PromptManager.showProgressDialog2(ctx, "正在确认支付结果...");
                // roleId falls back to an empty string when it has not been stored.
                EventBus.getDefault().post(new QueryPaymentEvent(TokenUtil.getToken(ctx), (String) SPUtil.getInstance(ctx).get("roleId", ""), GlobalParam.orderID, ctx));//查询支付结果
                break;
        }
    }

    /**
     * 查询微信支付结果
     *
     * @param queryPaymentEvent
     */
    public void onEventBackgroundThread(QueryPaymentEvent queryPaymentEvent) {

        if (queryPaymentEvent == null) {
            EventBus.getDefault().post(new ShortMsgEvent("程序内部异常"));
            return;
        }

        // An empty order id or token stops the query before any engine call and shows the generic
        // error message.
        if (TextUtils.isEmpty(queryPaymentEvent.getOrderID()) || TextUtils.isEmpty(queryPaymentEvent.getToken())) {
            EventBus.getDefault().post(new ShortMsgEvent("程序内部异常"));
            return;
        }


        if (mProductEngine == null)
            mProductEngine = BeanFactory.getImpl(ProductEngine.class);
        try {
            OrderResult orderResult = mProductEngine.queryPayment(queryPaymentEvent);
            // The literal is compared first, so a null status counts as failure instead of
            // throwing.
            if (orderResult != null && "ok".equals(orderResult.getStatus())) {
                EventBus.getDefault().post(new ShortMsgEvent("支付成功"));
            } else {
                EventBus.getDefault().post(new ShortMsgEvent("查询支付结果失败"));
            }
        } catch (IOException e) {
            // No ShortMsgEvent is posted here, so onEventMainThread does not run and the
            // confirming dialog is not closed.
            e.printStackTrace();
        }
    }

    public void onEventMainThread(ShortMsgEvent event) {
        // Runs on the main thread for every ShortMsgEvent, so each outcome of the background query
        // both closes the dialog and shows its text.
        PromptManager.closeProgressDialog();
        T.showShort(ctx, event.getmStr());
    }


}
