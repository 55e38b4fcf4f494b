/*
 * Binds ClassCameraDetailActivity's layout views to its fields and wires its click handlers.
 * inject() looks up each view by resource id through the ButterKnife Finder, casts it to the
 * field's type and stores it on the target. For clickable views it also attaches a
 * DebouncingOnClickListener that calls one of the activity's handler methods. reset() sets the
 * same 28 fields back to null. inject() must run once the views exist in source, before any of
 * these fields or handlers is used.
 */
package com.torrevan.joycampus.parent.view.parent;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;
import com.torrevan.joycampus.parent.R;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * The injector is generic over T, so it serves ClassCameraDetailActivity or any subclass. Every
 * field it writes must be visible from this package, since the fields are assigned directly.
 */
public class ClassCameraDetailActivity$$ViewInjector<T extends ClassCameraDetailActivity> implements ButterKnife.Injector<T> {
    /**
     * All views are read from source in one fixed pass. A missing id makes findRequiredView throw
     * with the quoted description, and a view of the wrong class makes castView throw. A layout
     * change that drops or retypes any of these ids therefore fails at inject time rather than
     * later.
     */
    @Override // butterknife.ButterKnife.Injector
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        // The string argument only feeds error messages. It names the field and, for views that
        // also get a click listener, the handler method too.
        View view = (View) finder.findRequiredView(source, R.id.ll_video_view, "field 'mVVContainer'");
        target.mVVContainer = (LinearLayout) finder.castView(view, R.id.ll_video_view, "field 'mVVContainer'");
        View view2 = (View) finder.findRequiredView(source, R.id.videoviewholder, "field 'videoviewholder' and method 'onClickBVideoView'");
        target.videoviewholder = (RelativeLayout) finder.castView(view2, R.id.videoviewholder, "field 'videoviewholder'");
        // Taps on the video holder go to onClickBVideoView. The debouncing base class drops clicks
        // that arrive before it re-enables itself after the previous one, so a rapid double tap
        // reaches the handler once.
        view2.setOnClickListener(new DebouncingOnClickListener() { // from class: com.torrevan.joycampus.parent.view.parent.ClassCameraDetailActivity$$ViewInjector.1
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View p0) {
                // target is the final parameter captured by this anonymous listener. The listener
                // therefore keeps a reference to the activity for as long as the view holds the
                // listener.
                target.onClickBVideoView();
            }
        });
        // Clicks on iv_play call onClickPlayPause through the same debounced listener type.
        View view3 = (View) finder.findRequiredView(source, R.id.iv_play, "field 'iv_play' and method 'onClickPlayPause'");
        target.iv_play = (ImageView) finder.castView(view3, R.id.iv_play, "field 'iv_play'");
        view3.setOnClickListener(new DebouncingOnClickListener() { // from class: com.torrevan.joycampus.parent.view.parent.ClassCameraDetailActivity$$ViewInjector.2
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View p0) {
                target.onClickPlayPause();
            }
        });
        // These lookups attach no listener. The control bar, the error text and its container are
        // only stored for the activity's own use.
        View view4 = (View) finder.findRequiredView(source, R.id.rl_control_bar, "field 'rl_control_bar'");
        target.rl_control_bar = (RelativeLayout) finder.castView(view4, R.id.rl_control_bar, "field 'rl_control_bar'");
        View view5 = (View) finder.findRequiredView(source, R.id.tv_error_info, "field 'tv_error_info'");
        target.tv_error_info = (TextView) finder.castView(view5, R.id.tv_error_info, "field 'tv_error_info'");
        View view6 = (View) finder.findRequiredView(source, R.id.rl_error_info, "field 'rl_error_info'");
        target.rl_error_info = (RelativeLayout) finder.castView(view6, R.id.rl_error_info, "field 'rl_error_info'");
        // iv_fullscreen and iv_voice each get their own listener, calling onClickFullscreen and
        // onClickMute respectively.
        View view7 = (View) finder.findRequiredView(source, R.id.iv_fullscreen, "field 'iv_fullscreen' and method 'onClickFullscreen'");
        target.iv_fullscreen = (ImageView) finder.castView(view7, R.id.iv_fullscreen, "field 'iv_fullscreen'");
        view7.setOnClickListener(new DebouncingOnClickListener() { // from class: com.torrevan.joycampus.parent.view.parent.ClassCameraDetailActivity$$ViewInjector.3
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View p0) {
                target.onClickFullscreen();
            }
        });
        View view8 = (View) finder.findRequiredView(source, R.id.iv_voice, "field 'iv_voice' and method 'onClickMute'");
        target.iv_voice = (ImageView) finder.castView(view8, R.id.iv_voice, "field 'iv_voice'");
        view8.setOnClickListener(new DebouncingOnClickListener() { // from class: com.torrevan.joycampus.parent.view.parent.ClassCameraDetailActivity$$ViewInjector.4
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View p0) {
                target.onClickMute();
            }
        });
        // pb_refresh is cast to RelativeLayout, so the layout element with this id must be a
        // RelativeLayout or a subclass of it.
        View view9 = (View) finder.findRequiredView(source, R.id.pb_refresh, "field 'pb_refresh'");
        target.pb_refresh = (RelativeLayout) finder.castView(view9, R.id.pb_refresh, "field 'pb_refresh'");
        View view10 = (View) finder.findRequiredView(source, R.id.fullscreen_title_rl, "field 'fullscreen_title_rl'");
        target.fullscreen_title_rl = (RelativeLayout) finder.castView(view10, R.id.fullscreen_title_rl, "field 'fullscreen_title_rl'");
        View view11 = (View) finder.findRequiredView(source, R.id.tv_camera_desc, "field 'tv_camera_desc'");
        target.tv_camera_desc = (TextView) finder.castView(view11, R.id.tv_camera_desc, "field 'tv_camera_desc'");
        View view12 = (View) finder.findRequiredView(source, R.id.lv_rec_course, "field 'lv_rec_course'");
        target.lv_rec_course = (StickyListHeadersListView) finder.castView(view12, R.id.lv_rec_course, "field 'lv_rec_course'");
        // The field tv_title is bound to R.id.title, an id that differs from its name. Likewise,
        // divider is bound as a TextView, and seekBar comes from R.id.progress further down.
        View view13 = (View) finder.findRequiredView(source, R.id.title, "field 'tv_title'");
        target.tv_title = (TextView) finder.castView(view13, R.id.title, "field 'tv_title'");
        View view14 = (View) finder.findRequiredView(source, R.id.tv_title_name, "field 'tv_title_name'");
        target.tv_title_name = (TextView) finder.castView(view14, R.id.tv_title_name, "field 'tv_title_name'");
        View view15 = (View) finder.findRequiredView(source, R.id.tv_state, "field 'tv_state'");
        target.tv_state = (TextView) finder.castView(view15, R.id.tv_state, "field 'tv_state'");
        View view16 = (View) finder.findRequiredView(source, R.id.open_time_tv, "field 'open_time_tv'");
        target.open_time_tv = (TextView) finder.castView(view16, R.id.open_time_tv, "field 'open_time_tv'");
        View view17 = (View) finder.findRequiredView(source, R.id.open_time_tv2, "field 'open_time_tv2'");
        target.open_time_tv2 = (TextView) finder.castView(view17, R.id.open_time_tv2, "field 'open_time_tv2'");
        View view18 = (View) finder.findRequiredView(source, R.id.tv_warn, "field 'tv_warn'");
        target.tv_warn = (TextView) finder.castView(view18, R.id.tv_warn, "field 'tv_warn'");
        View view19 = (View) finder.findRequiredView(source, R.id.divider, "field 'divider'");
        target.divider = (TextView) finder.castView(view19, R.id.divider, "field 'divider'");
        View view20 = (View) finder.findRequiredView(source, R.id.rl, "field 'rl'");
        target.rl = (RelativeLayout) finder.castView(view20, R.id.rl, "field 'rl'");
        View view21 = (View) finder.findRequiredView(source, R.id.tv_warn2, "field 'tv_warn2'");
        target.tv_warn2 = (TextView) finder.castView(view21, R.id.tv_warn2, "field 'tv_warn2'");
        // tv_opentime is the only TextView field given a click listener; its clicks go to
        // onClickNextOpenTime.
        View view22 = (View) finder.findRequiredView(source, R.id.tv_opentime, "field 'tv_opentime' and method 'onClickNextOpenTime'");
        target.tv_opentime = (TextView) finder.castView(view22, R.id.tv_opentime, "field 'tv_opentime'");
        view22.setOnClickListener(new DebouncingOnClickListener() { // from class: com.torrevan.joycampus.parent.view.parent.ClassCameraDetailActivity$$ViewInjector.5
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View p0) {
                target.onClickNextOpenTime();
            }
        });
        View view23 = (View) finder.findRequiredView(source, R.id.progress, "field 'seekBar'");
        target.seekBar = (SeekBar) finder.castView(view23, R.id.progress, "field 'seekBar'");
        View view24 = (View) finder.findRequiredView(source, R.id.tv_leftTime, "field 'tv_leftTime'");
        target.tv_leftTime = (TextView) finder.castView(view24, R.id.tv_leftTime, "field 'tv_leftTime'");
        View view25 = (View) finder.findRequiredView(source, R.id.tv_countTime, "field 'tv_countTime'");
        target.tv_countTime = (TextView) finder.castView(view25, R.id.tv_countTime, "field 'tv_countTime'");
        // pb_loading2 is cast to the material-design library's ProgressBarCircularIndeterminate,
        // so the layout must declare that class for this id.
        View view26 = (View) finder.findRequiredView(source, R.id.pb_loading2, "field 'pb_loading2'");
        target.pb_loading2 = (ProgressBarCircularIndeterminate) finder.castView(view26, R.id.pb_loading2, "field 'pb_loading2'");
        // iv_error_back and iv_back_portrait both route to onClickBackPortrait, so any change to
        // that handler affects both buttons.
        View view27 = (View) finder.findRequiredView(source, R.id.iv_error_back, "field 'iv_error_back' and method 'onClickBackPortrait'");
        target.iv_error_back = (ImageView) finder.castView(view27, R.id.iv_error_back, "field 'iv_error_back'");
        view27.setOnClickListener(new DebouncingOnClickListener() { // from class: com.torrevan.joycampus.parent.view.parent.ClassCameraDetailActivity$$ViewInjector.6
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View p0) {
                target.onClickBackPortrait();
            }
        });
        View view28 = (View) finder.findRequiredView(source, R.id.ll_seekbar, "field 'll_seekbar'");
        target.ll_seekbar = (LinearLayout) finder.castView(view28, R.id.ll_seekbar, "field 'll_seekbar'");
        // The last two views, iv_back_portrait and tv_try_again, are looked up only to attach
        // listeners and are stored in no field, so reset() has nothing to clear for them. A
        // missing id still makes inject fail.
        View view29 = (View) finder.findRequiredView(source, R.id.iv_back_portrait, "method 'onClickBackPortrait'");
        view29.setOnClickListener(new DebouncingOnClickListener() { // from class: com.torrevan.joycampus.parent.view.parent.ClassCameraDetailActivity$$ViewInjector.7
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View p0) {
                target.onClickBackPortrait();
            }
        });
        View view30 = (View) finder.findRequiredView(source, R.id.tv_try_again, "method 'onClickTryAgain'");
        view30.setOnClickListener(new DebouncingOnClickListener() { // from class: com.torrevan.joycampus.parent.view.parent.ClassCameraDetailActivity$$ViewInjector.8
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View p0) {
                target.onClickTryAgain();
            }
        });
    }

    /**
     * Clears exactly the 28 fields that inject assigned, in the same order. The listeners attached
     * in inject stay on the views and are not removed here, so clicks that reach them still call
     * into target.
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
        target.tv_title_name = null;
        target.tv_state = null;
        target.open_time_tv = null;
        target.open_time_tv2 = null;
        target.tv_warn = null;
        target.divider = null;
        target.rl = null;
        target.tv_warn2 = null;
        target.tv_opentime = null;
        target.seekBar = null;
        target.tv_leftTime = null;
        target.tv_countTime = null;
        target.pb_loading2 = null;
        target.iv_error_back = null;
        target.ll_seekbar = null;
    }
}
