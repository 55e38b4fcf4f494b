/*
 * Binds CustomGalleryActivity's top bar, empty-state image and photo grid from the layout into the
 * activity's fields by id. inject must run after the content view is set, and reset nulls the same
 * three fields. No click handlers are attached here; the activity wires its own listeners.
 */
package com.torrevan.joycampus.parent.view;

import android.view.View;

import butterknife.ButterKnife;

import com.torrevan.joycampus.parent.R;

public class CustomGalleryActivity$$ViewInjector<T extends com.torrevan.joycampus.parent.view.CustomGalleryActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.topBarView, "field 'topBarView'");
    target.topBarView = finder.castView(view, R.id.topBarView, "field 'topBarView'");
    view = finder.findRequiredView(source, R.id.imgNoMedia, "field 'imgNoMedia'");
    target.imgNoMedia = finder.castView(view, R.id.imgNoMedia, "field 'imgNoMedia'");
    view = finder.findRequiredView(source, R.id.gridGallery, "field 'gridGallery'");
    target.gridGallery = finder.castView(view, R.id.gridGallery, "field 'gridGallery'");
  }

  @Override public void reset(T target) {
    target.topBarView = null;
    target.imgNoMedia = null;
    target.gridGallery = null;
  }
}
