/*
 * Binds FindPwdActivity's views and click handlers from a view source: each required view is found
 * by id, cast, and stored in the activity's field. The send-code and next buttons also get
 * listeners that call the activity's onClickSendVerifyCode and onClickReg. reset sets the same
 * five fields back to null.
 */
package com.torrevan.joycampus.parent.view;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torrevan.joycampus.common.view.topview.TopBarView;
import com.torrevan.joycampus.parent.R;

public class FindPwdActivity$$ViewInjector<T extends FindPwdActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The id et_phonenumber fills the field et_username; the quoted text only names the field
        // in the error ButterKnife raises when the view is absent.
        view = finder.findRequiredView(source, R.id.et_phonenumber, "field 'et_username'");
        target.et_username = finder.castView(view, R.id.et_phonenumber, "field 'et_username'");
        view = finder.findRequiredView(source, R.id.et_verifyCode, "field 'et_verifyCode'");
        target.et_verifyCode = finder.castView(view, R.id.et_verifyCode, "field 'et_verifyCode'");
        view = finder.findRequiredView(source, R.id.btn_send_verify_code, "field 'btn_send_verify_code' and method 'onClickSendVerifyCode'");
        target.btn_send_verify_code = finder.castView(view, R.id.btn_send_verify_code, "field 'btn_send_verify_code'");
        // DebouncingOnClickListener drops rapid repeat clicks, so one quick double tap reaches
        // onClickSendVerifyCode once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0
            ) {
                target.onClickSendVerifyCode();
            }
        });
        view = finder.findRequiredView(source, R.id.btn_next, "field 'btn_next' and method 'onClickReg'");
        target.btn_next = finder.castView(view, R.id.btn_next, "field 'btn_next'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0
            ) {
                target.onClickReg();
            }
        });
        view = finder.findRequiredView(source, R.id.topBarView, "field 'topBarView'");
        target.topBarView = finder.castView(view, R.id.topBarView, "field 'topBarView'");
    }

    /**
     * Nulling the fields drops the activity's references to views from an inflated layout it no
     * longer uses.
     */
    @Override public void reset(T target) {
        target.et_username = null;
        target.et_verifyCode = null;
        target.btn_send_verify_code = null;
        target.btn_next = null;
        target.topBarView = null;
    }
}
