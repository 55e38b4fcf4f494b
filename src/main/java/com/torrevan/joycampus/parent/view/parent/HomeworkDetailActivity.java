/*
 * Shows one homework entry in a layout shared with the notice detail screen. When "whereComeFrom"
 * is empty, the entry comes from the list's "selectItem" extra. Otherwise the Homework object is
 * fetched by "notifycationId", then its author's TeacherRole, both asynchronously. Both paths end
 * in fillHomeworkDetail, which closes the progress dialog and fills the text and image views. The
 * back key returns RESULT_OK with shouldRefreshNotifyList set, so HomeworkActivity reloads its
 * list.
 */
package com.torrevan.joycampus.parent.view.parent;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.GetCallback;
import com.torrevan.joycampus.common.GlobalParams;
import com.torrevan.joycampus.common.bean.clazz.HomeworkInfo;
import com.torrevan.joycampus.common.bean.other.ImageBean;
import com.torrevan.joycampus.common.net.NetUtil;
import com.torrevan.joycampus.common.util.Jump;
import com.torrevan.joycampus.common.util.T;
import com.torrevan.joycampus.common.util.TimeUtil;
import com.torrevan.joycampus.common.view.topview.TopBarView;
import com.torrevan.joycampus.parent.ConstantValue;
import com.torrevan.joycampus.parent.R;
import com.torrevan.joycampus.parent.utils.PromptManager;
import com.torrevan.joycampus.parent.view.BigImgViewerActivity;
import com.torrevan.joycampus.parent.view.manager.MySwipeBackActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewsById;
import org.androidannotations.annotations.WindowFeature;

/**
 * 作业详情页面
 *
 */
@EActivity(R.layout.activity_kindergarden_notifi_detail)
@WindowFeature({ Window.FEATURE_NO_TITLE })
public class HomeworkDetailActivity extends MySwipeBackActivity {

	// Captured in onCreate because onStart reads it to choose between the passed-in entry and a
	// network fetch.
	private Intent intent;

	/** 顶部 标题栏 */
	@ViewById
	TopBarView topBarView;

	/** 通知的标题 */
	@ViewById
	TextView notifi_title;
	@ViewById
	TextView notifi_detail;

	/** 日期 */
	@ViewById
	TextView date;

	// Kept in the id order img1, img2, img3; the i-th image goes into the i-th view.
	@ViewsById({ R.id.img1, R.id.img2, R.id.img3 })
	List<ImageView> ivList;

	/** 从启动它的activity传递进来的数据 */
	private HomeworkInfo homeworkInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		intent = getIntent();
	}

	// onStart runs each time the activity becomes visible, so the entry is filled again, or
	// fetched again, after returning from the image viewer.
	@Override
	protected void onStart() {
		super.onStart();

		topBarView.setTopBarClickListener(new TopBarView.TopBarOnClickListener() {
			@Override
			public void leftClick() {
				finish();
			}

			@Override
			public void rightClick() { }
		});
		topBarView.getCenterTV().setText("作业详情");
		// 与通知详情共用布局, 作业没有收条
		findViewById(R.id.receipt).setVisibility(View.GONE);
		String whereComeFrom = intent.getStringExtra("whereComeFrom");
		if (TextUtils.isEmpty(whereComeFrom)) {// 来自列表
			homeworkInfo = intent.getParcelableExtra("selectItem");
			fillHomeworkDetail();
		} else {
			// Without a network nothing is fetched, no dialog is shown, and the views stay empty.
			if (NetUtil.checkNetWork(this)) {
				String notifycationId = intent.getStringExtra("notifycationId");
				PromptManager.showProgressDialog2(ctx, "正在获取通知详情");
				// 网络查询此通知的消息
				AVQuery<AVObject> query = new AVQuery<>("Homework");
				query.include("imglist");
				query.getInBackground(notifycationId, new GetCallback<AVObject>() {
					@Override
					public void done(AVObject avObject, AVException e) {
						// A null object covers both a missing record and a failed query: the
						// dialog closes, a toast shows and the screen finishes.
						if (avObject != null) {
							homeworkInfo = new HomeworkInfo();
							// When imglist is null, imgurl stays unset and no image views are
							// shown.
							List<AVFile> imglist = avObject.getList("imglist");
							if (imglist != null) {
								List<ImageBean> ibList = new ArrayList<>(imglist.size());
								for (AVFile imgFile : imglist) {
									ImageBean ib = new ImageBean();
									ib.setThum(
											imgFile.getThumbnailUrl(false, 342, 200, 70, "png"));
									ib.setImg(imgFile.getUrl());
									ibList.add(ib);
								}
								homeworkInfo.setImgurl(ibList);
							}
							final String authorId = (String) avObject.get("authorId");
							final String title = (String) avObject.get("title");
							final String detail = (String) avObject.get("detail");
							final long updateAt = avObject.getUpdatedAt().getTime();
							// The text fields are set only inside this second callback, so
							// fillHomeworkDetail runs after both lookups. If the teacher is not
							// found, the name stays unset but the rest still fills. The homework
							// id is not set on this path.
							new AVQuery<AVObject>("TeacherRole").getInBackground(authorId, new GetCallback<AVObject>() {
								@Override
								public void done(AVObject tObject, AVException e) {
									if (tObject != null) {
										homeworkInfo.setTeacherName(tObject.getString("nickname"));
									}
									homeworkInfo.setTeacherId(authorId);
									homeworkInfo.setTitle(title);
									homeworkInfo.setTime(updateAt);
									homeworkInfo.setDetail(detail);
									fillHomeworkDetail();
								}
							});
						} else {
							PromptManager.closeProgressDialog();
							T.showShort(HomeworkDetailActivity.this.ctx, "作业记录不存在");
							finish();
						}
					}
				});
			}
		}
	}

	// Closes the progress dialog first, which covers the network path; on the list path no dialog
	// was opened.
	private void fillHomeworkDetail() {
		PromptManager.closeProgressDialog();
		if (homeworkInfo == null) {
			T.showShort(this, "作业记录不存在");
			finish();
			return;
		}
		notifi_title.setText(homeworkInfo.getTitle());
		notifi_detail.setText(homeworkInfo.getDetail());
		// Shows the teacher name followed by month-day hour:minute, without the year that the list
		// shows.
		date.setText(homeworkInfo.getTeacherName() + " "
				+ TimeUtil.formatFromPattern("MM-dd HH:mm", homeworkInfo.getTime()));
		List<ImageBean> imgUrl = homeworkInfo.getImgurl();
		if (imgUrl != null && !imgUrl.isEmpty()) {
			final List<String> bigImgUrl = new ArrayList<>();// 清空图片Url
			for (int i = 0; i < imgUrl.size(); i++) {
				final ImageView smartImageView = ivList.get(i);
				// Overwrites the view's id with its index so the click handler can read it back as
				// "currentIndex". For example, a tap on the second image sends index 1.
				smartImageView.setId(i);
				ImageLoader.getInstance().displayImage(imgUrl.get(i).getThum(), smartImageView);
				bigImgUrl.add(imgUrl.get(i).getImg());// 添加图片Url
				smartImageView.setVisibility(View.VISIBLE);// 显示出来
				// bigImgUrl is the same list the loop keeps filling, so by the time of any click
				// it holds every full-size URL in order.
				smartImageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.putStringArrayListExtra("imgUrl", (ArrayList<String>) bigImgUrl);
						intent.putExtra("currentIndex", smartImageView.getId());
						Jump.toActivity(mActivity, intent, BigImgViewerActivity.class);
					}
				});
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// Edited text replaces the shown title and detail only when non-empty. The matching
			// entry in the shared list, found by homework id, takes both values as returned, even
			// if empty.
			if (requestCode == ConstantValue.REQUEST_GO_TO_PUBLISH) {
				// 重新编辑了通知
				String gartenNotifyTitle = data.getStringExtra("gartenNotifyTitle");
				String gartenNotifyDetail = data.getStringExtra("gartenNotifyDetail");
				if (!TextUtils.isEmpty(gartenNotifyTitle)) {
					this.notifi_title.setText(gartenNotifyTitle);
				}
				if (!TextUtils.isEmpty(gartenNotifyDetail)) {
					this.notifi_detail.setText(gartenNotifyDetail);
				}
				if (homeworkInfo != null) {
					for (HomeworkInfo hi : GlobalParams.homeworkInfoList) {
						if (hi.getHomeworkId().equals(homeworkInfo.getHomeworkId())) {
							hi.setTitle(gartenNotifyTitle);
							hi.setDetail(gartenNotifyDetail);
						}
					}
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		switch (keyCode) {
		// Back is handled by goBack, which finishes with a result, and the key then reports itself
		// as not consumed.
		case KeyEvent.KEYCODE_BACK:
			goBack();
			result = false;
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

	// Always reports shouldRefreshNotifyList as true, so every back-key exit reloads the list
	// screen.
	private void goBack() {
		// 返回到上一页面，需要重新加载列表。
		Intent i = new Intent();
		i.putExtra("shouldRefreshNotifyList", true);
		setResult(RESULT_OK, i);
		finish();
	}
}
