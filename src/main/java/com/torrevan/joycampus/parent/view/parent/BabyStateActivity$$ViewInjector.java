/*
 * Binds BabyStateActivity to its layout by looking up the pull-to-refresh list and the top bar by
 * id and storing them in the activity's fields. reset clears both fields again.
 */
package com.torrevan.joycampus.parent.view.parent;

import android.view.View;

import butterknife.ButterKnife;

import com.torrevan.joycampus.common.view.pullrefresh.PullToRefreshListView;
import com.torrevan.joycampus.common.view.topview.TopBarView;
import com.torrevan.joycampus.parent.R;

public class BabyStateActivity$$ViewInjector<T extends BabyStateActivity> implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.lv_babystate, "field 'lv_babystate'");
        target.lv_babystate = finder.castView(view, R.id.lv_babystate, "field 'lv_babystate'");
        view = finder.findRequiredView(source, R.id.topBarView, "field 'topBarView'");
        target.topBarView = finder.castView(view, R.id.topBarView, "field 'topBarView'");
    }

    @Override
    public void reset(T target) {
        // Both fields become null, so any later use of them in the activity needs a fresh inject.
        target.lv_babystate = null;
        target.topBarView = null;
    }
}
