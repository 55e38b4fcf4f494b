/*
 * Plays a recorded video for one fixed device id and time range. onCreate wires the activity into
 * MyPlayView as its finish and interruption callback, then calls the cloud function
 * "getVideoHlsvod" in the background. On success, the "src" entry of the result becomes the view's
 * source and playback starts. The resume, pause and destroy lifecycle steps are forwarded to the
 * matching logic methods on the view.
 */
package com.torrevan.joycampus.parent.view;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;
import com.torrevan.joycampus.parent.R;
import com.torrevan.joycampus.parent.view.manager.MyGeneralActivity;

import java.util.HashMap;
import java.util.Map;

public class TestActivity extends MyGeneralActivity implements MyPlayView.FinishActivityCallback,MyPlayView.InterruptedCallback {

    private MyPlayView my_video_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_activity);
        my_video_view = (MyPlayView) findViewById(R.id.my_video_view);
        my_video_view.setFinishActivityCallback(this);
        my_video_view.setInterruptedCallback(this);
        // Besides the two callbacks, the view also gets a direct reference to this activity.
        my_video_view.setmActivity(this);
        getVideoSourse("558a5732e4b01d6e28a7fed6", 1439949606L, 1439949723L);
    }

    private void getVideoSourse(String deviceId, long startTimestamp, long endTimestamp) {
        Map<String, Object> urlMap = new HashMap<>();
        urlMap.put("deviceId", deviceId);
        urlMap.put("st", startTimestamp);
        urlMap.put("et", endTimestamp);
        // Production mode is set again before every call.
        AVCloud.setProductionMode(true);
        AVCloud.callFunctionInBackground("getVideoHlsvod", urlMap, new FunctionCallback() {

            @Override
            public void done(Object object, AVException e) {
                if (e == null) {//调用成功，返回结果
                    // The result is cast to a HashMap. If it is null or empty, or "src" is
                    // missing, the view gets no source and nothing plays. Failures are only
                    // printed.
                    HashMap<String, String> map = (HashMap<String, String>) object;
                    if (map != null && map.size() > 0) {
                        String videoUrl = map.get("src");
                        if (!TextUtils.isEmpty(videoUrl)) {
                            my_video_view.setmVideoSource(Uri.parse(videoUrl).toString());
                            my_video_view.play();
                        }
                    }
                } else {//调用失败，返回错误信息
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        my_video_view.resumeLogic();
    }

    @Override
    protected void onPause() {
        super.onPause();
        my_video_view.pauseLogic();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        my_video_view.destroyLogic();
    }

    @Override
    public boolean onIterrupted() {
        return false;
    }

    @Override
    public void finishActivity() {
        finish();
    }

}
