/*
 * Binds AboutActivity to its layout by looking up the version text and the top bar by id and
 * storing them in the activity's fields. It also puts debounced click listeners on the website and
 * terms views that call the activity's two handlers. Each lookup fails with the given description
 * if its view is absent.
 */
package com.torrevan.joycampus.parent.view.parent;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torrevan.joycampus.common.view.topview.TopBarView;
import com.torrevan.joycampus.parent.R;

public class AboutActivity$$ViewInjector<T extends AboutActivity> implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_version_name, "field 'tv_version_name'");
        target.tv_version_name = finder.castView(view, R.id.tv_version_name, "field 'tv_version_name'");
        view = finder.findRequiredView(source, R.id.topBarView, "field 'topBarView'");
        target.topBarView = finder.castView(view, R.id.topBarView, "field 'topBarView'");
        view = finder.findRequiredView(source, R.id.tv_offical_website, "method 'onClickOfficalWebsite'");
        // The debouncing listener ignores taps that come in quick succession, so one burst of taps
        // opens the page only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickOfficalWebsite();
            }
        });
        view = finder.findRequiredView(source, R.id.tv_terms_of_service, "method 'onClickService'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickService();
            }
        });
    }

    @Override
    public void reset(T target) {
        // Only the two injected fields are cleared; the click listeners stay attached to their
        // views.
        target.tv_version_name = null;
        target.topBarView = null;
    }
}
