/*
 * ButterKnife injector that binds topBarView and tv_service_maturity for
 * BuyServiceActivityOffline; inject looks up and casts each required view by id, and reset sets
 * both fields back to null.
 */
package com.torrevan.joycampus.parent.view.parent;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torrevan.joycampus.common.view.topview.TopBarView;
import com.torrevan.joycampus.parent.R;

public class BuyServiceActivityOffline$$ViewInjector<T extends BuyServiceActivityOffline>
        implements ButterKnife.Injector<T> {

    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails when the id is not found in source, so a layout without these
        // views stops injection.
        view = finder.findRequiredView(source, R.id.topBarView, "field 'topBarView'");
        target.topBarView = (TopBarView)finder.castView(view, R.id.topBarView, "field 'topBarView'");
        view = finder.findRequiredView(source, R.id.tv_service_maturity, "field 'tv_service_maturity'");
        target.tv_service_maturity = (TextView)finder.castView(view, R.id.tv_service_maturity, "field 'tv_service_maturity'");
    }

    @Override
    public void reset(T target) {
        target.topBarView = null;
        target.tv_service_maturity = null;
    }
}
