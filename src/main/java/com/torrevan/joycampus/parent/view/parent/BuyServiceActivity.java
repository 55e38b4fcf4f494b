/*
 * Runs the screen where a parent buys a service period, paying through either WeChat Pay or
 * Alipay. onCreate loads the product list on a pool thread, then on the handler fills the month
 * list, selects the first product by default and asks for the current service end time. Pressing
 * buy posts an order event; EventBus background handlers create the order through ProductEngine
 * and pass it to the WeChat or Alipay SDK. The payment result comes back as an event, which
 * triggers a payment query that refreshes the shown end date. GlobalParam.orderID carries the
 * order id from order creation to that query.
 */
package com.torrevan.joycampus.parent.view.parent;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.torrevan.joycampus.common.GlobalParams;
import com.torrevan.joycampus.common.bean.product.OrderResultByZFB;
import com.torrevan.joycampus.common.bean.product.PayResult;
import com.torrevan.joycampus.common.bean.product.Product;
import com.torrevan.joycampus.common.bean.product.ZfbOrderInfo;
import com.torrevan.joycampus.common.net.NetUtil;
import com.torrevan.joycampus.common.util.BeanFactory;
import com.torrevan.joycampus.common.util.Jump;
import com.torrevan.joycampus.common.util.SPUtil;
import com.torrevan.joycampus.common.util.T;
import com.torrevan.joycampus.common.view.manager.UniversalAdapter;
import com.torrevan.joycampus.common.view.manager.ViewHolder;
import com.torrevan.joycampus.common.view.topview.TopBarView;
import com.torrevan.joycampus.parent.GlobalParam;
import com.torrevan.joycampus.parent.R;
import com.torrevan.joycampus.parent.bean.product.OrderResult;
import com.torrevan.joycampus.parent.bean.product.PayInfo;
import com.torrevan.joycampus.parent.bean.user.Camauth;
import com.torrevan.joycampus.parent.engine.product.ProductEngine;
import com.torrevan.joycampus.parent.engine.user.UserEngine;
import com.torrevan.joycampus.parent.event.base_object_event.base_joybaby_object_event.CreateOrderEvent;
import com.torrevan.joycampus.parent.event.base_object_event.base_joybaby_object_event.CreateOrderEventZFB;
import com.torrevan.joycampus.parent.event.base_object_event.base_joybaby_object_event.QueryPaymentEvent;
import com.torrevan.joycampus.parent.event.base_other_event.base_int_event.WXPayFinishEvent;
import com.torrevan.joycampus.parent.event.base_other_event.base_string_event.GetCamauthEvent;
import com.torrevan.joycampus.parent.event.base_other_event.base_string_event.ZhiFuBaoPayResultEvent;
import com.torrevan.joycampus.parent.utils.PromptManager;
import com.torrevan.joycampus.parent.utils.TokenUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class BuyServiceActivity extends BaseBuyActivity {
    @InjectView(R.id.topBarView)
    TopBarView topBarView;
    @InjectView(R.id.layout_choose_month)
    View pickerView;
    @InjectView(R.id.tv_month)
    TextView tv_month;
    @InjectView(R.id.tv_money)
    TextView tv_money;
    @InjectView(R.id.tv_pay_way_weixin)
    TextView tv_pay_way_weixin;
    @InjectView(R.id.tv_pay_way_zhifubao)
    TextView tv_pay_way_zhifubao;
    @InjectView(R.id.tv_service_maturity)
    TextView tv_service_maturity;
    @InjectView(R.id.btn_buy_now)
    Button btn_buy_now;

    @InjectView(R.id.lv_product_month)
    ListView lv_product_month;
    @InjectView(R.id.ll_can_not_buy)
    LinearLayout ll_can_not_buy;
    @InjectView(R.id.tv_video_deadline)
    TextView tv_video_deadline;

    private UserEngine userEngineImpl;
    /**
     * chooseProductId and chooseMonth hold the current selection. initUI sets them to the first
     * product, a list click replaces them, and onClickBuyNow sends both in the order event.
     */
    private String chooseProductId;/*选择的产品id*/
    private int chooseMonth;/*选择的产品月数*/
    /*默认20元一个月*/
    private int moneyPerMonth = 20;
    /**
     * Read from shared preferences in onCreate and passed with the order, payment-query and
     * end-time events. It stays null if onCreate returns early on a missing token.
     */
    private String roleId=null;
    /*默认微信包名*/
    private static final String WX_PACKAGE_NAME = "com.tencent.mm";
    /**
     * Created by initWX, which runs only after a non-empty product list has loaded; callPayment
     * uses it to pass the request to WeChat.
     */
    IWXAPI msgApi = null;
    /*查支付服务*/
    List<Product> products;
    /*支付方式微信*/
    private static final String PAY_WAY_WX = "0";
    /**
     * The pay-way codes are sent to the server as the order's pay way. onClickBuyNow compares
     * selectPayWay only with PAY_WAY_ZHIFUBAO, so any other value, including null, takes the
     * WeChat route.
     */
    private static final String PAY_WAY_ZHIFUBAO = "1";
    @OnClick(R.id.tv_terms_of_service)
    public void onClickTermOfService(){
        Jump.toActivity(this, TermServiceActivity.class);
    }

    @SuppressLint("NewApi")
	@OnClick(R.id.tv_pay_way_weixin)
    public void onClickPayWayWeixin(){
        // Marks the chosen way by giving it the highlight colour and resetting the other one to
        // its normal item drawable; onClickPayWayZhifubao mirrors this.
        selectPayWay = PAY_WAY_WX;
        tv_pay_way_weixin.setBackgroundColor(getResources().getColor(R.color.bg_item_bar));
        tv_pay_way_zhifubao.setBackground(getResources().getDrawable(R.drawable.appset_item_style));
    }

    @SuppressLint("NewApi")
	@OnClick(R.id.tv_pay_way_zhifubao)
    public void onClickPayWayZhifubao(){
        selectPayWay = PAY_WAY_ZHIFUBAO;
        tv_pay_way_zhifubao.setBackgroundColor(getResources().getColor(R.color.bg_item_bar));
        tv_pay_way_weixin.setBackground(getResources().getDrawable(R.drawable.appset_item_style));
    }

    @OnClick(R.id.btn_buy_now)
    public void onClickBuyNow() {
        if (!NetUtil.checkNetWork(this)) {
            T.showShort(this, "连接失败，请检查您的网络");
        } else {
            // Concatenating "" turns whatever the preference store returns, empty-string default
            // included, into text.
            String roleNum=SPUtil.getInstance(ctx).get("roleNum", "")+"";
            // chooseMonth is still 0 when no product has been chosen. The order handlers reject a
            // count of 0 or less with a toast instead of calling the server.
            String cnt = String.valueOf(chooseMonth);
            if (PAY_WAY_ZHIFUBAO.equals(selectPayWay)) {
                // Only the event is posted here; the matching onEventBackgroundThread method does
                // the network work off the main thread. GlobalParam.babyInfo must be set, or
                // getObjectId throws on this click.
                EventBus.getDefault().post(new CreateOrderEventZFB(TokenUtil.getToken(ctx), GlobalParam.babyInfo.getObjectId(), chooseProductId, cnt, selectPayWay,roleId,roleNum));
            } else {
                EventBus.getDefault().post(new CreateOrderEvent(TokenUtil.getToken(ctx), GlobalParam.babyInfo.getObjectId(), chooseProductId, cnt, selectPayWay,roleId,roleNum));
            }
        }
    }
    // 支付宝下单
    public void onEventBackgroundThread(CreateOrderEventZFB event) {
        // Runs on an EventBus background thread, so every message goes through
        // showShortToastOnNoneUI rather than straight to the views.
        String orderInfo = null;
        if (event == null) {
            showShortToastOnNoneUI("程序内部异常");
            return;
        }
        // A missing token, baby id or product id ends the session via logout instead of showing an
        // error.
        if (TextUtils.isEmpty(event.getToken()) || TextUtils.isEmpty(event.getBabyID()) || TextUtils.isEmpty(event.getProductID())) {
            logout();
            return;
        }
        // cnt must parse as a whole number of months above zero.
        if (Integer.parseInt(event.getCnt()) <= 0) {
            showShortToastOnNoneUI("您购买的商品数目为0个月");
            return;
        }
        // mProductEngine is looked up lazily and shared by every handler in this class. If
        // BeanFactory returns null, result stays null and the failure toast below is shown.
        if (mProductEngine == null) {
            mProductEngine = BeanFactory.getImpl(ProductEngine.class);
        }

        try {
            OrderResultByZFB result = null;
            if (mProductEngine != null) {
                result = mProductEngine.createOrderByZFB(event);
            }

            // The server's status must be exactly "ok". Anything else, or no response object at
            // all, stops before any payment starts.
            if (result == null || !"ok".equals(result.getStatus())) {
                showShortToastOnNoneUI("创建订单失败");
                return;
            }
            if (result.getZfbOrderInfo()==null) {
                showShortToastOnNoneUI("服务器返回错误");
                return;
            }
            //zfb params
            ZfbOrderInfo zfbOrderInfo = result.getZfbOrderInfo();
            if (zfbOrderInfo == null) {
                showShortToastOnNoneUI("服务器返回错误");
                return;
            }
            // getOrderInfo builds the unsigned parameter string from the server's trade number,
            // subject, body, total fee and notify URL. The server-side signature is appended after
            // it.
            orderInfo = getOrderInfo(zfbOrderInfo.getOut_trade_no(), zfbOrderInfo.getSubject(), zfbOrderInfo.getBody(), zfbOrderInfo.getTotal_fee(),zfbOrderInfo.getNotify_url());
            orderInfo=orderInfo.replace("\"\"", "\"");//把成对重复的引号合并为一个
            GlobalParam.orderID = zfbOrderInfo.getOut_trade_no();//把订单号放到内存中
            String sign = result.getZfbSign();
            if (!TextUtils.isEmpty(sign)) {
                // URLEncoder.encode with a named charset can throw UnsupportedEncodingException,
                // which is an IOException and lands in the catch below.
                sign = URLEncoder.encode(sign, "UTF-8");
            } else {
                showShortToastOnNoneUI("服务器返回错误");
                return;
            }
            /**
             * 仅需对sign 做URL编码
             */
            // 完整的符合支付宝参数规范的订单信息
            final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
                    + getSignType();

            // The assembled string has the form orderInfo&sign="encodedSign"&signType, where the
            // last part comes from getSignType.
            if (!TextUtils.isEmpty(payInfo)) {
                //调用支付接口，发起支付
                pay(payInfo);
            } else {
                showShortToastOnNoneUI("程序内部异常");
                return;
            }
        } catch (IOException e) {
            // An IO failure while creating the order is only logged; no toast is shown for it.
            e.printStackTrace();
        }
    }
    /**
     * 去支付
     *
     */
    public void pay(@NonNull final String payInfo) {
        // PayTask.pay blocks until the Alipay flow finishes. The raw result string is posted as an
        // event from this worker thread and reaches onEventMainThread(ZhiFuBaoPayResultEvent) on
        // the main thread.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(mActivity);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo);
                //通知支付结果
                EventBus.getDefault().post(new ZhiFuBaoPayResultEvent(result));
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    // 支付宝支付结果返回
    public void onEventMainThread(@NonNull ZhiFuBaoPayResultEvent event) {
        // PayResult parses the SDK's result string; only resultStatus decides which message is
        // shown.
        PayResult payResult = new PayResult(event.getmStr());
        /**
         * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
         */
        payResult.getResult();
        String resultStatus = payResult.getResultStatus();
        // 判断resultStatus 为9000则代表支付成功
        if (TextUtils.equals(resultStatus, "9000")) {
            // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
            T.showShort(ctx, "支付成功");
            // The query uses GlobalParam.orderID, which order creation stored before payment
            // began. Its outcome is handled by onEventBackgroundThread(QueryPaymentEvent).
            EventBus.getDefault().post(new QueryPaymentEvent(TokenUtil.getToken(ctx), roleId, GlobalParam.orderID,ctx));
        } else {
            // 判断resultStatus 为非9000则代表可能支付失败
            // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
            if (TextUtils.equals(resultStatus, "8000")) {
                T.showShort(ctx, "支付结果确认中");
            } else {
                // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                T.showShort(ctx, "支付失败");
            }
        }
    }

    // 微信支付结果返回
    public void onEventMainThread(@NonNull WXPayFinishEvent event) {
        // The count carries WeChat's result code: 0 is success, -1 is an error and -2 is a cancel
        // by the user. Any other value is ignored.
        switch (event.getCount()) {
            // 支付成功
            case 0: {
                // The dialog opened here is closed by the QueryPaymentEvent handler once its query
                // returns or throws.
                PromptManager.showProgressDialog2(ctx, "正在处理,请稍后...");
                EventBus.getDefault().post(new QueryPaymentEvent(TokenUtil.getToken(ctx), roleId, GlobalParam.orderID,ctx));
            }
            break;

            // 支付失败
            case -1: {
                AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                builder.setTitle("提示");
                builder.setMessage(getString(R.string.pay_result_callback_msg, "支付失败"));
                builder.show();
            }
            return;

            // 支付取消了！
            case -2: {
                T.showShort(ctx, "您已取消了支付");
            }
            return;

            default:
                return;
        }
    }

    // 支付结果验证
    public void onEventBackgroundThread(QueryPaymentEvent event) {
        OrderResult result = null;
        // Without an order id there is nothing to query, so the handler stops after an error
        // toast.
        if (event == null || TextUtils.isEmpty(event.getOrderID())) {
            showShortToastOnNoneUI("程序内部异常");
            return;
        }
        if (mProductEngine == null) {
            mProductEngine = BeanFactory.getImpl(ProductEngine.class);
        }

        try {
            if (mProductEngine != null) {
                result = mProductEngine.queryPayment(event);
            }

            // The dialog is closed before the result is checked, so it closes on a failed query
            // too; a query that throws closes it below.
            PromptManager.closeProgressDialog();
            // Success needs a non-empty status equal to "ok". A failed query reports failure and
            // leaves the shown end date as it was.
            if (result == null || TextUtils.isEmpty(result.getStatus()) || !result.getStatus().equals("ok")) {
                showShortToastOnNoneUI("查询支付结果失败，请稍后重试");
                return;
            }
            final Camauth camauth = result.getCamauth();
            // The date is refreshed only when the service has an end time.
            if (camauth != null && camauth.getEndTime() > 0) {
                final SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
                // The text change is passed to handler instead of touching the view from this
                // background thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // getEndTime is taken as seconds and multiplied by 1000 for Date's
                        // milliseconds, then shown with the yyyy年MM月dd日 pattern in the China
                        // locale.
                        tv_service_maturity.setText(sdf.format(new Date(camauth.getEndTime() * 1000)));
                    }
                });
            }
            // The success toast is also shown when no end time came back; in that case the old
            // date stays.
            showShortToastOnNoneUI("服务购买成功");
        } catch (IOException e) {
            e.printStackTrace();
            PromptManager.closeProgressDialog();
            showShortToastOnNoneUI("查询支付结果失败，请稍后重试");
        }
    }

    // 微信下单
    public void onEventBackgroundThread(CreateOrderEvent event) {
        // Applies the same checks as the Alipay handler, but success ends in callPayment instead
        // of a PayTask.
        OrderResult result = null;
        if (event == null) {
            showShortToastOnNoneUI("程序内部异常");
            return;
        }
        if (TextUtils.isEmpty(event.getToken()) || TextUtils.isEmpty(event.getBabyID()) || TextUtils.isEmpty(event.getProductID())) {
            logout();
            return;
        }
        // Integer.parseInt would throw on a non-numeric count. Counts built by onClickBuyNow come
        // from String.valueOf(int), so they always parse.
        if (Integer.parseInt(event.getCnt()) <= 0) {
            showShortToastOnNoneUI("您购买的商品数目为0个月");
            return;
        }
        if (mProductEngine == null) {
            mProductEngine = BeanFactory.getImpl(ProductEngine.class);
        }

        try {
            if (mProductEngine != null) {
                result = mProductEngine.createOrder(event);
            }

            // Same "ok" check as the Alipay path; after it, the WeChat fields are read from
            // PayInfo.
            if (result == null || !"ok".equals(result.getStatus())) {
                showShortToastOnNoneUI("创建订单失败");
                return;
            }

            PayInfo payInfo;
            if (result.getPayInfo()!=null) {
                payInfo = result.getPayInfo();
            }
            else {
                showShortToastOnNoneUI("服务器返回错误");
                return;
            }
            String prepay_id = payInfo.getPrepay_id();
            String sign = payInfo.getSigns();
            String timestamp = payInfo.getTimestamp();
            // body holds the nonce string, which WeChat needs alongside prepay_id, sign and
            // timestamp.
            String body = payInfo.getNonce_str();
            GlobalParam.orderID = payInfo.getOrderID();
            // Any empty WeChat field or order id stops here, so a half-filled request is never
            // passed to the SDK.
            if (TextUtils.isEmpty(prepay_id) || TextUtils.isEmpty(sign) || TextUtils.isEmpty(timestamp) || TextUtils.isEmpty(GlobalParam.orderID) || TextUtils.isEmpty(body)) {
                showShortToastOnNoneUI("创建订单失败,请重试");
                return;
            }
            callPayment(payInfo);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 调用微信支付
     */
    private void callPayment(PayInfo payInfo) {
        // Closes any open progress dialog before WeChat takes over the screen.
        PromptManager.closeProgressDialog();
        PayReq request = new PayReq();
        request.appId = "YOUR_WX_APP_ID";
        request.partnerId = payInfo.getMch_id();
        request.prepayId = payInfo.getPrepay_id();
        // "Sign=WXPay" is the fixed package value the WeChat SDK uses for app payments. The other
        // fields are copied unchanged from the server's signed PayInfo.
        request.packageValue = "Sign=WXPay";
        request.nonceStr = payInfo.getNonce_str();
        request.timeStamp = payInfo.getTimestamp();
        request.sign = payInfo.getSigns();
        // The outcome comes back later as a WXPayFinishEvent handled by onEventMainThread.
        msgApi.sendReq(request);
    }

    @OnClick({R.id.layout_choose_month, R.id.tv_service_month})
    public void onClickServiceMonth() {
        toggleMonthPicker();
    }

    public void toggleMonthPicker() {
        // pickerView is null before inject and after reset, so a toggle then does nothing.
        if (pickerView == null) {
            return;
        }

        // Hiding is immediate, with no animation. Showing fades the whole panel in while the inner
        // layout_pick_month slides up, both over 300 ms.
        if (pickerView.getVisibility() == View.VISIBLE) {
            pickerView.setVisibility(View.INVISIBLE);
        } else {
            pickerView.setVisibility(View.VISIBLE);

            Animation flyIn = makeFadeInAnim();
            pickerView.startAnimation(flyIn);
            flyIn = makePopupInAnim(true);
            View popupView = pickerView.findViewById(R.id.layout_pick_month);
            popupView.startAnimation(flyIn);
        }
    }

    /**
     * 整个面板淡入效果
     */
    public Animation makeFadeInAnim() {
        Animation localAnimation = new AlphaAnimation(0.0f, 1f);
        localAnimation.setDuration(300);
        localAnimation.setInterpolator(new AccelerateInterpolator());
        return localAnimation;
    }

    protected Animation makePopupInAnim(boolean withAlpha) {
        // shareInterpolator is false, so each child keeps its own interpolator: linear for the
        // fade and decelerating for the slide.
        AnimationSet ret = new AnimationSet(false);

        if (withAlpha) {
            Animation anim = new AlphaAnimation(0f, 1f);
            anim.setDuration(300);
            anim.setInterpolator(new LinearInterpolator());
            ret.addAnimation(anim);
        }

        // The slide starts one full parent height below (RELATIVE_TO_PARENT 1) and ends at the
        // view's own position (RELATIVE_TO_SELF 0), with no horizontal movement.
        Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_PARENT, 1, Animation.RELATIVE_TO_SELF, 0);
        anim.setDuration(300);
        anim.setInterpolator(new DecelerateInterpolator(1));
        ret.addAnimation(anim);

        return ret;
    }

    /**
     * Created on the first non-empty product load and reused after that.
     */
    UniversalAdapter<Product> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// Window features must be requested before the content view is set, so this call comes
    	// first.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);//设置窗口显示时title隐藏
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_service);
        // inject needs the layout from setContentView, because every bound view is required.
        ButterKnife.inject(this);
        // Without a token the screen logs out before any loading starts.
        if (TextUtils.isEmpty(TokenUtil.getToken(ctx))) {
            logout();
            return;
        }
        roleId = (String) SPUtil.getInstance(ctx).get("roleId", "");
        // This dialog is closed by whichever step ends the loading: checkSchoolProduct when there
        // are no products, getCamauth when there is no baby info, or the GetCamauthEvent handler.
        PromptManager.showProgressDialog2(ctx, "正在检测服务到期时间...");
        // getProducts makes a blocking server call, so it runs on the shared pool and passes its
        // view work back through handler.
        GlobalParams.cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                getProducts();
            }
        });

    }
    /**
     * 判断学校否有支付服务
     */
    private void checkSchoolProduct() {
       // With no products the can-not-buy notice covers the screen, and the adapter, WeChat setup
       // and expiry query are all skipped.
       if (products == null || products.isEmpty()) {
			ll_can_not_buy.setVisibility(View.VISIBLE);
			PromptManager.closeProgressDialog();
			return;
		}
       ll_can_not_buy.setVisibility(View.GONE);
       // The adapter is built once over the products list; later calls only ask it to redraw.
       if (mAdapter==null) {
           mAdapter = new UniversalAdapter<Product>(ctx, products, R.layout.item_lv_product_month) {
               @Override
               public void convert(ViewHolder vh, @NonNull Product item, int position) {
                   // Label rule: the argument is month/6, unless month/6 is 0 and month/3 is 1,
                   // which gives "半". For 3 months, 3/6=0 and 3/3=1, so "半"; for 12, 12/6=2, so
                   // "2"; for 1, 1/6=0 and 1/3=0, so "0".
                   vh.setText(R.id.btn_month, getResources().getString(R.string.product_term, item.getMonth() / 6 == 0 && item.getMonth() / 3 == 1 ? "半" : String.valueOf(item.getMonth() / 6)));
               }
           };
           lv_product_month.setAdapter(mAdapter);
       }
       else{
           mAdapter.notifyDataSetChanged();
       }
       // The listener is set on every call and replaces the previous one. A tap copies the
       // product's label and price to the summary, hides the picker and makes that product the
       // current selection.
       lv_product_month.setOnItemClickListener(new AdapterView.OnItemClickListener() {
           @Override
           public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
               Product product = products.get(position);
               tv_month.setText(getResources().getString(R.string.product_term, product.getMonth() / 6 == 0 && product.getMonth() / 3 == 1 ? "半" : String.valueOf(product.getMonth() / 6)));
               tv_money.setText(product.getProductPrices() + "元");
               pickerView.setVisibility(View.INVISIBLE);
               chooseProductId = product.getProductId();
               chooseMonth = product.getMonth();
               setBuyBtnEnable(product);
           }
       });
       // WeChat setup and the end-time query follow only when products exist.
       initWX();
       getCamauth();
	}

    /**
     * Runs right after checkSchoolProduct in the same handler post. The top bar's left button
     * closes the screen, and the right one does nothing.
     */
    private void initUI() {
        topBarView.setTopBarClickListener(new TopBarView.TopBarOnClickListener() {
            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void rightClick() {

            }
        });

        if (products != null && products.size() > 0) {
            Product product = products.get(0);
            tv_month.setText(getResources().getString(R.string.product_term, product.getMonth() / 6 == 0 && product.getMonth() / 3 == 1 ? "半" : String.valueOf(product.getMonth() / 6)));
            tv_money.setText(product.getProductPrices() + "元");
            //非空列表第一个item为默认item
            chooseProductId = product.getProductId();
            chooseMonth = product.getMonth();
            setBuyBtnEnable(product);
        }
    }

    private void setBuyBtnEnable(Product product) {
        DecimalFormat df = new DecimalFormat("0.00");
        // The price text is parsed, rounded to two decimals and parsed back, so the button is
        // disabled only when the rounded price is 0 or less. For example, "19.9" becomes 19.90 and
        // enables it, while "0.001" becomes 0.00 and disables it. A price that is not a number
        // throws NumberFormatException.
        if (Float.parseFloat(df.format(Float.parseFloat(product.getProductPrices()))) <= 0) {
            btn_buy_now.setEnabled(false);
        } else {
            btn_buy_now.setEnabled(true);
        }
    }
    /**
     * 初始化微信支付服务
     */
    private void initWX() {
        // Registers the app id with WeChat so that sendReq in callPayment can route the payment
        // request.
        msgApi =  WXAPIFactory.createWXAPI(ctx, null);
        msgApi.registerApp("YOUR_WX_APP_ID");
    }
    /* 获取服务到期时间*/
    private void getCamauth() {
        // Without baby info no query is sent, so the loading dialog is closed here instead.
        if (GlobalParam.babyInfo == null || TextUtils.isEmpty(GlobalParam.babyInfo.getObjectId())) {
            PromptManager.closeProgressDialog();
            return;
        }
        // Handled by onEventBackgroundThread(GetCamauthEvent), which reports back through handler.
        EventBus.getDefault().post(new GetCamauthEvent(GlobalParam.babyInfo.getObjectId(), roleId));
    }

    public void onEventBackgroundThread(GetCamauthEvent event) {
        if (event == null) {
            return;
        }
        if (mProductEngine == null) {
            mProductEngine = BeanFactory.getImpl(ProductEngine.class);
        }

        final Camauth camauth;
        if (mProductEngine != null) {
            camauth = mProductEngine.getCamauth(event);
        } else {
            camauth = null;
        }

        // With no answer from the engine, the date is hidden, a failure message is shown, and
        // tv_video_deadline becomes a retry control that reopens the dialog and sends a new query.
        if (camauth == null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    PromptManager.closeProgressDialog();
                    tv_service_maturity.setVisibility(View.GONE);
                    tv_video_deadline.setGravity(Gravity.CENTER);
                    tv_video_deadline.setText("查询失败，请重试");
                    tv_video_deadline.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            PromptManager.showProgressDialog2(ctx, "正在检测服务到期时间...");
                            getCamauth();
                        }
                    });
                }
            });

            return;
        }
        // An end time of 0 or less means nothing has been bought yet, so the date is hidden and
        // the text says so.
        if (camauth.getEndTime() <= 0) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    PromptManager.closeProgressDialog();
                    tv_service_maturity.setVisibility(View.GONE);
                    tv_video_deadline.setGravity(Gravity.CENTER);
                    tv_video_deadline.setText("购买记录为空");
                }
            });
            return;
        }
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // tv_service_maturity is made visible again because an earlier failed query may
                // have hidden it. The date uses the same seconds-times-1000 conversion as the
                // payment query.
                tv_service_maturity.setVisibility(View.VISIBLE);
                tv_video_deadline.setGravity(Gravity.CENTER_VERTICAL);
                tv_service_maturity.setText(sdf.format(new Date(camauth.getEndTime() * 1000)));
                PromptManager.closeProgressDialog();
            }
        });
    }
    /**
     * 获取支付服务列表
    */
    private void getProducts() {
        // userEngineImpl is looked up once and reused on later loads.
        if (userEngineImpl==null) {
            userEngineImpl=BeanFactory.getImpl(UserEngine.class);
        }
        try {
			// A null GlobalParam.babyInfo or any engine error throws here and is caught, which
			// leaves products unchanged.
			List<Product> products=userEngineImpl.getProductByClass(GlobalParam.babyInfo.getSchoolId(),GlobalParam.babyInfo.getJoyclassId());
			// A null or empty result keeps whatever list was loaded before. On the first load that
			// list is null, which leads checkSchoolProduct to show the can-not-buy notice.
			if (products!=null && !products.isEmpty()) {
				this.products=products;
			}
		} catch (Exception e) {
			e.printStackTrace();
			
		}finally{
			 // The finally block posts the view step whether or not loading succeeded, so the
			 // screen leaves its loading state even after a failed fetch. checkSchoolProduct runs
			 // before initUI selects the first product.
			 handler.post(new Runnable() {
		            @Override
		            public void run() {
		            	checkSchoolProduct();
		                initUI();
		            }
		        });
		}
    }
}
