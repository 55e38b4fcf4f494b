package com.torrevan.joycampus.common.bean.other;

/**
 * 网络请求及引擎返回结果的基类
 * status 为 "ok" 或 "error"; retCode 为出错时的错误码, 未设置时为 0
 */
public class HttpResult {
    /**
     * 返回状态 ok / error
     */
    private String status;
    /**
     * 错误码
     */
    private int retCode;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getRetCode() {
        return retCode;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }
}
