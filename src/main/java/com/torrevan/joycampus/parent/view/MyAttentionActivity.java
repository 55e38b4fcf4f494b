/*
 * Shows the cloud courses that the role stored under "roleId" follows, and opens a course's detail
 * screen when a row is tapped. onStart reads the role id and adds the empty-list warning once.
 * onResume shows the cached list at once and then starts getData on a background thread. getData
 * rebuilds GlobalParams.followList from follow records, sends those ids to a cloud function, and
 * hands the parsed rows to setAdapter, which AndroidAnnotations runs on the UI thread.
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
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.torrevan.joycampus.common.GlobalParams;
import com.torrevan.joycampus.common.bean.clazz.FolloweeInfo;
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
 * Lists the cloud courses followed by the stored role. The list shown is
 * GlobalParams.followedCloudCourseList itself, and setAdapter refills that shared list in place
 * with the rows getData loads.
 */
@EActivity(R.layout.activity_attention)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class MyAttentionActivity extends MySwipeBackActivity {
    /**
     * Bound from the layout by AndroidAnnotations before onStart runs, so onStart can read its
     * empty view.
     */
    @ViewById
    ListView listview;
    @ViewById
    TopBarView topBarView;
    /**
     * Read again on every onStart; it is an empty string when nothing is stored, and getData
     * filters follow records by it.
     */
    String roleId;
    /**
     * Created by the first setAdapter call and reused after that, so there is only one adapter per
     * screen instance.
     */
    private UniversalAdapter adapter;

    @Override
    protected void onStart() {
        super.onStart();
        // The left button closes the screen; the right button does nothing.
        topBarView.setTopBarClickListener(new TopBarView.TopBarOnClickListener() {
            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void rightClick() {
            }
        });
        // Read here rather than once, so getData, which runs after onResume, always queries with
        // the role stored at that moment.
        roleId = (String) SPUtil.getInstance(this).get("roleId", "");
        // onStart runs each time the screen comes back to the foreground; this check keeps the
        // warning view from being added to the parent a second time.
        if (listview.getEmptyView() == null) {
            initWarnText();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A cached list is shown before the network reply arrives; with no cache, the adapter is
        // created later from getData's result.
        if (GlobalParams.followedCloudCourseList != null && !GlobalParams.followedCloudCourseList.isEmpty()) {
            setAdapter(null);
        }
        // Runs on every resume, so coming back from the detail screen fetches the follow state
        // again.
        getData();
    }

    /**
     * Runs on the UI thread because getData calls it from a background thread. The rows getData
     * loaded (null from onResume, which shows the cache) replace the shared list's here, so the
     * list changes only on the UI thread, right before the adapter is told. Once the adapter
     * exists, a refresh only needs notifyDataSetChanged, since the adapter was built on the same
     * shared list.
     */
    @UiThread
    void setAdapter(List<PublicClassInfo> publicClassInfoList) {
        if (publicClassInfoList != null) {
            GlobalParams.followedCloudCourseList.clear();
            GlobalParams.followedCloudCourseList.addAll(publicClassInfoList);
        }
        if (adapter == null) {
            adapter = new UniversalAdapter<PublicClassInfo>(this, GlobalParams.followedCloudCourseList, R.layout.cloudcourse_item) {
                @Override
                public void convert(ViewHolder vh, PublicClassInfo item, int position) {
                    vh.setHideGone(R.id.iv_play);
                    vh.setImageResource(R.id.iv_video, R.drawable.cloudcourse_small_thum);
                    // Mode is compared as text because getData stores every field as a string: "0"
                    // picks the live icon and "1" the record icon. Any other value, including
                    // "null" for a missing key, sets no icon in this call.
                    if ("0".equals(item.getMode())) {
                        vh.setImageResource(R.id.iv_prop, R.drawable.icon_prop_live);
                    } else if ("1".equals(item.getMode())) {
                        vh.setImageResource(R.id.iv_prop, R.drawable.icon_prop_record);
                    }
                    // School and class names are joined with no separator, e.g. "North School" and
                    // "Class 2" show as "North SchoolClass 2".
                    vh.setText(R.id.class_name, item.getSchoolName() + item.getJoyClassName());
                    vh.setText(R.id.teacher_name, item.getPresenter());
                    vh.setText(R.id.course_name, item.getSubject());
                }
            };
            listview.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds the warning text and registers it as the ListView's empty view. ListView then shows
     * it while there is no adapter or the adapter has no rows. It is added to the list's parent
     * because an empty view has to be in the view tree to be drawn.
     */
    private void initWarnText() {
        TextView warnText = (TextView) getLayoutInflater().inflate(
                R.layout.warn_layout, null);
        warnText.setText("您还没有关注任何课程");
        warnText.setVisibility(View.GONE);

        ((ViewGroup) listview.getParent()).addView(warnText);
        listview.setEmptyView(warnText);
    }

    @Background
    void getData() {
        // Load the ids this role follows, then fetch the followed courses via cloud function
        AVCloud.setProductionMode(true);
        // Step one rebuilds GlobalParams.followList from the follow records for roleId, so a role
        // that follows nothing leaves it empty. If the query throws, the ids from an earlier run
        // stay in the list and are used in step two.
        AVQuery<AVObject> avQuery = new AVQuery<>("JoyCampusFollow");
        avQuery.whereEqualTo("roleId", roleId);
        try {
            // find blocks until the reply arrives, which is why getData runs under @Background.
            List<AVObject> resultList = avQuery.find();
            if (!GlobalParams.followList.isEmpty()) {
                GlobalParams.followList.clear();
            }
            if (resultList != null && !resultList.isEmpty()) {
                for (AVObject avObject : resultList) {
                    FolloweeInfo followeeInfo = new FolloweeInfo();
                    followeeInfo.setFolloweeId(avObject.getString("followeeId"));
                    followeeInfo.setFollowTypeId(avObject.getString("followeeTypeId"));
                    // Several records with the same followeeId add that id only once, e.g. records
                    // A, B, A give the list [A, B].
                    if (!GlobalParams.followList.contains(followeeInfo.getFolloweeId())) {
                        GlobalParams.followList.add(followeeInfo.getFolloweeId());
                    }
                }
            }
        } catch (AVException e) {
            e.printStackTrace();
        }

        try {
            // The anonymous HashMap puts the shared followList object itself under
            // "followeeIdList". callFunction also blocks, and the ids it sends are whatever the
            // list holds at that moment.
            List<HashMap<String, Object>> resultList = AVCloud.callFunction("getFollowedCloudCourseList", new HashMap<String, Object>() {{
                put("followeeIdList", GlobalParams.followList);
            }});
            // An empty result gives an empty list of rows, so it also empties the shown list.
            List<PublicClassInfo> publicClassInfoList = new ArrayList<>();
            if (resultList != null && !resultList.isEmpty()) {
                for (HashMap<String, Object> reMap : resultList) {
                    PublicClassInfo publicClassInfo = new PublicClassInfo();
                    // Each value is turned into text by concatenating it with "", so a missing key
                    // becomes the string "null" rather than null, and a number becomes its decimal
                    // text.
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
                    publicClassInfoList.add(publicClassInfo);
                }
                Log.e("xxxxxxxxxxxxxxx", publicClassInfoList.toString());

            }
            // Reached only when callFunction succeeds. On an AVException the shown list and the
            // cache keep their earlier rows.
            setAdapter(publicClassInfoList);
        } catch (AVException e) {
            e.printStackTrace();
        }
    }

    /**
     * AndroidAnnotations passes the clicked row's adapter item, which goes into the intent under
     * "selectPublicCamera" for the detail screen.
     */
    @ItemClick(R.id.listview)
    void myAttentionCourseItemClicked(PublicClassInfo publicClassInfo) {
        Jump.toActivity(mActivity,
                new Intent().putExtra("selectPublicCamera", publicClassInfo), CloudCourseDetailActivity.class);
    }
}
