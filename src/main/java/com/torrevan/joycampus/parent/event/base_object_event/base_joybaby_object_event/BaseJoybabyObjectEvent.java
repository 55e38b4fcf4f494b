package com.torrevan.joycampus.parent.event.base_object_event.base_joybaby_object_event;

import com.torrevan.joycampus.parent.event.base_object_event.BaseObjectEvent;

/**
 * 带token的请求model的基类
 * token 与 method 是 public 的 String 字段, 因为 CommonUtil.ObjectToGetReqParams 通过反射把
 * 事件的 public 字段拼成 get 请求参数(子类的 public 字段也应只用 String)
 */
public class BaseJoybabyObjectEvent extends BaseObjectEvent {
    /**
     * 用户token
     */
    public String token;
    /**
     * 请求的方法名, 由引擎在发送前设置
     */
    public String method;

    public BaseJoybabyObjectEvent(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }
}
