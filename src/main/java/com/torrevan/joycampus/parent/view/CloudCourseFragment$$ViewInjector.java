/*
 * Binds the fragment's pullToRefreshWebView field to the view with id pull_to_refresh_web_view
 * found in source, and sets the field back to null on reset.
 */
package com.torrevan.joycampus.parent.view;

import android.view.View;

import butterknife.ButterKnife;

import com.torrevan.joycampus.parent.R;

public class CloudCourseFragment$$ViewInjector<T extends CloudCourseFragment> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // ButterKnife's findRequiredView throws if the id is absent, so the fragment's layout must
        // contain this view.
        view = finder.findRequiredView(source, R.id.pull_to_refresh_web_view, "field 'pullToRefreshWebView'");
        target.pullToRefreshWebView = finder.castView(view, R.id.pull_to_refresh_web_view, "field 'pullToRefreshWebView'");
    }

    @Override public void reset(T target) {
        target.pullToRefreshWebView = null;
    }
}
