/*
 * Shows a pull-to-refresh feed of class posts for the current baby, each with its comments, and
 * lets the user write a comment, reply to someone else's comment, or copy and delete their own. A
 * pull gesture calls getBabyStateByOper, which posts a GetBabyStateInfoEvent. The background
 * handler asks a GardenEngine for posts and answers with either a fill event or a stop event. The
 * main-thread fill handler then replaces or extends the shared GlobalParams.babyStateList and
 * binds it. Comment targeting lives in fields shared across rows: sourceId and chooseDynamicItem
 * name the post, and the currentReplyee fields name the person being answered. closeEtComment
 * clears the replyee fields, so any action that closes the panel cancels a pending reply.
 */
package com.torrevan.joycampus.parent.view.parent;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.DeleteCallback;
import com.avos.avoscloud.SaveCallback;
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
import com.torrevan.joycampus.common.util.KeyBoardUtil;
import com.torrevan.joycampus.common.util.SPUtil;
import com.torrevan.joycampus.common.util.T;
import com.torrevan.joycampus.common.util.TimeUtil;
import com.torrevan.joycampus.common.view.custom.ListViewForScrollView;
import com.torrevan.joycampus.common.view.custom.PreImeEditText;
import com.torrevan.joycampus.common.view.manager.UniversalAdapter;
import com.torrevan.joycampus.common.view.manager.ViewHolder;
import com.torrevan.joycampus.common.view.pullrefresh.PullToRefreshBase;
import com.torrevan.joycampus.common.view.pullrefresh.PullToRefreshListView;
import com.torrevan.joycampus.common.view.topview.TopBarView;
import com.torrevan.joycampus.parent.ConstantValue;
import com.torrevan.joycampus.parent.GlobalParam;
import com.torrevan.joycampus.parent.R;
import com.torrevan.joycampus.parent.bean.baby.BabyInfo;
import com.torrevan.joycampus.parent.bean.user.User;
import com.torrevan.joycampus.parent.engine.garden.GardenEngine;
import com.torrevan.joycampus.parent.event.base_object_event.base_joybaby_object_event.GetBabyStateInfoEvent;
import com.torrevan.joycampus.parent.event.base_other_event.base_list_event.FillListViewBabyDynamicEvent;
import com.torrevan.joycampus.parent.event.base_other_event.base_list_event.RefreshListViewEvent;
import com.torrevan.joycampus.parent.event.base_other_event.base_list_event.StopRefreshListViewEvent;
import com.torrevan.joycampus.parent.utils.CommonUtil;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class BabyStateActivity2 extends MySwipeBackActivity {
    @InjectView(R.id.lv_babystate2) PullToRefreshListView lv_babystate;
    @InjectView(R.id.rl_comment_really) RelativeLayout rl_comment_really;//真正评论界面父布局
    @InjectView(R.id.et_comment_really) PreImeEditText et_comment_really;//回复评论输入框
    @InjectView(R.id.tv_send_comment_really) TextView tv_send_comment_really;//发表评论按钮
    @InjectView(R.id.topBarView) TopBarView topBarView;


    UniversalAdapter<BabyStateInfo> babyStateAdapter;
    GardenEngine babyStateEngine;
    /**
     * True after a pull-down and false after a pull-up; the fill handler reads it to choose
     * between replacing the shared list and appending to it.
     */
    boolean mIsStart = true;
    /**
     * Starts at one page size and moves to the capped end of the list after each appended page.
     */
    private int mCurIndex = BaseConstantValue.LISTVIEW_REQUEST_NUM;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Overwritten with each post's index as rows bind, so it holds the index of the last bound
     * row; the pull-up path passes it on.
     */
    String index = "0";
    private String replyName = null;
    /**
     * Set together with chooseDynamicItem when a post's comment button or one of its comments is
     * tapped; sendComent writes it as the comment's sourceId.
     */
    String sourceId = null;//被评论的资源ID
    BabyStateInfo chooseDynamicItem = null;
    ListView babyStateLv;
    private String roleId;

    /**
     * 每条动态对应的评论列表适配器
     */
    Map<String, UniversalAdapter<Map<String, String>>> mCommentAdapterMap = new HashMap<String, UniversalAdapter<Map<String, String>>>();
    /**
     * All four replyee fields empty means a top-level comment (commentTypeId "1"). replyOther
     * fills them from a tapped comment, and closeEtComment or a successful send clears them.
     */
    String currentReplyeeId = "";//被回复者Id
    String currentReplyeeName = "";//被回复者姓名
    String currentReplyeeRoleType = "";//被回复者类型
    String currentReplyeeBabyRoleId = "";//Baby的表id

    /**
     * When offline it shows a toast and ends both refresh indicators. Otherwise it returns
     * silently if there is no baby or no class id, which leaves any running refresh indicator
     * spinning.
     */
    private void getBabyStateByOper(final BabyInfo babyInfo, String index, String oper) {
        if(!NetUtil.checkNetWork(this)){
            T.showShort(this,"网络连接失败");
            lv_babystate.onPullDownRefreshComplete();
            lv_babystate.onPullUpRefreshComplete();
        }else {
            if ((babyInfo == null) || (TextUtils.isEmpty(babyInfo.getJoyclassId()))) {
                return;
            }
            List<String> tempClassID = new ArrayList<>();
            tempClassID.add(babyInfo.getJoyclassId());
            String classID = null;
            try {
                // The class id is wrapped in a one-element list, turned into JSON and URL-encoded.
                // For example, class id abc becomes ["abc"] and then %5B%22abc%22%5D.
                classID = URLEncoder.encode(GlobalParams.mGson.toJson(tempClassID, List.class), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // The event carries the token, school id, encoded class id, the literal "0", the
            // number of posts already held (as a string) and oper. Callers pass "1" for pull-down
            // and "0" for pull-up.
            EventBus.getDefault().post(new GetBabyStateInfoEvent(TokenUtil.getToken(ctx), babyInfo.getSchoolId(), classID, "0", GlobalParams.babyStateList.size() + "", oper));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the publish screen with RESULT_OK starts a pull-down refresh after 500
        // ms, so the new post is fetched and the list rebuilt.
        if (resultCode == RESULT_OK && requestCode == ConstantValue.REQUEST_GO_TO_PUBLISH) {
            lv_babystate.doPullRefreshing(true, 500);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        /**无标题栏**/
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // The no-title feature is requested above, before any content is set, because Android
        // rejects feature requests once content has been added.
        setContentView(R.layout.activity_baby_state2);
        setBackgroundDrawableNull();
        // Injection must follow setContentView so the views exist, and must come before initUI and
        // processParentLogic, which use the bound fields.
        ButterKnife.inject(this);
        initUI();
        processParentLogic();
    }

    private void initUI() {
        topBarView.setTopBarClickListener(new TopBarView.TopBarOnClickListener() {
            @Override
            public void leftClick() {
                // Back on the top bar first closes an open comment panel and only leaves the
                // screen when no panel is showing.
                if (rl_comment_really.getVisibility() == View.VISIBLE) {
                    closeEtComment();
                } else {
                    finish();
                }
            }

            @Override
            public void rightClick() {

            }
        });
        // Loading more happens only through an explicit pull-up; reaching the bottom while
        // scrolling does not load automatically.
        lv_babystate.setPullLoadEnabled(true);
        lv_babystate.setScrollLoadEnabled(false);
        // The inner ListView gets the empty view, the transparent 10 dp divider and, later, the
        // adapter.
        babyStateLv = lv_babystate.getRefreshableView();
        CommonUtil.setEmptyView(ctx, babyStateLv, R.drawable.icon_empty_dynamic, "还没有任何动态", false,null, null);
        babyStateLv.setDivider(ContextCompat.getDrawable(getBaseContext(), R.drawable.line_transparent));
        babyStateLv.setDividerHeight(DensityUtil.dp2px(this, 10));
        lv_babystate.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Every scroll-state change (idle, fling or touch scroll) closes the comment panel
                // and keyboard, which also drops any reply target.
                switch (scrollState) {
                    // 是当屏幕停止滚动时
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        closeEtComment();
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        closeEtComment();
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        closeEtComment();
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });


        // 获得全局的roleid
        roleId = (String) SPUtil.getInstance(ctx).get("roleId","");

        /**输入框要求隐藏评论界面时关闭评论布局**/
        et_comment_really.setHideCommentUIListener(() -> {
            // The check stops a hide request from the input from resetting the reply target and
            // hint while the panel is already hidden.
            if (rl_comment_really.getVisibility() == View.VISIBLE) {
                closeEtComment();
            }
        });
    }


    private void processParentLogic() {

        // Posts kept from an earlier visit are shown at once without a network call; with no
        // cached posts, a pull-down refresh starts immediately.
        if (GlobalParams.babyStateList != null && GlobalParams.babyStateList.size() > 0) {
            EventBus.getDefault().post(new FillListViewBabyDynamicEvent(GlobalParams.babyStateList));
        } else {
            lv_babystate.doPullRefreshing(true, 0);
        }

        lv_babystate.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The mode flag is set before the request so the fill handler that runs later
                // knows whether to replace the list.
                mIsStart = true;
                getBabyStateByOper(GlobalParam.babyInfo, "0", "1");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-up appends, so the flag is cleared before asking for more posts.
                mIsStart = false;
                getBabyStateByOper(GlobalParam.babyInfo, index, "0");
            }
        });
    }


    /**
     * EventBus runs this on a background thread, so the engine's network call does not block the
     * UI. Results go back as events, which the main-thread handlers apply.
     */
    public void onEventBackgroundThread(GetBabyStateInfoEvent event) {
        if (event == null || TextUtils.isEmpty(event.getGartenID())) {
            showShortToastOnNoneUI("程序内部错误");
            return;
        }
        // The engine is created once on first use and reused by later requests.
        if (babyStateEngine == null) {
            babyStateEngine = BeanFactory.getImpl(GardenEngine.class);
        }
        try {
            BabyStateResult babyStateResult = null;
            if (babyStateEngine != null) {
                babyStateResult = babyStateEngine.getBabyState(event);
            }
            // A missing result, a status other than "ok", or an empty article list all count as
            // "no posts". The stop event then also turns off further loading, and a pull-down in
            // this case keeps the posts already shown.
            if (babyStateResult == null || TextUtils.isEmpty(babyStateResult.getStatus())
                    || !babyStateResult.getStatus().equals("ok")
                    || babyStateResult.getarticleList() == null
                    || babyStateResult.getarticleList().size() <= 0) {
                showShortToastOnNoneUI("没有学生动态");
                EventBus.getDefault().post(new StopRefreshListViewEvent());
            } else {
                Timber.e(babyStateResult.getarticleList().toString());
                EventBus.getDefault().post(new FillListViewBabyDynamicEvent(babyStateResult.getarticleList()));
            }
        } catch (IOException e) {
            // A network failure shows a toast and stops the refresh in the same way as an empty
            // result.
            e.printStackTrace();
            showShortToastOnNoneUI("网络连接失败");
            EventBus.getDefault().post(new StopRefreshListViewEvent());
        }

    }


    /**
     * This needs a fill event to have created the adapter first, because only the fill handler
     * assigns babyStateAdapter.
     */
    public void onEventMainThread(RefreshListViewEvent event) {
        babyStateAdapter.setList(GlobalParams.babyStateList);
        babyStateAdapter.notifyDataSetChanged();
    }

    public void onEventMainThread(StopRefreshListViewEvent event) {
        lv_babystate.onPullDownRefreshComplete();
        lv_babystate.onPullUpRefreshComplete();
        // After a stop, pull-up loading stays off until a later fill sets hasMoreData back to
        // true.
        lv_babystate.setHasMoreData(false);
    }

    public void onEventMainThread(FillListViewBabyDynamicEvent event) {
        boolean hasMoreData = true;
        if (mIsStart) {
            // The incoming list can be GlobalParams.babyStateList itself, since processParentLogic
            // posts that list, so it is copied before the clear. Collections.copy needs a
            // destination at least as long as the source, which is why the copy target is
            // pre-filled with that many nulls.
            List<BabyStateInfo> list = new ArrayList<>(Arrays.asList(new BabyStateInfo[event.getmList().size()]));
            Collections.copy(list, event.getmList());
            GlobalParams.babyStateList.clear();
            GlobalParams.babyStateList.addAll(list);
        } else {
            // 新的一页接在已显示的动态之后
            int start = GlobalParams.babyStateList.size();
            // The end is one page past the current size and is capped at MOST_REQUEST_NUM. For
            // example, with a page of 10 and a cap of 50, holding 40 posts gives end 50, so it is
            // clamped and loading stops.
            int end = start + BaseConstantValue.LISTVIEW_REQUEST_NUM;

            if (end >= BaseConstantValue.MOST_REQUEST_NUM) {
                end = BaseConstantValue.MOST_REQUEST_NUM;
                hasMoreData = false;
            }
            // Inserting at start, which equals the current size, is the same as appending the new
            // page to the end.
            GlobalParams.babyStateList.addAll(start, event.getmList());
            mCurIndex = end;
        }


        // The adapter is built once over the shared list; later fills only swap in the list and
        // notify.
        if (babyStateAdapter == null) {
            babyStateAdapter = new UniversalAdapter<BabyStateInfo>(this, GlobalParams.babyStateList, R.layout.item_lv_babystate) {
                @Override
                public void convert(ViewHolder vh, BabyStateInfo item, int position) {
                    if (item == null) {
                        return;
                    }
                    setDynamicItemValue(vh, item);
                    // Each bound row overwrites the shared index, which then feeds the next
                    // pull-up.
                    index = item.getIndex();
                    //IsayTextView评论按钮
                    TextView IsayTextView = (TextView) vh.getView(R.id.et_comment);
                    // The comment button toggles the panel. If the panel is open, the tap only
                    // closes it; otherwise this post becomes the comment target and the keyboard
                    // opens.
                    IsayTextView.setOnClickListener(v -> {
                        if (rl_comment_really.getVisibility() == View.VISIBLE) {
                            closeEtComment();
                        } else {
                            sourceId = item.getArticleID();
                            chooseDynamicItem = item;
                            rl_comment_really.setVisibility(View.VISIBLE);
                            et_comment_really.setFocusable(true);
                            et_comment_really.setFocusableInTouchMode(true);
                            et_comment_really.requestFocus();

                            //打开键盘
                            KeyBoardUtil.openKeybord(et_comment_really, ctx);
                        }
                    });

                    ListViewForScrollView commentListView = (ListViewForScrollView) vh.getView(R.id.lv_comment);
                    List commentList = item.getCommentList();
                    // The comment adapter is rebuilt on every bind of this row, and
                    // fillCommentList records it in mCommentAdapterMap under the post's article
                    // id.
                    fillCommentList(vh, item, commentListView, commentList, mCommentAdapterMap.get(item.getArticleID()));

                    //删除和赋值
                    commentListView.setOnItemClickListener((parent, view, position1, id) -> {
                        // A tap on a comment either offers copy or delete for the user's own
                        // comment or sets up a reply to someone else's.
                        commentListViewItemClick(vh, item, position1);
                    });

                    /****************************************发表评论***************************************/
                    tv_send_comment_really.setOnClickListener(v -> {
                        // This shared button's listener is reassigned on every row bind. The post
                        // it comments on comes from chooseDynamicItem, not from the row that last
                        // set the listener.
                        sendComent(vh, chooseDynamicItem, commentListView);
                    });
                }
            };
            babyStateLv.setAdapter(babyStateAdapter);
        } else {
            if (GlobalParams.babyStateList != null) {
                babyStateAdapter.setList(GlobalParams.babyStateList);
            }
            babyStateAdapter.notifyDataSetChanged();

        }

        // Both indicators are ended whichever direction triggered the load. hasMoreData is false
        // only when an appended page reached the cap.
        lv_babystate.onPullDownRefreshComplete();
        lv_babystate.onPullUpRefreshComplete();
        lv_babystate.setHasMoreData(hasMoreData);
        lv_babystate.setLastUpdatedLabel(TimeUtil.getCurrentFormatTime("MM-dd HH:mm:ss"));
    }


    /*
    * 设置下面动态的值
    * */
    void setDynamicItemValue(ViewHolder vh, BabyStateInfo item) {
        vh.setText(R.id.teacher_name, item.getAuthor());
        // The post time is in seconds and is scaled to milliseconds. For example, "1500000000"
        // becomes 1500000000000. A non-numeric time makes Long.parseLong throw
        // NumberFormatException.
        vh.setText(R.id.date, TimeUtil.formatFromPattern("MM-dd HH:mm", Long.parseLong(item.getTime()) * 1000));
        // An empty detail hides the description with GONE, so it takes no space in the row.
        if(TextUtils.isEmpty(item.getDetail())){
            vh.setHideGone(R.id.des);
        }else {
            vh.setVisible(R.id.des);
            vh.setText(R.id.des, item.getDetail());
        }
        vh.setText(R.id.from, "来自" + GlobalParam.babyInfo.getBelongSchoolName());
        //头像
        CircularImageView headImgView = (CircularImageView) vh.getView(R.id.head_img);
        if (!TextUtils.isEmpty(item.getAuthorImg())) {
            // The avatar view is tagged with its URL before loading, and rows without an avatar
            // get the default portrait.
            headImgView.setTag(item.getAuthorImg());
            imageLoader.displayImage(item.getAuthorImg(), headImgView);
        } else {
            headImgView.setImageResource(R.drawable.icon_default_portrait);
        }

        // Three thumbnail slots. The image count decides which slots show: unused slots become
        // INVISIBLE so the row keeps its size, and a post with no images hides all three with
        // GONE.
        int[] imgArray = {R.id.img1, R.id.img2, R.id.img3};
        List<ImageBean> imgUrlList = item.getImgurl();
        if (imgUrlList != null && imgUrlList.size() > 0) {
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
            List<String> bigImgUrl = new ArrayList<>();//存放所有的大图
            // Entries that are null or have no thumbnail are skipped entirely, including from the
            // big-image list. Images past the third only add their full-size URL. For example,
            // with five valid images, slots 0 to 2 show thumbnails and bigImgUrl holds all five
            // URLs in order.
            for (int i = 0; i < imgUrlList.size(); i++) {
                if (imgUrlList.get(i) == null || TextUtils.isEmpty(imgUrlList.get(i).getThum())) {
                    continue;
                }
                if (i >= imgArray.length) {// 三格之外的图片只进大图
                    bigImgUrl.add(imgUrlList.get(i).getImg());
                    continue;
                }

                ImageView imageView = (ImageView) vh.getView(imgArray[i]);
                ImageBean imageBean = imgUrlList.get(i);
                imageLoader.displayImage(imageBean.getThum(), imageView);
                imageView.setTag(imageBean + item.getTime());
                bigImgUrl.add(imageBean.getImg());
                // The view's id is replaced with its slot index 0, 1 or 2, and the click handler
                // reads it back as the viewer's starting position.
                imageView.setId(i);
                vh.setOnClickListener(imgArray[i], v -> {
                    if (rl_comment_really.getVisibility() == View.VISIBLE) {
                        closeEtComment();
                    } else {
                        Intent intent = new Intent();
                        // The viewer gets every collected full-size URL plus the index of the
                        // tapped thumbnail.
                        intent.putStringArrayListExtra("imgUrl", (ArrayList<String>) bigImgUrl);
                        intent.putExtra("currentIndex", imageView.getId());
                        Jump.toActivity(mActivity, intent, BigImgViewerActivity.class);
                    }
                });
            }

        } else {
            vh.setHideGone(R.id.img1);
            vh.setHideGone(R.id.img2);
            vh.setHideGone(R.id.img3);
        }


        //点击收起键盘
        vh.setOnClickListener(R.id.rl_campus_dynamic, v -> {
            // Tapping the body of a post closes the comment panel and keyboard.
            closeEtComment();
        });
    }

    /*
    * 评论listview中的Item点击回复评论
    * */
    void commentListViewItemClick(ViewHolder vh, BabyStateInfo item, int mPosition) {
        // While the panel is open, a comment tap only closes it; the next tap does the action.
        if (rl_comment_really.getVisibility() == View.VISIBLE) {
            closeEtComment();
        } else {
            sourceId = item.getArticleID();
            chooseDynamicItem = item;
            List commentList = item.getCommentList();
            // Comments are maps of string keys such as replyerId, replyerName and replyId; an
            // empty or null entry is ignored.
            Map<String, String> map = (Map<String, String>) commentList.get(mPosition);
            if (map == null || map.isEmpty()) {
                return;
            }
            TextView view = (TextView) vh.getView(R.id.et_comment);
            // The reply target is cleared before branching, so tapping one's own comment never
            // leaves a stale replyee behind.
            currentReplyeeId = "";//清空
            currentReplyeeName = "";
            currentReplyeeRoleType = "";
            currentReplyeeBabyRoleId = "";

            // roleId is read from preferences in initUI; a match means the comment is the user's
            // own, which opens the copy or delete dialog.
            if (roleId.equals(map.get("replyerId"))) {
                //点击自己的评论删除自己的评论
                replyMySelf(vh, commentList, mPosition, map, mCommentAdapterMap.get(item.getArticleID()));
            } else {
                //回复别人的评论
                rl_comment_really.setVisibility(View.VISIBLE);
                et_comment_really.setFocusable(true);
                et_comment_really.setFocusableInTouchMode(true);
                et_comment_really.requestFocus();
                replyOther(map, mCommentAdapterMap.get(item.getArticleID()));
            }
        }
    }

    /*
    *发表评论
    * */
    void sendComent(ViewHolder vh, BabyStateInfo item, ListViewForScrollView commentListView) {
        // The text is trimmed, so input made only of spaces counts as empty and nothing is saved.
        final String commentInfo = et_comment_really.getText().toString().trim();
        if (TextUtils.isEmpty(commentInfo)) {
            T.showShort(ctx, "您没有输入评论");
            return;
        }
        AVObject commentObj = new AVObject("TorrevanComment");
        //发表评论者的信息
        final String roleType;
        // Preference roleNum "1" gives role type "1"; any other value gives "16".
        if(SPUtil.getInstance(ctx).get("roleNum","").equals("1")){
            roleType = "1";
        }else{
            roleType = "16";
        }

        //根据角色类型填充replyerName
        if(roleType.equals("16")){
            // Role 16 signs comments with the baby's name. Role 1 appends the relation from the
            // stored parent JSON to the baby's name.
            replyName = GlobalParam.babyInfo.getName();
        }else{
            String info = (String) SPUtil.getInstance(ctx).get("parentInfo", "");
            User user = GlobalParams.mGson.fromJson(info, User.class);
            replyName = GlobalParam.babyInfo.getName() + user.getRelation();
        }
        commentObj.put("replyerId", roleId);
        commentObj.put("replyerRoleType", roleType);
        if (roleType.equals("1")) {
            // Only role 1 stores the baby's object id as replyerBabyRoleId.
            commentObj.put("replyerBabyRoleId", GlobalParam.babyInfo.getObjectId());
        }
        commentObj.put("replyeeId", currentReplyeeId);
        commentObj.put("replyeeRoleType", currentReplyeeRoleType);
        commentObj.put("replyeeBabyRoleId", currentReplyeeBabyRoleId);
        commentObj.put("comment", commentInfo);
        // An empty replyee id marks a top-level comment ("1"); a set one marks a reply ("2").
        commentObj.put("commentTypeId", (TextUtils.isEmpty(currentReplyeeId)) ? "1" : "2");

        // The source id is the one set by the last comment-button or comment tap.
        commentObj.put("sourceId", sourceId);
        commentObj.put("sourceTypeId", "1");
        // On success, the local copy of the comment uses the same keys that fillCommentList
        // renders and that delete reads. replyId takes the saved object's id, so the user can
        // delete it right away without reloading.
        commentObj.saveInBackground(new SaveCallback() {
            @Override
            public void done(AVException e) {
                if(e == null){
                    Map<String,String> map = new HashMap<>();
                    map.put("replyId",commentObj.getObjectId());
                    map.put("replyerName",replyName);
                    map.put("replyerId",roleId);
                    map.put("replyerRoleType", roleType);
                    map.put("replyeeName",currentReplyeeName);
                    map.put("replyeeId",currentReplyeeId);
                    map.put("replyeeRoleType",currentReplyeeRoleType);
                    map.put("replyeeBabyRoleId",currentReplyeeBabyRoleId);
                    map.put("comment",commentInfo);
                    List commentList = item.getCommentList();
                    // The comment is appended to the post's existing list, or a new one-element
                    // list is attached when the post had none.
                    if (commentList != null && !commentList.isEmpty()) {
                        commentList.add(map);
                    } else {
                        List<Map<String, String>> newCommentList = new ArrayList<Map<String, String>>();
                        newCommentList.add(map);
                        item.setCommentList(newCommentList);
                    }
                    // 重新绑定各条动态, 评论列表与评论数显示在被评论的那条动态上
                    babyStateAdapter.notifyDataSetChanged();
                    //关闭键盘 发表评论成功后清空相关数据
                    closeEtComment();
                    // Once the panel is closed, the input loses focus, its text is cleared and the
                    // default hint comes back for the next comment.
                    et_comment_really.clearFocus();
                    et_comment_really.setText("");
                    et_comment_really.setHint("我也说一句:");
                    currentReplyeeId = "";//清空
                    currentReplyeeName = "";
                    currentReplyeeRoleType = "";
                    currentReplyeeBabyRoleId = "";
                }else{
                    // On failure only the stack trace is printed; the panel and typed text stay so
                    // the user can send again.
                    e.printStackTrace();
                }
            }
        });
    }
    /*
    * 填充评论列表
    * */
    final void fillCommentList(ViewHolder vh, BabyStateInfo item, ListViewForScrollView commentListView, List commentList, final UniversalAdapter<Map<String, String>> commentAdapter) {
        // Posts with comments show the list, the count text and a fresh adapter. Posts without
        // comments show the plain "评论" label and hide the list with GONE.
        if (commentList != null && commentList.size() > 0) {
            commentListView.setVisibility(View.VISIBLE);
            commentListView.setDivider(null);
            if (commentList.size() == 0) {
                vh.setText(R.id.tv_comment_count, "评论");
            } else {
                vh.setText(R.id.tv_comment_count, String.valueOf(commentList.size()));
            }

            // One builder is shared by every row of this comment adapter and reset at the start of
            // each convert.
            StringBuilder sb = new StringBuilder();
            final UniversalAdapter<Map<String, String>> newCommentAdapter = new UniversalAdapter<Map<String, String>>(ctx, commentList, R.layout.item_comment) {
                @Override
                public void convert(ViewHolder vh, Map<String, String> item, int position) {
                    sb.setLength(0);
                    // Rows read "name : comment" or "name 回复 name : comment". Names and text are
                    // HTML-escaped first, so user text like <b> shows literally while any markup
                    // in the comment_reply resource still applies through Html.fromHtml.
                    if (item.get("replyeeName") == null || TextUtils.isEmpty(item.get("replyeeName"))) {
                        sb.append(BabyStateActivity2.this.getResources().getString(R.string.comment_reply, htmlText(item.get("replyerName")))
                        ).append(" : ").append(htmlText(item.get("comment")));
                    } else {
                        sb.append(BabyStateActivity2.this.getResources().getString(R.string.comment_reply, htmlText(item.get("replyerName"))))
                                .append(" 回复 ").append(BabyStateActivity2.this.getResources().getString(R.string.comment_reply, htmlText(item.get("replyeeName")))).append(" : ")
                                .append(htmlText(item.get("comment")));

                    }
                    vh.setText(R.id.tv_comment, Html.fromHtml(sb.toString()));
                }
            };
            // Storing the adapter by article id replaces the one from an earlier bind. The reply
            // and delete paths look it up from this map.
            mCommentAdapterMap.put(item.getArticleID(), newCommentAdapter);
            commentListView.setAdapter(newCommentAdapter);
        } else {
            vh.setText(R.id.tv_comment_count, "评论");
            commentListView.setVisibility(View.GONE);
        }
    }

    /**
     * Null passes through unchanged; otherwise markup characters are escaped. For example, a<b
     * becomes a&lt;b.
     */
    private static String htmlText(String text) {
        return text == null ? null : TextUtils.htmlEncode(text);
    }

    /*
    *处理点击自己的评论操作
    * */
    private void replyMySelf(ViewHolder vh, List commentList, int mPosition, Map<String, String> map, UniversalAdapter<Map<String, String>> commentAdapter) {
        // The input hint is reset to the default because an own comment cannot be a reply target.
        et_comment_really.setHint("我也说一句:");
        final AlertDialog dialog = new AlertDialog.Builder(ctx).create();
        dialog.show();
        Window window = dialog.getWindow();
        // The custom layout is set after show(), so it replaces the content the AlertDialog
        // installs when it is shown.
        window.setContentView(R.layout.activity_copy_delete);
        TextView tv_copy = (TextView) window.findViewById(R.id.tv_copy);
        TextView tv_delete = (TextView) window.findViewById(R.id.tv_delete);
        tv_copy.setOnClickListener(v -> {
            com.torrevan.joycampus.common.util.CommonUtil.copy(map.get("comment"), ctx);
            dialog.dismiss();
        });

        tv_delete.setOnClickListener(v -> {
            //消耗时间操作，需要开启子线程处理
            GlobalParams.cachedThreadPool.execute(() -> {
                AVQuery<AVObject> query = new AVQuery<>("TorrevanComment");

                try {
                    AVObject comment = query.get(map.get("replyId"));

                    comment.deleteInBackground(new DeleteCallback() {
                        @Override
                        public void done(AVException e) {
                            if (e != null) {
                                T.showShort(ctx, "删除失败");
                                return;
                            }
                            T.showShort(ctx, "删除成功");
                            // The position captured when the comment was tapped is removed, and
                            // the count label is recomputed from the shortened list.
                            commentList.remove(mPosition);
                            commentAdapter.notifyDataSetChanged();
                            if (commentList.size() == 0) {
                                vh.setText(R.id.tv_comment_count, "评论");
                            } else {
                                vh.setText(R.id.tv_comment_count, String.valueOf(commentList.size()));
                            }
                        }
                    });
                } catch (AVException e) {
                    e.printStackTrace();
                    // A failed fetch reports the failure through a toast posted from this worker
                    // thread.
                    showShortToastOnNoneUI("删除失败");
                }
            });
            // The dialog closes right away, without waiting for the delete to finish.
            dialog.dismiss();
        });
    }

    /*
   *处理回复别人的评论操作
   * */
    private void replyOther(Map<String, String> map, UniversalAdapter<Map<String, String>> finalCommentAdapter) {
        // The tapped comment's author becomes the replyee, and the hint changes to "回复name:" so
        // the user sees who is being answered.
        KeyBoardUtil.openKeybord(et_comment_really, ctx);
        currentReplyeeId = map.get("replyerId");//当前被回复人的id
        currentReplyeeName = map.get("replyerName");//当前被回复人的name
        currentReplyeeRoleType = map.get("replyerRoleType");
        currentReplyeeBabyRoleId = map.get("replyerBabyRoleId");
        et_comment_really.setHint("回复" + currentReplyeeName + ":");
    }

    /*关闭评论输入界面**/
    void closeEtComment() {
        // Hides the panel and keyboard and resets the reply target and hint. The typed text is
        // kept, and many actions (scroll, back, taps) call this, so any of them cancels a pending
        // reply.
        rl_comment_really.setVisibility(View.GONE);
        KeyBoardUtil.closeKeybord(et_comment_really, ctx);
        //重置回复的人的信息
        currentReplyeeId = "";
        currentReplyeeName = "";
        currentReplyeeRoleType = "";
        currentReplyeeBabyRoleId = "";
        et_comment_really.setHint("我也说一句:");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter reference is dropped when the screen is destroyed.
        babyStateAdapter = null;
    }
}
