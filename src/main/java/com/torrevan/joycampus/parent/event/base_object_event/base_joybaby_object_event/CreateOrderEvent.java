/*
 * Bundles the values needed to create an order. The token goes to the BaseJoybabyObjectEvent
 * constructor, and the other six values are kept as public strings that also have getters and
 * setters.
 */
package com.torrevan.joycampus.parent.event.base_object_event.base_joybaby_object_event;

public class CreateOrderEvent extends BaseJoybabyObjectEvent {

    public String payRole;
    public String babyID;
    public String productID;
    /**
     * The count is held as a String, so no parsing or range check happens here.
     */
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
     * The argument order differs from the field order: role comes last and is stored in payRole,
     * right after parentID. Swapping any of these adjacent String arguments still compiles but
     * puts values in the wrong fields.
     */
    public CreateOrderEvent(String token,String babyID,String productID, String cnt,String payMode,String parentID,String role) {
        super(token);
        this.babyID=babyID;
        this.productID=productID;
        this.cnt=cnt;
        this.payMode=payMode;
        this.parentID = parentID;
        payRole = role;
    }
}
