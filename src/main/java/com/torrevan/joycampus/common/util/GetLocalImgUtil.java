/*
 * Loads local image files as bitmaps sized for the screen and keeps them in a shared LruCache
 * keyed by file path. getSmallBitmap reads the image bounds first and decodes with a sample size
 * from calculateInSampleSize. getLocalBitmap decodes the full image and then scales it with a
 * Matrix. Both methods read and fill the same cache, so whichever loads a path first decides the
 * bitmap the other returns for it.
 */
package com.torrevan.joycampus.common.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.support.v4.util.LruCache;
import android.view.Display;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class GetLocalImgUtil {
	static int maxMemory = (int) Runtime.getRuntime().maxMemory();// 获取系统分配给应用的总内存大小

	/**
	 * sizeOf returns bytes, so the cache holds at most an eighth of the heap limit in bitmap bytes
	 * and evicts least recently used entries beyond that.
	 */
	static int maxSize = maxMemory / 8;// 设置图片内存缓存占用总内存的 8分之 1

	public static LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(maxSize) {

		/**
		 * 测量每个条目的大小
		 */
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();// 返回图片占用的内存大小
		}
	};

	public static Bitmap getSmallBitmap(Activity activity, String filePath) {
		Bitmap bitmap = null;

		if (mCache.get(filePath) != null) {
			bitmap = mCache.get(filePath);
		} else {

			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			// With inJustDecodeBounds set, this pass only fills outWidth and outHeight without
			// allocating pixels.
			BitmapFactory.decodeFile(filePath, options);

			// Calculate inSampleSize
			options.inSampleSize = calculateInSampleSize(activity, options);
			// Decode bitmap with inSampleSize set
			options.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeFile(filePath, options);

			// A file that cannot be decoded returns null and is not cached.
			if (bitmap == null)
				return null;
			else {
				mCache.put(filePath, bitmap);
			}
		}
		return bitmap;
	}

	private static int calculateInSampleSize(Activity activity, BitmapFactory.Options options) {
		// 获取手机屏幕的宽和高
		Display mDisplay = activity.getWindowManager().getDefaultDisplay();
		int reqWidth = mDisplay.getWidth();
		int reqHeight = mDisplay.getHeight();

		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		// Example: a 3000x4000 image on a 1080x1920 screen gives heightRatio round(2.08)=2 and
		// widthRatio round(2.78)=3, so the smaller value, 2, is used; images within the screen in
		// both dimensions keep 1.
		if (height > reqHeight || width > reqWidth) {

			// 计算高度和宽度的缩放比例
			final int heightRatio = Math.round((float) height / (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);

			// Choose the smallest ratio as inSampleSize value, this will
			// guarantee
			// a final image with both dimensions larger than or equal to the
			// requested height and width.
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}

		return inSampleSize;
	}

	/**
	 * 加载本地图片（拍照获得或者手机选择的）
	 * 
	 * @param activity
	 * @param filePath
	 *            图片本地路径
	 * @return
	 */
	public static Bitmap getLocalBitmap(Activity activity, String filePath) {
		Bitmap bitmap = null;
		if (mCache.get(filePath) != null) {
			bitmap = mCache.get(filePath);
		} else {
			// 获取手机屏幕的宽和高
			Display mDisplay = activity.getWindowManager().getDefaultDisplay();
			int screenW = mDisplay.getWidth();
			int screenH = mDisplay.getHeight();

			try {
				FileInputStream fis = new FileInputStream(filePath);
				bitmap = BitmapFactory.decodeStream(fis); // /把流转化为Bitmap图片

				if (bitmap == null) {
					T.showShort(activity, "图片不存在");
					return null;
				}

				int imgWidth = bitmap.getWidth();
				int imgHeight = bitmap.getHeight();
				if (imgWidth > screenW || imgHeight > screenH) {
					/* 想要缩小的目标尺寸 */
					float widthScale = (float) screenW / imgWidth;
					float heightScale = (float) screenH / imgHeight;
					// Example: a 2160x2880 image on a 1080x1920 screen gives scales 0.5 and 0.667;
					// the larger, 0.667, is used, producing 1440x1920.
					float fitScale = widthScale > heightScale ? widthScale : heightScale;

					/* 产生reSize后的Bitmap对象 */
					Matrix matrix = new Matrix();
					matrix.postScale(fitScale, fitScale);
					Bitmap resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, imgWidth, imgHeight, matrix, true);
					// The scaled copy, not the full decode, is cached under the path key.
					mCache.put(filePath, resizeBitmap);
					return resizeBitmap;
				}
				mCache.put(filePath, bitmap);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return null;
			}
		}
		return bitmap;
	}
}
