/*
 * Binds the two views the fragment needs from the inflated layout: inject finds each required view
 * by id and casts it into the matching target field. reset clears both fields to null again.
 */
package com.torrevan.joycampus.parent.view;

import android.view.View;

import butterknife.ButterKnife;

import com.torrevan.joycampus.parent.R;

public class   SchoolFragment$$ViewInjector<T extends SchoolFragment> implements ButterKnife.Injector<T> {
    @Override 
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.empty_warn_iv, "field 'empty_warn_iv'");
        target.empty_warn_iv = finder.castView(view, R.id.empty_warn_iv, "field 'empty_warn_iv'");
        view = finder.findRequiredView(source, R.id.lv_cameras, "field 'pullToRefreshLV'");
        target.pullToRefreshLV = finder.castView(view, R.id.lv_cameras, "field 'pullToRefreshLV'");
    }

    /**
     * After reset the target holds no view references until inject runs again.
     */
    @Override 
    public void reset(T target) {
        target.empty_warn_iv = null;
        target.pullToRefreshLV = null;
    }
}
