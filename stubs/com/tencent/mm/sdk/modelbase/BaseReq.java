/*
 * Stand-in for the WeChat SDK's BaseReq (com.tencent.mm.sdk.modelbase.BaseReq), written for this
 * project. Only the member the app calls: getType().
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

    public abstract int getType();
}
