/*
 * Two-field result of an SMS code request, an integer code and a reason text, with plain getters
 * and setters and no JSON toString.
 */
package com.torrevan.joycampus.common.bean.user;

/**
 * 发送短信验证码的结果
 * error_code 取 BaseConstantValue.VERIFY_* 的值, reason 为失败原因
 */
public class MsgVerify {
    private int error_code;
    private String reason;

    public int getError_code() {
        return error_code;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
