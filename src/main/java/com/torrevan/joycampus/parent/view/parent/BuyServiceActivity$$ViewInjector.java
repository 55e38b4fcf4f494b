/*
 * Binds the views of a BuyServiceActivity layout to its fields and click handlers through
 * ButterKnife's injector contract. inject looks up each view by id in source through the finder
 * and casts it to the field's type. For clickable ids it attaches a DebouncingOnClickListener that
 * calls the matching activity method. reset clears the same eleven fields afterwards. inject has
 * to run after the layout holding these ids is set, because every lookup is a required one.
 */
package com.torrevan.joycampus.parent.view.parent;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torrevan.joycampus.parent.R;

public class BuyServiceActivity$$ViewInjector<T extends BuyServiceActivity> implements ButterKnife.Injector<T> {

    /**
     * The description strings go into the finder's error message when an id is missing or a view's
     * type doesn't match. findRequiredView fails rather than return null, so every field is
     * non-null once inject completes.
     */
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.topBarView, "field 'topBarView'");
        target.topBarView = finder.castView(view, R.id.topBarView, "field 'topBarView'");
        // pickerView is declared as a plain View, so it needs no castView step. The same view also
        // carries the month-picker click handler.
        view = finder.findRequiredView(source, R.id.layout_choose_month, "field 'pickerView' and method 'onClickServiceMonth'");
        target.pickerView = view;
        // DebouncingOnClickListener drops repeat clicks that arrive in quick succession, so a
        // double tap produces one call on target.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClickServiceMonth();
            }
        });
        view = finder.findRequiredView(source, R.id.tv_month, "field 'tv_month'");
        target.tv_month = finder.castView(view, R.id.tv_month, "field 'tv_month'");
        view = finder.findRequiredView(source, R.id.tv_money, "field 'tv_money'");
        target.tv_money = finder.castView(view, R.id.tv_money, "field 'tv_money'");
        view = finder.findRequiredView(source, R.id.tv_pay_way_weixin, "field 'tv_pay_way_weixin' and method 'onClickPayWayWeixin'");
        target.tv_pay_way_weixin = finder.castView(view, R.id.tv_pay_way_weixin, "field 'tv_pay_way_weixin'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClickPayWayWeixin();
            }
        });
        view = finder.findRequiredView(source, R.id.tv_pay_way_zhifubao, "field 'tv_pay_way_zhifubao' and method 'onClickPayWayZhifubao'");
        target.tv_pay_way_zhifubao = finder.castView(view, R.id.tv_pay_way_zhifubao, "field 'tv_pay_way_zhifubao'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClickPayWayZhifubao();
            }
        });
        view = finder.findRequiredView(source, R.id.tv_service_maturity, "field 'tv_service_maturity'");
        target.tv_service_maturity = finder.castView(view, R.id.tv_service_maturity, "field 'tv_service_maturity'");
        view = finder.findRequiredView(source, R.id.btn_buy_now, "field 'btn_buy_now' and method 'onClickBuyNow'");
        target.btn_buy_now = finder.castView(view, R.id.btn_buy_now, "field 'btn_buy_now'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClickBuyNow();
            }
        });
        view = finder.findRequiredView(source, R.id.lv_product_month, "field 'lv_product_month'");
        target.lv_product_month = finder.castView(view, R.id.lv_product_month, "field 'lv_product_month'");
        view = finder.findRequiredView(source, R.id.ll_can_not_buy, "field 'll_can_not_buy'");
        target.ll_can_not_buy = finder.castView(view, R.id.ll_can_not_buy, "field 'll_can_not_buy'");
        view = finder.findRequiredView(source, R.id.tv_video_deadline, "field 'tv_video_deadline'");
        target.tv_video_deadline = finder.castView(view, R.id.tv_video_deadline, "field 'tv_video_deadline'");
        // The terms link and tv_service_month are bound only to methods, so they have no field to
        // set or clear. tv_service_month shares onClickServiceMonth with layout_choose_month.
        view = finder.findRequiredView(source, R.id.tv_terms_of_service, "method 'onClickTermOfService'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClickTermOfService();
            }
        });
        view = finder.findRequiredView(source, R.id.tv_service_month, "method 'onClickServiceMonth'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClickServiceMonth();
            }
        });
    }

    /**
     * Only the field references are nulled; click listeners attached in inject stay on the views.
     */
    @Override public void reset(T target) {
        target.topBarView = null;
        target.pickerView = null;
        target.tv_month = null;
        target.tv_money = null;
        target.tv_pay_way_weixin = null;
        target.tv_pay_way_zhifubao = null;
        target.tv_service_maturity = null;
        target.btn_buy_now = null;
        target.lv_product_month = null;
        target.ll_can_not_buy = null;
        target.tv_video_deadline = null;
    }
}
