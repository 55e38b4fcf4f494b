/*
 * Runs an Alipay purchase of a course series. The buy button reads the stored user id and starts a
 * background order request. When the server answers "ok" with order info and a signature, the
 * order string is assembled and handed to Alipay's PayTask on a shared thread pool. The raw result
 * comes back on the UI thread. On success the order id saved in GlobalParam.orderID is checked
 * with the server in the background, and a confirmed payment posts a BuyCloudCourseSuccessEvent
 * and closes the screen. The lazily created engine is shared by both background steps.
 */
package com.torrevan.joycampus.parent.view.parent;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Window;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.torrevan.joycampus.common.GlobalParams;
import com.torrevan.joycampus.common.bean.product.OrderResultByZFB;
import com.torrevan.joycampus.common.bean.product.PayResult;
import com.torrevan.joycampus.common.bean.product.ZfbOrderInfo;
import com.torrevan.joycampus.common.event.BuyCloudCourseSuccessEvent;
import com.torrevan.joycampus.common.util.BeanFactory;
import com.torrevan.joycampus.common.util.SPUtil;
import com.torrevan.joycampus.common.util.T;
import com.torrevan.joycampus.common.view.topview.TopBarView;
import com.torrevan.joycampus.parent.GlobalParam;
import com.torrevan.joycampus.parent.R;
import com.torrevan.joycampus.parent.engine.product.ProductEngine;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.net.URLEncoder;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;

@EActivity(R.layout.activity_buy_service_cloud_course)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class BuyServiceActivityCloudCourse extends BaseBuyActivity {

    @Extra
    String courseSeriesId;
    @ViewById(R.id.topBarView)
    TopBarView topBarView;
    @ViewById(R.id.tv_favourable_price)
    TextView tv_favourable_price;
    @ViewById(R.id.tv_pay_money)
    TextView tv_pay_money;

    @Extra
    String classPrice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Because this runs from onStart rather than onCreate, the listener and both price labels
        // are set again each time the screen returns to the foreground.
        initUI();
    }

    void initUI() {
        topBarView.setTopBarClickListener(new TopBarView.TopBarOnClickListener() {
            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void rightClick() {

            }
        });

        // Both labels format the same classPrice extra into different string resources.
        tv_favourable_price.setText(getString(R.string.series_class_money_per_term, classPrice));
        tv_pay_money.setText(getString(R.string.series_class_pay_money, classPrice));
    }

    @Click(R.id.bt_buy)
    void onClickBuy() {
        // A user id that was never stored comes back as the empty string and is still sent with
        // the order request.
        String userId = (String) SPUtil.getInstance(ctx).get("userId", "");
        CreateZFBOrder(userId, courseSeriesId, selectPayWay);
    }

    @Background
    void CreateZFBOrder(@NonNull String userId, @NonNull String courseSeriesId,
                         @NonNull String selectPayWay) {
        // The engine is created lazily on first use, and queryPayment repeats the same check, so
        // whichever background call runs first creates it.
        if (mProductEngine == null) {
            mProductEngine = BeanFactory.getImpl(ProductEngine.class);
        }
        try {
            OrderResultByZFB result = null;
            if (mProductEngine != null) {
                result = mProductEngine.createOrderByZFB(userId, courseSeriesId, selectPayWay);
            }
            // Only a non-null result with status "ok" goes on to payment, so a missing engine ends
            // in the failure toast.
            if (result != null && "ok".equals(result.getStatus())) {
                ZfbOrderInfo zfbOrderInfo = result.getZfbOrderInfo();
                if (zfbOrderInfo == null) {
                    showShortToastOnNoneUI("服务器返回错误");
                    return;
                }
                String orderInfo = getOrderInfo(zfbOrderInfo.getOut_trade_no(), zfbOrderInfo.getSubject(),
                        zfbOrderInfo.getBody(), zfbOrderInfo.getTotal_fee(), zfbOrderInfo.getNotify_url());
                // Collapses doubled quotes into single ones, so a value wrapped as ""x"" becomes
                // "x".
                String orderInfo2 = orderInfo.replace("\"\"", "\"");
                // The order id is kept in a static field so the later payment callback can query
                // it; starting another purchase overwrites it.
                GlobalParam.orderID = zfbOrderInfo.getOut_trade_no();

                //服务端返回的订单签名
                String sign = result.getZfbSign();
                // Without a signature the order cannot be submitted, so the flow stops here and
                // never reaches pay.
                if (TextUtils.isEmpty(sign)) {
                    showShortToastOnNoneUI("服务器返回错误");
                    return;
                }
                // 仅需对sign 做URL编码
                String sign2 = URLEncoder.encode(sign, "UTF-8");
                //完整的符合支付宝参数规范的订单信息
                String payInfo = orderInfo2 + "&sign=\"" + sign2 + "\"&" + getSignType();
                // pay only schedules the Alipay call on another thread, so this background method
                // returns straight away.
                pay(payInfo);
            } else {
                showShortToastOnNoneUI("创建订单失败");
            }
        } catch (IOException e) {
            // An IOException from the engine or from URL encoding is only printed, so the user
            // sees no toast in that case.
            e.printStackTrace();
        }
    }

    public void pay(@NonNull final String payInfo) {
        // PayTask.pay blocks until the Alipay flow finishes, which is why it runs on
        // GlobalParams.cachedThreadPool and not on the main thread.
        Runnable payRunnable = () -> {
            PayTask alipay = new PayTask(mActivity);
            if (alipay != null) {
                String result = alipay.pay(payInfo);
                // buyCloudCourseResult is marked @UiThread, so this call from the pool thread
                // reaches it on the main thread.
                buyCloudCourseResult(result);
            }
        };
        GlobalParams.cachedThreadPool.execute(payRunnable);
    }


    @UiThread
    void buyCloudCourseResult(@NonNull String result) {
        // PayResult parses the raw string returned by the SDK so its status code can be read.
        PayResult payResult = new PayResult(result);
        // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
        payResult.getResult();
        String resultStatus = payResult.getResultStatus();

        // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
        if (TextUtils.equals(resultStatus, "9000")) {
            T.showShort(ctx, "支付成功");
            // The client status alone is not taken as final; the server is asked whether the order
            // saved in GlobalParam.orderID was paid.
            queryPayment(GlobalParam.orderID);//查询是否到账
        } else {
            // 判断resultStatus 为非“9000”则代表可能支付失败
            // “8000”代表支付结果因为支付渠道原因或系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
            if (TextUtils.equals(resultStatus, "8000")) {
                T.showShort(ctx, "支付结果确认中");
            } else {
                // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                T.showShort(ctx, "支付失败");
            }
        }
    }

    /**
     * A false answer and a missing engine both lead to the retry toast. Only a confirmed payment
     * posts the event with this screen's courseSeriesId and true, and then closes the activity.
     */
    @Background
    void queryPayment(@NonNull String orderID) {
        if (mProductEngine == null) {
            mProductEngine = BeanFactory.getImpl(ProductEngine.class);
        }
        try {
            boolean isPaid = false;
            if (mProductEngine != null) {
                isPaid = mProductEngine.queryPayment(orderID);
            }
            if (isPaid) {
                showShortToastOnNoneUI("服务购买成功");
                /**
                 * 购买成功，发送通知
                 */
                EventBus.getDefault().post(new BuyCloudCourseSuccessEvent(courseSeriesId, true));
                finish();
            } else {
                showShortToastOnNoneUI("查询支付结果失败，请稍后重试");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
