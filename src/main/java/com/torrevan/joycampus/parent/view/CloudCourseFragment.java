/*
 * Shows the open courses of the selected school. A pull-to-refresh WebView hosts a second inflated
 * layout that holds a pager with the first course and a sticky-header grid with the rest, sorted
 * by price. Course lists are cached per school id in the shared GlobalParams.publicClassInfoMap. A
 * pull-down fetches them on GlobalParams.cachedThreadPool through GardenEngine and posts the UI
 * work back through handler. onActivityCreated reads the views injected in onCreateView, so it
 * must run after it; it also starts background loads of bought courses and followed ids into other
 * shared GlobalParams collections.
 */
package com.torrevan.joycampus.parent.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.FunctionCallback;
import com.torrevan.joycampus.common.GlobalParams;
import com.torrevan.joycampus.common.bean.clazz.FolloweeInfo;
import com.torrevan.joycampus.common.bean.clazz.PublicClassInfo;
import com.torrevan.joycampus.common.bean.clazz.PublicClassResult;
import com.torrevan.joycampus.common.net.NetUtil;
import com.torrevan.joycampus.common.util.BeanFactory;
import com.torrevan.joycampus.common.util.Jump;
import com.torrevan.joycampus.common.util.SPUtil;
import com.torrevan.joycampus.common.util.T;
import com.torrevan.joycampus.common.util.TimeUtil;
import com.torrevan.joycampus.common.view.IStickyGridHeadersGridView;
import com.torrevan.joycampus.common.view.pullrefresh.PullToRefreshBase;
import com.torrevan.joycampus.common.view.pullrefresh.PullToRefreshWebView;
import com.torrevan.joycampus.parent.R;
import com.torrevan.joycampus.parent.engine.garden.GardenEngine;
import com.torrevan.joycampus.parent.event.base_other_event.base_empty_event.RefreshLastSelectedSchoolEvent;
import com.torrevan.joycampus.parent.event.base_other_event.base_string_event.GetCloudCourse;
import com.torrevan.joycampus.parent.event.base_other_event.base_string_event.GetCloudCourseBySchoolId;
import com.torrevan.joycampus.parent.utils.CommonUtil;
import com.torrevan.joycampus.parent.view.adapter.SimpleViewPagerAdapter;
import com.torrevan.joycampus.parent.view.parent.CloudCourseDetailActivity;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import de.greenrobot.event.EventBus;
import timber.log.Timber;

/**
 * 云课堂主页面 *
 */
public class CloudCourseFragment extends BaseFragment{
	/**
	 * Filled by the generated injector; its refreshable WebView becomes the parent of
	 * cloudCouseViewDetail.
	 */
	@InjectView(R.id.pull_to_refresh_web_view) PullToRefreshWebView pullToRefreshWebView;
	/**
	 * Found in cloudCouseViewDetail, not in the injected root layout.
	 */
	ViewPager recVp;
	IStickyGridHeadersGridView stickyGridHeadersGridView;
	private View cloudCourseView;
	private View cloudCouseViewDetail;
	private TextView warnView;

	/**
	 * getInstance always returns this same object, so its fields are shared by every caller.
	 */
	private static final CloudCourseFragment fragment = new CloudCourseFragment();
	/**
	 * Pager pages, rebuilt by generateViewPagerItem on each fill and handed to
	 * SimpleViewPagerAdapter.
	 */
	private List<View> itemViewList = new ArrayList<>();
	private int clickPosition;

	public static CloudCourseFragment getInstance() {
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		cloudCourseView = inflater.inflate(R.layout.fragment_cloud_course, container, false);
		ButterKnife.inject(this, cloudCourseView);

		// Inflated with no parent; it is attached to the WebView at the end of this method.
		cloudCouseViewDetail = inflater.inflate(R.layout.fragment_cloud_course1,null);
		WebView webView = pullToRefreshWebView.getRefreshableView();

		recVp = ((ViewPager) cloudCouseViewDetail.findViewById(R.id.rec_vp));
		stickyGridHeadersGridView = ((IStickyGridHeadersGridView) cloudCouseViewDetail.findViewById(R.id.class_gv));
		// Gives the grid the WebView that will contain it.
		stickyGridHeadersGridView.setViewParent(webView);

		// Posted so the sizes are read after layout, when getHeight no longer returns 0. The grid
		// takes the root height minus the pager height, e.g. 1200 - 400 = 800 px.
		cloudCourseView.post(new Runnable() {
			@Override
			public void run() {
				int webHeight = cloudCourseView.getHeight();
				int vpHeight = recVp.getHeight();

				ViewGroup.LayoutParams params = stickyGridHeadersGridView.getLayoutParams();
				params.height = webHeight - vpHeight;
				stickyGridHeadersGridView.setLayoutParams(params);
			}
		});

		warnView = ((TextView) cloudCouseViewDetail.findViewById(R.id.tv_warn));
		webView.addView(cloudCouseViewDetail);
		return cloudCourseView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Visitors skip every user-specific load; everyone gets the first data pass and the
		// refresh listener.
		if (!GlobalParams.visitorState) {
			// Both ids default to "" in shared preferences, so a missing value still sends the
			// remote calls, just with an empty id.
			String userId = (String) SPUtil.getInstance(context).get("userId","");
			initBoughtCourseData(userId);
			String roleId = (String) SPUtil.getInstance(context).get("roleId","");
			initFollowedCourseList(roleId);
		}
		initData();
		initListener();
	}

	private void initListener() {
		pullToRefreshWebView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<WebView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<WebView> refreshView) {
				// With no school chosen there is nothing to fetch, so it asks for the selected
				// school to be reloaded and ends the refresh animation at once.
				if(GlobalParams.lastSeletedSchoolInfo ==null){
					EventBus.getDefault().post(new RefreshLastSelectedSchoolEvent());
					pullToRefreshWebView.onPullDownRefreshComplete();
				}else{
					// The blocking network call runs off the main thread; getCloudCourseBySchoolId
					// posts its UI work back through handler.
					GlobalParams.cachedThreadPool.execute(new Runnable() {
						@Override
						public void run() {
							CloudCourseFragment.this.getCloudCourseBySchoolId(new GetCloudCourseBySchoolId(GlobalParams.lastSeletedSchoolInfo.getSchoolId()));
						}
					});
				}
			}

			// Pull-up does nothing.
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<WebView> refreshView) {
			}
		});
	}

	private void initData() {

		// The checks run in order. No network only shows a toast; no school shows the warning; a
		// missing or empty cache entry starts an automatic pull-down, which runs the refresh
		// listener; otherwise the cached list is drawn.
		if (!NetUtil.checkNetWork(context)){
			T.showShort(mActivity,"连接失败，请检查您的网络");
		}else if(GlobalParams.lastSeletedSchoolInfo==null){//没有选择学校时显示提示
			warnView.setVisibility(View.VISIBLE);
		}else if (GlobalParams.publicClassInfoMap != null
				&& (GlobalParams.publicClassInfoMap.get(GlobalParams.lastSeletedSchoolInfo.getSchoolId())==null
				|| GlobalParams.publicClassInfoMap.get(GlobalParams.lastSeletedSchoolInfo.getSchoolId()).size()<=0)) {
			pullToRefreshWebView.doPullRefreshing(true, 0);							//如果缓存里没有课程数据，就自动下拉刷新
		}else {
			fillCloudCourseUI();
		}
	}

	/**通过被选中学校的ID拿到该校的公开课数据*/
	public void getCloudCourseBySchoolId(final GetCloudCourseBySchoolId event) {
		//check network first
		if (!NetUtil.checkNetWork(context)) {
			// This runs on a pool thread, so both the toast and the end of the refresh go through
			// handler.
			CommonUtil.showShortToastOnNoneUI(context, handler, "请检查您的网络");
			handler.post(() -> pullToRefreshWebView.onPullDownRefreshComplete());
			return;
		}
		//check event first
		if (event == null) {
			CommonUtil.showShortToastOnNoneUI(context, handler, "程序内部错误");
			return;
		}

		Timber.w("选择的学校id-------->" + GlobalParams.lastSeletedSchoolInfo.getSchoolId());
		GardenEngine gardenEngine = BeanFactory.getImpl(GardenEngine.class);
		try {
			// Blocking call. An IOException skips the cache update and only ends the refresh.
			PublicClassResult publicClassResult = gardenEngine.getPublicClass(event);

			// Only a status of exactly "ok" with at least one course replaces the cache entry for
			// the event's school id. Any other answer removes the entry, so the views show the
			// warning and initData will pull down again next time.
			if (publicClassResult != null && !TextUtils.isEmpty(publicClassResult.getStatus())
					&& publicClassResult.getStatus().equals("ok")
					&& publicClassResult.getPublicClassInfoList() != null && publicClassResult.getPublicClassInfoList().size() > 0) {
				GlobalParams.publicClassInfoMap.put(event.getmStr(), publicClassResult.getPublicClassInfoList());
			} else {
				if (GlobalParams.publicClassInfoMap.containsKey(event.getmStr())) {
					GlobalParams.publicClassInfoMap.remove(event.getmStr());
				}
			}

			// The selected school may change while the request runs. If the fetched id differs,
			// the result stays cached and a new pull-down starts for the current school; otherwise
			// the views are redrawn and the refresh time is set.
			handler.post(new Runnable() {
				@Override
				public void run() {
					//如果返回的getmStr不是当前选中的SchoolId，就再次刷新
					if (!event.getmStr().equals(GlobalParams.lastSeletedSchoolInfo.getSchoolId())){
						pullToRefreshWebView.onPullDownRefreshComplete();
						pullToRefreshWebView.doPullRefreshing(true,0);			//再次尝试下拉刷新，为了拉取最新的学校数据
					}else{
						fillCloudCourseUI();
						setLastUpdateTime();
						pullToRefreshWebView.onPullDownRefreshComplete();
					}
				}
			});
		} catch (IOException e) {
			e.printStackTrace();
			handler.post(() -> pullToRefreshWebView.onPullDownRefreshComplete());
		}
	}

	private void fillCloudCourseUI() {												//绑定数据到视图上来
		// The pager gets at most one course, the first in the cached list; fillGridViewData shows
		// the rest. Lists stored by getCloudCourseBySchoolId hold at least one course, so get(0)
		// finds an element.
		List<PublicClassInfo> vpDataList = new ArrayList<> ();

		if(GlobalParams.publicClassInfoMap.get(GlobalParams.lastSeletedSchoolInfo.getSchoolId()) != null){
			vpDataList.add(GlobalParams.publicClassInfoMap.get(GlobalParams.lastSeletedSchoolInfo.getSchoolId()).get(0));
			warnView.setVisibility(View.GONE);
		} else{
			warnView.setVisibility(View.VISIBLE);
		}

		// Items must be built before the pager adapter wraps itemViewList.
		generateViewPagerItem(vpDataList);
		fillViewPagerData();
		fillGridViewData();
	}

	private void generateViewPagerItem(List<PublicClassInfo> publicClassInfoList) {
		// Cleared first so pages from an earlier fill don't pile up.
		if (!itemViewList.isEmpty()) itemViewList.clear();

		for (int i = 0; i < publicClassInfoList.size(); i++) {
			clickPosition = i;
			final PublicClassInfo info = publicClassInfoList.get(i);
			View item = inflater.inflate(R.layout.public_class_item_layout, null);
			final View videoThum = item.findViewById(R.id.class_thum_iv);
			videoThum.setBackgroundResource(R.drawable.cloudcourse_big_thum);
			item.findViewById(R.id.iv_play).setVisibility(View.VISIBLE);

			TextView title = (TextView) item.findViewById(R.id.title_tv);
			title.setText(info.getTitle());

			// Opens the detail screen with the course as the extra "selectPublicCamera", so
			// PublicClassInfo must be storable in an Intent.
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent();
					intent.putExtra("selectPublicCamera", info);
					Jump.toActivity(context, intent, CloudCourseDetailActivity.class);
				}
			});
			itemViewList.add(item);
		}
	}

	private void fillViewPagerData() {
		//set vp data
		 recVp.setAdapter(new SimpleViewPagerAdapter(itemViewList));
	}

	private void fillGridViewData() {
		// A copy, so removing and sorting here leave the cached list unchanged.
		List<PublicClassInfo> list = new ArrayList<>();
		if(GlobalParams.publicClassInfoMap!=null
				&&GlobalParams.lastSeletedSchoolInfo!=null
				&& GlobalParams.publicClassInfoMap.get(GlobalParams.lastSeletedSchoolInfo.getSchoolId()) != null){
			list.addAll(GlobalParams.publicClassInfoMap.get(GlobalParams.lastSeletedSchoolInfo.getSchoolId()));
		}
		if (!list.isEmpty()) {
			// The pager shows the first course, so the grid drops it: [A, B, C] becomes [B, C].
			list.remove(0);															//剩余数据
		}

		// Worked example: prices "12.5", "" and "3" become 12.50, 0.00 and 3.00, giving the order
		// "", "3", "12.5". Collections.sort is stable, so equal prices keep their cached order.
		Comparator comparator = new Comparator () {
			@Override
			public int compare(Object lhs, Object rhs) {
				PublicClassInfo lo = (PublicClassInfo) lhs;
				PublicClassInfo ro = (PublicClassInfo) rhs;

				// Prices are rounded to two decimals before comparing, so "1.004" and "1.001" tie.
				// An empty or "null" price counts as 0, free as in getHeaderId.
				String lPriStr = new DecimalFormat("0.00").format(TextUtils.isEmpty(lo.getPrice()) || "null".equals(lo.getPrice()) ? 0 : Float.parseFloat(lo.getPrice()));
				String rPriStr = new DecimalFormat("0.00").format(TextUtils.isEmpty(ro.getPrice()) || "null".equals(ro.getPrice()) ? 0 : Float.parseFloat(ro.getPrice()));

				return Float.parseFloat(lPriStr) > Float.parseFloat(rPriStr) ? 1 : Float.parseFloat(lPriStr) < Float.parseFloat(rPriStr)? -1 : 0;
			}
		};
		Collections.sort(list,comparator);											//按价格从低到高排序

		/*拿到stickyGridHeadersGridView 并set 处理点击事件*/
		stickyGridHeadersGridView.setAdapter(new StickyHeaderGridViewAdapter(list));
	}

	private void setLastUpdateTime() {
		// The label shows month, day, hour and minute of the moment the refresh finished.
		String text = TimeUtil.formatFromPattern("MM-dd HH:mm", System.currentTimeMillis());
		pullToRefreshWebView.setLastUpdatedLabel(text);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Drops pages tied to the destroyed view hierarchy; the next fill rebuilds them.
		itemViewList.clear();
	}



	// 收到云课堂的通知，刷新UI界面，获取课程数据
	public void onEventMainThread(GetCloudCourse event) {
		initData();
	}

	private void initBoughtCourseData(final String userId) {
		AVCloud.setProductionMode(true); // 生产环境

		HashMap<String, Object> params = new HashMap<String, Object>() {
			{
				put("userId", userId);
			}
		};
		// The callback ignores e and acts only on a non-empty list, so an error or an empty answer
		// leaves boughtCloudCourseList and boughtMap as they were.
		AVCloud.callFunctionInBackground("getBoughtCloudCourseList", params, new FunctionCallback<List<HashMap<String, Object>>>() {
			@Override
			public void done(List<HashMap<String, Object>> resultList, AVException e) {
				if (resultList != null && !resultList.isEmpty()) {
					List<PublicClassInfo> publicClassInfoList = new ArrayList<>();
					for (HashMap<String, Object> reMap : resultList) {
						PublicClassInfo info = new PublicClassInfo();
						// Concatenating with "" turns a missing key into the text "null" rather
						// than a Java null, which is why the price checks test for "null".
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
						// Keyed by seriesId, so a later course with the same series overwrites an
						// earlier one. Entries are only added here, so series missing from a new
						// answer stay in the map.
						GlobalParams.boughtMap.put(reMap.get("seriesId") + "", info);
						publicClassInfoList.add(info);
					}

					// The shared list is replaced only after the whole answer has been converted,
					// so readers see the old contents until then.
					if (!GlobalParams.boughtCloudCourseList.isEmpty()) {
						GlobalParams.boughtCloudCourseList.clear();
					}
					GlobalParams.boughtCloudCourseList.addAll(publicClassInfoList);
				}
			}
		});
	}

	/**
	 * Collects the ids this role follows into the shared followList, skipping ids already present;
	 * an answer drops the ids the role no longer follows, an error leaves the list as it was.
	 */
	private void initFollowedCourseList(final String roleId) {
		AVCloud.setProductionMode(true); // 生产环境

		// Reads rows of the JoyCampusFollow class whose roleId equals the given id.
		AVQuery<AVObject> query = new AVQuery<>("JoyCampusFollow");
		query.whereEqualTo("roleId", roleId);
		query.findInBackground(new FindCallback<AVObject>() {
			@Override
			public void done(List<AVObject> resultList, AVException e) {
				if (e == null && !GlobalParams.followList.isEmpty()) {
					GlobalParams.followList.clear();
				}
				if (resultList != null && !resultList.isEmpty()) {
					for (AVObject obj : resultList) {
						// Only the followee id reaches followList; the type id set here goes no
						// further.
						FolloweeInfo info = new FolloweeInfo();
						info.setFolloweeId(obj.getString("followeeId"));
						info.setFollowTypeId(obj.getString("followeeTypeId"));
						if (!GlobalParams.followList.contains(info.getFolloweeId()))
						GlobalParams.followList.add(info.getFolloweeId());
					}
				}
			}
		});
	}

	/**
	 * Backs the grid with the sorted list. getHeaderId splits it into paid (0) and free (1)
	 * sections, each labelled by getHeaderView.
	 */
	class StickyHeaderGridViewAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {
		List<PublicClassInfo> dataList;
		public StickyHeaderGridViewAdapter(List<PublicClassInfo> list) {
			dataList = list;
		}

		@Override
		public long getHeaderId(int position) {
			String payStr = dataList.get(position).getPrice();
			long headerId;
			// Worked example: "25" becomes "25.00", which is greater than 0, so header 0. "0.004"
			// rounds to "0.00", so header 1. An empty price or "null" also gives header 1.
			if(!TextUtils.isEmpty(payStr)&&!"null".equals(payStr)){
				String priStr = new DecimalFormat("0.00").format(Float.parseFloat(payStr));
				float price = Float.parseFloat(priStr);
				headerId = price > 0 ? 0 : 1;
			}else{
				headerId=1;
			}
			return headerId;
		}


		@Override
		public View getHeaderView(int position, View convertView, ViewGroup viewGroup) {
			HearderViewHolder holder = null;
			// ViewHolder reuse: the child views are looked up once per inflated header and kept in
			// its tag.
			if (convertView == null) {
				holder = new HearderViewHolder();
				convertView = View.inflate(context, R.layout.cloudcourse_header_layout, null);
				holder.courseCategory = (TextView) convertView.findViewById(R.id.category_name);
				convertView.setTag(holder);
			} else {
				holder = (HearderViewHolder) convertView.getTag();
			}

			if (getHeaderId(position)==0) {
				holder.courseCategory.setText("热门推荐");
			} else {
				holder.courseCategory.setText("免费推荐");
			}

			return convertView;
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, so ids are only stable until the list changes.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ChildViewHolder childViewHolder = null;
			// Same holder pattern as getHeaderView, for the course cells.
			if (convertView == null) {
				childViewHolder = new ChildViewHolder();
				convertView = View.inflate(context, R.layout.public_class_gridview_item, null);
				childViewHolder.courseName = (TextView) convertView.findViewById(R.id.title_tv);
				childViewHolder.teacherName = (TextView) convertView.findViewById(R.id.teacher_name_tv);
				childViewHolder.videoThum = (ImageView) convertView.findViewById(R.id.class_thum_iv);
				childViewHolder.propIcon = (ImageView) convertView.findViewById(R.id.iv_prop);
				convertView.setTag(childViewHolder);
			} else {
				childViewHolder = (ChildViewHolder) convertView.getTag();
			}

			final PublicClassInfo info = dataList.get(position);
			// Every cell gets the same small placeholder thumbnail.
			childViewHolder.videoThum.setBackgroundResource(R.drawable.cloudcourse_small_thum);
			childViewHolder.teacherName.setText(info.getPresenter());
			childViewHolder.courseName.setText(info.getTitle());


			// A new listener is set on each bind, so a recycled cell opens the course now at its
			// position, not the one it showed before.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent();
					intent.putExtra("selectPublicCamera", info);
					Jump.toActivity(context, intent, CloudCourseDetailActivity.class);
				}
			});

			return convertView;
		}

		class ChildViewHolder {
			TextView courseName;
			TextView teacherName;
			ImageView propIcon;
			ImageView videoThum;
		}

		class HearderViewHolder {
			TextView courseCategory;
		}
	}
}
