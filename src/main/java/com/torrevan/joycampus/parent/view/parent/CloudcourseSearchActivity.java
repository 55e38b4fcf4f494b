/*
 * Searches open cloud courses by keyword and lists the hits grouped under sticky subject headers.
 * A tap on the search button checks the network and calls search, which sends the trimmed keyword
 * to the searchOpenCourse cloud function. The callback clears the old results, turns each returned
 * map into a PublicClassInfo and sorts them, then shows them with a count, or shows a warning when
 * nothing matched. CourseDetailAdapter reads cloudcourseList directly, so every change to the list
 * must be followed by a notification to the adapter. Tapping a row opens CloudCourseDetailActivity
 * with that course.
 */
package com.torrevan.joycampus.parent.view.parent;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;
import com.torrevan.joycampus.common.bean.clazz.PublicClassInfo;
import com.torrevan.joycampus.common.net.NetUtil;
import com.torrevan.joycampus.common.util.Jump;
import com.torrevan.joycampus.common.util.T;
import com.torrevan.joycampus.parent.R;
import com.torrevan.joycampus.parent.view.manager.MySwipeBackActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class CloudcourseSearchActivity extends MySwipeBackActivity {
    @InjectView(R.id.et_search)
    EditText searchEt;//搜索
    @InjectView(R.id.warn)
    TextView warn; //提示
    @InjectView(R.id.lv_course_detail)
    StickyListHeadersListView courseDetailLv;
    @InjectView(R.id.title)
    TextView title;
    @InjectView(R.id.bottom_bar)
    View bottom_bar;
    /**
     * Created on the first non-empty result and reused after that; it exists whenever
     * cloudcourseList has items, because the list is only filled on the path that creates it.
     */
    private CourseDetailAdapter courseDetailAdapter;
    /**
     * Shared by the search callback, which rewrites it, and the adapter, which reads it on every
     * bind.
     */
    private List<PublicClassInfo> cloudcourseList = new ArrayList<>();

    @OnClick(R.id.iv_back)
    public void onClickBack() {
        finish();
    }
    //搜索
    @OnClick(R.id.tv_search)
    public void onClickSearch() {
        // When offline, only a toast is shown and no request is sent.
        if (!NetUtil.checkNetWork(ctx)) {
            T.showShort(mActivity, "连接失败，请检查您的网络");
        }else{
            search();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloudcourse_search);
        ButterKnife.inject(this);
        // The result count and bottom bar stay hidden until a search has results; nothing in this
        // class shows the bottom bar.
        title.setVisibility(View.GONE);
        bottom_bar.setVisibility(View.GONE);
        courseDetailLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The clicked course goes to the detail screen under the extra key
                // selectPublicCamera.
                intent.putExtra("selectPublicCamera",
                        (PublicClassInfo) parent.getItemAtPosition(position));
                Jump.toActivity(mActivity, intent, CloudCourseDetailActivity.class);
            }
        });
    }

    //search.
    private void search() {
        String searchContent = searchEt.getText().toString().trim();

        // An empty or all-space keyword sends nothing and leaves the screen as it is.
        if (!TextUtils.isEmpty(searchContent)) {
            Map<String, Object> map = new HashMap<>();
            map.put("keyword", searchContent);
            AVCloud.setProductionMode(true);
            AVCloud.callFunctionInBackground("searchOpenCourse", map, new FunctionCallback<ArrayList<HashMap<String, Object>>>() {
                @Override
                public void done(ArrayList<HashMap<String, Object>> object, AVException e) {
                    // Earlier results are cleared, and the list told, before the new ones are read.
                    if (!cloudcourseList.isEmpty()) {
                        cloudcourseList.clear();
                        // The adapter is never null here, because the list only holds items once
                        // the adapter has been created.
                        courseDetailAdapter.notifyDataSetChanged();
                    }
                    if (object != null) {
                        // An empty list shows the "nothing found" warning. A null result leaves
                        // the other views untouched.
                        if (!object.isEmpty()) {
                            warn.setVisibility(View.GONE);
                            for (HashMap<String, Object> reMap : object) {
                                PublicClassInfo info = new PublicClassInfo();
                                // Each value is joined to an empty string, so an absent key is
                                // stored as the text null rather than as a null reference.
                                info.setBegintime(reMap.get("beginTime") + "");
                                info.setEndtime(reMap.get("endTime") + "");
                                info.setDesc(reMap.get("desc") + "");
                                info.setDeviceID(reMap.get("deviceId") + "");
                                info.setEndtime(reMap.get("endTime") + "");
                                info.setMode(reMap.get("mode") + "");
                                info.setObjectID(reMap.get("objectId") + "");
                                info.setPresenter(reMap.get("presenter") + "");
                                info.setThumbnail(reMap.get("thumbnail") + "");
                                info.setTitle(reMap.get("title") + "");
                                info.setStatus(reMap.get("status") + "");
                                info.setSubject(reMap.get("subject") + "");
                                info.setSchoolName(reMap.get("schoolName") + "");
                                info.setSchoolId(reMap.get("schoolId") + "");
                                info.setJoyClassName(reMap.get("className") + "");
                                info.setSubjectId(reMap.get("subjectId") + "");
                                info.setPresenterId(reMap.get("teacherId") + "");
                                info.setSeriesId(reMap.get("seriesId") + "");
                                info.setSeriesEndTime(reMap.get("seriesEndTime") + "");
                                info.setPrice(reMap.get("price") + "");
                                info.setSeriesBeginTime(reMap.get("seriesBeginTime") + "");
                                cloudcourseList.add(info);
                            }
                            // Sorts by PublicClassInfo's own ordering; the sticky list starts a
                            // new header wherever the header id changes between neighbours, so
                            // this order decides how subjects group.
                            Collections.sort(cloudcourseList);
                            if (courseDetailAdapter == null) {
                                courseDetailAdapter = new CourseDetailAdapter();
                                courseDetailLv.setAdapter(courseDetailAdapter);
                            } else {
                                courseDetailAdapter.notifyDataSetChanged();
                            }
                            title.setVisibility(View.VISIBLE);
                            // For 3 hits the title reads 共找到3个相关课程.
                            title.setText("共找到" + cloudcourseList.size() + "个相关课程");
                        } else {
                            // An empty result hides the count and shows the warning; the earlier
                            // results were already cleared above.
                            title.setVisibility(View.GONE);
                            warn.setVisibility(View.VISIBLE);
                            warn.setText("亲，目前还没有您搜索的内容，请重新输入关键字搜索");
                        }
                    }
                }
            });
        }


    }


    /**
     * Serves rows and headers straight from cloudcourseList, so every position indexes that list.
     */
    class CourseDetailAdapter extends BaseAdapter implements StickyListHeadersAdapter {

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            HeaderViewHolder headerViewHolder;
            if (convertView == null) {
                headerViewHolder = new HeaderViewHolder();
                // Inflated with no parent, so layout params on the header layout's root are not
                // applied.
                convertView = LayoutInflater.from(ctx).inflate(R.layout.cloudcourse_search_header_layout, null);
                headerViewHolder.title = (TextView) convertView.findViewById(R.id.title);
                convertView.setTag(headerViewHolder);
            } else {
                headerViewHolder = (HeaderViewHolder) convertView.getTag();
            }
            headerViewHolder.title.setText(cloudcourseList.get(position).getSubject());
            return convertView;
        }

        @Override
        public long getHeaderId(int position) {
            // The same subject text always gives the same id, so adjacent rows of one subject
            // share one header; different subjects whose hash codes collide also count as one
            // group.
            return cloudcourseList.get(position).getSubject().hashCode();
        }

        @Override
        public int getCount() {
            return cloudcourseList.size();
        }

        @Override
        public Object getItem(int position) {
            return cloudcourseList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is the position, so ids change whenever the list is re-sorted or cleared.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ChildViewHolder holder;
            // A recycled row keeps its looked-up children in a ChildViewHolder tag, so
            // findViewById runs only when a row is first inflated.
            if (convertView == null) {
                holder = new ChildViewHolder();
                convertView = LayoutInflater.from(ctx).inflate(R.layout.cloudcourse_item, null);
                holder.prop = (ImageView) convertView.findViewById(R.id.iv_prop);
                holder.thumbnail = (ImageView) convertView.findViewById(R.id.iv_video);
                holder.play = (ImageView) convertView.findViewById(R.id.iv_play);
                holder.className = (TextView) convertView.findViewById(R.id.class_name);
                holder.teacherName = (TextView) convertView.findViewById(R.id.teacher_name);
                holder.courseName = (TextView) convertView.findViewById(R.id.course_name);
                convertView.setTag(holder);
            } else {
                holder = (ChildViewHolder) convertView.getTag();
            }
            // Every row hides the play button and gets the same placeholder thumbnail, whatever
            // the course.
            holder.play.setVisibility(View.GONE);

            PublicClassInfo classInfo = cloudcourseList.get(position);

            holder.thumbnail.setBackgroundResource(R.drawable.cloudcourse_small_thum);
            // School and class names are joined with no separator.
            holder.className.setText(classInfo.getSchoolName() + classInfo.getJoyClassName());
            holder.courseName.setText(classInfo.getSubject());
            holder.teacherName.setText(classInfo.getPresenter());

            return convertView;
        }

        class ChildViewHolder {
            ImageView prop; //标签
            ImageView thumbnail; //直播录像的截图
            ImageView play; //播放按钮
            TextView className; //班级
            TextView teacherName; //老师
            TextView courseName; //科目
        }

        class HeaderViewHolder {
            TextView title;
        }
    }


}
