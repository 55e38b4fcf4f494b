/*
 * Static helpers used across the app: query strings built from objects or maps, clipboard access,
 * a double-click guard, and the update flow. checkForceUpdate reads a saved check result from
 * SPUtil and compares its version with the installed one. If the saved version is newer, it shows
 * an update dialog whose positive button starts UpdateService through startUpdateService, passing
 * the URL, force flag and file name as extras. For forced updates the back key is swallowed, a
 * non-cancelable loading dialog covers the download, and cancelling finishes the activity. The
 * dialogs live in static fields so setUpdateDialogShow and setLoadingApkDialogVisible can reach
 * them later.
 */
package com.torrevan.joycampus.common.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrevan.joycampus.common.GlobalParams;
import com.torrevan.joycampus.common.R;
import com.torrevan.joycampus.common.bean.other.CheckUpdateResult;
import com.torrevan.joycampus.common.bean.other.RemindVersion;
import com.torrevan.joycampus.common.service.UpdateService;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 公共的方法
 */
public class CommonUtil
{
	/**
	 * Held statically so checkForceUpdate can skip while one is showing and setUpdateDialogShow
	 * can reshow it.
	 */
	public static AlertDialog mUpdateDialog = null;
	public static TextView tvNewVersionContent;
	static AlertDialog mLoadingApkDialog;

	/**
	 * 将对象的字段拼接成http get请求参数
	 *
	 * @param obj
	 *            对象
	 * @return http get请求参数
	 */
	public static StringBuilder ObjectToGetReqParams(Object obj)
	{

		if (obj == null)
			return null;
		// 获取类的所有public变量
		Field[] fields = obj.getClass().getFields();
		// Public fields, including inherited public ones, are used when present; only when there
		// are none are the class's own declared fields of any visibility used.
		if (fields.length <= 0)
		{
			// 获取类声明的成员变量
			fields = obj.getClass().getDeclaredFields();
			if (fields.length <= 0)
				return null;
		}

		StringBuilder sbGetReqParams = new StringBuilder();

		// 遍历获取的所有当前类变量
		for (Field f : fields)
		{
			// 设置可通过反射访问
			f.setAccessible(true);
			try
			{
				// Example: fields name holding "a" and age holding null produce "name=a&age=" once
				// the trailing ampersand is removed.
				sbGetReqParams.append(f.getName()).append("=").append(f.get(obj) == null ? "" : String.valueOf(f.get(obj))).append("&");
			}
			catch (IllegalAccessException e)
			{
				e.printStackTrace();
			}
			catch (IllegalArgumentException e)
			{
				e.printStackTrace();
			}
		}
		// 去除最后一个“&”
		StringBuilder sb = new StringBuilder(sbGetReqParams.toString().substring(0, sbGetReqParams.length() - 1));
		// The trimmed text is copied back into the original builder, so the returned object holds
		// the parameters without the final separator.
		sbGetReqParams.setLength(0);
		sbGetReqParams.append(sb);
		return sbGetReqParams;
	}

	public static StringBuilder ObjectToGetReqParams(Map<String, String> map)
	{
		StringBuilder sbGetReqParams = null;
		// A null or empty map returns null rather than an empty builder; pairs follow the map's
		// iteration order.
		if (map == null || map.size() <= 0)
			return null;

		Set<Map.Entry<String, String>> entrySet = map.entrySet();
		sbGetReqParams = new StringBuilder();
		for (Map.Entry<String, String> entry : entrySet)
		{
			sbGetReqParams.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
		}
		// 去除最后一个“&”
		StringBuilder sb = new StringBuilder(sbGetReqParams.toString().substring(0, sbGetReqParams.length() - 1));
		sbGetReqParams.setLength(0);
		sbGetReqParams.append(sb);
		return sbGetReqParams;
	}

	/**
	 * 判断SDCard是否存在
	 * 
	 * @return
	 */
	public static boolean isSDCardAvailable()
	{
		String str = Environment.getExternalStorageState();// SD卡是否存在
		if (str.equals(Environment.MEDIA_MOUNTED))
			return true;

		return false;
	}

	private static long lastClickTime = 0;// 最后点击时间

	/**
	 * 判断是不是快速双击
	 * 
	 * @return true:双击 false:非双击
	 */
	public static boolean isFastDoubleClick()
	{

		long time = System.currentTimeMillis();// 当前时间

		// Example: taps at 1000 ms and 1300 ms give 300, so the second returns true; lastClickTime
		// changes only on a false result, so a third tap at 1500 ms measures 500 from the first
		// and returns false.
		long timeD = time - lastClickTime;
		// 当前时间持续的时间更短(小于400毫秒),比这些还长的超出双击时间间隔
		if (0 < timeD && timeD < 400)
			return true;

		// 给变量重新赋值
		lastClickTime = time;
		return false;
	}

	/**
	 * 剪贴板的复制功能
	 * 
	 * @param content
	 * 
	 * @param context
	 */
	public static void copy(String content, Context context)
	{
		// 得到剪贴板管理器
		ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// The content is trimmed before copying; a null content throws here.
		cmb.setText(content.trim());
	}

	/**
	 * 剪贴板的粘贴功能
	 * 
	 * @param context
	 */
	public static String paste(Context context)
	{
		// 得到剪贴板管理器
		ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

		// An empty clipboard gives an empty string, never null.
		return cmb.getText() == null ? "" : cmb.getText().toString().trim();
	}

	/**
	 * 获取服务器端的版本号，和客户端的对比
	 * 
	 */
	public static void checkForceUpdate(@NonNull final Activity mActivity, @NonNull final String activityClassName, @NonNull final String fileName)
	{
		// Only one update dialog at a time: a call while it is showing does nothing.
		if (mUpdateDialog != null && mUpdateDialog.isShowing())
			return;

		// The saved check result is a JSON string; nothing is shown when it is missing.
		String checkUpdateResult = (String) SPUtil.getInstance(mActivity).get("checkUpdateResult", "");

		if (TextUtils.isEmpty(checkUpdateResult))
			return;

		final CheckUpdateResult checkUpdate = GlobalParams.mGson.fromJson(checkUpdateResult, CheckUpdateResult.class);
		if (checkUpdate == null)
			return;

		long checkUpdateVer = AppUtil.convertVersionToLong(checkUpdate.getVersion().trim());
		// No dialog appears unless the server version converts to a larger number than the
		// installed version name.
		if (checkUpdateVer <= AppUtil.convertVersionToLong(AppUtil.getVersionName(mActivity)))
			return;

		String remindVersionStr = (String) SPUtil.getInstance(mActivity).get("remindVersion", "");
		// A missing stored record is replaced by a new RemindVersion. Non-forced updates are then
		// skipped once the record names this exact version with hasRemind set, while forced
		// updates ignore the record.
		final RemindVersion remindVersion = !TextUtils.isEmpty(remindVersionStr) ? GlobalParams.mGson.fromJson(remindVersionStr, RemindVersion.class) : new RemindVersion();
		// 忽略了该版本更新
		if (!checkUpdate.isForce_update() && remindVersion.getVersion() == checkUpdateVer && remindVersion.isHasRemind())
			return;

		// 如果是强制更新，点击返回键不退出提示
		mUpdateDialog = checkUpdate.isForce_update() ? new AlertDialog.Builder(mActivity).setOnKeyListener(new DialogInterface.OnKeyListener()
		{
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
			{
				// Returning true for the first back press consumes it; with setCancelable(false),
				// a forced-update dialog cannot be dismissed with back.
				return (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0);
			}
		}).setCancelable(false).create() : new AlertDialog.Builder(mActivity).create();

		mUpdateDialog.show();

		// Records this version as reminded right after showing, so a non-forced prompt for it is
		// not shown again.
		remindVersion.setVersion(checkUpdateVer);
		remindVersion.setHasRemind(true);
		SPUtil.getInstance(mActivity).put("remindVersion", remindVersion);

		View mView = View.inflate(mActivity, R.layout.dialog_new_version, null);
		// The layout is set after show() because AlertDialog installs its own content when first
		// shown, which would replace a view set earlier.
		mUpdateDialog.setContentView(mView);

		Button btn_positive = (Button) mView.findViewById(R.id.btn_positive);
		Button btn_cancle = (Button) mView.findViewById(R.id.btn_cancel);
		tvNewVersionContent = (TextView) mView.findViewById(R.id.tv_new_version_content);
		LinearLayout ll_btn = (LinearLayout) mView.findViewById(R.id.ll_btn);

		tvNewVersionContent.setText(checkUpdate.getDescription());

		btn_positive.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mUpdateDialog.dismiss();
				T.showShort(mActivity, "开始下载App[" + checkUpdate.getVersion().trim() + "]");
				if (checkUpdate.isForce_update())
				{
					// For forced updates a blocking loading dialog covers the screen while
					// UpdateService downloads.
					CommonUtil.showLoadingDialog(mActivity);
				}
				startUpdateService(mActivity, checkUpdate, activityClassName, fileName);
			}

		});
		btn_cancle.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mUpdateDialog.dismiss();
				if (checkUpdate.isForce_update())
				{
					// Declining a forced update closes the calling activity.
					mActivity.finish();
				}
			}
		});

	}

	/**
	 * 弹框显示的时候设置显示重试
	 * 
	 */
	public static void setUpdateDialogShow()
	{
		// Shows the same dialog instance again and relabels its positive button; clicking it
		// repeats the download with the original arguments.
		if (mUpdateDialog != null)
		{
			mUpdateDialog.show();
			Button btn_positive = (Button) mUpdateDialog.findViewById(R.id.btn_positive);
			btn_positive.setText("重试");
		}
	}

	static void showLoadingDialog(@NonNull final Activity mActivity)
	{
		// The back key is consumed and cancel is disabled, so this dialog closes only through
		// setLoadingApkDialogVisible.
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.style.bgDimDialog).setOnKeyListener(new DialogInterface.OnKeyListener()
		{
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
			{
				return (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0);
			}
		}).setCancelable(false);

		mLoadingApkDialog = builder.create();

		mLoadingApkDialog.show();
		Window window = mLoadingApkDialog.getWindow();
		// Content is set on the window after show() for the same reason as in checkForceUpdate.
		window.setContentView(R.layout.dialog_loading);
		TextView tvDesc = (TextView) window.findViewById(R.id.tv_loading_desc);
		tvDesc.setText("新版App下载中...");
	}

	public static void setLoadingApkDialogVisible(int visiblility)
	{
		// Only GONE or INVISIBLE dismiss the dialog; VISIBLE is ignored and does not reshow it.
		if (mLoadingApkDialog != null && (View.GONE == visiblility || View.INVISIBLE == visiblility))
			mLoadingApkDialog.dismiss();
	}

	/**
	 * 从远程服务器下载apk
	 * 
	 */
	public static void startUpdateService(@NonNull final Activity mActivity, @NonNull CheckUpdateResult checkUpdate, @NonNull String activityClassName, @NonNull String fileName)
	{
		// These extra keys must match the ones UpdateService.onStartCommand reads.
		Intent intent = new Intent(mActivity, UpdateService.class);
		intent.putExtra("apkUrl", checkUpdate.getApkurl());
		intent.putExtra("activityClassName", activityClassName);
		intent.putExtra("isForceUpdate", checkUpdate.isForce_update());
		intent.putExtra("fileName", fileName);
		mActivity.startService(intent);
	}

	public static boolean isServiceRunning(Context ctx, String className)
	{
		boolean isRun = false;
		ActivityManager activityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
		// Looks at up to 100 running services and matches the full class name exactly.
		List<ActivityManager.RunningServiceInfo> runServiceList = activityManager.getRunningServices(100);
		for (ActivityManager.RunningServiceInfo info : runServiceList)
		{
			String myServiceName = info.service.getClassName();
			if (myServiceName.equals(className))
			{
				isRun = true;
				break;
			}
		}

		return isRun;
	}
}
