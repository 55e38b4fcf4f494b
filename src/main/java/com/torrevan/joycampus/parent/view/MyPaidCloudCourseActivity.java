/*
 * Shows the cloud courses bought by the user stored under "userId", and opens a course's detail
 * screen on a tap. onResume first shows the cached GlobalParams.boughtCloudCourseList. It then
 * runs getData, which calls one cloud function in the background and passes the parsed rows to
 * setAdapter on the UI thread. Each parsed course is also stored in the shared
 * GlobalParams.boughtMap under its series id.
 */
package com.torrevan.joycampus.parent.view;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.torrevan.joycampus.common.GlobalParams;
import com.torrevan.joycampus.common.bean.clazz.PublicClassInfo;
import com.torrevan.joycampus.common.util.Jump;
import com.torrevan.joycampus.common.util.SPUtil;
import com.torrevan.joycampus.common.view.manager.UniversalAdapter;
import com.torrevan.joycampus.common.view.manager.ViewHolder;
import com.torrevan.joycampus.common.view.topview.TopBarView;
import com.torrevan.joycampus.parent.R;
import com.torrevan.joycampus.parent.view.manager.MySwipeBackActivity;
import com.torrevan.joycampus.parent.view.parent.CloudCourseDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;

/**
 * Lists the cloud courses bought by the stored user. It is backed by
 * GlobalParams.boughtCloudCourseList, which setAdapter refills in place with the rows getData
 * loads.
 */
@EActivity(R.layout.activity_paid_cloud_course)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class MyPaidCloudCourseActivity extends MySwipeBackActivity {
    @ViewById
    ListView listview;
    @ViewById
    TopBarView topBarView;
    /**
     * Created by the first setAdapter call; later calls only notify it.
     */
    private UniversalAdapter adapter;
    /**
     * Read on each onStart and sent as the only parameter of the cloud call.
     */
    private String userId;

    @Override
    protected void onStart() {
        super.onStart();
        // Falls back to an empty string when no user id is stored.
        userId = (String) SPUtil.getInstance(ctx).get("userId", "");
        topBarView.setTopBarClickListener(new TopBarView.TopBarOnClickListener() {
            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void rightClick() {
            }
        });
        // onStart repeats on each return to the screen; the check keeps the warning from being
        // added twice.
        if (listview.getEmptyView() == null) {
            initWarnText();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only a null cache is skipped. An empty cache still creates the adapter now, so getData's
        // later result needs only notifyDataSetChanged.
        if (GlobalParams.boughtCloudCourseList != null) {
            setAdapter(null);
        }
        getData();
    }

    /**
     * The rows getData loaded (null from onResume, which shows the cache) replace the shared
     * list's here, so the list changes only on the UI thread, right before the adapter is told.
     */
    @UiThread
    void setAdapter(List<PublicClassInfo> publicClassInfoList) {
        if (publicClassInfoList != null) {
            GlobalParams.boughtCloudCourseList.clear();
            GlobalParams.boughtCloudCourseList.addAll(publicClassInfoList);
        }
        // The adapter wraps the shared list object itself, so the refill above reaches the screen
        // through notifyDataSetChanged alone.
        if (adapter == null) {
            adapter = new UniversalAdapter<PublicClassInfo>(this, GlobalParams.boughtCloudCourseList, R.layout.cloudcourse_item) {
                @Override
                public void convert(ViewHolder vh, PublicClassInfo item, int position) {
                    vh.setHideGone(R.id.iv_play);
                    vh.setImageResource(R.id.iv_video, R.drawable.cloudcourse_small_thum);
                    // Mode is stored as text: "0" selects the live icon, "1" the record icon, and
                    // other values such as "null" set no icon in this call.
                    if ("0".equals(item.getMode())) {
                        vh.setImageResource(R.id.iv_prop, R.drawable.icon_prop_live);
                    } else if ("1".equals(item.getMode())) {
                        vh.setImageResource(R.id.iv_prop, R.drawable.icon_prop_record);
                    }
                    vh.setText(R.id.course_name, item.getSubject());
                    vh.setText(R.id.teacher_name, item.getPresenter());
                    // Names are joined with no separator, e.g. "North School" and "Class 2" become
                    // "North SchoolClass 2".
                    vh.setText(R.id.class_name, item.getSchoolName() + item.getJoyClassName());
                }
            };
            listview.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Registers the warning text as the list's empty view. It is added to the list's parent so it
     * is in the view tree, and ListView shows it while the adapter is missing or has no rows.
     */
    private void initWarnText() {
        TextView warnText = (TextView) getLayoutInflater().inflate(
                R.layout.warn_layout, null);
        warnText.setText("您还没有购买过任何课程");
        warnText.setVisibility(View.GONE);

        ((ViewGroup) listview.getParent()).addView(warnText);
        listview.setEmptyView(warnText);
    }

    @Background
    void getData() {
        // Fetch the courses this user has bought via cloud function
        AVCloud.setProductionMode(true);
        try {
            // callFunction blocks until the reply arrives, which is why getData carries
            // @Background.
            List<HashMap<String, Object>> resultList = AVCloud.callFunction("getBoughtCloudCourseList", new HashMap<String, Object>() {{
                put("userId", userId);
            }});
            // A null or empty result empties the shown list; GlobalParams.boughtMap stays as it
            // was.
            List<PublicClassInfo> publicClassInfoList = new ArrayList<>();
            if (resultList != null && !resultList.isEmpty()) {
                for (HashMap<String, Object> reMap : resultList) {
                    PublicClassInfo publicClassInfo = new PublicClassInfo();
                    // Concatenation with "" turns every value into text, so a missing key becomes
                    // the string "null".
                    publicClassInfo.setBegintime("" + reMap.get("beginTime"));
                    publicClassInfo.setEndtime("" + reMap.get("endTime"));
                    publicClassInfo.setDesc("" + reMap.get("desc"));
                    publicClassInfo.setDeviceID("" + reMap.get("deviceId"));
                    publicClassInfo.setEndtime("" + reMap.get("endTime"));
                    publicClassInfo.setMode("" + reMap.get("mode"));
                    publicClassInfo.setObjectID("" + reMap.get("objectId"));
                    publicClassInfo.setPresenter("" + reMap.get("presenter"));
                    publicClassInfo.setThumbnail("" + reMap.get("thumbnail"));
                    publicClassInfo.setTitle("" + reMap.get("title"));
                    publicClassInfo.setStatus("" + reMap.get("status"));
                    publicClassInfo.setSubject("" + reMap.get("subject"));
                    publicClassInfo.setSchoolName("" + reMap.get("schoolName"));
                    publicClassInfo.setSchoolId("" + reMap.get("schoolId"));
                    publicClassInfo.setJoyClassName("" + reMap.get("className"));
                    publicClassInfo.setSubjectId("" + reMap.get("subjectId"));
                    publicClassInfo.setPresenterId("" + reMap.get("teacherId"));
                    publicClassInfo.setSeriesId("" + reMap.get("seriesId"));
                    publicClassInfo.setSeriesEndTime("" + reMap.get("seriesEndTime"));
                    publicClassInfo.setPrice("" + reMap.get("price"));
                    // Keyed by series id text. Courses that share a series id overwrite each
                    // other, so the last one in the reply wins, and a missing seriesId uses the
                    // key "null".
                    GlobalParams.boughtMap.put("" + reMap.get("seriesId"), publicClassInfo);
                    publicClassInfoList.add(publicClassInfo);
                }
                Log.e("xxxxxx", publicClassInfoList.toString());
            }
            // Reached only when the cloud call succeeds. On an AVException the list on screen
            // keeps its earlier rows.
            setAdapter(publicClassInfoList);
        } catch (AVException e) {
            e.printStackTrace();
        }
    }

    /**
     * The clicked row's item is passed to the detail screen under "selectPublicCamera".
     */
    @ItemClick(R.id.listview)
    void myPaidCourseItemClicked(PublicClassInfo publicClassInfo) {
        Jump.toActivity(mActivity,
                new Intent().putExtra("selectPublicCamera", publicClassInfo), CloudCourseDetailActivity.class);
    }
}
