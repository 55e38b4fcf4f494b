/*
 * Holds what the purchase screens share: the chosen pay way, the product engine, and a builder
 * that joins an order's fields with fixed pay parameters into one string, each pair written as
 * key="value" and separated by &.
 */
package com.torrevan.joycampus.parent.view.parent;

import com.torrevan.joycampus.parent.engine.product.ProductEngine;
import com.torrevan.joycampus.parent.view.manager.MySwipeBackActivity;

/**
 * 购买页面基类：支付方式、产品服务接口和支付宝订单信息的拼装，
 * 由 BuyServiceActivity（视频服务）和 BuyServiceActivityCloudCourse（云课程）共用。
 */
public class BaseBuyActivity extends MySwipeBackActivity {
    /**
     * Package-private, so code in this package can read or change it without an accessor.
     */
    String selectPayWay = "1";//默认支付宝支付
    /**
     * 实例化服务接口
     */
    ProductEngine mProductEngine;
    /*支付宝支付参数*/
    public static final String PARTNER = "YOUR_ALIPAY_PARTNER_ID";
    /**
     * Both constants are quoted into getOrderInfo's string, as partner and seller_id.
     */
    public static final String SELLER = "seller@shop.example";

    /**
     * sign type
     *
     */
    public String getSignType() {
        // Returns a single pair in the same quoted key="value" form as getOrderInfo's pairs.
        return "sign_type=\"RSA\"";
    }

    /**
     * create the order info. 创建订单信息
     *
     */
    public String getOrderInfo(String tradeNo, String subject, String body, String price, String notifyUrl) {
        // 签约合作者身份ID
        String orderInfo = "partner=" + "\"" + PARTNER + "\"";

        // 签约卖家支付宝账号
        orderInfo += "&seller_id=" + "\"" + SELLER + "\"";

        // 商户网站唯一订单号
        orderInfo += "&out_trade_no=" + "\"" + tradeNo + "\"";

        // 商品名称
        orderInfo += "&subject=" + "\"" + subject + "\"";

        // 商品详情
        orderInfo += "&body=" + "\"" + body + "\"";

        // 商品金额
        orderInfo += "&total_fee=" + "\"" + price + "\"";

        //支付回调
        orderInfo += "&notify_url="+"\"" + notifyUrl + "\"";

        // 服务接口名称， 固定值
        orderInfo += "&service=\"mobile.securitypay.pay\"";

        // 支付类型， 固定值
        orderInfo += "&payment_type=\"1\"";

        // 参数编码， 固定值
        orderInfo += "&_input_charset=\"utf-8\"";

        // 设置未付款交易的超时时间
        // 默认30分钟，一旦超时，该笔交易就会自动被关闭。
        // 取值范围：1m～15d。
        // m-分钟，h-小时，d-天，1c-当天（无论交易何时创建，都在0点关闭）。
        // 该参数数值不接受小数点，如1.5h，可转换为90m。
        orderInfo += "&it_b_pay=\"30m\"";

        // 支付宝处理完请求后，当前页面跳转到商户指定页面的路径，可空
        orderInfo += "&return_url=\"m.alipay.com\"";

        // For example, tradeNo "T1" yields …&out_trade_no="T1"&…; a null argument becomes the text
        // null through string concatenation.
        return orderInfo;
    }
}
