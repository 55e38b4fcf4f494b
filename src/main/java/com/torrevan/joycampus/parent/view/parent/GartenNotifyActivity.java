/*
 * Shows kindergarten notifications in a pull-to-refresh list backed by the shared
 * GlobalParams.kinNotiList. Pull-down and pull-up post a GetGartenNotifyInfoEvent. Its background
 * handler calls GardenEngine and answers with either a FillListViewGardenNotifyEvent carrying the
 * articles or a StopRefreshListViewEvent. The main-thread fill handler replaces the shared list or
 * appends to it, creates or refreshes the adapter, and ends the refresh animation. Tapping a row
 * opens the detail screen by position, and its result can start a new refresh.
 */
package com.torrevan.joycampus.parent.view.parent;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.torrevan.joycampus.common.BaseConstantValue;
import com.torrevan.joycampus.common.GlobalParams;
import com.torrevan.joycampus.common.bean.clazz.GartenNotifyInfo;
import com.torrevan.joycampus.common.bean.clazz.GartenNotifyResult;
import com.torrevan.joycampus.common.bean.other.ImageBean;
import com.torrevan.joycampus.common.net.NetUtil;
import com.torrevan.joycampus.common.util.BeanFactory;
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
import com.torrevan.joycampus.parent.bean.baby.BabyInfo;
import com.torrevan.joycampus.parent.engine.garden.GardenEngine;
import com.torrevan.joycampus.parent.event.base_object_event.base_joybaby_object_event.GetGartenNotifyInfoEvent;
import com.torrevan.joycampus.parent.event.base_other_event.base_list_event.FillListViewGardenNotifyEvent;
import com.torrevan.joycampus.parent.event.base_other_event.base_list_event.RefreshListViewEvent;
import com.torrevan.joycampus.parent.event.base_other_event.base_list_event.StopRefreshListViewEvent;
import com.torrevan.joycampus.parent.utils.CommonUtil;
import com.torrevan.joycampus.parent.utils.TokenUtil;
import com.torrevan.joycampus.parent.view.manager.MySwipeBackActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class GartenNotifyActivity extends MySwipeBackActivity {
	@InjectView(R.id.topBarView)
	TopBarView topBarView;
	@InjectView(R.id.lv_notification)
	PullToRefreshListView lv_notification;
	/**
	 * This is the inner ListView taken from lv_notification in initUI, and it is null until then.
	 */
	ListView notificationLv;

	UniversalAdapter<GartenNotifyInfo> kinNotifiAdapter;
	GardenEngine gartenNotifyEngine;
	 /**
	  * This is the paging cursor sent on pull-up. The adapter overwrites it with the index of each
	  * item it binds, so it holds the value from the last bound row.
	  */
	 private String index="0";
	/**
	 * It is true while the pending fill comes from a pull-down or the first load, which replace
	 * the list, and false after a pull-up, which appends.
	 */
	boolean mIsStart = true;
	/**
	 * Rows after the last pulled-up page, capped at 500.
	 */
	private int mCurIndex = BaseConstantValue.LISTVIEW_REQUEST_NUM;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kindergarten_notification);
		setBackgroundDrawableNull();
		ButterKnife.inject(this);
		initUI();
		processParentLogic();
	}

	private void processParentLogic() {
		// Rows cached from an earlier visit are drawn at once through the fill handler before
		// doPullRefreshing is called with 200. With no cache, it is called with 0.
		if (GlobalParams.kinNotiList != null && GlobalParams.kinNotiList.size() > 0) {
			EventBus.getDefault().post(new FillListViewGardenNotifyEvent(GlobalParams.kinNotiList));
			lv_notification.doPullRefreshing(true, 200);
		} else {
			lv_notification.doPullRefreshing(true, 0);
		}
		lv_notification.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				mIsStart = true;
				// Pull-down restarts from index "0" with oper "1", so the fill handler replaces
				// the list.
				getGartenNotifyInfoByOper(GlobalParam.babyInfo, "0", "1");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				mIsStart = false;
				// Pull-up passes the cursor from the last bound row with oper "0", and the fill
				// handler appends the page.
				getGartenNotifyInfoByOper(GlobalParam.babyInfo, index, "0");
			}
		});
		notificationLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				goToGardenNotifyDetail(position, false);
			}
		});
	}

	/**
	 * 跳转 查看园所通知详情 UI
	 */
	private void goToGardenNotifyDetail(int position, boolean couldShowDeleteIcon) {
		Intent intent = new Intent(mActivity, GartenNotifyDetailActivity.class);
		intent.putExtra("position", position);
		// The request code lets onActivityResult tell a return from the detail screen apart from a
		// return from publishing.
		startActivityForResult(intent, ConstantValue.REQUEST_FROM_NOTIFY_DETAIL);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK returns are handled. A return from publishing refreshes, and so does a
		// detail screen that reports shouldRefreshNotifyList.
		if (resultCode == RESULT_OK) {
			if (requestCode == ConstantValue.REQUEST_GO_TO_PUBLISH) {
				lv_notification.doPullRefreshing(true, 500);
			}
			if (requestCode == ConstantValue.REQUEST_FROM_NOTIFY_DETAIL) {
				boolean shouldRefreshNotifyList = data.getBooleanExtra("shouldRefreshNotifyList",
						false);
				if (shouldRefreshNotifyList) {
					lv_notification.doPullRefreshing(true, 500);
				}
			}
		}
	}

	private void initUI() {
		topBarView.setTopBarClickListener(new TopBarView.TopBarOnClickListener() {

			@Override
			public void rightClick() {

			}

			@Override
			public void leftClick() {
				finish();
			}
		});

		lv_notification.setPullLoadEnabled(true);
		lv_notification.setScrollLoadEnabled(false);// 是否滚动到底部自动加载
		notificationLv = lv_notification.getRefreshableView();

		CommonUtil.setEmptyView(GartenNotifyActivity.this,notificationLv,R.drawable.icon_empty_notify,"还没有任何通知",
				false,null,null);

		notificationLv.setDivider(
				ContextCompat.getDrawable(getBaseContext(), R.drawable.line_transparent));
		notificationLv.setDividerHeight(DensityUtil.dp2px(this, 10));
	}

	/**
	 * EventBus runs this handler off the main thread, so the blocking engine call happens here. UI
	 * feedback goes through posted events or showShortToastOnNoneUI.
	 */
	public void onEventBackgroundThread(GetGartenNotifyInfoEvent event) {
		if (event != null && !TextUtils.isEmpty(event.getGartenID())) {
			if (gartenNotifyEngine == null) {
				gartenNotifyEngine = BeanFactory.getImpl(GardenEngine.class);
			}
			try {
				GartenNotifyResult gartenNotifyResult = null;
				if (gartenNotifyEngine != null) {
					gartenNotifyResult = gartenNotifyEngine.getGartenNotify(event);
				}

				// Success needs status "ok" and a non-empty article list, so an ok reply with no
				// articles takes the failure branch.
				if (gartenNotifyResult != null && !TextUtils.isEmpty(gartenNotifyResult.getStatus())
						&& gartenNotifyResult.getStatus().equals("ok") &&
						gartenNotifyResult.getArticleList() != null && gartenNotifyResult.getArticleList().size() > 0) {
						EventBus.getDefault()
						.post(new FillListViewGardenNotifyEvent(gartenNotifyResult.getArticleList()));

				} else {
					// A pull-up (oper "0") gets the no-more-notifications message, and any other
					// oper gets the could-not-fetch message.
					if (event.getOper().equals("0")) {
						showShortToastOnNoneUI("没有更多的校园通知啦");
					}else {
						showShortToastOnNoneUI("没有获取到校园通知");
					}
					EventBus.getDefault().post(new StopRefreshListViewEvent());
				}
			} catch (IOException e) {
				e.printStackTrace();
				showShortToastOnNoneUI("网络连接失败");
				EventBus.getDefault().post(new StopRefreshListViewEvent());
			}
		} else {
			// A null event or an empty garten ID only shows a toast, and the refresh is not
			// stopped here.
			showShortToastOnNoneUI("程序内部错误");
		}
	}

	/**
	 * 刷新ListView适配器
	 * 
	 */
	@SuppressWarnings("unchecked")
	public void onEventMainThread(FillListViewGardenNotifyEvent event) {
		boolean hasMoreData = true;
		if (mIsStart) {
			// Collections.copy needs a destination at least as long as the source, hence the list
			// pre-filled with nulls. The copy matters because the first fill passes
			// GlobalParams.kinNotiList itself, which the next step clears.
			List<GartenNotifyInfo> list = new ArrayList<>(Arrays.<GartenNotifyInfo> asList(new GartenNotifyInfo[event
					.getmList().size()]));
			Collections.copy(list, event.getmList());
			GlobalParams.kinNotiList.clear();
			GlobalParams.kinNotiList.addAll(0, list);
		} else {
			// Example: 20 rows with a page of 20 gives end 40. At 490 with 20 more, end is
			// capped at 500 and hasMoreData becomes false.
			int start = GlobalParams.kinNotiList.size();
			int end = start + event.getmList().size();

			if (end >= BaseConstantValue.MOST_REQUEST_NUM) {
				end = BaseConstantValue.MOST_REQUEST_NUM;
				hasMoreData = false;
			}

			// The page goes after the rows shown. The whole page is inserted even when end was
			// capped.
			GlobalParams.kinNotiList.addAll(start, event.getmList());
			mCurIndex = end;
		}

		// The adapter is created on the first fill and bound to the shared list. Later fills hand
		// it the list again and redraw.
		if (kinNotifiAdapter == null) {
			kinNotifiAdapter = new UniversalAdapter<GartenNotifyInfo>(GartenNotifyActivity.this,
					GlobalParams.kinNotiList, R.layout.item_lv_kindergarten_notification) {

				@Override
				public void convert(ViewHolder vh, GartenNotifyInfo item, int position) {
					if (item != null) {
						vh.setText(R.id.notifi_title, item.getTitle());
						vh.setText(R.id.notifi_des, item.getDetail());
						// The time string is read as a number and multiplied by 1000 before
						// formatting, so "60" becomes 60000. A non-numeric value throws
						// NumberFormatException while binding.
						vh.setText(R.id.date, TimeUtil.formatFromPattern("MM-dd HH:mm", Long.parseLong(item.getTime())*1000));
						List<ImageBean> imgurl=item.getImgurl();
						// Only the first image's thumbnail is shown. With no images or an empty
						// thumbnail URL, the image view is hidden.
						if(imgurl!=null && imgurl.size()>0 &&
								!TextUtils.isEmpty(imgurl.get(0).getThum())){
							vh.setVisible(R.id.title_img);
							ImageLoader.getInstance().displayImage(imgurl.get(0).getThum(),(ImageView) vh.getView(R.id.title_img));

						}else {
							vh.setHideGone(R.id.title_img);
						}
						index=item.getIndex();

					}
				}
			};
			notificationLv.setAdapter(kinNotifiAdapter);
		} else {
			if (GlobalParams.kinNotiList != null) {
				kinNotifiAdapter.setList(GlobalParams.kinNotiList);
			}
			kinNotifiAdapter.notifyDataSetChanged();
		}

		// Both refresh directions are ended whichever one started the load. hasMoreData is false
		// only when the cap was reached on a pull-up.
		lv_notification.onPullDownRefreshComplete();
		lv_notification.onPullUpRefreshComplete();
		lv_notification.setHasMoreData(hasMoreData);
		lv_notification.setLastUpdatedLabel(TimeUtil.getCurrentFormatTime("MM-dd HH:mm:ss"));
	}

	/**
	 * 刷新ListView适配器
	 * 
	 */
	public void onEventMainThread(RefreshListViewEvent event) {
		// This handler expects the adapter from an earlier fill event, then re-reads the shared
		// list and redraws.
		kinNotifiAdapter.setList(GlobalParams.kinNotiList);
		kinNotifiAdapter.notifyDataSetChanged();
	}

	public void onEventMainThread(StopRefreshListViewEvent event) {
		lv_notification.onPullDownRefreshComplete();
		lv_notification.onPullUpRefreshComplete();
		// Disabling further loads here also applies after a failed pull-down.
		lv_notification.setHasMoreData(false);
	}

	private void getGartenNotifyInfoByOper(BabyInfo babyInfo, String index,String oper) {
		if (NetUtil.checkNetWork(GartenNotifyActivity.this)) {
			// With a network but no babyInfo, nothing is posted and the refresh indicators are not
			// ended.
			if (babyInfo != null) {
				// The request carries the token, getSchoolId, getJoyclassId, the cursor, the
				// current row count as text (20 rows sends "20") and oper.
				EventBus.getDefault()
						.post(new GetGartenNotifyInfoEvent(
										TokenUtil.getToken(ctx),
										babyInfo.getSchoolId(),
										babyInfo.getJoyclassId(),
										index,
										GlobalParams.kinNotiList.size()+"",
										oper));
			}
		} else {
			T.showShort(GartenNotifyActivity.this, "网络连接失败");
			lv_notification.onPullDownRefreshComplete();
			lv_notification.onPullUpRefreshComplete();
		}

	}

}
