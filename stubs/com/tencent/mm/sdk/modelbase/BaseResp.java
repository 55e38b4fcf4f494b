/*
 * Stand-in for the WeChat SDK's BaseResp (com.tencent.mm.sdk.modelbase.BaseResp), written for this
 * project. Only the member the app reads: errCode (0 done, -2 cancelled, -4 failed...). The
 * stand-in SDK never sends a response (see IWXAPI); a test may subclass it to call onResp.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    public int errCode;
}
