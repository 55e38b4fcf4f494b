/*
 * Binds the registration screen's password fields, register button and top bar into RegActivity2
 * by id, and routes the button's clicks to onClickReg; inject fills the fields after the layout is
 * set and reset clears them again.
 */
package com.torrevan.joycampus.parent.view;

import android.view.View;

import butterknife.ButterKnife;

import com.torrevan.joycampus.parent.R;

public class RegActivity2$$ViewInjector<T extends RegActivity2> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_pwd1, "field 'et_pwd1'");
    target.et_pwd1 = finder.castView(view, R.id.et_pwd1, "field 'et_pwd1'");
    view = finder.findRequiredView(source, R.id.et_pwd2, "field 'et_pwd2'");
    target.et_pwd2 = finder.castView(view, R.id.et_pwd2, "field 'et_pwd2'");
    // The description string is used in the error raised when the id is absent; this one lookup
    // serves both the field and the click binding.
    view = finder.findRequiredView(source, R.id.btn_reg, "field 'btn_reg' and method 'onClickReg'");
    target.btn_reg = finder.castView(view, R.id.btn_reg, "field 'btn_reg'");
    // The debouncing listener ignores repeat clicks that arrive in quick succession, which keeps a
    // double tap from calling onClickReg twice.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickReg();
        }
      });
    view = finder.findRequiredView(source, R.id.topBarView, "field 'topBarView'");
    target.topBarView = finder.castView(view, R.id.topBarView, "field 'topBarView'");
  }

  @Override public void reset(T target) {
    target.et_pwd1 = null;
    target.et_pwd2 = null;
    target.btn_reg = null;
    target.topBarView = null;
  }
}
