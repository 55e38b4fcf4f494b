/*
 * Sets up process-wide services once, in Application.onCreate, before any activity runs. It copies
 * the release LeanCloud id and key, the product id and the payment URLs into BaseConstantValue. It
 * then configures Universal Image Loader, initializes LeanCloud and plants a Timber tree. The
 * order matters, because initLeanCloud reads the id and key that initConfigInfo has just written.
 */
package com.torrevan.joycampus.common;

import android.app.Application;
import android.graphics.Bitmap;
import android.util.Log;

import com.avos.avoscloud.AVOSCloud;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

import timber.log.Timber;

public class CommonApplication extends Application {
    final String LCID_DEBUG = "YOUR_LEANCLOUD_DEBUG_APP_ID";
    final String LCID_RELEASE = "YOUR_LEANCLOUD_RELEASE_APP_ID";
    final String LCKEY_DEBUG = "YOUR_LEANCLOUD_DEBUG_APP_KEY";
    final String LCKEY_RELEASE = "YOUR_LEANCLOUD_RELEASE_APP_KEY";
    /**
     * Product ids for the debug and release environments; initConfigInfo copies the release one
     * into BaseConstantValue.PRODUCT_ID.
     */
    final String PRODUCT_ID_DEBUG = "558b78cbe4b01d6e28bce5ec";
    final String PRODUCT_ID_RELEASE = "558b764ce4b01d6e28bcb391";
    final String CREATE_ORDER_URL_ZFB_RELEASE = "https://pay.example/v1.0/app/service/alipay/orders.php";
    final String CREATE_ORDER_URL_ZFB_DEBUG = "https://pay.example/v1.0/appDebug/service/alipay/orders.php";
    final String CREATE_ORDER_URL_ZFB_CLOUD_COURSE_DEBUG = "https://pay.example/v1.0/appDebug/service/alipay/seriesOrder.php";
    final String CREATE_ORDER_URL_ZFB_CLOUD_COURSE_RELEASE = "https://pay.example/v1.0/app/service/alipay/seriesOrder.php";

    @Override
    public void onCreate() {
        // The framework requires the superclass onCreate to run before the app's own setup.
        super.onCreate();
        // Must run before initLeanCloud; otherwise AVOSCloud.initialize would receive the empty
        // initial id and key.
        initConfigInfo();
        // ImageLoader has to be initialized before any screen calls it, and Application.onCreate
        // runs before every activity.
        initImageUriLoader();
        initLeanCloud();
        initTimber();
    }

    /**
     * 设置正式环境的数据库密钥与id
     */
    private void initConfigInfo() {
        BaseConstantValue.LCID = LCID_RELEASE;
        BaseConstantValue.LCKey = LCKEY_RELEASE;
        BaseConstantValue.PRODUCT_ID = PRODUCT_ID_RELEASE;
        BaseConstantValue.CREATE_ORDER_URL_ZFB = CREATE_ORDER_URL_ZFB_RELEASE;
        BaseConstantValue.CREATE_ORDER_URL_ZFB_CLOUD_COURSE = CREATE_ORDER_URL_ZFB_CLOUD_COURSE_RELEASE;
    }

    /**
     * 数据缓存到本地
     */
    private void initImageUriLoader() {
        //Create global configuration and initialize ImageLoader with this configuration
        File cacheDir = StorageUtils.getOwnCacheDirectory(this, "data");

        // 可以理解为连接本地缓存和网络的中间件，设置ImageLoader的属性，设置属性一定要在ImageLoader.init() 框架初始化之前设置
        DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisc(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .showImageOnLoading(R.drawable.default_thumbnail2) // 如果正在加载，显示的图片
                .showImageOnFail(R.drawable.img_load_fail_normal)
                .build();

        // 创建配置ImageLoader(可以忽略) 可以理解为ImageLoad的全局管理
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .threadPoolSize(5)
                .threadPriority(Thread.NORM_PRIORITY - 1) //降低线程的优先级保证主UI线程不受太大影响
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new WeakMemoryCache())
                .memoryCacheSize(2 * 1024 * 1024)
                .discCacheExtraOptions(480, 800,
                        Bitmap.CompressFormat.JPEG, 80, null)
                .discCache(new UnlimitedDiscCache(cacheDir)) // 自定义缓存路径
                .discCacheSize(20 * 1024 * 1024)
                        // 缓存到文件的最大数量
                .discCacheFileCount(400)
                .discCacheFileNameGenerator(new Md5FileNameGenerator()) // 缓存文件名使用MD5
                .imageDownloader(
                        new BaseImageDownloader(this))
                .defaultDisplayImageOptions(displayOptions) // 默认
                .build();

        // Initialize ImageLoader with configuration. Do it once on Application start.
        ImageLoader.getInstance().init(config);
        // 清除缓存
        ImageLoader.getInstance().clearDiscCache();
        // Clearing the disk and memory caches needs the configuration set by init, so it comes
        // after it. Every process start therefore begins with empty image caches, and images are
        // fetched again.
        ImageLoader.getInstance().clearMemoryCache();
    }

    /**
     * 使用LeanCloud，需要先进行初始化
     */
    private void initLeanCloud() {
        // Passes the application context together with the release id and key that initConfigInfo
        // has set.
        AVOSCloud.initialize(this, BaseConstantValue.LCID,
                BaseConstantValue.LCKey);
    }

    private void initTimber() {
        // CrashReportingTree is the only tree planted, so verbose and debug messages are dropped
        // in every build.
        Timber.plant(new CrashReportingTree());
    }

    // 只上报 INFO 及以上级别的日志
    private static class CrashReportingTree extends Timber.Tree {
        @Override
        protected void log(int priority, String tag, String message, Throwable t) {
            // Log.VERBOSE (2) and Log.DEBUG (3) return early; INFO, WARN, ERROR and ASSERT
            // continue.
            if (priority == Log.VERBOSE || priority == Log.DEBUG) {
                return;
            }

            // Each remaining message is forwarded with its priority and tag, whether or not a
            // throwable came with it.
            FakeCrashLibrary.log(priority, tag, message);

            // A throwable is reported separately only at ERROR or WARN; at INFO or ASSERT only the
            // message line above is sent.
            if (t != null) {
                if (priority == Log.ERROR) {
                    FakeCrashLibrary.logError(t);
                } else if (priority == Log.WARN) {
                    FakeCrashLibrary.logWarning(t);
                }
            }
        }
    }
}
