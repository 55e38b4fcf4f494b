/*
 * Binds the notification screen's top bar and pull-to-refresh list for ButterKnife: inject finds
 * each required view by ID and casts it into the activity field, and reset nulls both fields.
 */
package com.torrevan.joycampus.parent.view.parent;

import android.view.View;

import butterknife.ButterKnife;

import com.torrevan.joycampus.common.view.pullrefresh.PullToRefreshListView;
import com.torrevan.joycampus.common.view.topview.TopBarView;
import com.torrevan.joycampus.parent.R;

public class GartenNotifyActivity$$ViewInjector<T extends GartenNotifyActivity>
        implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.topBarView, "field 'topBarView'");
        target.topBarView = (TopBarView) finder.castView(view, R.id.topBarView, "field 'topBarView'");
        // This field holds the pull-to-refresh wrapper, and the activity takes the inner ListView
        // from it itself.
        view = (View) finder.findRequiredView(source, R.id.lv_notification, "field 'lv_notification'");
        target.lv_notification = (PullToRefreshListView) finder.castView(view, R.id.lv_notification, "field 'lv_notification'");
    }

    @Override
    public void reset(T target) {
        target.topBarView = null;
        target.lv_notification = null;
    }
}
