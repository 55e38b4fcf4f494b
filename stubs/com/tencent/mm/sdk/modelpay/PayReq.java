/*
 * Stand-in for the WeChat SDK's PayReq (com.tencent.mm.sdk.modelpay.PayReq), written for this
 * project: the public fields the app fills. Billing: the stand-in IWXAPI never sends it.
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {

    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;

    /** 5, the type number of a pay request. */
    @Override
    public int getType() {
        return 5;
    }
}
