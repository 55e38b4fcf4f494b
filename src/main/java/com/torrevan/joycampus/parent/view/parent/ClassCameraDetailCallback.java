package com.torrevan.joycampus.parent.view.parent;

import android.text.TextUtils;
import android.view.View;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;
import com.torrevan.joycampus.common.util.T;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * Handles the list of recorded sessions for one camera: shows warnings when the list is empty,
 * otherwise filters, sorts, optionally starts playback, and fills the record list.
 */
class ClassCameraDetailCallback extends FunctionCallback<ArrayList<HashMap<String, Object>>> {
    final ClassCameraDetailActivity activity;
    final boolean needPlay;

    ClassCameraDetailCallback(ClassCameraDetailActivity activity, boolean needPlay) {
        this.activity = activity;
        this.needPlay = needPlay;
    }

    @Override
    public void done(ArrayList<HashMap<String, Object>> result, AVException e) {
        // On empty or null results the title and divider are hidden; the play view is hidden only
        // when live streaming is not enabled.
        if (result == null || result.isEmpty()) {
            if (activity.hasLive) {//已经开通直播
                activity.setVisiable(activity.tv_warn);
            } else {
                activity.tv_opentime.setVisibility(View.GONE);
                activity.setVisiable(activity.tv_warn2);
                activity.hidePalyView();
            }
            activity.tv_title.setVisibility(View.GONE);
            activity.divider.setVisibility(View.GONE);
        } else {
            //过滤时间为空的视频
            for (int j = result.size() - 1; j >= 0; j--) {
                if (result.get(j) == null || TextUtils.isEmpty(String.valueOf(result.get(j).get("beginTime")))
                        || TextUtils.isEmpty(String.valueOf(result.get(j).get("endTime")))) {
                    result.remove(j);
                }

            }

            // Compares one entry's beginTime with the other's endTime, and a smaller value sorts
            // later, so later sessions come first; non-numeric times throw NumberFormatException.
            Comparator<HashMap<String, Object>> infoCompartor = (map1, map2) -> {
                return Long.parseLong("" + map1.get("beginTime")) < Long.parseLong("" + map2.get("endTime")) ? 1 :
                        Long.parseLong("" + map1.get("beginTime")) > Long.parseLong("" + map2.get("endTime")) ? -1 : 0;
            };
            Collections.sort(result, infoCompartor);

            if (needPlay) {
                // Plays the first entry of the sorted list.
                activity.currentPlayMap = result.get(0);
                switch (Integer.parseInt("" + String.valueOf(activity.currentPlayMap.get("mode")))) {
                    case 0://无回放
                        activity.laucherLivePlay();
                        activity.initUIDes(activity.currentPlayMap);
                        break;
                    // Any mode other than 0 fetches the recordings between that entry's beginTime
                    // and endTime.
                    default://有回放
                        if (activity.isCamClosed) {
                            if (result.size() > 0)
                                T.showShort(activity.ctx, "非开放时段，无法观看直播，为您播放最近一期到课离课录像");
                        }
                        activity.getVideoRealList(activity.currentDeviceId, Long.parseLong("" + String.valueOf(activity.currentPlayMap.get("beginTime"))), Long.parseLong("" + String.valueOf(activity.currentPlayMap.get("endTime"))));
                        break;
                }
                // Runs for every mode, after the branch has started playback.
                activity.initUIDes(activity.currentPlayMap);
            } else {
                // Without playback, the play view stays visible if live streaming is enabled or
                // the camera is free.
                if (!activity.hasLive && !activity.isFree) {
                    activity.hidePalyView();
                }
            }
            // The adapter gets the filtered and sorted list whether or not playback started.
            activity.lv_rec_course.setAdapter(activity.new CloudCourseRecordAdapter(result));
        }
    }
}
