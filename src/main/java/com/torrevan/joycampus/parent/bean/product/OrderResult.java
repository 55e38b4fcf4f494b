/*
 * A response that carries either the payment parameters of a new order or the service grant that
 * follows a payment check. Whichever part the JSON does not contain stays null, and toString
 * prints both as JSON.
 */
package com.torrevan.joycampus.parent.bean.product;

import com.torrevan.joycampus.common.GlobalParams;
import com.torrevan.joycampus.common.bean.other.HttpResult;
import com.torrevan.joycampus.parent.bean.user.Camauth;

/**
 * 微信下单的结果(payInfo), 以及查询支付结果后的服务授权(camauth)
 */
public class OrderResult extends HttpResult {
    private PayInfo payInfo;
    private Camauth camauth;

    public PayInfo getPayInfo() {
        return payInfo;
    }

    public void setPayInfo(PayInfo payInfo) {
        this.payInfo = payInfo;
    }

    public Camauth getCamauth() {
        return camauth;
    }

    public void setCamauth(Camauth camauth) {
        this.camauth = camauth;
    }

    @Override
    public String toString() {
        return GlobalParams.mGson.toJson(this);
    }
}
