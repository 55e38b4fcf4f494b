/*
 * Response bean that adds an order-info object and a signature string to the fields inherited from
 * HttpResult. Both are set and read through plain accessors, and toString turns the whole object
 * into JSON through the shared GlobalParams.mGson.
 */
package com.torrevan.joycampus.common.bean.product;

import com.torrevan.joycampus.common.GlobalParams;
import com.torrevan.joycampus.common.bean.other.HttpResult;

public class OrderResultByZFB extends HttpResult {
    private ZfbOrderInfo zfbOrderInfo;
    private String zfbSign;

    public ZfbOrderInfo getZfbOrderInfo() {
        return zfbOrderInfo;
    }

    public void setZfbOrderInfo(ZfbOrderInfo zfbOrderInfo) {
        this.zfbOrderInfo = zfbOrderInfo;
    }

    public String getZfbSign() {
        return zfbSign;
    }

    public void setZfbSign(String zfbSign) {
        this.zfbSign = zfbSign;
    }

    @Override
    public String toString() {
        return GlobalParams.mGson.toJson(this);
    }
}
