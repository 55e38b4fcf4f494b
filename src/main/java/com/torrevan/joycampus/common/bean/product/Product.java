/*
 * A read-only product offer: every field is set once through the constructor and exposed only by
 * getters, and toString serialises it with GlobalParams.mGson.
 */
package com.torrevan.joycampus.common.bean.product;

import com.torrevan.joycampus.common.GlobalParams;

/**
 * 视频服务商品, 由云函数 getProductByClass 按学校和班级返回
 */
public class Product {
    private String productId;
    private String productDesc;
    private String productDetail;
    private String productName;
    /**
     * 价格, 可解析为 float 的字符串
     */
    private String productPrices;
    /**
     * 购买的月数
     */
    private int month;

    /**
     * Argument order is id, description, detail, name, price, months; swapping adjacent String
     * arguments would still compile but would mislabel fields.
     */
    public Product(String productId, String productDesc, String productDetail, String productName, String productPrices, int month) {
        this.productId = productId;
        this.productDesc = productDesc;
        this.productDetail = productDetail;
        this.productName = productName;
        // Stored as given without parsing; for example, "9.9" stays text until a caller converts
        // it.
        this.productPrices = productPrices;
        this.month = month;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getProductDetail() {
        return productDetail;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductPrices() {
        return productPrices;
    }

    public int getMonth() {
        return month;
    }

    @Override
    public String toString() {
        return GlobalParams.mGson.toJson(this);
    }
}
