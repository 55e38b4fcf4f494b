package com.torrevan.joycampus.parent.view.parent;

import com.baidu.lightapp.plugin.videoplayer.coreplayer.LivePlayerControl;
import com.baidu.lightapp.plugin.videoplayer.coreplayer.LivePlayerControllerListener;
import com.torrevan.joycampus.common.util.T;
import com.torrevan.joycampus.common.util.TimeUtil;

/**
 * Player listener for the activity. It keeps mPlayerStatus, message 1 on mUIHandler and the seek
 * bar in step with the state the player reports.
 */
class ClassCameraDetailActivity$4 implements LivePlayerControllerListener {
    final ClassCameraDetailActivity this$0;

    ClassCameraDetailActivity$4(ClassCameraDetailActivity this$0) {
        this.this$0 = this$0;
    }

    @Override // com.baidu.lightapp.plugin.videoplayer.coreplayer.LivePlayerControllerListener
    public void onCacheStatusChanged(LivePlayerControl.CACHE_STATUS cacheStatus) {
    }

    @Override // com.baidu.lightapp.plugin.videoplayer.coreplayer.LivePlayerControllerListener
    public void onDebugInfoUpdate(String debugInfo) {
    }

    @Override // com.baidu.lightapp.plugin.videoplayer.coreplayer.LivePlayerControllerListener
    public void onHardDecodeFailed(int errorCode) {
    }

    /**
     * Any error marks the player idle and removes queued message 1 before reconnecting, so that
     * message does not run after the failure.
     */
    @Override // com.baidu.lightapp.plugin.videoplayer.coreplayer.LivePlayerControllerListener
    public void onError(int errorCode) {
        this.this$0.mPlayerStatus = ClassCameraDetailActivity.PLAYER_STATUS.PLAYER_IDLE;
        this.this$0.mUIHandler.removeMessages(1);
        this.this$0.processReconnection();
    }

    @Override // com.baidu.lightapp.plugin.videoplayer.coreplayer.LivePlayerControllerListener
    public void onWarning(int warningCode) {
    }

    @Override // com.baidu.lightapp.plugin.videoplayer.coreplayer.LivePlayerControllerListener
    public void onCachingUpdate(int percent) {
    }

    @Override // com.baidu.lightapp.plugin.videoplayer.coreplayer.LivePlayerControllerListener
    public void onDurationUpdate(int duration) {
    }

    /**
     * Moves the bar by exactly one step per distinct position report, ignoring repeats and any
     * report while pb_loading2 is not GONE. The reported value only detects change. Example: with
     * max 60 and progress 59, the bar goes to 60 and the label shows convertTimeMMSS(60).
     */
    @Override // com.baidu.lightapp.plugin.videoplayer.coreplayer.LivePlayerControllerListener
    public void onPositionUpdate(int position) {
        if (this.this$0.positionUpdate != position && this.this$0.pb_loading2.getVisibility() == 8) {
            int progress = this.this$0.seekBar.getProgress();
            this.this$0.seekBar.setProgress(progress + 1);
            // Once the next step reaches max, the label is pinned to max, because SeekBar clamps
            // progress at max.
            if (progress + 1 < this.this$0.seekBar.getMax()) {
                this.this$0.tv_leftTime.setText(TimeUtil.convertTimeMMSS(progress + 1));
            } else {
                this.this$0.tv_leftTime.setText(TimeUtil.convertTimeMMSS(this.this$0.seekBar.getMax()));
            }
            this.this$0.positionUpdate = position;
        }
    }

    @Override // com.baidu.lightapp.plugin.videoplayer.coreplayer.LivePlayerControllerListener
    public void onReadedBytes(int arrivedBytes) {
    }

    @Override // com.baidu.lightapp.plugin.videoplayer.coreplayer.LivePlayerControllerListener
    public void onPlayStatusChanged(LivePlayerControl.PLAYER_STATUS newStatus, int param1, int param2) {
        // PREPARED and PLAYING both map to the activity's PLAYER_PREPARED.
        if (newStatus == LivePlayerControl.PLAYER_STATUS.PLAYER_PREPARED || newStatus == LivePlayerControl.PLAYER_STATUS.PLAYER_PLAYING) {
            this.this$0.mPlayerStatus = ClassCameraDetailActivity.PLAYER_STATUS.PLAYER_PREPARED;
            this.this$0.rl_error_info.setVisibility(8);
            this.this$0.setVisiable(this.this$0.mVVContainer);
            this.this$0.mUIHandler.sendEmptyMessage(1);
            this.this$0.handler.postDelayed(new ClassCameraDetailActivity$4$1(this), 500L);
            this.this$0.pb_loading2.setVisibility(8);
        }
        // Stopping and completion both make the player idle and remove message 1. Completion then
        // decides what plays next.
        if (newStatus == LivePlayerControl.PLAYER_STATUS.PLAYER_STOPPED) {
            this.this$0.mPlayerStatus = ClassCameraDetailActivity.PLAYER_STATUS.PLAYER_IDLE;
            this.this$0.mUIHandler.removeMessages(1);
        }
        if (newStatus == LivePlayerControl.PLAYER_STATUS.PLAYER_COMPLETE) {
            this.this$0.mPlayerStatus = ClassCameraDetailActivity.PLAYER_STATUS.PLAYER_IDLE;
            this.this$0.mUIHandler.removeMessages(1);
            // mode is parsed as an integer, so "01" counts as 1. A missing or non-numeric mode
            // throws NumberFormatException here. Values other than 0 and 1 do nothing further.
            if ("1".equals("" + (Integer.parseInt("" + String.valueOf((Object) this.this$0.currentPlayMap.get("mode")))))) {
                // With no mEventHandler or an empty videoSourceList there is nothing left to play.
                // The end-of-playback UI is posted and the player is closed.
                if (this.this$0.mEventHandler == null || this.this$0.videoSourceList.size() <= 0) {
                    this.this$0.mUIHandler.post(ClassCameraDetailActivity$4$$Lambda$1.lambdaFactory$(this));
                    this.this$0.mPlayerCtrl.close();
                    return;
                }
                this.this$0.playVideoRecord();
            } else if ("0".equals("" + (Integer.parseInt("" + String.valueOf((Object) this.this$0.currentPlayMap.get("mode")))))) {
                this.this$0.processReconnection();
            }
        }
    }

    // Hides the player and tells the user that the recording has finished.
    final void _lambda$onPlayStatusChanged$98() {
        this.this$0.mVideoView.setVisibility(8);
        this.this$0.mVVContainer.setBackgroundResource(android.R.color.black);
        this.this$0.mVVContainer.setKeepScreenOn(false);
        T.showShort(this.this$0.ctx, "录像播放结束");
    }
}
