/*
 * Implements the product engine over two back ends. Order creation sends HTTP form POSTs through
 * HttpUtil and parses the reply into the class it is given. Payment checks, product lookup and
 * camera-authorization lookup run synchronous AVQuery.find() calls against cloud tables. Bad input
 * gives null for orders and for getCamauth, and an "error"-status result for queryPayment and
 * getProduct. The event-based queryPayment also reads the shared GlobalParam.babyInfo and writes
 * the found Camauth to SPUtil storage.
 */
package com.torrevan.joycampus.parent.engine.product.impl;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.torrevan.joycampus.common.BaseConstantValue;
import com.torrevan.joycampus.common.bean.product.OrderResultByZFB;
import com.torrevan.joycampus.common.net.HttpUtil;
import com.torrevan.joycampus.common.util.SPUtil;
import com.torrevan.joycampus.parent.GlobalParam;
import com.torrevan.joycampus.parent.bean.product.OrderResult;
import com.torrevan.joycampus.parent.bean.product.Product;
import com.torrevan.joycampus.parent.bean.product.ProductResult;
import com.torrevan.joycampus.parent.bean.user.Camauth;
import com.torrevan.joycampus.parent.engine.product.ProductEngine;
import com.torrevan.joycampus.parent.event.base_object_event.base_joybaby_object_event.CreateOrderEvent;
import com.torrevan.joycampus.parent.event.base_object_event.base_joybaby_object_event.CreateOrderEventZFB;
import com.torrevan.joycampus.parent.event.base_object_event.base_joybaby_object_event.GetProductEvent;
import com.torrevan.joycampus.parent.event.base_object_event.base_joybaby_object_event.QueryPaymentEvent;
import com.torrevan.joycampus.parent.event.base_other_event.base_string_event.GetCamauthEvent;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.RequestBody;

import java.io.IOException;
import java.util.List;

public class ProductEngineLeanCloudImpl implements ProductEngine {

    /**
     * Returns null without sending anything when the event is null, when token, babyID, productID
     * or parentID is empty, or when cnt is not positive. Otherwise it posts the six fields as a
     * form and returns the parsed OrderResult; payMode is sent as given, without checks.
     */
    @Override
    public OrderResult createOrder(CreateOrderEvent event) throws IOException {
        if (event == null) {
            return null;
        }
        if (TextUtils.isEmpty(event.getToken()) || TextUtils.isEmpty(event.getBabyID())
                || TextUtils.isEmpty(event.getProductID()) || TextUtils.isEmpty(event.getParentID())) {
            return null;
        }
        // cnt arrives as a string: "0" or "-1" returns null here, while a null or non-numeric
        // value makes parseInt throw NumberFormatException to the caller.
        if (Integer.parseInt(event.getCnt()) <= 0) {
            return null;
        }
        RequestBody formBody = new FormEncodingBuilder()
                .add("babyID", event.getBabyID())
                .add("cnt", event.getCnt())
                .add("payMode", event.getPayMode())
                .add("productID", event.getProductID())
                .add("token", event.getToken())
                .add("parentID", event.getParentID())
                .build();
        // HttpUtil's result is cast to the class passed as the last argument, so the cast and that
        // argument must name the same type.
        OrderResult orderResult = (OrderResult) HttpUtil.sendRequestByPost(formBody,
                "https://school.example/v1.0/campus/service/order.php",OrderResult.class);
        return orderResult;
    }
    /**
     * Same checks and form fields as createOrder, plus payRole, but posted to CREATE_ORDER_URL_ZFB
     * and parsed as OrderResultByZFB.
     */
    @Override
    public OrderResultByZFB createOrderByZFB(CreateOrderEventZFB event) throws IOException {
        if (event == null) {
            return null;
        }
        if (TextUtils.isEmpty(event.getToken()) || TextUtils.isEmpty(event.getBabyID())
                || TextUtils.isEmpty(event.getProductID()) || TextUtils.isEmpty(event.getParentID())) {
            return null;
        }
        if (Integer.parseInt(event.getCnt()) <= 0) {
            return null;
        }
        RequestBody formBody = new FormEncodingBuilder()
                .add("babyID", event.getBabyID())
                .add("cnt", event.getCnt())
                .add("payMode", event.getPayMode())
                .add("productID", event.getProductID())
                .add("token", event.getToken())
                .add("parentID", event.getParentID())
                .add("payRole",event.getPayRole())
                .build();
        OrderResultByZFB orderResult = (OrderResultByZFB) HttpUtil.sendRequestByPost(formBody,
                BaseConstantValue.CREATE_ORDER_URL_ZFB,OrderResultByZFB.class);
        return orderResult;
    }

    @Override
    public OrderResultByZFB createOrderByZFB(@NonNull String userId, @NonNull String courseSeriesId, @NonNull String payMode) throws IOException {
        RequestBody formBody = new FormEncodingBuilder()
                .add("userId", userId)
                .add("payMode", payMode)
                .add("seriesId", courseSeriesId)
                .build();
        OrderResultByZFB orderResult = (OrderResultByZFB) HttpUtil.sendRequestByPost(
                formBody, BaseConstantValue.CREATE_ORDER_URL_ZFB_CLOUD_COURSE,OrderResultByZFB.class);
        return orderResult;
    }

    /**
     * The result starts as "error" and becomes "ok" only when the Order table holds a record with
     * this id and payStatus 2. A null event or an empty orderID or token returns that "error"
     * result before any query runs.
     */
    @Override
    public OrderResult queryPayment(QueryPaymentEvent event) throws IOException {
        OrderResult result = new OrderResult();
        result.setStatus("error");
        Camauth camauth = null;
        if (event == null) {
            return result;
        }
        if (TextUtils.isEmpty(event.getOrderID())
                || TextUtils.isEmpty(event.getToken())) {
            return result;
        }

        AVQuery<AVObject> query = AVQuery.getQuery("Order");
        query.whereEqualTo("payStatus", 2);
        // Quotes are stripped, so an id passed in as "\"abc\"" matches objectId abc.
        query.whereEqualTo("objectId", event.getOrderID().replace("\"", ""));
        List<AVObject> avObjects;
        try {
            avObjects = query.find();
            if (avObjects != null && avObjects.size() > 0) {
                result.setStatus("ok");
            }

            // The camauth lookup runs whether or not the order matched, filtered by parentId from
            // the event's roleId. It only executes when GlobalParam.babyInfo has an objectId,
            // because the babyId filter comes from that shared global and not from the event.
            AVQuery<AVObject> queryCamauth = AVQuery.getQuery("Camauth");
            queryCamauth.whereEqualTo("parentId", event.getRoleId());
            if (GlobalParam.babyInfo != null && !TextUtils.isEmpty(GlobalParam.babyInfo.getObjectId())) {
                queryCamauth.whereEqualTo("babyId", GlobalParam.babyInfo.getObjectId());
                List<AVObject> camauths = queryCamauth.find();
                if (camauths != null && camauths.size() > 0) {
                    // When several records match, only the first one returned is used.
                    AVObject camauthAvObject = camauths.get(0);
                    String camauthID = camauthAvObject.getString("objectId");
                    String camBabyID = camauthAvObject.getString("babyId");
                    String camRoleID = camauthAvObject.getString("parentId");
                    long   startTime = camauthAvObject.getLong("startTime");
                    long   endTime = camauthAvObject.getLong("endTime");

                    camauth = new Camauth(camauthID,camBabyID,camRoleID,startTime,endTime);

                    // Besides being attached to the result, the record is stored in SPUtil under
                    // the key "camauth", using the event's context.
                    SPUtil mSpUtil = SPUtil.getInstance(event.getCtx());
                    mSpUtil.put("camauth",camauth);
                    result.setCamauth(camauth);
                }
            }
        } catch (AVException e) {
            // An AVException from either query is only logged, and the status keeps its last
            // value, so a paid order whose camauth query fails still returns "ok" with no camauth.
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Checks the orderSeries table, not Order, for a record with payStatus 2 and the given id. It
     * returns false on no match or on an AVException; orderID must be non-null because replace is
     * called on it.
     */
    @Override
    public boolean queryPayment(String orderID) throws IOException {
        boolean hasPayed = false;
        AVQuery<AVObject> query = AVQuery.getQuery("orderSeries");
        query.whereEqualTo("payStatus", 2);
        orderID = orderID.replace("\"","");
        query.whereEqualTo("objectId",orderID);
        List<AVObject> avObjects;
        try {
            avObjects = query.find();
            if (avObjects != null && avObjects.size() > 0) {
                hasPayed = true;
            }
        } catch (AVException e) {
            e.printStackTrace();
        }
        return hasPayed;
    }



    /**
     * The token only gates the call and is not part of the query. The query has no filters, so the
     * first Product record returned becomes the result's product and sets the status to "ok".
     */
    @Override
    public ProductResult getProduct(GetProductEvent event) throws IOException {
        ProductResult result = new ProductResult();
        result.setStatus("error");
        Product product = null;
        if (event == null) {
            return result;
        }
        if (TextUtils.isEmpty(event.getToken())) {
            return result;
        }

        AVQuery<AVObject> query = new AVQuery<AVObject>("Product");
        List<AVObject> avObjects;
        try {
            avObjects = query.find();
            if (avObjects != null && avObjects.size() > 0) {
                AVObject avObject = avObjects.get(0);

                String productID = avObject.getString("objectId");
                String productName = avObject.getString("productName");
                String productDesc = avObject.getString("productDesc");
                String productDetail = avObject.getString("productDetail");
                // Going through Number accepts both integer and decimal stored prices; for
                // example, a stored 30 becomes 30.0f.
                float productPrice = ((Number) avObject.get("productPrice")).floatValue();
                product = new Product();
                product.setProductID(productID);
                product.setProductName(productName);
                product.setProductDesc(productDesc);
                product.setProductDetail(productDetail);
                product.setProductPrice(productPrice);
                result.setProduct(product);
                result.setStatus("ok");
            }

        } catch (AVException e) {
            // A failed query leaves the product unset and the status at "error".
            result.setStatus("error");
        }
        return result;
    }

    /**
     * Returns null for a null event, an empty babyId, no matching record, an AVException or a
     * negative endTime. roleId is used in the parentId filter without any check.
     */
    @Override
    public Camauth getCamauth(GetCamauthEvent event) {
        Camauth camauth = null;
        if (event == null) {
            return camauth;
        }
        if (TextUtils.isEmpty(event.getBabyId())) {
            return camauth;
        }

        AVQuery<AVObject> queryCamauth = AVQuery.getQuery("Camauth");
        queryCamauth.whereEqualTo("parentId", event.getRoleId());
        queryCamauth.whereEqualTo("babyId", event.getBabyId());
        List<AVObject> camauths;
        try {
            camauths = queryCamauth.find();
            if (camauths != null && camauths.size() > 0) {
                AVObject camauthAvObject = camauths.get(0);
                String camauthID = camauthAvObject.getString("objectId");
                String camBabyID = camauthAvObject.getString("babyId");
                String camRoleID = camauthAvObject.getString("parentId");
                long startTime = camauthAvObject.getLong("startTime");
                long endTime = camauthAvObject.getLong("endTime");

                // A negative end time means no valid authorization
                if (endTime < 0) {
                    return null;
                }

                // Any endTime of zero or more is accepted; for example, startTime 100 with endTime
                // 0 still yields a Camauth.
                camauth = new Camauth(camauthID, camBabyID, camRoleID, startTime, endTime);
            }
        } catch (AVException e) {
            e.printStackTrace();
        }
        return camauth;
    }

}
