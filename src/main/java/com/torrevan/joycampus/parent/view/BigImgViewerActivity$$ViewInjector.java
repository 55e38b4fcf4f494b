/*
 * Binds BigImgViewerActivity's views and click handlers. inject looks up each view by id in the
 * source, stores the cast view in the target's field, and wraps the delete, download and back
 * buttons in debouncing listeners that call the matching target methods. reset clears the same
 * four fields. Each description string names the field or method, and Butter Knife puts it in the
 * error it raises if that id is missing from the layout.
 */
package com.torrevan.joycampus.parent.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torrevan.joycampus.parent.R;

public class BigImgViewerActivity$$ViewInjector<T extends com.torrevan.joycampus.parent.view.BigImgViewerActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title_desc, "field 'tv_title_desc'");
    target.tv_title_desc = finder.castView(view, R.id.tv_title_desc, "field 'tv_title_desc'");
    // One lookup serves both the delBtn field and its click handler, so the view is cast and then
    // given a listener.
    view = finder.findRequiredView(source, R.id.btn_del, "field 'delBtn' and method 'onClickDel'");
    target.delBtn = finder.castView(view, R.id.btn_del, "field 'delBtn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickDel();
        }
      });
    view = finder.findRequiredView(source, R.id.view_pager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.view_pager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.btn_img_download, "field 'downloadImgBtn' and method 'onClickDownload'");
    target.downloadImgBtn = finder.castView(view, R.id.btn_img_download, "field 'downloadImgBtn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickDownload();
        }
      });
    // The back button gets only a handler and no field, so reset has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.btn_back, "method 'onClickBack'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickBack();
        }
      });
  }

  /**
   * Only the fields are nulled; the listeners attached in inject stay on the views.
   */
  @Override public void reset(T target) {
    target.tv_title_desc = null;
    target.delBtn = null;
    target.mViewPager = null;
    target.downloadImgBtn = null;
  }
}
