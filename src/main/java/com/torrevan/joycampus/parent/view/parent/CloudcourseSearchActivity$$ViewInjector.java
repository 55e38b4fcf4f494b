/*
 * Binds CloudcourseSearchActivity's views and clicks: inject finds five required views by id and
 * stores them on the target, casting all but the bottom bar. It then gives the back and search
 * buttons debouncing click listeners that call onClickBack and onClickSearch. reset nulls the five
 * view fields, but the listeners stay on their views.
 */
package com.torrevan.joycampus.parent.view.parent;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torrevan.joycampus.parent.R;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class CloudcourseSearchActivity$$ViewInjector<T extends CloudcourseSearchActivity> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder,final T target,Object source){
        View searchEtView=(View)finder.findRequiredView(source,R.id.et_search,"field 'searchEt'");
        target.searchEt=(EditText)finder.castView(searchEtView,R.id.et_search,"field 'searchEt'");
        View warnView=(View)finder.findRequiredView(source,R.id.warn,"field 'warn'");
        target.warn=(TextView)finder.castView(warnView,R.id.warn,"field 'warn'");
        View courseDetailLvView=(View)finder.findRequiredView(source,R.id.lv_course_detail,"field 'courseDetailLv'");
        target.courseDetailLv=(StickyListHeadersListView)finder.castView(courseDetailLvView,R.id.lv_course_detail,"field 'courseDetailLv'");
        View titleView=(View)finder.findRequiredView(source,R.id.title,"field 'title'");
        target.title=(TextView)finder.castView(titleView,R.id.title,"field 'title'");
        View bottomBarView=(View)finder.findRequiredView(source,R.id.bottom_bar,"field 'bottom_bar'");
        // Kept as a plain View, so no cast is needed.
        target.bottom_bar=bottomBarView;
        View backView=(View)finder.findRequiredView(source,R.id.iv_back,"method 'onClickBack'");
        // DebouncingOnClickListener ignores extra clicks that come in quick succession, so a
        // double tap finishes once or starts one search.
        backView.setOnClickListener(new DebouncingOnClickListener(){
            @Override
            public void doClick(View view){
                target.onClickBack();
            }
        });
        View searchView=(View)finder.findRequiredView(source,R.id.tv_search,"method 'onClickSearch'");
        searchView.setOnClickListener(new DebouncingOnClickListener(){
            @Override
            public void doClick(View view){
                target.onClickSearch();
            }
        });
    }

    @Override
    public void reset(T target){
        target.searchEt=null;
        target.warn=null;
        target.courseDetailLv=null;
        target.title=null;
        target.bottom_bar=null;
    }
}
