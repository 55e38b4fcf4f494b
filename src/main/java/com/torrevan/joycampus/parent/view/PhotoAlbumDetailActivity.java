/*
 * Shows the photos of one class album as a grid grouped under per-day headers. Each time the
 * screen starts, and whenever a RefreshAlbumPhotoEvent arrives, fetchMyPhoto queries Photo rows
 * for the current school, class and album on a background thread. It turns them into Photo
 * objects, gives photos of the same day a shared header id, orders them newest day first and hands
 * the list to a new StickyGridPhotoAdapter on the UI thread. Tapping a cell opens
 * BigImgViewerActivity with every photo URL and the tapped position. mPhotoes is assigned only in
 * setAdapter, on the UI thread, and is read by the click handler.
 */
package com.torrevan.joycampus.parent.view;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.torrevan.joycampus.common.bean.clazz.CustomGallery;
import com.torrevan.joycampus.common.bean.clazz.Photo;
import com.torrevan.joycampus.common.event.RefreshAlbumPhotoEvent;
import com.torrevan.joycampus.common.util.Jump;
import com.torrevan.joycampus.common.view.topview.TopBarView;
import com.torrevan.joycampus.parent.ConstantValue;
import com.torrevan.joycampus.parent.GlobalParam;
import com.torrevan.joycampus.parent.R;
import com.torrevan.joycampus.parent.view.adapter.StickyGridPhotoAdapter;
import com.torrevan.joycampus.parent.view.manager.MySwipeBackActivity;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;

@EActivity(R.layout.activity_photo_album_detail)
@WindowFeature({Window.FEATURE_NO_TITLE})
public class PhotoAlbumDetailActivity extends MySwipeBackActivity {

    @ViewById
    TopBarView topBarView;
    // Filled from Intent extras with the same keys; classId and albumId are the filters of the
    // fetch made on start, while event-driven fetches take theirs from the event.
    @Extra
    String albumId, classId, albumName, albumDesc;
    @ViewById
    LinearLayout ll_no_photo;
    @ViewById
    StickyGridHeadersGridView gridView_photo_album;
    StickyGridPhotoAdapter mAdapter;
    ArrayList<Photo> mPhotoes;
    // One day-level format serves as both the header grouping key and the sort key, so the two
    // agree on which day a photo belongs to; zero-padded year-month-day strings compare in the
    // same order as the dates.
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    ArrayList<CustomGallery> mImageList;

    @Override
    protected void onStart() {
        super.onStart();
        // Refetching on every start also reloads after returning from another screen, such as the
        // image viewer.
        fetchMyPhoto(classId,albumId);
    }

    @Background
    void fetchMyPhoto(@NonNull String classId, @NonNull String albumId){
        // A new list on each fetch, so repeated fetches do not duplicate photos; it becomes
        // mPhotoes with a new adapter on the UI thread, so the list shown and tapped is never
        // changed off it.
        ArrayList<Photo> photoes=new ArrayList<Photo>();

        // Without a school id there is nothing to filter by, so the method returns before touching
        // any view and whatever is shown stays.
        if(GlobalParam.babyInfo==null||TextUtils.isEmpty(GlobalParam.babyInfo.getSchoolId()))
            return;

        AVQuery<AVObject> query=new AVQuery<>("Photo");
        query.whereEqualTo("schoolId",GlobalParam.babyInfo.getSchoolId());
        query.whereEqualTo("albumId",albumId);
        query.whereEqualTo("joyClassId",classId);
        query.orderByDescending("createdAt");
        try {
            List<AVObject> avObjects=query.find();
            // An empty result still attaches an adapter over the empty list, so photos from an
            // earlier fetch disappear as the empty view appears.
            if(avObjects==null||avObjects.size()<=0){
                setNoPhotoViewVisible(View.VISIBLE);
                setAdapter(photoes);
                return;
            }
            setNoPhotoViewVisible(View.GONE);
            assembMyPhotoes(classId,albumId,avObjects,photoes);
            // Header ids are assigned before the sort; because the sort is by day only, each photo
            // keeps the id of its day whatever position it ends in.
            generateHeaderId(photoes);
            // Compares t1 against photo, so later days come first; Collections.sort is stable, so
            // photos of the same day keep the query's newest-first order.
            Collections.sort(photoes, (photo, t1) -> sdf.format(t1.getCreatedAt()).compareTo(sdf.format(photo.getCreatedAt())));
            setAdapter(photoes);
        }catch(AVException e){
            e.printStackTrace();
            // The photos shown before stay.
            showShortToastOnNoneUI("获取照片失败");
        }
    }

    // Appends one Photo per row to photoes using the current school id.
    void assembMyPhotoes(@NonNull String classId, @NonNull String albumId, List<AVObject> avObjects, List<Photo> photoes){
        if(GlobalParam.babyInfo==null||TextUtils.isEmpty(GlobalParam.babyInfo.getSchoolId()))
            return;
        for(AVObject photo:avObjects){
            String objectId=photo.getObjectId();
            String photoDesc=photo.getString("photoDesc");
            AVFile photoImage=photo.getAVFile("photoImage");
            String authorID=photo.getString("authorID");
            Date createdAt=photo.getCreatedAt();
            Photo mPhoto=new Photo(objectId,GlobalParam.babyInfo.getSchoolId(),classId,albumId,photoImage,photoDesc,authorID,createdAt);
            photoes.add(mPhoto);
        }
    }

    @UiThread
    void setNoPhotoViewVisible(int visibility){
        ll_no_photo.setVisibility(visibility);
    }

    @UiThread
    void setAdapter(ArrayList<Photo> photoes){
        mPhotoes=photoes;
        mAdapter=new StickyGridPhotoAdapter(getLayoutInflater(),mPhotoes,gridView_photo_album);
        gridView_photo_album.setAdapter(mAdapter);
    }

    @AfterViews
    void initPhotoItemClick(){
        // The viewer receives the URLs in mPhotoes order, so the clicked position is passed as the
        // index into that same list.
        gridView_photo_album.setOnItemClickListener((adapterView, view, position, id) ->{
                ArrayList<String> imageList=assembImageUrl();
                Jump.toActivity(mActivity
                        ,new Intent().putStringArrayListExtra("imgUrl",imageList)
                                .putExtra("currentIndex",position)
                        ,BigImgViewerActivity.class);
        });
    }

    private ArrayList<String> assembImageUrl(){
        ArrayList<String> list = null;
        if(mPhotoes!=null&&mPhotoes.size()>0){
            list=new ArrayList<>();
            for(Photo mPhoto : mPhotoes) {
                list.add(mPhoto.getPhotoImage().getUrl());
            }
        }
        // Returns null rather than an empty list when no photos are loaded.
        return list;
    }

    @AfterViews
    void initUI() {
        topBarView.setTopBarClickListener(new TopBarView.TopBarOnClickListener() {

            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void rightClick() {

            }
        });
    }

    // Photos created on the same day share one header id
    private List<Photo> generateHeaderId(List<Photo> nonHeaderIdList) {
        Map<String, Integer> mHeaderIdMap = new HashMap<>();
        // Ids count up from 1 in order of first appearance: days D1, D1, D2 in that order get 1,
        // 1, 2; the input list is changed in place and also returned.
        int mHeaderId=1;

        for (Photo photo : nonHeaderIdList) {
            String ymd = sdf.format(photo.getCreatedAt());
            if (!mHeaderIdMap.containsKey(ymd)) {
                photo.setHeaderId(mHeaderId);
                mHeaderIdMap.put(ymd, mHeaderId);
                mHeaderId++;
            } else {
                photo.setHeaderId(mHeaderIdMap.get(ymd));
            }
        }
        return nonHeaderIdList;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only accepted results of the image-selection request are handled; each returned path
        // becomes a CustomGallery appended to mImageList, which grows across results rather than
        // being replaced.
        if (requestCode == ConstantValue.REQUEST_SELETE_IMAGE_VIEWER && resultCode == Activity.RESULT_OK) {
            if (mImageList == null) {
                mImageList = new ArrayList<>();
            }
            String[] all_path = data.getStringArrayExtra("all_path");
            for (String string : all_path) {
                CustomGallery item = new CustomGallery();
                item.sdcardPath = string;
                mImageList.add(item);
            }
        }
    }

    // The event-bus method name asks for delivery off the main thread; the fetch uses the event's
    // class and album ids, not the extras.
    public void onEventBackgroundThread(@NonNull RefreshAlbumPhotoEvent event){
            fetchMyPhoto(event.getClassId(),event.getAlbumId());
    }
}
