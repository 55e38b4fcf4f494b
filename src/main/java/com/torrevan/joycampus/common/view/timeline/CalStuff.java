/*
 * Fetches video time ranges for a device from a LeanCloud cloud function and turns them into
 * ViewVideo records. Each record has millisecond start and end times and a status, and the records
 * build up in a public list. A non-empty result appends to the list and an empty one drops it.
 * clearCacheData also drops it, and the next load with data creates it again.
 */
package com.torrevan.joycampus.common.view.timeline;

import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.torrevan.joycampus.common.BaseConstantValue;
import com.torrevan.joycampus.common.bean.clazz.ViewVideo;
import com.torrevan.joycampus.common.event.GetVideoListEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CalStuff {
    /**
     * Can be null after clearCacheData or an empty load, so readers must check for null.
     */
    public ArrayList<ViewVideo> ourEvents = new ArrayList<>();

    public void clearCacheData() {
        if (ourEvents != null) {
            ourEvents.clear();
            ourEvents = null;
        }
    }

    @Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

    /**
     * The cloud call returns its result directly, so this method waits for the network round trip.
     * New rows are appended, so calling it twice with data gives both sets of rows unless the
     * cache was cleared in between.
     */
    public void LoadEvents(GetVideoListEvent event) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("deviceId", event.getDeviceId()); // 添加用户的设备编号
        map.put("st", event.getStartTimestamp()); // 添加起始时间(秒)
        map.put("et", event.getEndTimestamp()); // 添加结束时间(秒)
        AVCloud.setProductionMode(true); // 云端设置为生产模式
        try {
            // Each inner list is read as start seconds, end seconds and status, and must hold at
            // least three elements.
            ArrayList<ArrayList<Integer>> list = AVCloud.callFunction("getOpenCourseVideo", map); // 调用getOpenCourseVideo函数
            if (list != null && list.size() > 0) {
                // 之前清空缓存后重新创建列表
                if (ourEvents == null) {
                    ourEvents = new ArrayList<>();
                }
                for (int i = 0; i < list.size(); i++) {
                    ViewVideo vv = new ViewVideo(event.getDeviceId());
                    ArrayList<Integer> mList = list.get(i);
                    // Seconds are scaled to milliseconds by SEC_MILLIS to match the millisecond
                    // timestamps used elsewhere, such as the timeline listener.
                    vv.setSt(Long.parseLong(String.valueOf(mList.get(0))) * BaseConstantValue.SEC_MILLIS);
                    vv.setEt(Long.parseLong(String.valueOf(mList.get(1))) * BaseConstantValue.SEC_MILLIS);
                    vv.setStatus(mList.get(2));
                    ourEvents.add(vv);
                }
            } else {
                // A null or empty result discards all cached rows, not just the ones for this time
                // range.
                if (ourEvents != null) {
                    ourEvents.clear();
                    ourEvents = null;
                }
            }
        } catch (AVException e) {
            // A failing call only prints the stack trace and leaves the current list unchanged.
            e.printStackTrace();
        }
    }
}
