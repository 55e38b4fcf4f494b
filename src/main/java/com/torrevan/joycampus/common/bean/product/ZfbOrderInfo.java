/*
 * Order fields for a payment request, named with underscores to match the JSON keys so Gson maps
 * them directly; toString renders the same JSON through GlobalParams.mGson.
 */
package com.torrevan.joycampus.common.bean.product;

import com.torrevan.joycampus.common.GlobalParams;

/**
 * 支付宝订单信息, 由下单接口返回(字段名即json的key)
 */
public class ZfbOrderInfo {
    //商户订单号
    private String out_trade_no;
    //商品名称
    private String subject;
    //商品详情
    private String body;
    //金额
    private String total_fee;
    //服务器异步通知地址
    private String notify_url;

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    /**
     * The amount is kept as text exactly as received, so no float rounding is introduced here.
     */
    public String getTotal_fee() {
        return total_fee;
    }

    public void setTotal_fee(String total_fee) {
        this.total_fee = total_fee;
    }

    public String getNotify_url() {
        return notify_url;
    }

    public void setNotify_url(String notify_url) {
        this.notify_url = notify_url;
    }

    @Override
    public String toString() {
        return GlobalParams.mGson.toJson(this);
    }
}
