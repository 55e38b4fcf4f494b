/*
 * Shows the scheduled sessions of one cloud-course series, one list row per day. onCreate binds
 * the views, starts a background cloud call with the series id from the intent, and attaches an
 * empty-state warning to the list. When the call returns, its result replaces timeList, and
 * initAdapter drops the empty days and builds the adapter. Each row's title comes from the day's
 * first session, and its body lists every session's start and end time.
 */
package com.torrevan.joycampus.parent.view.parent;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;
import com.torrevan.joycampus.common.util.TimeUtil;
import com.torrevan.joycampus.common.view.manager.UniversalAdapter;
import com.torrevan.joycampus.common.view.manager.ViewHolder;
import com.torrevan.joycampus.common.view.topview.TopBarView;
import com.torrevan.joycampus.parent.R;
import com.torrevan.joycampus.parent.view.manager.MySwipeBackActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

public class CloudCourseOpenTimeActivity extends MySwipeBackActivity {
    @InjectView(R.id.mTopBar)
    TopBarView mTopBar;
    @InjectView(R.id.open_time_lv)
    ListView open_time_lv;

    UniversalAdapter adapter;
    /**
     * One inner list per day, each holding maps with beginTime and endTime in seconds; the whole
     * list is replaced by the cloud result.
     */
    private List<List<Map>> timeList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloudcourse_open_time);
        ButterKnife.inject(this);

        mTopBar.setTopBarClickListener(new TopBarView.TopBarOnClickListener() {
            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void rightClick() {

            }
        });

        // Without a series id no request is made, so the list never gets an adapter and only the
        // warning shows.
        String seriesId = getIntent().getStringExtra("intent_cloudcouse_series_id");
        if (!TextUtils.isEmpty(seriesId)) {
            initData(seriesId);
        }

        initWarnText();
    }

    private void initWarnText() {
        TextView warnText= (TextView) getLayoutInflater().inflate(R.layout.warn_layout,null);
        LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        warnText.setLayoutParams(lp);
        warnText.setText("此课程还没有计划");
        warnText.setVisibility(View.GONE);
        ((ViewGroup) open_time_lv.getParent()).addView(warnText);
        // The list shows this view in place of rows while it has no adapter or an empty one, which
        // covers both the wait for the cloud call and a series with no plans.
        open_time_lv.setEmptyView(warnText);
    }

    private void initData(final String seriesId) {
        AVCloud.setProductionMode(true);
        AVCloud.callFunctionInBackground("getSeriesNewCourse", new HashMap<String, Object>() {
            {
                put("seriesId", seriesId);
            }
        }, new FunctionCallback<List<List<Map>>>() {
            @Override
            public void done(List<List<Map>> object, AVException e) {
                // A null result leaves the list as it was; the exception is not read.
                if (object != null) {
                    timeList = object;
                    initAdapter();
                }
            }
        });
    }

    private void initAdapter() {
        //把空的删除掉
        for (int j = timeList.size() - 1; j >= 0; j--) {
            if (timeList.get(j).isEmpty()) {
                timeList.remove(j);
            }
        }

        adapter = new UniversalAdapter<List<Map>>(ctx, timeList, R.layout.item_cloudcourse_opentime) {
            @Override
            public void convert(ViewHolder vh, List<Map> list, int position) {

                //title
                Map<String, Integer> firstSlot = list.get(0);
                // Times arrive in seconds and are parsed through their text form, whatever the
                // number type; 1500000000 becomes 1500000000000 ms.
                long beginTime= Long.parseLong(firstSlot.get("beginTime")+"")*1000L;
                String title="周"+ TimeUtil.getWeekDay(beginTime)
                        +"  "+new DateTime(beginTime).toString("yyyy-MM-dd");
                Spannable sp=new SpannableString(title);
                // The first two characters get size 28 and dark grey, the rest size 24 and light
                // grey; the sizes use AbsoluteSizeSpan's default unit, pixels.
                sp.setSpan(new AbsoluteSizeSpan(28),0,2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                sp.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")),0,2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                sp.setSpan(new AbsoluteSizeSpan(24),2,title.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                sp.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")),2,title.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                TextView titleTV = (TextView) vh.getView(R.id.title);
                titleTV.setText(sp);

                //content
                String content = "";
                for (Map map : list) {
                    // A newline goes before every slot but the first, so slots 08:00 to 08:45 and
                    // 09:00 to 09:45 give two lines, 08:00--08:45 and 09:00--09:45.
                    if (!TextUtils.isEmpty(content)) {
                        content += "\n";
                    }
                    long slotBeginTime = 1000L*Long.parseLong(map.get("beginTime") + "");
                    long slotEndTime = 1000L*Long.parseLong(map.get("endTime") + "");
                    content +=new DateTime(slotBeginTime).toString("HH:mm")+"--"+
                            (new DateTime(slotEndTime).toString("HH:mm"));
                }
                vh.setText(R.id.content, content);
            }
        };
        open_time_lv.setAdapter(adapter);
    }
}
