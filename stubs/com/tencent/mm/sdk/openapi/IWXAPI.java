/*
 * Stand-in for the WeChat SDK's IWXAPI (com.tencent.mm.sdk.openapi.IWXAPI), written for this
 * project. Only the members the app calls. Billing: see WXAPIFactory.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

    /** false: no WeChat app to register with. */
    boolean registerApp(String appId);

    /** false: no WeChat app, the request is not sent and no response comes back. */
    boolean sendReq(BaseReq req);

    /** false: no WeChat app, so no intent carries its answer and the handler is not called. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
