/*
 * Binds CloudCourseOpenTimeActivity's views: inject looks up the top bar and the time list by id
 * in source, casts each to its field type and stores it on the target, and reset clears both
 * fields again. Both lookups use findRequiredView, so a layout without either id fails during
 * inject rather than leaving a field null.
 */
package com.torrevan.joycampus.parent.view.parent;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.torrevan.joycampus.common.view.topview.TopBarView;
import com.torrevan.joycampus.parent.R;

public class CloudCourseOpenTimeActivity$$ViewInjector<T extends CloudCourseOpenTimeActivity> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder,T target,Object source){
        View mTopBarView=(View)finder.findRequiredView(source,R.id.mTopBar,"field 'mTopBar'");
        target.mTopBar=(TopBarView)finder.castView(mTopBarView,R.id.mTopBar,"field 'mTopBar'");
        View openTimeLvView=(View)finder.findRequiredView(source,R.id.open_time_lv,"field 'open_time_lv'");
        target.open_time_lv=(ListView)finder.castView(openTimeLvView,R.id.open_time_lv,"field 'open_time_lv'");
    }

    @Override
    public void reset(T target){
        target.mTopBar=null;
        target.open_time_lv=null;
    }
}
