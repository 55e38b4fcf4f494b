/*
 * Binds the activity's school list view for ButterKnife: inject looks up the required view by its
 * ID and casts it into the target field, and reset clears that field again.
 */
package com.torrevan.joycampus.parent.view.parent;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.torrevan.joycampus.parent.R;

public class CloudcourseSwitchSchoolActivity$$ViewInjector<T extends CloudcourseSwitchSchoolActivity>
        implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.lv_school, "field 'schoolLv'");
        target.schoolLv = (ListView) finder.castView(view, R.id.lv_school, "field 'schoolLv'");
    }

    @Override
    public void reset(T target) {
        target.schoolLv = null;
    }
}
