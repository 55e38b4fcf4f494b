/*
 * Lists the albums of one class for the current school and opens an album's photo grid when one is
 * tapped. On every resume getClassAlbum queries Album rows by school id and class id on a
 * background thread. An empty result shows the no-album view and detaches the list's adapter;
 * otherwise the rows become Album objects in mAlbums, and a new UniversalAdapter is built over
 * that list and attached on the UI thread. A failed query leaves the current list in place and
 * shows a toast.
 */
package com.torrevan.joycampus.parent.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.torrevan.joycampus.common.bean.clazz.Album;
import com.torrevan.joycampus.common.util.Jump;
import com.torrevan.joycampus.common.view.manager.UniversalAdapter;
import com.torrevan.joycampus.common.view.manager.ViewHolder;
import com.torrevan.joycampus.common.view.topview.TopBarView;
import com.torrevan.joycampus.parent.GlobalParam;
import com.torrevan.joycampus.parent.R;
import com.torrevan.joycampus.parent.view.manager.MySwipeBackActivity;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;

@EActivity(R.layout.activity_my_class_album)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class PhotoClassAlbumActivity extends MySwipeBackActivity {

    @ViewById
    TopBarView topBarView;
    @ViewById
    LinearLayout ll_no_album;
    @ViewById
    ListView lv_my_class_album;
    /**
     * Filled from the "classId" extra; it filters the album query and is passed on to the detail
     * screen.
     */
    @Extra
    String classId = null;
    List<Album> mAlbums;
    UniversalAdapter<Album> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBackgroundDrawableNull();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume picks up albums changed while another screen was in front.
        getClassAlbum(classId);
    }

    @Background
    void getClassAlbum(@NonNull String classId) {
        // With no school id no query is made and the views stay as they are.
        if (GlobalParam.babyInfo == null || TextUtils.isEmpty(GlobalParam.babyInfo.getSchoolId()))
            return;

        AVQuery<AVObject> query = new AVQuery<>("Album");
        query.whereEqualTo("schoolId", GlobalParam.babyInfo.getSchoolId());
        query.whereEqualTo("joyClassId", classId);
        try {
            List<AVObject> avObjects = query.find();
            if (avObjects == null || avObjects.size() <= 0) {
                // The empty case switches views through handler.post; detaching the adapter clears
                // albums left from an earlier load.
                handler.post(() -> {
                    ll_no_album.setVisibility(View.VISIBLE);
                    lv_my_class_album.setAdapter(null);
                });
                return;
            }
            handler.post(() -> ll_no_album.setVisibility(View.GONE));
            // Must run before createAdapter, which binds whatever list mAlbums holds at that
            // moment.
            assembMyAlbum(avObjects);
            // A new adapter over the new list, attached on the UI thread: the list shown is never
            // changed off it.
            createAdapter();
            setAdapter();
        } catch (AVException e) {
            e.printStackTrace();
            // The albums shown before stay.
            showShortToastOnNoneUI("获取相册失败");
        }
    }

    @UiThread
    void setAdapter() {
        lv_my_class_album.setAdapter(mAdapter);
    }

    void createAdapter() {
        // Each row shows the album name, its photo count formatted into the photo_count string,
        // and its cover image, or a default icon when the album has no image file.
        mAdapter = new UniversalAdapter<Album>(ctx, mAlbums, R.layout.item_lv_photo_class_album) {
            @Override
            public void convert(ViewHolder vh, Album item, int position) {
                vh.setText(R.id.tv_album_name, item.getAlbumName());
                vh.setText(R.id.tv_album_size, getResources().getString(R.string.photo_count, item.getAlbumSize()));
                if (item.getAlbumImage() != null)
                    vh.setImageByUrl(R.id.iv_album_cover, item.getAlbumImage().getUrl());
                else
                    vh.setImageResource(R.id.iv_album_cover, R.drawable.icon_photo_default_cover);
            }
        };
    }

    /**
     * Fills a new list on each load, so repeated resumes do not duplicate albums.
     */
    void assembMyAlbum(List<AVObject> avObjects) {
        // Sized to the result count; replacing the list rather than clearing it leaves the
        // attached adapter on its old list until the new one is set.
        mAlbums = new ArrayList<>(avObjects.size());
        for (AVObject album : avObjects) {
            int albumSize = album.getInt("albumSize");
            String albumName = album.getString("albumName");
            boolean isDefault = album.getBoolean("isDefault");
            String schoolId = album.getString("schoolId");
            int albumAuth = album.getInt("albumAuth");
            AVFile albumImage = album.getAVFile("albumImage");
            String joyClassId = album.getString("joyClassId");
            String albumDesc = album.getString("albumDesc");
            String albumType = album.getString("albumType");
            String creatorId = album.getString("creatorId");
            Album mAlbum = new Album(album.getObjectId(), schoolId, joyClassId, albumName, albumDesc, albumType, albumImage, albumAuth, isDefault, creatorId, albumSize);
            mAlbums.add(mAlbum);
        }
    }

    @AfterViews
    void init() {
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

    private void switchToHideAddIcon() {
        lv_my_class_album.setEnabled(true);
        topBarView.setRightBackgroundDrawable(R.drawable.icon_add_album);
    }

    @ItemClick(R.id.lv_my_class_album)
    void albumsItemClicked(Album album){
        // The extra keys match the detail screen's @Extra field names, so this class id and the
        // album's object id become its photo query filters, with name and description passed
        // along.
        Jump.toActivity(mActivity,new Intent().putExtra("classId",classId).putExtra("albumId",album.getObjectId()).putExtra("albumName",album.getAlbumName()).putExtra("albumDesc",album.getAlbumDesc()),PhotoAlbumDetailActivity_.class);
    }

}
