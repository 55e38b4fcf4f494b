/*
 * Connects CloudCourseDetailActivity's view fields and click handlers to its layout. inject looks
 * up each id through the finder, casts the result to the field's declared type and stores it on
 * the target. For clickable views it also installs a debouncing listener that calls the matching
 * handler on the target. reset later sets every stored view field back to null. inject must run
 * once a layout holding all these ids exists, since every lookup is required; both methods write
 * the activity's fields directly and keep no state of their own.
 */
package com.torrevan.joycampus.parent.view.parent;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torrevan.joycampus.parent.R;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Typed on T so the same injector serves CloudCourseDetailActivity and any subclass; it keeps no
 * fields, so one instance can bind many targets.
 */
public class CloudCourseDetailActivity$$ViewInjector<T extends CloudCourseDetailActivity> implements ButterKnife.Injector<T> {
    /**
     * source is the object the finder searches for ids; findRequiredView throws if an id is
     * absent, and its text argument names the field or method in that error, so binding stops at
     * the first missing view with earlier fields already assigned and later ones left untouched.
     */
    @Override // butterknife.ButterKnife.Injector
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        // castView checks the found view against the field's type; ll_video_view must be a
        // LinearLayout or a subclass, or the cast fails with the given description.
        View view = (View) finder.findRequiredView(source, R.id.ll_video_view, "field 'mVVContainer'");
        target.mVVContainer = (LinearLayout) finder.castView(view, R.id.ll_video_view, "field 'mVVContainer'");
        View view2 = (View) finder.findRequiredView(source, R.id.videoviewholder, "field 'videoviewholder' and method 'onClickBVideoView'");
        target.videoviewholder = (RelativeLayout) finder.castView(view2, R.id.videoviewholder, "field 'videoviewholder'");
        // The listener goes on the same view object stored in videoviewholder; ButterKnife's
        // debouncing listener drops clicks that arrive before it re-enables, so a fast double tap
        // reaches onClickBVideoView once.
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View view) {
                target.onClickBVideoView();
            }
        });
        View view3 = (View) finder.findRequiredView(source, R.id.iv_play, "field 'iv_play' and method 'onClickPlayPause'");
        target.iv_play = (ImageView) finder.castView(view3, R.id.iv_play, "field 'iv_play'");
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View view) {
                target.onClickPlayPause();
            }
        });
        // From here to tv_camera_desc the views carry no handlers and are only stored on the
        // target.
        View view4 = (View) finder.findRequiredView(source, R.id.rl_control_bar, "field 'rl_control_bar'");
        target.rl_control_bar = (RelativeLayout) finder.castView(view4, R.id.rl_control_bar, "field 'rl_control_bar'");
        View view5 = (View) finder.findRequiredView(source, R.id.tv_error_info, "field 'tv_error_info'");
        target.tv_error_info = (TextView) finder.castView(view5, R.id.tv_error_info, "field 'tv_error_info'");
        View view6 = (View) finder.findRequiredView(source, R.id.rl_error_info, "field 'rl_error_info'");
        target.rl_error_info = (RelativeLayout) finder.castView(view6, R.id.rl_error_info, "field 'rl_error_info'");
        View view7 = (View) finder.findRequiredView(source, R.id.iv_fullscreen, "field 'iv_fullscreen' and method 'onClickFullscreen'");
        target.iv_fullscreen = (ImageView) finder.castView(view7, R.id.iv_fullscreen, "field 'iv_fullscreen'");
        view7.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View view) {
                target.onClickFullscreen();
            }
        });
        View view8 = (View) finder.findRequiredView(source, R.id.iv_voice, "field 'iv_voice' and method 'onClickMute'");
        target.iv_voice = (ImageView) finder.castView(view8, R.id.iv_voice, "field 'iv_voice'");
        view8.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View view) {
                target.onClickMute();
            }
        });
        // Despite its name, pb_refresh is bound as a RelativeLayout, so the layout must place a
        // RelativeLayout at that id.
        View view9 = (View) finder.findRequiredView(source, R.id.pb_refresh, "field 'pb_refresh'");
        target.pb_refresh = (RelativeLayout) finder.castView(view9, R.id.pb_refresh, "field 'pb_refresh'");
        View view10 = (View) finder.findRequiredView(source, R.id.fullscreen_title_rl, "field 'fullscreen_title_rl'");
        target.fullscreen_title_rl = (RelativeLayout) finder.castView(view10, R.id.fullscreen_title_rl, "field 'fullscreen_title_rl'");
        View view11 = (View) finder.findRequiredView(source, R.id.tv_camera_desc, "field 'tv_camera_desc'");
        target.tv_camera_desc = (TextView) finder.castView(view11, R.id.tv_camera_desc, "field 'tv_camera_desc'");
        // Only the reference to the sticky-header list is stored; no adapter or click listener is
        // attached here.
        View view12 = (View) finder.findRequiredView(source, R.id.lv_rec_course, "field 'lv_rec_course'");
        target.lv_rec_course = (StickyListHeadersListView) finder.castView(view12, R.id.lv_rec_course, "field 'lv_rec_course'");
        // Field names and ids differ from here on: R.id.title feeds tv_title, teacher_name feeds
        // tv_teacher_name and class_name feeds tv_class_name, so renaming either side means
        // editing this mapping.
        View view13 = (View) finder.findRequiredView(source, R.id.title, "field 'tv_title'");
        target.tv_title = (TextView) finder.castView(view13, R.id.title, "field 'tv_title'");
        View view14 = (View) finder.findRequiredView(source, R.id.teacher_name, "field 'tv_teacher_name'");
        target.tv_teacher_name = (TextView) finder.castView(view14, R.id.teacher_name, "field 'tv_teacher_name'");
        View view15 = (View) finder.findRequiredView(source, R.id.class_name, "field 'tv_class_name'");
        target.tv_class_name = (TextView) finder.castView(view15, R.id.class_name, "field 'tv_class_name'");
        View view16 = (View) finder.findRequiredView(source, R.id.price_tv, "field 'price_tv'");
        target.price_tv = (TextView) finder.castView(view16, R.id.price_tv, "field 'price_tv'");
        // open_time_tv and open_time_tv2 are two views bound to the same handler, so a click on
        // either calls onClickOpenTime and the handler cannot tell which one fired.
        View view17 = (View) finder.findRequiredView(source, R.id.open_time_tv, "field 'open_time_tv' and method 'onClickOpenTime'");
        target.open_time_tv = (TextView) finder.castView(view17, R.id.open_time_tv, "field 'open_time_tv'");
        view17.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View view) {
                target.onClickOpenTime();
            }
        });
        View view18 = (View) finder.findRequiredView(source, R.id.open_time_tv2, "field 'open_time_tv2' and method 'onClickOpenTime'");
        target.open_time_tv2 = (TextView) finder.castView(view18, R.id.open_time_tv2, "field 'open_time_tv2'");
        view18.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View view) {
                target.onClickOpenTime();
            }
        });
        View view19 = (View) finder.findRequiredView(source, R.id.buy_tv, "field 'buy_tv' and method 'onClickBuyCourse'");
        target.buy_tv = (TextView) finder.castView(view19, R.id.buy_tv, "field 'buy_tv'");
        view19.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View view) {
                target.onClickBuyCourse();
            }
        });
        View view20 = (View) finder.findRequiredView(source, R.id.date_text_tv, "field 'date_text_tv'");
        target.date_text_tv = (TextView) finder.castView(view20, R.id.date_text_tv, "field 'date_text_tv'");
        View view21 = (View) finder.findRequiredView(source, R.id.date_tv, "field 'date_tv'");
        target.date_tv = (TextView) finder.castView(view21, R.id.date_tv, "field 'date_tv'");
        // follow calls the activity's followCourse; it is the one listener here whose target
        // method lacks the onClick prefix.
        View view22 = (View) finder.findRequiredView(source, R.id.follow, "field 'follow' and method 'followCourse'");
        target.follow = (TextView) finder.castView(view22, R.id.follow, "field 'follow'");
        view22.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View view) {
                target.followCourse();
            }
        });
        View view23 = (View) finder.findRequiredView(source, R.id.price_rl, "field 'price_rl'");
        target.price_rl = (RelativeLayout) finder.castView(view23, R.id.price_rl, "field 'price_rl'");
        // iv_error_back is stored and also wired to onClickBackPortrait, the same handler as the
        // iv_back_portrait arrow below, so both back buttons share one handler.
        View view24 = (View) finder.findRequiredView(source, R.id.iv_error_back, "field 'iv_error_back' and method 'onClickBackPortrait'");
        target.iv_error_back = (ImageView) finder.castView(view24, R.id.iv_error_back, "field 'iv_error_back'");
        view24.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View view) {
                target.onClickBackPortrait();
            }
        });
        ((View) finder.findRequiredView(source, R.id.iv_back_portrait, "method 'onClickBackPortrait'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View view) {
                // iv_back_portrait, tv_try_again and recommend are looked up only to attach
                // listeners; no field keeps them, which is why reset has nothing to clear for
                // them.
                target.onClickBackPortrait();
            }
        });
        ((View) finder.findRequiredView(source, R.id.tv_try_again, "method 'onClickTryAgain'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View view) {
                // Like the other bindings, the tv_try_again lookup is required, so a layout
                // without that id stops inject at that point.
                target.onClickTryAgain();
            }
        });
        ((View) finder.findRequiredView(source, R.id.recommend, "method 'onClickRecommend'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View view) {
                target.onClickRecommend();
            }
        });
    }

    /**
     * Clears the 24 fields that inject assigns, in the same order; it does not remove the click
     * listeners, so those still reference the target through their views until the views
     * themselves are released.
     */
    @Override // butterknife.ButterKnife.Injector
    public void reset(T target) {
        target.mVVContainer = null;
        target.videoviewholder = null;
        target.iv_play = null;
        target.rl_control_bar = null;
        target.tv_error_info = null;
        target.rl_error_info = null;
        target.iv_fullscreen = null;
        target.iv_voice = null;
        target.pb_refresh = null;
        target.fullscreen_title_rl = null;
        target.tv_camera_desc = null;
        target.lv_rec_course = null;
        target.tv_title = null;
        target.tv_teacher_name = null;
        target.tv_class_name = null;
        target.price_tv = null;
        target.open_time_tv = null;
        target.open_time_tv2 = null;
        target.buy_tv = null;
        target.date_text_tv = null;
        target.date_tv = null;
        target.follow = null;
        target.price_rl = null;
        target.iv_error_back = null;
    }
}
