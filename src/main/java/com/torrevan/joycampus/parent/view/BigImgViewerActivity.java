/*
 * Full-screen pager that shows a list of image URLs or local paths, one zoomable page at a time,
 * starting at a given index. onCreate reads the list and the start index from the intent, injects
 * the views and installs SamplePagerAdapter. The adapter reads the same imgUrlList field, so
 * deleting from that list and calling notifyDataSetChanged rebuilds the pages. Back, the back key
 * and deleting the last image all go through goBack, which returns the remaining paths under
 * "all_path". The download button fetches the current image on a pool thread and inserts it into
 * the device's image store.
 */
package com.torrevan.joycampus.parent.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.torrevan.joycampus.common.GlobalParams;
import com.torrevan.joycampus.common.net.HttpUtil;
import com.torrevan.joycampus.common.util.GetLocalImgUtil;
import com.torrevan.joycampus.common.util.T;
import com.torrevan.joycampus.parent.R;
import com.torrevan.joycampus.parent.view.manager.MyGeneralActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class BigImgViewerActivity extends MyGeneralActivity {
	/**
	 * onCreate replaces this with the "imgUrl" extra; the adapter, delete and download all read
	 * this shared list.
	 */
	private List<String> imgUrlList = new ArrayList<String>();
	/**
	 * Zero-based start page from "currentIndex"; the title shows it plus one, so index 2 of 5
	 * images reads 3/5.
	 */
	private int currentItem;
	@InjectView(R.id.tv_title_desc)
	TextView tv_title_desc;
	@InjectView(R.id.btn_del)
	Button delBtn;
	@InjectView(R.id.view_pager)
	ViewPager mViewPager;
	@InjectView(R.id.btn_img_download)
	Button downloadImgBtn;

	/**
	 * Copies the list into a String array result. A null or empty list yields an empty array, so
	 * the caller always receives an "all_path" extra before the activity finishes.
	 */
	public void goBack(List<String> leaveImageList){
	    Intent data = new Intent();
	    if (leaveImageList != null && leaveImageList.size() > 0) {
			String[] leaveImagesUri = new String[leaveImageList.size()];
			for (int i = 0; i < leaveImageList.size(); i++) {
				leaveImagesUri[i] = String.valueOf(leaveImageList.get(i));
			}
			data.putExtra("all_path", leaveImagesUri);
	    } else {
		    data.putExtra("all_path", new String[0]);
	    }
	    setResult(RESULT_OK, data);
	    this.finish();
	}

	@OnClick(R.id.btn_back)
	public void onClickBack() {
		goBack(imgUrlList);
	}

	@OnClick(R.id.btn_del)
	public void onClickDel() {
		// Removes the entry at the pager's current index, so the page being viewed is the one
		// deleted.
		imgUrlList.remove(mViewPager.getCurrentItem());
		// Deleting the last remaining image closes the viewer and returns an empty array.
		if (imgUrlList.size() <= 0) {
			goBack(imgUrlList);
		}else{
			// This rebuilds the pages only because getItemPosition returns POSITION_NONE. The
			// title is recomputed afterwards so that, for example, deleting one of 3 images shows
			// a count of 2.
			mViewPager.getAdapter().notifyDataSetChanged();
			tv_title_desc.setText(mViewPager.getCurrentItem() + 1 + "/" + imgUrlList.size());
		}
	}

	@OnClick(R.id.btn_img_download)
	public void onClickDownload() {
		GlobalParams.cachedThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				// The index is read once so that the download and the name lookup below use the
				// same item.
				int item = mViewPager.getCurrentItem();
				try {
					byte[] b = HttpUtil.download(imgUrlList.get(item));
					bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
				} catch (IOException e) {
					e.printStackTrace();
				}

				// The last path segment becomes the title of the stored image, e.g. a/b/c.jpg
				// gives c.jpg.
				String[] segments = imgUrlList.get(item).split("/");
				String imgPath = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, segments[segments.length -1], "");
				// insertImage returns null when the insert fails, which selects the failure
				// message.
				if (imgPath != null) {
					String[] paths = new String[1];
					// Scans the public DCIM directory so gallery apps can see the newly stored
					// picture.
					paths[0] = Environment.getExternalStoragePublicDirectory(
							Environment.DIRECTORY_DCIM).getPath();
					MediaScannerConnection.scanFile(mActivity, paths, null, null);
					// The toast is shown on the UI thread, so the pool thread ends here.
					runOnUiThread(() -> T.show(mActivity, "图片保存成功", Toast.LENGTH_SHORT));
				} else {
					runOnUiThread(() -> T.show(mActivity, "图片保存失败", Toast.LENGTH_SHORT));
				}
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to come before setContentView, and setFeatureInt after it, for
		// the custom title layout to take effect.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_pager);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title_style3);
		ButterKnife.inject(this);
		Intent fromIntent = getIntent();
		imgUrlList = fromIntent.getStringArrayListExtra("imgUrl");
		currentItem = fromIntent.getIntExtra("currentIndex", 0);
		// Delete stays hidden unless the caller sets "showDel", while download is shown unless
		// "showDownload" is explicitly false.
		if (fromIntent.getBooleanExtra("showDel", false)) {
			delBtn.setVisibility(View.VISIBLE);
		}

		if (fromIntent.getBooleanExtra("showDownload", true)) {
			downloadImgBtn.setVisibility(View.VISIBLE);
		}else{
			downloadImgBtn.setVisibility(View.GONE);
		}

		tv_title_desc.setText(currentItem + 1 + "/" + imgUrlList.size());
		mViewPager.setAdapter(new SamplePagerAdapter());
		mViewPager.setCurrentItem(currentItem);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i2) {

			}

			@Override
			public void onPageScrollStateChanged(int i) {
				// The title is refreshed on every scroll state change rather than in
				// onPageSelected.
				tv_title_desc.setText(mViewPager.getCurrentItem()+1+"/"+imgUrlList.size());
			}

			@Override
			public void onPageSelected(int i) {

			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			// The back key is consumed here: goBack finishes with a result, and super is not
			// called, so the default back handling does not run.
			case KeyEvent.KEYCODE_BACK:
				goBack(imgUrlList);
				return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	class SamplePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imgUrlList.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, final int position) {
			// Each page is a new PhotoView that shows a loading placeholder until its image
			// arrives; its id is set to the page position.
			final PhotoView photoView = new PhotoView(container.getContext());
			photoView.setId(position);
			photoView.setImageResource(R.drawable.img_loading_normal);
			String path = imgUrlList.get(position);
			// Paths starting with "http" go to Universal Image Loader. Anything else is treated as
			// a local file and decoded through GetLocalImgUtil in an AsyncTask, off the main
			// thread.
			if (imgUrlList != null
					&& !imgUrlList.isEmpty()
					&& imgUrlList.size()>position
					&& imgUrlList.get(position) != null
					&& imgUrlList.get(position).startsWith("http")) {
				ImageLoader.getInstance().displayImage(path, photoView);
			} else {
				new AsyncTask<String, Integer, Bitmap>() {

					@Override
					protected Bitmap doInBackground(String... path) {
						return GetLocalImgUtil.getSmallBitmap(BigImgViewerActivity.this, path[0]);
					}
					@Override
					protected void onPostExecute(Bitmap result) {
						// A null bitmap swaps in the failure drawable on the page.
						if (result != null) {
							photoView.setImageBitmap(result);
						} else {
							photoView.setImageResource(R.drawable.img_load_fail_normal);
							T.showShort(ctx, "图片加载失败");
						}
					}
				}.execute(path);
			}

			// Now just add PhotoView to ViewPager and return it
			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);

			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager discard and recreate every page on
			// notifyDataSetChanged, which keeps pages aligned after a delete shifts positions.
			return POSITION_NONE;
		}
	}
}
