/*
 * Shows one kindergarten notice with its title, time, body and up to three images, and handles the
 * parent's receipt confirmation. The notice is either taken by position from the shared
 * GlobalParams.kinNotiList, or, when a "whereComeFrom" extra is present, fetched by id from the
 * "SchoolDyArticle" cloud class and rebuilt as a GartenNotifyInfo. Once the notice is known,
 * initReceipt looks for a "Receipt" record matching the article, baby and class, and if none
 * exists it opens a dialog whose button saves one and checks again. Leaving by back key or on a
 * RefreshListViewEvent can hand the caller a "shouldRefreshNotifyList" result.
 */
package com.torrevan.joycampus.parent.view.parent;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.InjectViews;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.GetCallback;
import com.avos.avoscloud.SaveCallback;
import com.torrevan.joycampus.common.GlobalParams;
import com.torrevan.joycampus.common.bean.clazz.GartenNotifyInfo;
import com.torrevan.joycampus.common.bean.other.ImageBean;
import com.torrevan.joycampus.common.util.Jump;
import com.torrevan.joycampus.common.util.SPUtil;
import com.torrevan.joycampus.common.util.T;
import com.torrevan.joycampus.common.view.topview.TopBarView;
import com.torrevan.joycampus.parent.ConstantValue;
import com.torrevan.joycampus.parent.GlobalParam;
import com.torrevan.joycampus.parent.R;
import com.torrevan.joycampus.parent.engine.garden.GardenEngine;
import com.torrevan.joycampus.parent.event.base_other_event.base_list_event.RefreshListViewEvent;
import com.torrevan.joycampus.parent.utils.PromptManager;
import com.torrevan.joycampus.parent.view.BigImgViewerActivity;
import com.torrevan.joycampus.parent.view.manager.MySwipeBackActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The view fields below are filled by ButterKnife.inject in onCreate, so they are null before that
 * call.
 */
public class GartenNotifyDetailActivity extends MySwipeBackActivity {
    @InjectView(R.id.topBarView)
    TopBarView topBarView;
    @InjectView(R.id.notifi_title)
    TextView notifiTitle;
    @InjectView(R.id.date)
    TextView notifiDate;
    @InjectView(R.id.notifi_detail)
    TextView notifiDetail;
    @InjectView(R.id.receipt)
    TextView receipt;

    /**
     * Exactly three image views; showNotifyDetail takes one per image by index.
     */
    @InjectViews({R.id.img1, R.id.img2, R.id.img3})
    List<ImageView> ivList;

    /**
     * Set synchronously on the list path but only inside the query callback on the cloud path, so
     * it stays null until then, and stays null if the article is not found.
     */
    GartenNotifyInfo gartenNotifyInfo;

    GardenEngine gartenNotifyEngine;
    /**
     * The stored "roleId" preference, passed through String.valueOf with "" as the default; an
     * empty value stops the receipt dialog from saving.
     */
    private String roleId;

    boolean isModify = false;
    boolean isModifySucces = false; // 编辑是否成功

    private void goBack() {
        // A refresh result is only set when both flags are true; otherwise finish returns without
        // setting a result here.
        if (isModify && isModifySucces) {
            Intent i = new Intent();
            i.putExtra("shouldRefreshNotifyList", true);
            setResult(Activity.RESULT_OK, i);
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from REQUEST_GO_TO_PUBLISH updates the screen; an empty title or
        // detail leaves the shown text as it is.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == ConstantValue.REQUEST_GO_TO_PUBLISH) {
                String title = data.getStringExtra("gartenNotifyTitle");
                String detail = data.getStringExtra("gartenNotifyDetail");
                if (!TextUtils.isEmpty(title)) {
                    notifiTitle.setText(title);
                }
                if (!TextUtils.isEmpty(detail)) {
                    notifiDetail.setText(detail);
                }
                isModifySucces = true;
            }
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(RefreshListViewEvent event) {
        if (GlobalParams.kinNotiList != null) {
            // Walks backwards so remove(j) only shifts entries already visited. Example: matches
            // at 0 and 2 of three entries; j=2 is removed, j=1 kept, j=0 removed.
            for (int j = GlobalParams.kinNotiList.size() - 1; j >= 0; j--) {
                GartenNotifyInfo notify = GlobalParams.kinNotiList.get(j);
                // Entries with an empty id are skipped, and every entry sharing this notice's
                // article id is removed, duplicates included.
                if (!TextUtils.isEmpty(notify.getArticleID()) && notify.getArticleID().equals(gartenNotifyInfo.getArticleID())) {
                    GlobalParams.kinNotiList.remove(j);
                }
            }
        }
        // 处理之后,通知刷新list
        Intent intent = new Intent();
        // Unlike goBack, this sets the refresh result unconditionally before closing.
        intent.putExtra("shouldRefreshNotifyList", true);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView, which Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kindergarden_notifi_detail);
        // Runs after setContentView so the injector can find the layout's views.
        ButterKnife.inject(this);
        topBarView.setTopBarClickListener(new TopBarView.TopBarOnClickListener() {
            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void rightClick() {

            }
        });
        roleId = String.valueOf(SPUtil.getInstance(GartenNotifyDetailActivity.this).get("roleId", ""));

        Intent fromIntent = getIntent();
        String whereComeFrom = fromIntent.getStringExtra("whereComeFrom");
        // No "whereComeFrom" extra means the caller already holds the notice in the shared list;
        // the position defaults to 0.
        if (TextUtils.isEmpty(whereComeFrom)) {
            int position = fromIntent.getIntExtra("position", 0);
            // Uses the list's own instance, so later changes to this object are seen through the
            // list.
            gartenNotifyInfo = GlobalParams.kinNotiList.get(position);
            initReceipt();
            showNotifyDetail();
        } else {
            // The progress dialog is closed in the callback whether or not the article was found.
            PromptManager.showProgressDialog2(ctx, "正在获取通知详情");
            AVQuery<AVObject> query = new AVQuery<>("SchoolDyArticle");
            // Fetches the image file objects together with the article, so their URLs can be read
            // in the callback.
            query.include("imglist");
            query.getInBackground(fromIntent.getStringExtra("notifycationId"),
                    new GetCallback<AVObject>() {
                        @Override
                        public void done(AVObject avObject, AVException e) {
                            PromptManager.closeProgressDialog();
                            // A missing article or a query error leaves gartenNotifyInfo null, so
                            // showNotifyDetail reports it deleted and finishes.
                            if (avObject != null) {
                                gartenNotifyInfo = new GartenNotifyInfo();
                                List<AVFile> imglist = avObject.getList("imglist");
                                if (imglist != null) {
                                    List<ImageBean> ibList = new ArrayList<>(imglist.size());
                                    for (AVFile imgFile : imglist) {
                                        ImageBean ib = new ImageBean();
                                        // The 342x200 thumbnail URL is stored, but
                                        // showNotifyDetail loads the full URL from getImg.
                                        ib.setThum(imgFile.getThumbnailUrl(false, 342, 200,
                                                70, "png"));
                                        ib.setImg(imgFile.getUrl());
                                        ibList.add(ib);
                                    }
                                    gartenNotifyInfo.setImgurl(ibList);
                                }
                                String authorId = (String) avObject.get("authorId");
                                String title = (String) avObject.get("title");
                                String detail = (String) avObject.get("detail");
                                // Milliseconds divided by 1000 give a seconds string;
                                // showNotifyDetail multiplies it back. For example, 1234567890123
                                // ms becomes "1234567890".
                                String updateAt = String.valueOf(avObject.getUpdatedAt().getTime() / 1000);
                                gartenNotifyInfo.setAuthorID(authorId);
                                gartenNotifyInfo.setTitle(title);
                                gartenNotifyInfo.setTime(updateAt);
                                gartenNotifyInfo.setDetail(detail);
                                gartenNotifyInfo.setNeedReceipt(avObject.getBoolean("needReceipt"));
                                gartenNotifyInfo.setArticleID(avObject.getObjectId());
                                // The receipt check only runs when the article was found.
                                initReceipt();
                            }
                            showNotifyDetail();
                        }
                    });
        }
    }

    private void initReceipt() {
        // A notice needing a receipt keeps the receipt view shown until judgeIsReceive finds a
        // record; otherwise the view is hidden.
        if (gartenNotifyInfo.isNeedReceipt()) {
            //判断是否已经收条了,避免重复收条
            try {
                // judgeIsReceive starts a background query and returns at once, so this catch
                // covers only a synchronous throw.
                judgeIsReceive();
            } catch (AVException e) {
                e.printStackTrace();
            }
        } else {
            receipt.setVisibility(View.GONE);
        }
    }

    /**
     * 将此条通知显示出来
     */
    private void showNotifyDetail() {
        if (gartenNotifyInfo != null) {
            notifiTitle.setText(gartenNotifyInfo.getTitle());
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            // The time is in seconds; a null or non-numeric value makes parseLong throw.
            notifiDate.setText(dateFormat.format(new Date(Long.parseLong(gartenNotifyInfo.getTime()) * 1000)));
            notifiDetail.setText(gartenNotifyInfo.getDetail());

            List<ImageBean> imgUrl = gartenNotifyInfo.getImgurl();
            // A null or empty image list leaves the image views as the layout defines them.
            if (imgUrl != null && !imgUrl.isEmpty()) {
                // All click listeners share this list, and it is complete before any click, so
                // each click passes every URL.
                final List<String> bigImgUrl = new ArrayList<>();
                for (int i = 0; i < imgUrl.size(); i++) {
                    final ImageView smartImageView = ivList.get(i);
                    // The view's id is replaced by its index, which the click listener reads back
                    // as "currentIndex". For example, the second image gets id 1 and opens the
                    // viewer at index 1.
                    smartImageView.setId(i);
                    ImageLoader.getInstance().displayImage(imgUrl.get(i).getImg(), smartImageView);
                    bigImgUrl.add(imgUrl.get(i).getImg());
                    smartImageView.setVisibility(View.VISIBLE);

                    smartImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            // The cast holds because bigImgUrl was created as an ArrayList.
                            intent.putStringArrayListExtra("imgUrl", (ArrayList<String>) bigImgUrl);
                            intent.putExtra("currentIndex", smartImageView.getId());
                            Jump.toActivity(mActivity, intent, BigImgViewerActivity.class);
                        }
                    });
                }
            }
        } else {
            T.showLong(ctx, "此条通知已被删除");
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // 监听返回键
            case KeyEvent.KEYCODE_BACK:
                // goBack finishes the activity itself, so super is skipped and false is returned.
                goBack();
                return false;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    private void judgeIsReceive() throws AVException {
        // Does nothing when the baby info or the notice is missing, so the receipt view keeps its
        // current state.
        if (GlobalParam.babyInfo != null && gartenNotifyInfo != null) {
            AVQuery<AVObject> recQuery = new AVQuery<>("Receipt");
            // The three equality filters match the fields saved in showReceiptDialog;
            // getFirstInBackground hands back the first match or null.
            recQuery.whereEqualTo("articleId", gartenNotifyInfo.getArticleID());
            recQuery.whereEqualTo("babyId", GlobalParam.babyInfo.getObjectId());
            recQuery.whereEqualTo("joyClassId", GlobalParam.babyInfo.getJoyclassId());
            recQuery.getFirstInBackground(new GetCallback<AVObject>() {
                @Override
                public void done(AVObject avObject, AVException e) {
                    // A null result, including one caused by a query error, opens the receipt
                    // dialog.
                    if (avObject != null) { //已经收条了,变为不能点击的状态
                        receipt.setEnabled(false);
                        receipt.setText("已收到");
                    } else {
                        showReceiptDialog();
                    }
                }
            });
        }
    }

    private void showReceiptDialog() {
        // The dialog is shown before its window content is set; touches outside do not close it.
        final AlertDialog mDialog = new AlertDialog.Builder(ctx).create();
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
        Window window = mDialog.getWindow();
        window.setContentView(R.layout.dialog_receipt);
        window.findViewById(R.id.btn_receipt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without baby info or a role id the click does nothing and the dialog stays open.
                if (GlobalParam.babyInfo != null && !TextUtils.isEmpty(roleId)) {
                    AVObject recObj = new AVObject("Receipt");
                    recObj.put("articleId", gartenNotifyInfo.getArticleID());
                    recObj.put("babyId", GlobalParam.babyInfo.getObjectId());
                    recObj.put("joyClassId", GlobalParam.babyInfo.getJoyclassId());
                    recObj.put("receiverRoleId", roleId);
                    // After a successful save, judgeIsReceive runs again, finds this record and
                    // disables the receipt view.
                    recObj.saveInBackground(new SaveCallback() {
                        @Override
                        public void done(AVException e) {
                            if (e == null) {
                                T.showShort(ctx, "确认收条成功");
                                try {
                                    judgeIsReceive();
                                } catch (AVException e1) {
                                    e.printStackTrace();
                                }
                            } else {
                                T.showShort(ctx, "确认收条失败");
                            }
                            // The dialog is dismissed after both success and failure.
                            mDialog.dismiss();
                        }
                    });
                }
            }
        });
    }
}
