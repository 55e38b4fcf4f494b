/*
 * Grid picker over the device's JPEG and PNG images that returns the chosen file paths to the
 * caller. onCreate reads the intent action and the number of images the caller already has.
 * initGallery then builds the adapter, enables selection only for the multiple-pick action, and
 * posts the media query to run after setup. The right top-bar button calls submit, which returns
 * the selected paths under "all_path". The left button and system back return an empty array.
 * Selections plus the caller's count are capped at three.
 */
package com.torrevan.joycampus.parent.view;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.torrevan.joycampus.common.bean.clazz.CustomGallery;
import com.torrevan.joycampus.common.util.CommonUtil;
import com.torrevan.joycampus.common.view.topview.TopBarView;
import com.torrevan.joycampus.parent.ConstantValue;
import com.torrevan.joycampus.parent.R;
import com.torrevan.joycampus.parent.view.action.Action;
import com.torrevan.joycampus.parent.view.manager.GalleryAdapterPickImage;
import com.torrevan.joycampus.parent.view.manager.MyGeneralActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CustomGalleryActivity extends MyGeneralActivity {

    @InjectView(R.id.topBarView)
    TopBarView topBarView;

    @InjectView(R.id.imgNoMedia)
    ImageView imgNoMedia;

    /**
     * Set by getCamaraCacheFile, together with imageName.
     */
    File mCameraCacheFile;
    Handler handler;
    GalleryAdapterPickImage mAdapter;

    @InjectView(R.id.gridGallery)
    GridView gridGallery;

    String action;

    String imageName;
    /**
     * beforeImageCount comes from the caller. currentImageCount adds the adapter's selections to
     * it and drives both the three-image cap and the button label.
     */
    int beforeImageCount = 0;
    int currentImageCount = 0;

    /*检查图片状态*/
    private void checkImageStatus() {
        // Shows the empty-state image when the query found no usable photo.
        if (mAdapter.isEmpty()) {
            imgNoMedia.setVisibility(View.VISIBLE);
        } else {
            imgNoMedia.setVisibility(View.GONE);
        }
    }

    /*获取相机缓存文件*/
    protected File getCamaraCacheFile() {
        // Makes sure the camera directory exists. The time-stamped file inside it is used only
        // when an SD card is available; otherwise the directory itself is returned.
        mCameraCacheFile = new File(ConstantValue.SYSTEM_CAMERA_GALLERY_DIR);
        if (!mCameraCacheFile.exists()) {
            mCameraCacheFile.mkdir();
        }
        imageName = "IMG_" + System.currentTimeMillis() + ".jpg";
        if (CommonUtil.isSDCardAvailable()) {
            mCameraCacheFile = new File(
                    ConstantValue.SYSTEM_CAMERA_GALLERY_DIR, imageName);
        }
        return mCameraCacheFile;
    }

    /*获取所有文件列表*/
    private ArrayList<CustomGallery> getGalleryPhotos() {
        ArrayList<CustomGallery> galleryList = new ArrayList<CustomGallery>();

        try {
            // Only the DATA column, the file path, is read. Rows are ordered by _ID ascending and
            // reversed at the end, so the highest IDs come first.
            final String[] columns = {MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media._ID};
            final String orderBy = MediaStore.Images.Media._ID;
            Cursor imagecursor = getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                    MediaStore.Images.Media.MIME_TYPE + "=? or "
                            + MediaStore.Images.Media.MIME_TYPE + "=?",
                    new String[]{"image/jpeg", "image/png"}, orderBy);

            if (imagecursor != null && imagecursor.getCount() > 0) {

                while (imagecursor.moveToNext()) {
                    CustomGallery item = new CustomGallery();

                    int dataColumnIndex = imagecursor
                            .getColumnIndex(MediaStore.Images.Media.DATA);

                    item.sdcardPath = imagecursor.getString(dataColumnIndex);
                    File file = new File(item.sdcardPath);
                    // Rows whose file no longer exists on disk are left out.
                    if (file.exists())
                        galleryList.add(item);
                }
            }
            imagecursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Collections.reverse(galleryList);
        return galleryList;
    }

    /**
     * Returns an empty path array with RESULT_OK, so the caller gets a result with no paths rather
     * than a cancel.
     */
    private void goBack() {
        Intent data = new Intent().putExtra("all_path", new String[0]);
        setResult(RESULT_OK, data);
        finish();
    }

    private void initGallery() {
        handler = new Handler();
        gridGallery.setFastScrollEnabled(true);
        mAdapter = new GalleryAdapterPickImage(getApplicationContext());

        // Pauses Universal Image Loader while the grid is scrolled or flung.
        final PauseOnScrollListener listener = new PauseOnScrollListener(ImageLoader.getInstance(), true, true);
        gridGallery.setOnScrollListener(listener);

        gridGallery.setSelector(R.drawable.listview_press_no_style);
        // Item clicks are handled only for the multiple-pick action; any other action leaves the
        // grid without a click listener.
        if (action.equalsIgnoreCase(Action.ACTION_MULTIPLE_PICK)) {
            gridGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                private void changeSelectImage(View v, int position) {
                    mAdapter.changeSelection(v, position);
                    // Recomputes the total after each change; for example, 1 image picked before
                    // plus 2 selected gives 3, and the label reads (3/3).
                    currentImageCount = mAdapter.getSelected().size() + beforeImageCount;
                    topBarView.getRightBtn().setText("完成" + "(" + currentImageCount + "/" + 3 + ")");
                }

	            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    // If the caller already has three or more images, clicks do nothing. At the
                    // cap, only a click on an item already in getSelected, matched by imageIndex,
                    // reaches changeSelection. Below the cap, every click reaches it.
                    if (beforeImageCount < 3) {
                        if (currentImageCount >= 3) {
                            for (CustomGallery cg : mAdapter.getSelected()) {
                                if (cg.imageIndex == position){
                                    changeSelectImage(v, position);
                                    return;
                                }
                            }
                        } else {
                            changeSelectImage(v, position);
                        }
                    }

                }
            });
            mAdapter.setMultiplePick(true);
        }

        gridGallery.setAdapter(mAdapter);
        // The label starts from the caller's count before any selection is made.
        topBarView.getRightBtn().setText("完成" + "(" +beforeImageCount+ "/" + 3 + ")");
        // The handler was created on the main thread, so the query and addAll run there once
        // the screen is shown.
        handler.post(new Runnable() {
            public void run() {
                mAdapter.addAll(getGalleryPhotos());
                checkImageStatus();
            }
        });
    }

    /**
     * True when at least one activity matches the intent under MATCH_DEFAULT_ONLY.
     */
    protected boolean isIntentAvailable(
            Intent intent) {
        final PackageManager packageManager = getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    /**
     * Copies each selected item's sdcardPath in the order getSelected returns them; with nothing
     * selected, the result is an empty array.
     */
    private void submit() {
        ArrayList<CustomGallery> list = mAdapter.getSelected();

        String[] allPath = new String[list.size()];

        for (int i = 0; i < allPath.length; i++) {
            allPath[i] = list.get(i).sdcardPath;
        }
        Intent data = new Intent().putExtra("all_path", allPath);
        setResult(RESULT_OK, data);
        finish();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery);
        ButterKnife.inject(this);

        topBarView.setTopBarClickListener(new TopBarView.TopBarOnClickListener() {
            public void leftClick() {
                goBack();
            }

            public void rightClick() {
                submit();
            }
        });
        // A missing action ends the activity before initGallery runs, since initGallery calls
        // equalsIgnoreCase on the action.
        action = getIntent().getAction();
        beforeImageCount = getIntent().getIntExtra("currentImageCount", 0);
        currentImageCount = beforeImageCount;
        if (action == null) {
            finish();
            return;
        }

        initGallery();
    }
}
