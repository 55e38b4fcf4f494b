/*
 * Binds the password screen's four views for ButterKnife: inject finds each required view by id in
 * the source and casts it into the matching field of the activity, and reset sets those same four
 * fields back to null after unbinding.
 */
package com.torrevan.joycampus.parent.view.parent.setting;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.torrevan.joycampus.common.view.topview.TopBarView;
import com.torrevan.joycampus.parent.R;

public class SettingModifyPersonPwdActivity$$ViewInjector<T extends com.torrevan.joycampus.parent.view.parent.setting.SettingModifyPersonPwdActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given field description when an id is missing, so a layout
    // lacking any of these ids stops injection at that view.
    view = finder.findRequiredView(source, R.id.et_old_pwd, "field 'et_old_pwd'");
    target.et_old_pwd = finder.castView(view, R.id.et_old_pwd, "field 'et_old_pwd'");
    view = finder.findRequiredView(source, R.id.et_new_pwd1, "field 'et_new_pwd1'");
    target.et_new_pwd1 = finder.castView(view, R.id.et_new_pwd1, "field 'et_new_pwd1'");
    view = finder.findRequiredView(source, R.id.et_new_pwd2, "field 'et_new_pwd2'");
    target.et_new_pwd2 = finder.castView(view, R.id.et_new_pwd2, "field 'et_new_pwd2'");
    view = finder.findRequiredView(source, R.id.topBarView, "field 'topBarView'");
    target.topBarView = finder.castView(view, R.id.topBarView, "field 'topBarView'");
  }

  @Override public void reset(T target) {
    target.et_old_pwd = null;
    target.et_new_pwd1 = null;
    target.et_new_pwd2 = null;
    target.topBarView = null;
  }
}
