/*
 * Copies views from the inflated layout into MainActivity2's package-visible fields and hooks the
 * four bottom tabs to the activity's click handlers. inject looks up each view by its R.id through
 * the ButterKnife Finder, casts it to the field's type and assigns it. reset sets the same fields
 * back to null. inject can only run once the layout exists, because every lookup is a required
 * one.
 */
package com.torrevan.joycampus.parent.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torrevan.joycampus.common.view.custom.ChangeColorIconWithTextView;
import com.torrevan.joycampus.common.view.custom.NoScrollViewPager;
import com.torrevan.joycampus.common.view.topview.TopBarView;
import com.torrevan.joycampus.parent.R;

/**
 * Code should only be added inside the inject and reset methods. All other generated code is considered private and any
 * changes will be overwritten when the file is regenerated.
 */
public class MainActivity2$$ViewInjector<T extends com.torrevan.joycampus.parent.view.MainActivity2> implements ButterKnife.Injector<T> {
    /**
     * findRequiredView fails with an error naming the quoted field or method when the id is absent
     * from the source, so a layout missing any one of these ids stops injection at that view.
     */
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mTopBar1, "field 'mTopBar1'");
    // castView casts to the field's declared type (TopBarView here). The description string only
    // shows up in its error message when the cast fails.
    target.mTopBar1 = finder.castView(view, R.id.mTopBar1, "field 'mTopBar1'");
    view = finder.findRequiredView(source, R.id.id_viewpager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.id_viewpager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.tab_indicator_school, "field 'tab_indicator_school' and method 'onClickSchool'");
    target.tab_indicator_school = finder.castView(view, R.id.tab_indicator_school, "field 'tab_indicator_school'");
    // DebouncingOnClickListener drops further clicks that arrive right after one is handled, so a
    // quick double tap calls onClickSchool once. The other three tabs follow the same pattern.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClickSchool();
      }
    });
    view = finder.findRequiredView(source, R.id.tab_indicator_msg, "field 'tab_indicator_msg' and method 'onClickMsg'");
    target.tab_indicator_msg = finder.castView(view, R.id.tab_indicator_msg, "field 'tab_indicator_msg'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClickMsg();
      }
    });
    view = finder.findRequiredView(source, R.id.tab_indicator_cloud_course, "field 'tab_indicator_cloud_course' and method 'onClickOpenCourse'");
    target.tab_indicator_cloud_course = finder.castView(view, R.id.tab_indicator_cloud_course, "field 'tab_indicator_cloud_course'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClickOpenCourse();
      }
    });
    view = finder.findRequiredView(source, R.id.tab_indicator_mine, "field 'tab_indicator_mine' and method 'onClickMine'");
    target.tab_indicator_mine = finder.castView(view, R.id.tab_indicator_mine, "field 'tab_indicator_mine'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClickMine();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_tab, "field 'll_tab'");
    target.ll_tab = finder.castView(view, R.id.ll_tab, "field 'll_tab'");
    view = finder.findRequiredView(source, R.id.tab_devider, "field 'tab_devider'");
    target.tab_devider = finder.castView(view, R.id.tab_devider, "field 'tab_devider'");
    // tabList holds the same four tab views as the single fields, in the order school, message,
    // cloud course, mine. MainActivity2 uses the list index as the ViewPager page number, so this
    // order must match the page order.
    target.tabList = ButterKnife.Finder.listOf(
        finder.<ChangeColorIconWithTextView>findRequiredView(source, R.id.tab_indicator_school, "field 'tabList'"),
        finder.<ChangeColorIconWithTextView>findRequiredView(source, R.id.tab_indicator_msg, "field 'tabList'"),
        finder.<ChangeColorIconWithTextView>findRequiredView(source, R.id.tab_indicator_cloud_course, "field 'tabList'"),
        finder.<ChangeColorIconWithTextView>findRequiredView(source, R.id.tab_indicator_mine, "field 'tabList'"));
  }

    /**
     * Only the fields are cleared; the click listeners stay attached to the views themselves.
     */
    @Override public void reset(T target) {
    target.mTopBar1 = null;
    target.viewPager = null;
    target.tab_indicator_school = null;
    target.tab_indicator_msg = null;
    target.tab_indicator_cloud_course = null;
    target.tab_indicator_mine = null;
    target.ll_tab = null;
    target.tab_devider = null;
    target.tabList = null;
  }
}
