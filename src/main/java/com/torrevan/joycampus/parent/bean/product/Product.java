/*
 * A single product as read from JSON: its id, name, short description, detail text and price. It
 * has getters and setters and a toString that serialises it through the shared Gson instance.
 */
package com.torrevan.joycampus.parent.bean.product;

import com.torrevan.joycampus.common.GlobalParams;

/**
 * Product表中的商品
 */
public class Product {
    private String productID;
    private String productName;
    private String productDesc;
    private String productDetail;
    /**
     * A missing price key leaves this at 0 rather than null, so a zero price cannot be told apart
     * from an absent one.
     */
    private float productPrice;

    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getProductDetail() {
        return productDetail;
    }

    public void setProductDetail(String productDetail) {
        this.productDetail = productDetail;
    }

    public float getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(float productPrice) {
        this.productPrice = productPrice;
    }

    @Override
    public String toString() {
        return GlobalParams.mGson.toJson(this);
    }
}
