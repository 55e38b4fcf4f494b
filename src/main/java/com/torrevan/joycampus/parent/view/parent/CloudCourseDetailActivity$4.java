package com.torrevan.joycampus.parent.view.parent;

import android.view.View;

import com.baidu.lightapp.plugin.videoplayer.coreplayer.LivePlayerControl;
import com.baidu.lightapp.plugin.videoplayer.coreplayer.LivePlayerControllerListener;
import com.torrevan.joycampus.common.util.T;

/**
 * Player callbacks for the detail screen. Only error and play-status changes act; the other
 * callbacks are left empty on purpose.
 */
class CloudCourseDetailActivity$4 implements LivePlayerControllerListener {
    final /* synthetic */ CloudCourseDetailActivity this$0;

    CloudCourseDetailActivity$4(CloudCourseDetailActivity this$0) {
        this.this$0 = this$0;
    }

    public void onCacheStatusChanged(LivePlayerControl.CACHE_STATUS status) {
    }

    public void onCachingUpdate(int percent) {
    }

    public void onDebugInfoUpdate(String debugInfo) {
    }

    public void onDurationUpdate(int duration) {
    }

    /**
     * On any error, drop to idle and cancel pending message 1 before reconnecting, so nothing
     * keyed to 1 runs against a dead stream.
     */
    public void onError(int iError) {
        this.this$0.mPlayerStatus = CloudCourseDetailActivity.PLAYER_STATUS.PLAYER_IDLE;
        this.this$0.mUIHandler.removeMessages(1);
        this.this$0.processReconnection();
    }

    public void onHardDecodeFailed(int iError) {
    }

    public void onPlayStatusChanged(LivePlayerControl.PLAYER_STATUS status, int vWidth, int vHeight) {
        // Prepared and playing are both mapped to the activity's own PREPARED state. The loading
        // and error views are hidden, and message 1 is started.
        if (status == LivePlayerControl.PLAYER_STATUS.PLAYER_PREPARED || status == LivePlayerControl.PLAYER_STATUS.PLAYER_PLAYING) {
            this.this$0.mPlayerStatus = CloudCourseDetailActivity.PLAYER_STATUS.PLAYER_PREPARED;
            this.this$0.rl_error_info.setVisibility(View.GONE);
            this.this$0.pb_refresh.setVisibility(View.GONE);
            this.this$0.mVVContainer.setVisibility(View.VISIBLE);
            this.this$0.mUIHandler.sendEmptyMessage(1);
        }
        // Stopped and complete both cancel message 1, which pairs with the sendEmptyMessage(1)
        // above.
        if (status == LivePlayerControl.PLAYER_STATUS.PLAYER_STOPPED) {
            this.this$0.mPlayerStatus = CloudCourseDetailActivity.PLAYER_STATUS.PLAYER_IDLE;
            this.this$0.mUIHandler.removeMessages(1);
        }
        if (status == LivePlayerControl.PLAYER_STATUS.PLAYER_COMPLETE) {
            this.this$0.mPlayerStatus = CloudCourseDetailActivity.PLAYER_STATUS.PLAYER_IDLE;
            this.this$0.mUIHandler.removeMessages(1);
            // Mode "1" plays the next record while mEventHandler exists and videoSourceList has
            // entries. Otherwise it ends with the "finished" toast and closes the player.
            if ("1".equals(this.this$0.publicClassInfo.getMode())) {
                if (this.this$0.mEventHandler == null || this.this$0.videoSourceList.size() <= 0) {
                    // The view changes are posted to mUIHandler rather than made inline, so they
                    // run on that handler's thread.
                    this.this$0.mUIHandler.post(new Runnable() {
                        public void run() {
                            CloudCourseDetailActivity$4.this.this$0.mVideoView.setVisibility(View.GONE);
                            CloudCourseDetailActivity$4.this.this$0.mVVContainer.setBackgroundResource(17170444);
                            T.showShort(((CloudCourseDetailActivity) CloudCourseDetailActivity$4.this.this$0).ctx, "录像已播完");
                        }
                    });
                    this.this$0.mPlayerCtrl.close();
                    return;
                }
                this.this$0.playVideoRecord();
                return;
            }
            // Mode "0" reconnects after completion. Any other mode value just stays idle.
            if ("0".equals(this.this$0.publicClassInfo.getMode())) {
                this.this$0.processReconnection();
            }
        }
    }

    public void onPositionUpdate(int position) {
    }

    public void onReadedBytes(int readedBytes) {
    }

    public void onWarning(int vWarnInf) {
    }
}
