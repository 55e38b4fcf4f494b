/*
 * Binds the notice-detail screen's view fields to views in its inflated layout and clears them
 * again. inject looks up each required view by resource id through the supplied finder and casts
 * it to the field's type. The three image views are gathered into one list. reset nulls every
 * field that inject set.
 */
package com.torrevan.joycampus.parent.view.parent;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torrevan.joycampus.common.view.topview.TopBarView;
import com.torrevan.joycampus.parent.R;

/**
 * Field injector for {@link com.torrevan.joycampus.parent.view.parent.GartenNotifyDetailActivity}, binding the
 * {@code @InjectView} and {@code @InjectViews} fields.
 */
public class GartenNotifyDetailActivity$$ViewInjector<T extends GartenNotifyDetailActivity>
    implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {

    View view;
    // findRequiredView fails instead of returning null when the id is absent, so each field is
    // non-null once inject returns; the quoted field name labels that failure.
    target.topBarView = finder.castView(view = finder.findRequiredView(source, R.id.topBarView, "field 'topBarView'"), R.id.topBarView, "field 'topBarView'");
    target.notifiTitle = finder.castView(view = finder.findRequiredView(source, R.id.notifi_title, "field 'notifiTitle'"), R.id.notifi_title, "field 'notifiTitle'");
    target.notifiDate = finder.castView(view = finder.findRequiredView(source, R.id.date, "field 'notifiDate'"), R.id.date, "field 'notifiDate'");
    target.notifiDetail = finder.castView(view = finder.findRequiredView(source, R.id.notifi_detail, "field 'notifiDetail'"), R.id.notifi_detail, "field 'notifiDetail'");
    target.receipt = finder.castView(view = finder.findRequiredView(source, R.id.receipt, "field 'receipt'"), R.id.receipt, "field 'receipt'");
    // List order follows the id order, so index 0 is img1, 1 is img2 and 2 is img3; the activity
    // indexes this list by image position.
    target.ivList = ButterKnife.Finder.listOf(
            finder.<ImageView>findRequiredView(source, R.id.img1, "field 'ivList'"),
            finder.<ImageView>findRequiredView(source, R.id.img2, "field 'ivList'"),
            finder.<ImageView>findRequiredView(source, R.id.img3, "field 'ivList'")
    );
  }

  /**
   * Nulls every field assigned in inject, so the target stops holding the layout's views.
   */
  @Override public void reset(T target) {
    target.topBarView = null;
    target.notifiTitle = null;
    target.notifiDate = null;
    target.notifiDetail = null;
    target.receipt = null;
    target.ivList = null;
  }
}
