/*
 * Fills TermServiceActivity's topBarView: inject looks up the required R.id.topBarView view from
 * source through the Finder and casts it into the field. reset sets the field back to null.
 */
package com.torrevan.joycampus.parent.view.parent;

import android.view.View;

import butterknife.ButterKnife;

import com.torrevan.joycampus.common.view.topview.TopBarView;
import com.torrevan.joycampus.parent.R;

public class TermServiceActivity$$ViewInjector<T extends TermServiceActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.topBarView, "field 'topBarView'");
        target.topBarView = (TopBarView) finder.castView(view, R.id.topBarView, "field 'topBarView'");
    }

    @Override public void reset(T target) {
        target.topBarView = null;
    }
}
