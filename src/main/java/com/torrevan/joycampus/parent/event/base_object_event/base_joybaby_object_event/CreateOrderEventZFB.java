/*
 * Has the same fields, accessors and constructor shape as CreateOrderEvent, but extends
 * BaseJoybabyObjectEvent directly and is not a subtype of CreateOrderEvent.
 */
package com.torrevan.joycampus.parent.event.base_object_event.base_joybaby_object_event;

/**
 * Because it is a separate type, code that checks for CreateOrderEvent will not match this class,
 * and the reverse is also true.
 */
public class CreateOrderEventZFB extends BaseJoybabyObjectEvent {

    public String payRole;
    public String babyID;
    public String productID;
    public String cnt;
    public String payMode;
    public String parentID;

    public String getPayRole() {
        return payRole;
    }

    public void setPayRole(String payRole) {
        this.payRole = payRole;
    }

    public String getBabyID() {
        return babyID;
    }

    public void setBabyID(String babyID) {
        this.babyID = babyID;
    }

    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public String getCnt() {
        return cnt;
    }

    public void setCnt(String cnt) {
        this.cnt = cnt;
    }

    public String getPayMode() {
        return payMode;
    }

    public void setPayMode(String payMode) {
        this.payMode = payMode;
    }

    public String getParentID() {
        return parentID;
    }

    public void setParentID(String parentID) {
        this.parentID = parentID;
    }

    /**
     * As in CreateOrderEvent, role is the last argument and goes into payRole; all seven arguments
     * are Strings, so a misordered call compiles without complaint.
     */
    public CreateOrderEventZFB(String token, String babyID, String productID, String cnt, String payMode, String parentID, String role) {
        super(token);
        this.babyID=babyID;
        this.productID=productID;
        this.cnt=cnt;
        this.payMode=payMode;
        this.parentID = parentID;
        payRole = role;
    }
}
