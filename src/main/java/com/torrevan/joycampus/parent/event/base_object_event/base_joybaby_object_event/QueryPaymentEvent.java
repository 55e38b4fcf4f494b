/*
 * Carries a token, a role id, an order id and an Android Context for a payment query. The
 * constructor sets all of them and setters can replace each one.
 */
package com.torrevan.joycampus.parent.event.base_object_event.base_joybaby_object_event;

import android.content.Context;

public class QueryPaymentEvent extends BaseJoybabyObjectEvent {

    private String roleId;
    private String orderID;

    /**
     * The Context is stored as given, so whatever Context is passed stays reachable for as long as
     * this event is referenced.
     */
    private Context ctx;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String role_id) {
        this.roleId = role_id;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public Context getCtx() {
        return ctx;
    }

    public void setCtx(Context ctx) {
        this.ctx = ctx;
    }

    public QueryPaymentEvent(String token, String roleId, String orderID,Context ctx) {
        super(token);
        this.roleId=roleId;
        this.orderID=orderID;
        this.ctx=ctx;
    }
}
