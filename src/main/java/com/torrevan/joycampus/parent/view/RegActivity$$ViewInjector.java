/*
 * Binds RegActivity's annotated fields to their views and wires its two click handlers. inject
 * looks up each view by id in the source, casts it to the field's type, and assigns it to the
 * target. For the send-code and next buttons it also attaches a listener that calls the matching
 * target method. reset nulls every bound field.
 */
package com.torrevan.joycampus.parent.view;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torrevan.joycampus.common.view.topview.TopBarView;
import com.torrevan.joycampus.parent.R;

/**
 * 页面注册
 */
public class RegActivity$$ViewInjector<T extends RegActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The layout id et_phonenumber is bound to the field et_username. The quoted descriptions
    // label the field or method in ButterKnife's error when a required view is absent.
    view = finder.findRequiredView(source, R.id.et_phonenumber, "field 'et_username'");
    target.et_username = finder.castView(view, R.id.et_phonenumber, "field 'et_username'");
    view = finder.findRequiredView(source, R.id.et_verifyCode, "field 'et_verifyCode'");
    target.et_verifyCode = finder.castView(view, R.id.et_verifyCode, "field 'et_verifyCode'");
    view = finder.findRequiredView(source, R.id.btn_send_verify_code, "field 'btn_send_verify_code' and method 'onClickSendVerifyCode'");
    target.btn_send_verify_code = finder.castView(view, R.id.btn_send_verify_code, "field 'btn_send_verify_code'");
    // DebouncingOnClickListener drops a second click that arrives before the first has been
    // handled. This guards onClickSendVerifyCode against a double tap.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickSendVerifyCode();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_next, "field 'btn_next' and method 'onClickReg'");
    target.btn_next = finder.castView(view, R.id.btn_next, "field 'btn_next'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickReg();
        }
      });
    view = finder.findRequiredView(source, R.id.topBarView, "field 'topBarView'");
    target.topBarView = finder.castView(view, R.id.topBarView, "field 'topBarView'");
  }

  /**
   * Only the field references are cleared. The listeners set in inject stay attached to their
   * views.
   */
  @Override public void reset(T target) {
    target.et_username = null;
    target.et_verifyCode = null;
    target.btn_send_verify_code = null;
    target.btn_next = null;
    target.topBarView = null;
  }
}
