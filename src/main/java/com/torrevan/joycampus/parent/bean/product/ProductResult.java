package com.torrevan.joycampus.parent.bean.product;

import com.torrevan.joycampus.common.GlobalParams;
import com.torrevan.joycampus.common.bean.other.HttpResult;

/**
 * A response holding one Product next to the HttpResult fields; product is null when the JSON has
 * no product key, and toString prints it as JSON.
 */
public class ProductResult extends HttpResult {
    private Product product;

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    @Override
    public String toString() {
        return GlobalParams.mGson.toJson(this);
    }
}
