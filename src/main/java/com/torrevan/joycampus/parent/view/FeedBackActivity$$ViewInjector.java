/*
 * Binds FeedBackActivity's top bar, content field and submit button by id into the activity's
 * fields. It also attaches a debouncing listener to the submit button that calls onClickSubmit.
 * reset nulls the three fields but leaves the listener on the view. Each description string names
 * the field or method and appears in Butter Knife's error if the id is missing.
 */
package com.torrevan.joycampus.parent.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torrevan.joycampus.parent.R;

public class FeedBackActivity$$ViewInjector<T extends com.torrevan.joycampus.parent.view.FeedBackActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.topBarView, "field 'topBarView'");
    target.topBarView = finder.castView(view, R.id.topBarView, "field 'topBarView'");
    view = finder.findRequiredView(source, R.id.content, "field 'contText'");
    target.contText = finder.castView(view, R.id.content, "field 'contText'");
    // One lookup serves both the submit field and its click handler, so the same view is cast and
    // then given the listener.
    view = finder.findRequiredView(source, R.id.submit, "field 'submit' and method 'onClickSubmit'");
    target.submit = finder.castView(view, R.id.submit, "field 'submit'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickSubmit();
        }
      });
  }

  @Override public void reset(T target) {
    target.topBarView = null;
    target.contText = null;
    target.submit = null;
  }
}
