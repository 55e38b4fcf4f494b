/*
 * Shows the live-stream open times of one camera as a list with one row per group of time slots,
 * each row titled by the date of its first slot. onCreate reads the device id and public flag from
 * the intent. Each onStart checks the network, sets up the top bar and empty-view text, then runs
 * initData on a background thread. initData fetches the cloud result only while timeDataList is
 * empty, drops empty groups, sorts each group by start time and hands off to setAdapter on the UI
 * thread. timeDataList is shared by both threads and set to null in onDestroy.
 */
package com.torrevan.joycampus.parent.view.parent;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.torrevan.joycampus.common.net.NetUtil;
import com.torrevan.joycampus.common.util.T;
import com.torrevan.joycampus.common.util.TimeUtil;
import com.torrevan.joycampus.common.view.manager.UniversalAdapter;
import com.torrevan.joycampus.common.view.manager.ViewHolder;
import com.torrevan.joycampus.common.view.topview.TopBarView;
import com.torrevan.joycampus.parent.R;
import com.torrevan.joycampus.parent.view.manager.MySwipeBackActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.joda.time.DateTime;

@EActivity(R.layout.activity_cloudcourse_open_time)
@WindowFeature({Window.FEATURE_NO_TITLE})
public class ClassCameraOpenTimeActivity extends MySwipeBackActivity {
    @ViewById
    TopBarView mTopBar;
    @ViewById
    ListView open_time_lv;
    private String deviceId;//摄像头
    private boolean isPublic = false;//是否公开课

    // Each inner list is one row and each map is one slot, whose beginTime and endTime are seconds
    // since the epoch, as the times-1000 conversions below show.
    ArrayList<ArrayList<HashMap<String, Object>>> timeDataList = new ArrayList<ArrayList<HashMap<String, Object>>>();
    UniversalAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getStringExtra gives null when the extra is absent, and that value goes unchanged into
        // the cloud call.
        deviceId = getIntent().getStringExtra("deviceId");
        isPublic = getIntent().getBooleanExtra("isPublic", false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Without a network this returns before the top bar listener is set and before any data
        // load.
        if (!NetUtil.checkNetWork(ctx)) {
            T.showShort(ctx, "请检查网络");
            return;
        } else {
            mTopBar.setTopBarClickListener(new TopBarView.TopBarOnClickListener() {
                @Override
                public void leftClick() {
                    finish();
                }

                @Override
                public void rightClick() {
                }
            });
            mTopBar.setCenterText("直播开放时间");


            // onStart runs on every return to the activity, and this check stops the warning view
            // from being added to the parent a second time.
            if (open_time_lv.getEmptyView() == null) {
                initWarnText();
            }
            initData();
        }
    }

    private void initWarnText() {
        TextView textview = (TextView) getLayoutInflater().inflate(R.layout.warn_layout, null);
        ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        textview.setLayoutParams(lp);
        textview.setText("暂无直播开放时间预览");
        // It starts hidden, and setEmptyView lets the ListView show it only while the adapter has
        // no rows.
        textview.setVisibility(View.GONE);
        ((ViewGroup) open_time_lv.getParent()).addView(textview);
        open_time_lv.setEmptyView(textview);
    }

    @Background
    void initData() {
        try {
            // A list already filled by an earlier onStart skips the cloud call, so data loads once
            // per activity; the null check covers a run after onDestroy.
            if (timeDataList != null && timeDataList.isEmpty()) {
                AVCloud.setProductionMode(true);
                ArrayList<ArrayList<HashMap<String, Object>>> arrayLists = AVCloud.callFunction("getNextWeekOpenTime",
                        new HashMap<String, String>() {{
                            put("deviceID", deviceId);
                        }});
                // Orders slots by numeric beginTime, ascending: comparing 200 with 100 returns 1,
                // so the slot at 100 comes first. Going through a string lets both Long and String
                // values parse.
                Comparator<HashMap<String, Object>> infoCompartor = (map1, map2) -> {
                    return Long.parseLong("" + map1.get("beginTime")) < Long.parseLong("" + map2.get("beginTime")) ? -1 :
                            Long.parseLong("" + map1.get("beginTime")) > Long.parseLong("" + map2.get("beginTime")) ? 1 : 0;
                };
                // Walks backwards so that removing index j does not shift entries still to be
                // visited. Empty groups are dropped because convert reads data.get(0).
                for (int j = arrayLists.size() - 1; j >= 0; j--) {
                    if (arrayLists.get(j).isEmpty()) {
                        arrayLists.remove(j);
                    } else {
                        Collections.sort(arrayLists.get(j), infoCompartor);
                    }
                }
                // Checked again because onDestroy may have cleared the field while the cloud call
                // was running.
                if (timeDataList != null)
                    timeDataList.addAll(arrayLists);
            }
            // Runs even when no fetch happened, so a later onStart refreshes the list. It is
            // skipped if the call throws AVException, which is only logged.
            setAdapter();
        } catch (AVException e) {
            e.printStackTrace();
        }
    }

    @UiThread
    void setAdapter() {
        // The first call builds the adapter over timeDataList; later calls only notify the
        // existing adapter.
        if (adapter == null) {
            adapter = new UniversalAdapter<ArrayList<HashMap<String, Object>>>(ctx, timeDataList,
                    R.layout.item_cloudcourse_opentime) {
                @Override
                public void convert(ViewHolder holder, ArrayList<HashMap<String, Object>> data, int position) {
                    long beginTime;
                    String title;
                    String tipMsg = "";

                    HashMap<String, Object> firstSlot = data.get(0);
                    // Converts seconds to milliseconds, e.g. 90 becomes 90000, for TimeUtil and
                    // Joda DateTime.
                    beginTime = Long.parseLong("" + firstSlot.get("beginTime")) * 1000;
                    title = "周" + TimeUtil.getWeekDay(beginTime) + "  " + new DateTime(beginTime).toString("yyyy-MM-dd");
                    SpannableString sp = new SpannableString(title);
                    // Indices 0 to 2 cover the leading 周 and the first character from getWeekDay;
                    // the rest of the title (spaces and date) is smaller and grey.
                    sp.setSpan(new AbsoluteSizeSpan(28), 0, 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);//第0个到第2个字符的大小
                    sp.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);//第0个到第2个字符的颜色
                    sp.setSpan(new AbsoluteSizeSpan(24), 2, title.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    sp.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), 2, title.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                    TextView title_tv = holder.getView(R.id.title);

                    title_tv.setText(sp);

                    String dataTipStr = "";
                    // Builds one line per slot, putting a newline before every line except the
                    // first.
                    for (HashMap<String, Object> map : data) {
                        if (!TextUtils.isEmpty(dataTipStr))
                            dataTipStr += "\n";
                        String timeStr = new DateTime(Long.parseLong("" + map.get("beginTime")) * 1000).toString("HH:mm")
                                + "--" + new DateTime(Long.parseLong("" + map.get("endTime")) * 1000).toString("HH:mm");
                        // A slot running from 00:00 to 23:59 in the default time zone is shown as
                        // all-day, without a time range.
                        if ("00:00--23:59".equals(timeStr)) {
                            tipMsg = "全天直播";
                            dataTipStr += tipMsg;
                        } else {
                            long bt = Long.parseLong(map.get("beginTime") + "") * 1000;
                            // The label depends on isPublic and on whether isDaoKe, then isLiKe,
                            // matches bt; if neither matches, the last label is used. The time
                            // range follows the label.
                            if (isPublic) {
                                if (TimeUtil.isDaoKe(bt)) {
                                    tipMsg = "直播时间：";
                                } else if (TimeUtil.isLiKe(bt)) {
                                    tipMsg = "直播时间：";
                                } else {
                                    tipMsg = "公开直播：";
                                }
                            } else {
                                if (TimeUtil.isDaoKe(bt)) {
                                    tipMsg = "到课直播：";

                                } else if (TimeUtil.isLiKe(bt)) {
                                    tipMsg = "离课直播：";
                                } else {
                                    tipMsg = "公开课直播：";
                                }
                            }
                            dataTipStr += tipMsg + timeStr;
                        }
                    }
                    holder.setText(R.id.content, dataTipStr);
                }
            };
            open_time_lv.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set to null so that an initData still running in the background sees null and adds
        // nothing.
        timeDataList = null;
    }
}
