/*
 * Binds LoginActivity's views and click handlers. inject looks up each required view in source
 * through the Finder and casts it into the target's fields. It then attaches debouncing click
 * listeners that call the target's login, register and forgot-password methods. reset nulls the
 * four stored view fields and leaves the listeners on the views.
 */
package com.torrevan.joycampus.parent.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torrevan.joycampus.parent.R;

public class LoginActivity$$ViewInjector<T extends com.torrevan.joycampus.parent.view.LoginActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
      View view;
      // findRequiredView fails with the quoted description if the id is missing, so each of these
      // ids must exist in the layout being bound.
      view = finder.findRequiredView(source, R.id.et_phonenumber, "field 'et_username'");
      target.et_username = finder.castView(view, R.id.et_phonenumber, "field 'et_username'");
      view = finder.findRequiredView(source, R.id.et_pwd, "field 'et_pwd'");
      target.et_pwd = finder.castView(view, R.id.et_pwd, "field 'et_pwd'");
      view = finder.findRequiredView(source, R.id.btn_login, "field 'btn_login' and method 'onClickLogin'");
      target.btn_login = finder.castView(view, R.id.btn_login, "field 'btn_login'");
      // The debouncing listener drops rapid repeat taps, so a quick double tap does not run
      // onClickLogin twice.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickLogin();
        }
      });
      view = finder.findRequiredView(source, R.id.btn_jump_reg, "field 'btn_jump_reg' and method 'onClickReg'");
      target.btn_jump_reg = finder.castView(view, R.id.btn_jump_reg, "field 'btn_jump_reg'");
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickReg();
        }
      });
      // The forgot-password button gets a listener but no field, so reset has nothing of it to
      // clear.
      view = finder.findRequiredView(source, R.id.btn_forget_pwd, "method 'onClickFrogetPwd'");
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickFrogetPwd();
        }
      });
    }

    @Override public void reset(T target) {
      target.et_username = null;
      target.et_pwd = null;
      target.btn_login = null;
      target.btn_jump_reg = null;
    }
  }
