/*
 * Contract for product lookup, order creation, payment checks and camera-authorization lookup,
 * each answered by a result bean or a flag.
 */
package com.torrevan.joycampus.parent.engine.product;

import android.support.annotation.NonNull;

import com.torrevan.joycampus.common.bean.product.OrderResultByZFB;
import com.torrevan.joycampus.parent.bean.product.OrderResult;
import com.torrevan.joycampus.parent.bean.product.ProductResult;
import com.torrevan.joycampus.parent.bean.user.Camauth;
import com.torrevan.joycampus.parent.event.base_object_event.base_joybaby_object_event.CreateOrderEvent;
import com.torrevan.joycampus.parent.event.base_object_event.base_joybaby_object_event.CreateOrderEventZFB;
import com.torrevan.joycampus.parent.event.base_object_event.base_joybaby_object_event.GetProductEvent;
import com.torrevan.joycampus.parent.event.base_object_event.base_joybaby_object_event.QueryPaymentEvent;
import com.torrevan.joycampus.parent.event.base_other_event.base_string_event.GetCamauthEvent;

import java.io.IOException;

public interface ProductEngine {

    /**
     * There are two queryPayment overloads: this one gives a bare paid or not-paid answer for an
     * order id, while the event form returns a full OrderResult.
     */
    public boolean queryPayment (String orderID) throws IOException;

    public ProductResult getProduct(GetProductEvent event) throws IOException;

    public OrderResult createOrder(CreateOrderEvent event) throws IOException;

    public OrderResultByZFB createOrderByZFB(CreateOrderEventZFB event) throws IOException;

    /**
     * Overload that orders a course series by user id rather than by the event's baby and product
     * fields.
     */
    public OrderResultByZFB createOrderByZFB(@NonNull String userId, @NonNull String courseSeriesId, @NonNull String payMode) throws IOException;

    public OrderResult queryPayment(QueryPaymentEvent event) throws IOException ;

    /**
     * Declares no IOException, so query failures have to end up as a returned value inside the
     * implementation.
     */
    public Camauth getCamauth(GetCamauthEvent event);
}
