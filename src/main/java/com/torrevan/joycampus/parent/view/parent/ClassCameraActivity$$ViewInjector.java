/*
 * Binds ClassCameraActivity's two views for ButterKnife. inject finds lv_cameras and topBarView in
 * the source through findRequiredView, which fails if either is missing, then casts each view and
 * assigns it to pullToRefreshLV or topBarView on the activity. reset sets both fields back to
 * null.
 */
package com.torrevan.joycampus.parent.view.parent;

import android.view.View;

import butterknife.ButterKnife;

import com.torrevan.joycampus.common.view.pullrefresh.PullToRefreshListView;
import com.torrevan.joycampus.common.view.topview.TopBarView;
import com.torrevan.joycampus.parent.R;

public class ClassCameraActivity$$ViewInjector<T extends ClassCameraActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_cameras, "field 'pullToRefreshLV'");
    target.pullToRefreshLV = finder.castView(view, R.id.lv_cameras, "field 'pullToRefreshLV'");
    view = finder.findRequiredView(source, R.id.topBarView, "field 'topBarView'");
    target.topBarView = finder.castView(view, R.id.topBarView, "field 'topBarView'");
  }

  @Override public void reset(T target) {
    target.pullToRefreshLV = null;
    target.topBarView = null;
  }
}
