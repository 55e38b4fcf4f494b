/*
 * Binds SettingModifyPersonDataActivity's layout views for ButterKnife. inject finds each required
 * view by id in source, casts it to the type of the matching target field and assigns it, and
 * attaches a click handler to the portrait view that calls onClickModifyPortrait; reset clears
 * those same fields again.
 */
package com.torrevan.joycampus.parent.view.parent.setting;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.torrevan.joycampus.common.view.topview.TopBarView;
import com.torrevan.joycampus.parent.R;

public class SettingModifyPersonDataActivity$$ViewInjector<T extends com.torrevan.joycampus.parent.view.parent.setting.SettingModifyPersonDataActivity> implements ButterKnife.Injector<T> {
  /**
   * findRequiredView fails with an error carrying the quoted description when an id is absent from
   * source, so every id listed here must exist in the layout.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_relation, "field 'et_relation'");
    target.et_relation = finder.castView(view, R.id.et_relation, "field 'et_relation'");
    view = finder.findRequiredView(source, R.id.iv_baby_portrait, "field 'iv_baby_portrait' and method 'onClickModifyPortrait'");
    target.iv_baby_portrait = finder.castView(view, R.id.iv_baby_portrait, "field 'iv_baby_portrait'");
    // DebouncingOnClickListener drops clicks that follow too closely on an accepted one, so a
    // quick double tap on the portrait calls onClickModifyPortrait once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClickModifyPortrait();
      }
    });
    view = finder.findRequiredView(source, R.id.et_email, "field 'et_email'");
    target.et_email = finder.castView(view, R.id.et_email, "field 'et_email'");
    view = finder.findRequiredView(source, R.id.tv_phone_number, "field 'tv_phone_number'");
    target.tv_phone_number = finder.castView(view, R.id.tv_phone_number, "field 'tv_phone_number'");
    view = finder.findRequiredView(source, R.id.rel_tv, "field 'rel_tv'");
    target.rel_tv = finder.castView(view, R.id.rel_tv, "field 'rel_tv'");
    // layout_black is stored in pickerView, and line2 in line2, as plain View fields, so no cast
    // is needed for them.
    view = finder.findRequiredView(source, R.id.layout_black, "field 'pickerView'");
    target.pickerView = view;
    view = finder.findRequiredView(source, R.id.line2, "field 'line2'");
    target.line2 = view;
    view = finder.findRequiredView(source, R.id.topBarView, "field 'topBarView'");
    target.topBarView = finder.castView(view, R.id.topBarView, "field 'topBarView'");
  }

  /**
   * Sets all eight bound fields back to null so the target no longer holds its views.
   */
  @Override public void reset(T target) {
    target.et_relation = null;
    target.iv_baby_portrait = null;
    target.et_email = null;
    target.tv_phone_number = null;
    target.rel_tv = null;
    target.pickerView = null;
    target.line2 = null;
    target.topBarView = null;
  }
}
