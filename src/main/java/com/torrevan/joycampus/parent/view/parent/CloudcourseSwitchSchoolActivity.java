/*
 * Lets the user pick a school for the cloud course screen from a list kept in shared global state.
 * The list view is bound to GlobalParams.cloudCourseList. When that list is empty, a cloud
 * function fills it in the background and the adapter is told to redraw. Tapping a row stores the
 * school in preferences and in the global field, posts a GetCloudCourse event, and closes with
 * RESULT_OK.
 */
package com.torrevan.joycampus.parent.view.parent;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;
import com.torrevan.joycampus.common.GlobalParams;
import com.torrevan.joycampus.common.bean.clazz.CloudCourseSchoolInfo;
import com.torrevan.joycampus.common.util.SPUtil;
import com.torrevan.joycampus.common.view.manager.BasicActivity;
import com.torrevan.joycampus.common.view.manager.UniversalAdapter;
import com.torrevan.joycampus.common.view.manager.ViewHolder;
import com.torrevan.joycampus.parent.R;
import com.torrevan.joycampus.parent.event.base_other_event.base_string_event.GetCloudCourse;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

import timber.log.Timber;

/**
 * 云课堂 切换学校页面
 */
public class CloudcourseSwitchSchoolActivity extends BasicActivity {
	@InjectView(R.id.lv_school)
	ListView schoolLv;
	
	UniversalAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so this call comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cloudcourse_switchschool);
		// Injection runs after setContentView so the list view can be found in the inflated
		// layout.
		ButterKnife.inject(this);

		schoolLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CloudCourseSchoolInfo schoolInfo = (CloudCourseSchoolInfo) parent.getItemAtPosition(position);
				// The chosen school is kept both in preferences under "lastSelectedSchool" and in
				// memory in the global field.
				SPUtil.getInstance(CloudcourseSwitchSchoolActivity.this).put("lastSelectedSchool", schoolInfo);
				GlobalParams.lastSeletedSchoolInfo = schoolInfo;
				Timber.w("选择的学校id---------------》" + schoolInfo.getSchoolId());
				EventBus.getDefault().post(new GetCloudCourse());
				setResult(RESULT_OK);
				finish();
			}
		});
		initAdapter();
		initCloudCourseData();
	}

	private void initAdapter() {
		// The adapter wraps the shared global list itself, so rows added to it later appear after
		// notifyDataSetChanged.
		adapter = new UniversalAdapter<CloudCourseSchoolInfo>(ctx, GlobalParams.cloudCourseList,
				R.layout.item_cloudcourse_switch_school_layout) {

			@Override
			public void convert(ViewHolder vh, CloudCourseSchoolInfo item, int position) {
				vh.setText(R.id.title, item.getSchoolName());
			}
		};
        schoolLv.setAdapter(adapter);
	}

	/**
	 * 获取云课程数据
	 */
	private void initCloudCourseData() {

		// A non-empty cached list is reused without contacting the cloud.
		if (GlobalParams.cloudCourseList.isEmpty()) {

			AVCloud.setProductionMode(true); // 是否正式版
			AVCloud.callFunctionInBackground("getAllOpenCourseSchools", null, new FunctionCallback<ArrayList<HashMap<String, Object>>>() {
				@SuppressWarnings("unchecked")
				@Override
				public void done(ArrayList<HashMap<String, Object>> object, AVException e) {
					// A null or empty result leaves the list as it was.
					if (object != null && !object.isEmpty()) {
						GlobalParams.cloudCourseList.clear();
						for (HashMap<String, Object> o : object) {
							CloudCourseSchoolInfo schoolInfo = new CloudCourseSchoolInfo();
							// String concatenation turns a missing key into the text "null" rather
							// than a null field.
							schoolInfo.setSchoolName("" + o.get("schoolName"));
							schoolInfo.setSchoolId("" + o.get("schoolId"));
							GlobalParams.cloudCourseList.add(schoolInfo);
						}
						adapter.notifyDataSetChanged();
					}
				}
			});
		}
	}

}
