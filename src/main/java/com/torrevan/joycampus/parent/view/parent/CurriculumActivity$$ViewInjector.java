/*
 * Binds the layout's views to CurriculumActivity's fields and routes taps on the previous-month
 * and next-month arrows to its handlers when the activity calls ButterKnife.inject. Each lookup
 * uses findRequiredView, so a missing id fails with the quoted field or method name. reset clears
 * only the four view fields and leaves the click listeners on the views.
 */
package com.torrevan.joycampus.parent.view.parent;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torrevan.joycampus.common.view.horizontall_istview.HorizontalListView;
import com.torrevan.joycampus.common.view.pullrefresh.PullToRefreshListView;
import com.torrevan.joycampus.common.view.topview.TopBarView;
import com.torrevan.joycampus.parent.R;

public class CurriculumActivity$$ViewInjector<T extends CurriculumActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mTopBar, "field 'mTopBar'");
    // castView fails with the quoted name if the found view's class does not match the field's
    // type.
    target.mTopBar = (TopBarView) finder.castView(view, R.id.mTopBar, "field 'mTopBar'");
    view = finder.findRequiredView(source, R.id.hlvCustomList, "field 'mHlvCustomList'");
    target.mHlvCustomList = (HorizontalListView) finder.castView(view, R.id.hlvCustomList, "field 'mHlvCustomList'");
    view = finder.findRequiredView(source, R.id.lv_curriculum, "field 'lv_curriculum'");
    target.lv_curriculum = (PullToRefreshListView) finder.castView(view, R.id.lv_curriculum, "field 'lv_curriculum'");
    view = finder.findRequiredView(source, R.id.tv_month, "field 'tv_month'");
    target.tv_month = (TextView) finder.castView(view, R.id.tv_month, "field 'tv_month'");
    // The arrow listeners extend DebouncingOnClickListener, so a burst of taps within one frame is
    // handled once and the month moves only one step.
    view = finder.findRequiredView(source, R.id.iv_previous_month, "method 'onClickPreviousMonth'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view) {
          target.onClickPreviousMonth(
          );
        }
      });
    view = finder.findRequiredView(source, R.id.iv_next_month, "method 'onClickNextMonth'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view) {
          target.onClickNextMonth(
          );
        }
      });
  }

  @Override public void reset(T target) {
    target.mTopBar = null;
    target.mHlvCustomList = null;
    target.lv_curriculum = null;
    target.tv_month = null;
  }
}
