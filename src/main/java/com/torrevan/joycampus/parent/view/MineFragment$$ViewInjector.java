/*
 * Connects a MineFragment to its inflated views through ButterKnife's injector contract. inject
 * looks up each id in the source through the finder and casts the view into the matching fragment
 * field. For clickable ids it also installs a listener that calls the fragment's click handler,
 * and reset clears the same fields afterwards. Some ids are bound to a field only, some to a field
 * and a handler, and some to a handler only. Together these match the fragment's @InjectView and
 * @OnClick annotations.
 */
package com.torrevan.joycampus.parent.view;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.torrevan.joycampus.parent.R;

/**
 * The bound T extends MineFragment lets one injector fill a MineFragment or any subclass, since it
 * only touches fields and handlers declared in MineFragment.
 */
public class MineFragment$$ViewInjector<T extends MineFragment> implements ButterKnife.Injector<T> {
    /**
     * Order matters only on failure: findRequiredView throws when an id is missing from source, so
     * every binding after the failing one stays unset. The last argument of each call is the text
     * used in that error message.
     */
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.iv_portrait, "field 'iv_baby_portrait'");
        // castView converts the found View to the field's declared type, here CircularImageView. A
        // layout view of another type fails at this point with the same description rather than
        // later, at first use.
        target.iv_baby_portrait = finder.castView(view, R.id.iv_portrait, "field 'iv_baby_portrait'");
        view = finder.findRequiredView(source, R.id.tv_nickname, "field 'tv_nickname'");
        target.tv_nickname = finder.castView(view, R.id.tv_nickname, "field 'tv_nickname'");
        view = finder.findRequiredView(source, R.id.tv_phone, "field 'tv_phone'");
        target.tv_phone = finder.castView(view, R.id.tv_phone, "field 'tv_phone'");
        view = finder.findRequiredView(source, R.id.tv_version_code, "field 'tv_version_code'");
        target.tv_version_code = finder.castView(view, R.id.tv_version_code, "field 'tv_version_code'");
        view = finder.findRequiredView(source, R.id.rl_new_version, "field 'rl_new_version'");
        target.rl_new_version = finder.castView(view, R.id.rl_new_version, "field 'rl_new_version'");
        // One lookup serves both the field and the handler, so the description names both. The
        // listener below is set on the same view object just stored in tv_buy_service.
        view = finder.findRequiredView(source, R.id.tv_buy_service, "field 'tv_buy_service' and method 'onClickBuyService'");
        target.tv_buy_service = finder.castView(view, R.id.tv_buy_service, "field 'tv_buy_service'");
        // DebouncingOnClickListener drops a click that arrives before an earlier debounced click
        // has been re-enabled on the main thread, so a fast double tap calls onClickBuyService
        // once. Every listener below works the same way.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            android.view.View p0
                    ) {
                        target.onClickBuyService();
                    }
                });
        view = finder.findRequiredView(source, R.id.tv_paid_cloud_course, "field 'tv_paid_cloud_course' and method 'onClickPaidCloudCourse'");
        target.tv_paid_cloud_course = finder.castView(view, R.id.tv_paid_cloud_course, "field 'tv_paid_cloud_course'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            android.view.View p0
                    ) {
                        target.onClickPaidCloudCourse();
                    }
                });
        view = finder.findRequiredView(source, R.id.tv_attention_cloud_course, "field 'tv_attention_cloud_course' and method 'onClickAttentionCloudCourse'");
        target.tv_attention_cloud_course = finder.castView(view, R.id.tv_attention_cloud_course, "field 'tv_attention_cloud_course'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            android.view.View p0
                    ) {
                        target.onClickAttentionCloudCourse();
                    }
                });
        view = finder.findRequiredView(source, R.id.tv_visitor, "field 'tv_visitor'");
        target.tv_visitor = finder.castView(view, R.id.tv_visitor, "field 'tv_visitor'");
        // Handler-only binding: the view is still required, but nothing is stored in the fragment,
        // which is why reset has no field to clear for this id or the ids after it.
        view = finder.findRequiredView(source, R.id.ll_my_info, "method 'onClickMyInfo'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            android.view.View p0
                    ) {
                        target.onClickMyInfo();
                    }
                });
        view = finder.findRequiredView(source, R.id.tv_my_kid, "method 'onClickMyKid'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            android.view.View p0
                    ) {
                        target.onClickMyKid();
                    }
                });
        view = finder.findRequiredView(source, R.id.tv_my_setting, "method 'onClickSetting'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            android.view.View p0
                    ) {
                        target.onClickSetting();
                    }
                });
        view = finder.findRequiredView(source, R.id.tv_feedback, "method 'onClickFeedback'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            android.view.View p0
                    ) {
                        target.onClickFeedback();
                    }
                });
        view = finder.findRequiredView(source, R.id.rl_check_update, "method 'onClickCheckUpdate'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            android.view.View p0
                    ) {
                        target.onClickCheckUpdate();
                    }
                });
        view = finder.findRequiredView(source, R.id.tv_about, "method 'onClickAbout'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            android.view.View p0
                    ) {
                        target.onClickAbout();
                    }
                });
    }

    /**
     * Nulls exactly the nine fields set in inject so the fragment stops referencing the old views.
     * The click listeners stay attached to those views and are not removed here.
     */
    @Override
    public void reset(T target) {
        target.iv_baby_portrait = null;
        target.tv_nickname = null;
        target.tv_phone = null;
        target.tv_version_code = null;
        target.rl_new_version = null;
        target.tv_buy_service = null;
        target.tv_paid_cloud_course = null;
        target.tv_attention_cloud_course = null;
        target.tv_visitor = null;
    }
}
