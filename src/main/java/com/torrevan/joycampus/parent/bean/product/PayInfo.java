/*
 * Holds the payment parameters returned when an order is placed. Every value is read from JSON as
 * a string, with no parsing or checks. Apart from getters and setters, the only behaviour is a
 * toString that serialises it through Gson.
 */
package com.torrevan.joycampus.parent.bean.product;

import com.torrevan.joycampus.common.GlobalParams;

/**
 * 微信支付下单接口返回的支付信息(字段名即json的key)
 */
public class PayInfo {
    /**
     * This id and the other fields are kept exactly as received. timestamp is a string too, so no
     * number conversion happens here, and a missing key stays null.
     */
    private String prepay_id;
    //签名
    private String signs;
    private String timestamp;
    private String nonce_str;
    //订单id
    private String orderID;
    //商户号
    private String mch_id;

    public String getPrepay_id() {
        return prepay_id;
    }

    public void setPrepay_id(String prepay_id) {
        this.prepay_id = prepay_id;
    }

    public String getSigns() {
        return signs;
    }

    public void setSigns(String signs) {
        this.signs = signs;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getNonce_str() {
        return nonce_str;
    }

    public void setNonce_str(String nonce_str) {
        this.nonce_str = nonce_str;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getMch_id() {
        return mch_id;
    }

    public void setMch_id(String mch_id) {
        this.mch_id = mch_id;
    }

    @Override
    public String toString() {
        return GlobalParams.mGson.toJson(this);
    }
}
