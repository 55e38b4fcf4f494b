/*
 * Binds the activity's refreshable list, comment panel, comment input, send button and top bar
 * fields to views found in the given source, and nulls them again on reset. Both methods cover the
 * same five fields, so a field added to one belongs in the other.
 */
package com.torrevan.joycampus.parent.view.parent;

import android.view.View;

import butterknife.ButterKnife;

import com.torrevan.joycampus.parent.R;

public class BabyStateActivity2$$ViewInjector<T extends BabyStateActivity2> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field text when the id is missing, so the layout must
    // hold all five ids; the list field is filled from the id lv_babystate2.
    view = finder.findRequiredView(source, R.id.lv_babystate2, "field 'lv_babystate'");
    target.lv_babystate = finder.castView(view, R.id.lv_babystate2, "field 'lv_babystate'");
    view = finder.findRequiredView(source, R.id.rl_comment_really, "field 'rl_comment_really'");
    target.rl_comment_really = finder.castView(view, R.id.rl_comment_really, "field 'rl_comment_really'");
    view = finder.findRequiredView(source, R.id.et_comment_really, "field 'et_comment_really'");
    target.et_comment_really = finder.castView(view, R.id.et_comment_really, "field 'et_comment_really'");
    view = finder.findRequiredView(source, R.id.tv_send_comment_really, "field 'tv_send_comment_really'");
    target.tv_send_comment_really = finder.castView(view, R.id.tv_send_comment_really, "field 'tv_send_comment_really'");
    view = finder.findRequiredView(source, R.id.topBarView, "field 'topBarView'");
    target.topBarView = finder.castView(view, R.id.topBarView, "field 'topBarView'");
  }

  /**
   * Nulling each field drops the references to the views; the fields must be injected again before
   * they are used.
   */
  @Override public void reset(T target) {
    target.lv_babystate = null;
    target.rl_comment_really = null;
    target.et_comment_really = null;
    target.tv_send_comment_really = null;
    target.topBarView = null;
  }
}
