/*
 * Shows the homework list for the current child's class. onStart sets up the top bar, the list
 * spacing, the empty view and item taps, then starts a pull-down refresh whose listener calls
 * getPublishedHomeworkList. That method runs off the UI thread: it queries Homework objects for
 * the class, looks up each author's nickname and builds HomeworkInfo entries. It then posts to the
 * handler to swap them into the shared GlobalParams.homeworkInfoList and call setAdapter.
 * Returning from the detail or publish screen with RESULT_OK can start another refresh.
 */
package com.torrevan.joycampus.parent.view.parent;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.torrevan.joycampus.common.GlobalParams;
import com.torrevan.joycampus.common.bean.clazz.HomeworkInfo;
import com.torrevan.joycampus.common.bean.other.ImageBean;
import com.torrevan.joycampus.common.net.NetUtil;
import com.torrevan.joycampus.common.util.DensityUtil;
import com.torrevan.joycampus.common.util.T;
import com.torrevan.joycampus.common.util.TimeUtil;
import com.torrevan.joycampus.common.view.manager.UniversalAdapter;
import com.torrevan.joycampus.common.view.manager.ViewHolder;
import com.torrevan.joycampus.common.view.pullrefresh.PullToRefreshBase;
import com.torrevan.joycampus.common.view.pullrefresh.PullToRefreshListView;
import com.torrevan.joycampus.common.view.topview.TopBarView;
import com.torrevan.joycampus.parent.ConstantValue;
import com.torrevan.joycampus.parent.GlobalParam;
import com.torrevan.joycampus.parent.R;
import com.torrevan.joycampus.parent.utils.CommonUtil;
import com.torrevan.joycampus.parent.view.manager.MySwipeBackActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;

@EActivity(R.layout.activity_baby_state)
@WindowFeature({Window.FEATURE_NO_TITLE})
public class HomeworkActivity extends MySwipeBackActivity {

	// Bound by field name to the view of the same id, so the field name must match the layout id.
	@ViewById
	PullToRefreshListView lv_babystate;

	@ViewById
	TopBarView topBarView;

	// Created on the first setAdapter call and reused afterwards, so later loads only call
	// notifyDataSetChanged.
	private UniversalAdapter adapter = null;
	private ListView listView;

	@Override
	protected void onStart() {
		super.onStart();
		topBarView.getCenterTV().setText("作业");
		topBarView.setTopBarClickListener(new TopBarView.TopBarOnClickListener() {
			@Override
			public void leftClick() {
				finish();
			}

			@Override
			public void rightClick() {
			}
		});
		// The divider is a transparent drawable with a 10dp height, so items are separated by
		// blank space rather than a line.
		listView = lv_babystate.getRefreshableView();
		listView.setDivider(ContextCompat.getDrawable(getBaseContext(), R.drawable.line_transparent));
		listView.setDividerHeight(DensityUtil.dp2px(this, 10));
		lv_babystate.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getPublishedHomeworkList();
			}

			// Pull-up does nothing: the query has no paging and returns at most 100 entries.
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});
		// The first load goes through the pull-down refresh path rather than calling the loader
		// directly.
		lv_babystate.doPullRefreshing(true, 200);
		CommonUtil.setEmptyView(this, listView, R.drawable.icon_empty_homework, "还没有任何作业", false, null, null);
		// 列表的点击事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter holds HomeworkInfo items, so the cast holds. The item travels as the
				// "selectItem" extra, which HomeworkDetailActivity reads with getParcelableExtra.
				// The request code is the one onActivityResult checks for the refresh flag.
				HomeworkInfo homeworkInfo = (HomeworkInfo) parent.getItemAtPosition(position);
				Intent i = new Intent(mActivity, HomeworkDetailActivity_.class);
				i.putExtra("selectItem", homeworkInfo);
				startActivityForResult(i, ConstantValue.REQUEST_FROM_NOTIFY_DETAIL);
			}
		});
	}

	// Runs on a background thread, so every view change and every change to the shared list is
	// posted through handler.
	@Background
	void getPublishedHomeworkList() {
		// 先从云端获取之前发表过的作业的列表
		if (!NetUtil.checkNetWork(mActivity)) {// 无网络
			// Offline, both refresh indicators are completed so the spinner stops, and the list
			// keeps its current entries.
			handler.post(new Runnable() {
				@Override
				public void run() {
					T.showShort(HomeworkActivity.this, "请检查您的网络");
					lv_babystate.onPullDownRefreshComplete();
					lv_babystate.onPullUpRefreshComplete();
				}
			});
		} else {// 有网络下载数据
			if (GlobalParam.babyInfo != null) {
				AVQuery<AVObject> hQuery = new AVQuery<AVObject>("Homework");
				hQuery.whereContains("joyclassId", GlobalParam.babyInfo.getJoyclassId());
				hQuery.include("imglist");
				// Caps the result at the 100 most recently updated homework objects, newest first.
				hQuery.setLimit(100);
				hQuery.orderByDescending("updatedAt");
				try {
					List<AVObject> list = hQuery.find();
					// Filled here and swapped into the shown list on the UI thread only after find
					// succeeds, so a failed query keeps the previous entries.
					final List<HomeworkInfo> homeworkInfos = new ArrayList<>();
					for (AVObject obj : list) {
						HomeworkInfo homeworkInfo = new HomeworkInfo();
						homeworkInfo.setHomeworkId(obj.getObjectId());
						homeworkInfo.setTitle(obj.getString("title"));
						homeworkInfo.setDetail(obj.getString("detail"));
						homeworkInfo.setTeacherId(obj.getString("authorId"));
						homeworkInfo.setStatus(obj.getInt("status"));
						homeworkInfo.setClassIdList(obj.getList("joyclassId"));
						// Stored as epoch milliseconds from updatedAt, which the adapter later
						// formats as "yyyy-MM-dd HH:mm".
						homeworkInfo.setTime(obj.getUpdatedAt().getTime());
						AVQuery<AVObject> tQuery = new AVQuery<AVObject>("TeacherRole");
						// One blocking TeacherRole lookup per homework, keyed by authorId. A missing
						// teacher leaves the name unset.
						try {
							AVObject tObj = tQuery.get(obj.getString("authorId"));
							homeworkInfo.setTeacherName(tObj.getString("nickname"));
						} catch (AVException e) {
							e.printStackTrace();
						}
						// 复制图片Url
						List<AVFile> imglist = obj.getList("imglist");
						List<ImageBean> ibList = new ArrayList<>();
						// A null or empty imglist still yields an empty ibList, never null. Null
						// files are skipped, so the image count can be lower than the imglist
						// size.
						if (imglist != null && !imglist.isEmpty()) {
							for (AVFile imgFile : imglist) {
								if (imgFile != null) {
									ImageBean ib = new ImageBean();
									// Asks the file for a 342×200 png thumbnail URL at quality 70
									// for the list and detail previews; the full URL is kept
									// separately for the big-image viewer.
									ib.setThum(
											imgFile.getThumbnailUrl(false, 342, 200, 70, "png"));
									ib.setImg(imgFile.getUrl());
									ibList.add(ib);
								}
							}
						}
						homeworkInfo.setImgurl(ibList);
						homeworkInfos.add(homeworkInfo);
					}
					handler.post(new Runnable() {
						@Override
						public void run() {
							// Clear and addAll keep the same list instance the adapter was built
							// on, so notifyDataSetChanged sees the new entries.
							GlobalParams.homeworkInfoList.clear();
							GlobalParams.homeworkInfoList.addAll(homeworkInfos);
						}
					});
				} catch (AVException e) {
					e.printStackTrace();
					showShortToastOnNoneUI("获取作业失败");
				}
				// Posted after the swap, and even after an AVException, so the list and the refresh
				// indicator still update.
				handler.post(new Runnable() {
					@Override
					public void run() {
						setAdapter();
						lv_babystate.onPullDownRefreshComplete();
					}
				});
			}
		}
	}

	// Must run on the UI thread. On the first call it builds the adapter over
	// GlobalParams.homeworkInfoList and attaches it to listView; every later call only refreshes
	// the rows.
	private void setAdapter() {
		if (adapter == null) {
			adapter = new UniversalAdapter<HomeworkInfo>(this, GlobalParams.homeworkInfoList, R.layout.item_lv_homework) {
				@Override
				public void convert(ViewHolder vh, HomeworkInfo item,int position) {
					vh.setText(R.id.detail, item.getDetail());
					int maxLength;
					List<ImageBean> imgurl = item.getImgurl();
					// The thumbnail is shown only when the first image has a non-empty thumbnail
					// URL; otherwise the view is GONE. The title limit shrinks while an image
					// takes space. For example, a 14-character title shows 11 characters next to
					// an image, and all 14 without one.
					if (imgurl != null && imgurl.size() > 0 && !TextUtils.isEmpty(imgurl.get(0).getThum())) {
						vh.setVisible(R.id.title_img);
						ImageLoader.getInstance().displayImage(imgurl.get(0).getThum(),(ImageView)vh.getView(R.id.title_img));
						maxLength = 11;//字数限制
					} else {// 不需要网络获取缩略图
						vh.setHideGone(R.id.title_img);
						maxLength = 16;//字数限制
					}
					TextView title = (TextView) vh.getView(R.id.title);
					// The filter is reset on every bind because rows are recycled, and an earlier
					// 11-character limit would otherwise carry over to a row without an image.
					InputFilter[] filters = new InputFilter[1];
					filters[0] = new InputFilter.LengthFilter(maxLength);
					title.setFilters(filters);
					title.setText(item.getTitle());
					vh.setText(R.id.date,"来自:" + item.getTeacherName() + " "
							+ TimeUtil.formatFromPattern("yyyy-MM-dd HH:mm", item.getTime()));
				}
			};
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both a publish result and a detail result carrying shouldRefreshNotifyList reload the
		// list after a 500 ms delay. The detail screen's back key always sends that flag as true.
		if (resultCode == RESULT_OK) {
			if (requestCode == ConstantValue.REQUEST_GO_TO_PUBLISH) {
				lv_babystate.doPullRefreshing(true, 500);
			}
			if (requestCode == ConstantValue.REQUEST_FROM_NOTIFY_DETAIL) {
				// 点击详情页面后,点击了返回
				boolean shouldRefreshNotifyList = data.getBooleanExtra("shouldRefreshNotifyList", false);
				if (shouldRefreshNotifyList) {
					lv_babystate.doPullRefreshing(true, 500);
				}
			}
		}
	}

}
