/*
 * Shows the class activity feed as a pull-to-refresh list backed by the shared
 * GlobalParams.babyStateList. A pull posts GetBabyStateInfoEvent, and EventBus runs the background
 * handler, which fetches through GardenEngine. That handler posts either
 * FillListViewBabyDynamicEvent with the rows or StopRefreshListViewEvent, and main-thread handlers
 * then update the adapter and the refresh indicators. mIsStart, set by the pull direction, decides
 * whether the filled rows replace the list or are appended to it. A non-empty cached list is shown
 * at start without a request; otherwise a pull-down runs immediately.
 */
package com.torrevan.joycampus.parent.view.parent;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.torrevan.joycampus.common.BaseConstantValue;
import com.torrevan.joycampus.common.GlobalParams;
import com.torrevan.joycampus.common.bean.clazz.BabyStateInfo;
import com.torrevan.joycampus.common.bean.clazz.BabyStateResult;
import com.torrevan.joycampus.common.bean.other.ImageBean;
import com.torrevan.joycampus.common.net.NetUtil;
import com.torrevan.joycampus.common.util.BeanFactory;
import com.torrevan.joycampus.common.util.DensityUtil;
import com.torrevan.joycampus.common.util.Jump;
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
import com.torrevan.joycampus.parent.event.base_object_event.base_joybaby_object_event.GetBabyStateInfoEvent;
import com.torrevan.joycampus.parent.event.base_other_event.base_list_event.FillListViewBabyDynamicEvent;
import com.torrevan.joycampus.parent.event.base_other_event.base_list_event.RefreshListViewEvent;
import com.torrevan.joycampus.parent.event.base_other_event.base_list_event.StopRefreshListViewEvent;
import com.torrevan.joycampus.parent.utils.TokenUtil;
import com.torrevan.joycampus.parent.view.BigImgViewerActivity;
import com.torrevan.joycampus.parent.view.manager.MySwipeBackActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 班级动态
 */
public class BabyStateActivity extends MySwipeBackActivity {
    @InjectView(R.id.lv_babystate)
    PullToRefreshListView lv_babystate;
    @InjectView(R.id.topBarView)
    TopBarView topBarView;

    /**
     * True for the first load and for pull-down, false for pull-up; it picks replace or append in
     * the fill handler.
     */
    boolean mIsStart = true;
    /**
     * Rows after the last pulled-up page (the list size plus 20), capped at 500.
     */
    private int mCurIndex = BaseConstantValue.LISTVIEW_REQUEST_NUM;

    /**
     * Created lazily on the first background fetch.
     */
    GardenEngine babyStateEngine;
    ListView babyStateLv;
    UniversalAdapter<BabyStateInfo> babyStateAdapter;
    ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Holds the index of the row most recently bound by the adapter; pull-up passes it as
     * curIndex.
     */
    String index = "0";


    /**
     * oper:1 顶部刷新 0 底部刷新
     */
    private void getBabyStateByOper(BabyInfo curBabyInfo, String curIndex, String oper) {
        // Both indicators are stopped here so the list does not stay in a loading state when there
        // is no network.
        if (!NetUtil.checkNetWork(this)) {
            T.showShort(this, "网络连接失败");
            lv_babystate.onPullDownRefreshComplete();
            lv_babystate.onPullUpRefreshComplete();
            return;
        }

        // A request is posted only when a baby with a class id is selected.
        if (curBabyInfo != null && !TextUtils.isEmpty(curBabyInfo.getJoyclassId())) {
            //获取班级id
            List<String> tempClassID = new ArrayList<>();
            tempClassID.add(curBabyInfo.getJoyclassId());
            String classID = null;
            try {
                // The class id is wrapped in a one-element list, turned into JSON and then
                // URL-encoded.
                classID = URLEncoder.encode(GlobalParams.mGson.toJson(tempClassID, List.class), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // The request carries the token, school id, encoded class ids, "0", the current list
            // size as a string, and oper, which is 1 for pull-down and 0 for pull-up.
            EventBus.getDefault().post(new GetBabyStateInfoEvent(TokenUtil.getToken(ctx), curBabyInfo.getSchoolId(),
                    classID, "0", GlobalParams.babyStateList.size() + "", oper));
        }
    }

    //初始化UI
    private void initUI() {
        // 事件
        topBarView.setTopBarClickListener(new TopBarView.TopBarOnClickListener() {
            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void rightClick() {
            }
        });
        // 上下拉允许
        lv_babystate.setPullLoadEnabled(true);
        // 自动加载是不允许
        lv_babystate.setScrollLoadEnabled(false);
        // The inner ListView is what takes the adapter and the 10dp transparent divider.
        babyStateLv = lv_babystate.getRefreshableView();
        babyStateLv.setDivider(ContextCompat.getDrawable(getBaseContext(), R.drawable.line_transparent));
        babyStateLv.setDividerHeight(DensityUtil.dp2px(this, 10));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful return from the publish screen, a pull-down refresh is started after
        // 500 ms so the new post shows up.
        if (resultCode == RESULT_OK && requestCode == ConstantValue.REQUEST_GO_TO_PUBLISH) {
            lv_babystate.doPullRefreshing(true, 500);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title bar has to be turned off before the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baby_state);
        setBackgroundDrawableNull();
        // initUI and processParentLogic use the injected views, so injection must come first.
        ButterKnife.inject(this);
        initUI();
        processParentLogic();
    }


    /**
     * 真正获取班级动态
     */
    public void onEventBackgroundThread(GetBabyStateInfoEvent event) {
        // This runs on an EventBus background thread, so the network call stays off the UI thread
        // and toasts go through showShortToastOnNoneUI.
        if (event == null || TextUtils.isEmpty(event.getGartenID())) {
            showShortToastOnNoneUI("程序内部错误");
            return;
        }
        if (babyStateEngine == null) {
            babyStateEngine = BeanFactory.getImpl(GardenEngine.class);
        }
        BabyStateResult babyStateResult = null;
        try {
            if (babyStateEngine != null) {
                babyStateResult = babyStateEngine.getBabyState(event);
            }
            // Rows are posted only when the status is "ok" and the article list is non-empty; a
            // null result or an empty list counts as no feed.
            if (babyStateResult != null && !TextUtils.isEmpty(babyStateResult.getStatus()) && babyStateResult.getStatus().equals("ok") && babyStateResult.getarticleList() != null && babyStateResult.getarticleList().size() > 0) {
                EventBus.getDefault().post(new FillListViewBabyDynamicEvent(babyStateResult.getarticleList()));
            } else {
                showShortToastOnNoneUI("没有学生动态");
                EventBus.getDefault().post(new StopRefreshListViewEvent());
            }
        } catch (IOException e) {
            e.printStackTrace();
            showShortToastOnNoneUI("网络连接失败");
            EventBus.getDefault().post(new StopRefreshListViewEvent());
        }
    }

    public void onEventMainThread(RefreshListViewEvent event) {
        // The adapter is pointed at the shared list again and redrawn.
        babyStateAdapter.setList(GlobalParams.babyStateList);
        babyStateAdapter.notifyDataSetChanged();
    }

    public void onEventMainThread(StopRefreshListViewEvent event) {
        lv_babystate.onPullDownRefreshComplete();
        lv_babystate.onPullUpRefreshComplete();
        // hasMoreData is turned off after a failure or an empty page, and it stays off until a
        // fill turns it back on.
        lv_babystate.setHasMoreData(false);
    }

    /**
     * The initial load or pull-down replaces the list. Pull-up appends the page and sets mCurIndex
     * to the list size plus 20, capped at 500. For example, 20 becomes 40, and 480 becomes 500 with
     * hasMoreData false.
     */
    public void onEventMainThread(FillListViewBabyDynamicEvent event) {
        boolean hasMoreData = true;
        if (mIsStart) {
            // The rows are copied before the shared list is cleared, because the event list can be
            // that same shared list. At start, processParentLogic posts GlobalParams.babyStateList
            // itself, and clearing first would empty it. Collections.copy needs a destination that
            // is already at least as long as the source, so the list is pre-filled with that many
            // nulls.
            List<BabyStateInfo> list = new ArrayList<BabyStateInfo>(Arrays.asList(new BabyStateInfo[event.getmList().size()]));
            Collections.copy(list, event.getmList());
            //添加数据
            GlobalParams.babyStateList.clear();
            GlobalParams.babyStateList.addAll(list);
        } else {
            // Inserting at the current size is the same as appending. Only mCurIndex and the flag
            // are capped; every row in the page is kept.
            int start = GlobalParams.babyStateList.size();
            int end = start + BaseConstantValue.LISTVIEW_REQUEST_NUM;
            if (end >= BaseConstantValue.MOST_REQUEST_NUM) {
                end = BaseConstantValue.MOST_REQUEST_NUM;
                hasMoreData = false;
            }
            GlobalParams.babyStateList.addAll(start, event.getmList());
            mCurIndex = end;
        }
        // The adapter is built on the first fill; later fills reuse it and only swap its list.
        if (babyStateAdapter == null) {
            babyStateAdapter = new UniversalAdapter<BabyStateInfo>(this, GlobalParams.babyStateList, R.layout.item_lv_babystate) {
                @Override
                public void convert(ViewHolder vh, final BabyStateInfo item, int position) {
                    BabyStateInfo curSchoolDynamicBean = item;
                    // getTime is in seconds and is multiplied by 1000 for the formatter, so "90"
                    // becomes 90000 ms.
                    if (curSchoolDynamicBean != null) {
                        // 名字
                        vh.setText(R.id.teacher_name, curSchoolDynamicBean.getAuthor());
                        // 时间
                        vh.setText(R.id.date, TimeUtil.formatFromPattern("MM-dd HH:mm", Long.parseLong(curSchoolDynamicBean.getTime()) * 1000));
                        // 描述
                        if (TextUtils.isEmpty(curSchoolDynamicBean.getDetail())) {
                            vh.setHideGone(R.id.des);
                        } else {
                            vh.setVisible(R.id.des);
                            vh.setText(R.id.des, curSchoolDynamicBean.getDetail());
                        }

                        //来自
                        vh.setText(R.id.from, "来自" + GlobalParam.babyInfo.getBelongSchoolName());

                        // 头像
                        CircularImageView headImgView = (CircularImageView) vh.getView(R.id.head_img);
                        if (!TextUtils.isEmpty(curSchoolDynamicBean.getAuthorImg())) {
                            // The portrait view is tagged with its URL before the load starts.
                            headImgView.setTag(curSchoolDynamicBean.getAuthorImg());
                            imageLoader.displayImage(curSchoolDynamicBean.getAuthorImg(), headImgView);
                        } else {
                            headImgView.setImageResource(R.drawable.icon_default_portrait);
                        }
                        //图片
                        int[] imgArray = new int[]{R.id.img1, R.id.img2, R.id.img3};
                        final List<ImageBean> imgUrlList = curSchoolDynamicBean.getImgurl();
                        if (imgUrlList != null && imgUrlList.size() > 0) {
                            // One or two pictures hide the unused slots as invisible, so the row
                            // keeps its layout. With no pictures, all three slots are gone.
                            if (imgUrlList.size() == 1) {
                                vh.setVisible(R.id.img1);
                                vh.setHideInvisible(R.id.img2);
                                vh.setHideInvisible(R.id.img3);
                            } else if (imgUrlList.size() == 2) {
                                vh.setVisible(R.id.img1);
                                vh.setVisible(R.id.img2);
                                vh.setHideInvisible(R.id.img3);
                            } else if (imgUrlList.size() >= 3) {
                                vh.setVisible(R.id.img1);
                                vh.setVisible(R.id.img2);
                                vh.setVisible(R.id.img3);
                            }
                            // The loop fills bigImgUrl completely before any tap can happen, so
                            // every tap handler of this row sees the full list of large image
                            // URLs.
                            final List<String> bigImgUrl = new ArrayList<String>();
                            for (int i = 0; i < imgUrlList.size(); i++) {
                                // Entries with no thumbnail are skipped and add no URL to
                                // bigImgUrl. Pictures past the three slots go to the viewer only.
                                if (imgUrlList.get(i) != null && !TextUtils.isEmpty(imgUrlList.get(i).getThum())) {
                                    if (i >= imgArray.length) {
                                        bigImgUrl.add(imgUrlList.get(i).getImg());
                                        continue;
                                    }
                                    final ImageView imageView = (ImageView) vh.getView(imgArray[i]);
                                    ImageBean imageBean = imgUrlList.get(i);
                                    imageLoader.displayImage(imageBean.getThum(), imageView);
                                    imageView.setTag(imageBean + curSchoolDynamicBean.getTime());
                                    bigImgUrl.add(imageBean.getImg());
                                    // The tap handler reads the slot position back from the view
                                    // id and uses it as currentIndex. For example, with four
                                    // pictures, slots 0 to 2 show thumbnails, bigImgUrl holds four
                                    // URLs, and tapping the second slot opens the viewer at 1.
                                    imageView.setId(i);
                                    vh.setOnClickListener(imgArray[i], v -> {
                                        Intent intent = new Intent();
                                        intent.putStringArrayListExtra("imgUrl", (ArrayList<String>) bigImgUrl);
                                        intent.putExtra("currentIndex", imageView.getId());
                                        Jump.toActivity(mActivity, intent, BigImgViewerActivity.class);
                                    });
                                }
                            }


                        } else {
                            vh.setHideGone(R.id.img1);
                            vh.setHideGone(R.id.img2);
                            vh.setHideGone(R.id.img3);
                        }
                        // The index of the last bound row is kept so that pull-up can send it.
                        index = curSchoolDynamicBean.getIndex();
                    }
                }
            };
            babyStateLv.setAdapter(babyStateAdapter);
        } else {
            if (GlobalParams.babyStateList != null) {
                babyStateAdapter.setList(GlobalParams.babyStateList);
            }
            babyStateAdapter.notifyDataSetChanged();
        }
        //停止刷新
        lv_babystate.onPullDownRefreshComplete();
        lv_babystate.onPullUpRefreshComplete();
        // The flag set earlier in this method is applied here; a pull-up that reaches the cap
        // hides the load-more footer.
        lv_babystate.setHasMoreData(hasMoreData);
        // 设置最后一次刷新的文本
        lv_babystate.setLastUpdatedLabel(TimeUtil.getCurrentFormatTime("MM-dd HH:mm:ss"));
    }

    private void processParentLogic() {
        // When the cached rows are reused, mIsStart is still true, so the replace path with its
        // copy step handles them.
        if (GlobalParams.babyStateList != null && GlobalParams.babyStateList.size() > 0) {
            EventBus.getDefault().post(new FillListViewBabyDynamicEvent(GlobalParams.babyStateList));
        } else {
            // With nothing cached, a pull-down starts right away with no delay.
            lv_babystate.doPullRefreshing(true, 0);
        }

        // 设置监听
        lv_babystate.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                mIsStart = true;
                getBabyStateByOper(GlobalParam.babyInfo, "0", "1");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up sets mIsStart to false, so the fill handler appends the page.
                mIsStart = false;
                getBabyStateByOper(GlobalParam.babyInfo, index, "0");
            }
        });


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter reference is dropped when the screen is destroyed.
        babyStateAdapter = null;
    }
}
