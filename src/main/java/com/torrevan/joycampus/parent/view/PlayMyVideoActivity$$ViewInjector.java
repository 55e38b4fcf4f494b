/*
 * Binds PlayMyVideoActivity's layout views to its fields and click handlers. inject looks up each
 * required view by id in source through the finder and casts it into the matching field of target.
 * For the play, mute, fullscreen, video-holder, error-back and portrait-back views it also
 * attaches a click listener that calls the activity's handler method. reset sets the eleven view
 * fields back to null.
 */
package com.torrevan.joycampus.parent.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torrevan.joycampus.parent.R;

/**
 * T may be PlayMyVideoActivity or any subclass, because every field and handler touched here is
 * reached through target.
 */
public class PlayMyVideoActivity$$ViewInjector<T extends PlayMyVideoActivity> implements ButterKnife.Injector<T> {

    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The quoted text names the field and method that need the view, so a missing id is
        // reported against them. The local view is reused on the next line so the listener is
        // attached to the same instance that was cast into the field.
        view = finder.findRequiredView(source, R.id.iv_play, "field 'iv_play' and method 'onClickPlayPause'");
        target.iv_play = finder.castView(view, R.id.iv_play, "field 'iv_play'");
        // DebouncingOnClickListener drops repeat clicks that arrive in quick succession, so a fast
        // double tap on play/pause reaches onClickPlayPause once instead of toggling twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClickPlayPause();
            }
        });
        view = finder.findRequiredView(source, R.id.iv_voice, "field 'iv_voice' and method 'onClickMute'");
        target.iv_voice = finder.castView(view, R.id.iv_voice, "field 'iv_voice'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClickMute();
            }
        });
        view = finder.findRequiredView(source, R.id.iv_fullscreen, "field 'iv_fullscreen' and method 'onClickFullscreen'");
        target.iv_fullscreen = finder.castView(view, R.id.iv_fullscreen, "field 'iv_fullscreen'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClickFullscreen();
            }
        });
        view = finder.findRequiredView(source, R.id.videoviewholder, "field 'videoviewholder' and method 'onClickBVideoView'");
        target.videoviewholder = finder.castView(view, R.id.videoviewholder, "field 'videoviewholder'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClickBVideoView();
            }
        });
        // From here on, views bound only to fields get no listener.
        view = finder.findRequiredView(source, R.id.rl_setting, "field 'rl_setting'");
        target.rl_setting = finder.castView(view, R.id.rl_setting, "field 'rl_setting'");
        view = finder.findRequiredView(source, R.id.ll_pb_refresh, "field 'll_pb_refresh'");
        target.ll_pb_refresh = finder.castView(view, R.id.ll_pb_refresh, "field 'll_pb_refresh'");
        // The id and the field name differ for the timeline and the video container, so renaming
        // either side means updating both this lookup and reset.
        view = finder.findRequiredView(source, R.id.tl_timeline_view, "field 'mTLView'");
        target.mTLView = finder.castView(view, R.id.tl_timeline_view, "field 'mTLView'");
        view = finder.findRequiredView(source, R.id.ll_video_view, "field 'mVVContainer'");
        target.mVVContainer = finder.castView(view, R.id.ll_video_view, "field 'mVVContainer'");
        view = finder.findRequiredView(source, R.id.tv_camera_desc, "field 'tv_camera_desc'");
        target.tv_camera_desc = finder.castView(view, R.id.tv_camera_desc, "field 'tv_camera_desc'");
        view = finder.findRequiredView(source, R.id.rl_control_bar, "field 'rl_control_bar'");
        target.rl_control_bar = finder.castView(view, R.id.rl_control_bar, "field 'rl_control_bar'");
        view = finder.findRequiredView(source, R.id.rl_error_info, "field 'rl_error_info'");
        target.rl_error_info = finder.castView(view, R.id.rl_error_info, "field 'rl_error_info'");
        // The two back buttons are bound only to methods and are stored in no field, which is why
        // reset has nothing to clear for them.
        view = finder.findRequiredView(source, R.id.iv_error_back, "method 'onClicKBackByError'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClicKBackByError();
            }
        });
        view = finder.findRequiredView(source, R.id.iv_back_portrait, "method 'onClickBackPortrait'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClickBackPortrait();
            }
        });
    }

    /**
     * Only the field references are cleared; listeners already set on the views stay attached.
     */
    @Override public void reset(T target) {
        target.iv_play = null;
        target.iv_voice = null;
        target.iv_fullscreen = null;
        target.videoviewholder = null;
        target.rl_setting = null;
        target.ll_pb_refresh = null;
        target.mTLView = null;
        target.mVVContainer = null;
        target.tv_camera_desc = null;
        target.rl_control_bar = null;
        target.rl_error_info = null;
    }
}
