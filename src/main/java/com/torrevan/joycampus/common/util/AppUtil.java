/*
 * Reports facts about the app and the screen. It gives the package name and the manifest version
 * name read through the PackageManager. It turns that version name into a long whose numeric order
 * follows version order, so two versions compare with < and >. It also tells whether the real
 * display is larger than the area the app may use.
 */
package com.torrevan.joycampus.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.view.Display;

/**
 * 跟App相关的辅助类
 */
public class AppUtil {

    private AppUtil() {
    }

    /**
     * 获取应用的包名
     */
    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * 获取应用的版本名称, 如 1.3.6.1066; 获取失败时返回 ""
     */
    public static String getVersionName(Context context) {
        try {
            // Flag 0 asks for no extra package details; versionName can be null when the manifest
            // sets none, so it is turned into "".
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return versionName == null ? "" : versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 当前版本名称对应的数值, 见 convertVersionToLong
     */
    public static long getVersionNameLong(Context context) {
        return convertVersionToLong(getVersionName(context));
    }

    /**
     * 把 a.b.c.d 形式的版本名称转换成可比较大小的数值:
     * 取前四段, 不足四段的补 0, 第一段之后每段占5位(超过 99999 按 99999 计), 段中的非数字字符被忽略,
     * 如 1.3.6.1066 为 1000030000601066, 1.3.7 为 1000030000700000
     */
    public static long convertVersionToLong(String versionName) {
        if (versionName == null) {
            return 0;
        }
        // The dot is escaped because split takes a regex; "1.3" gives two parts, and parts three
        // and four then count as 0.
        String[] parts = versionName.trim().split("\\.");
        long result = 0;
        for (int i = 0; i < 4; i++) {
            long value = 0;
            if (i < parts.length) {
                String digits = parts[i].replaceAll("[^0-9]", "");
                if (digits.length() > 0) {
                    // Non-digits are dropped first, e.g. "6-beta" gives 6; more than five digits
                    // would not fit a slot and is clamped to 99999.
                    value = digits.length() > 5 ? 99999 : Long.parseLong(digits);
                }
            }
            if (i > 0) {
                // Each later part shifts the result five decimal places: 1.3.6.1066 goes 1,
                // 100003, 10000300006, then 1000030000601066.
                result = result * 100000 + Math.min(value, 99999);
            } else {
                result = value;
            }
        }
        return result;
    }

    /**
     * 屏幕底部是否显示了虚拟按键(导航栏): 屏幕的实际尺寸大于应用可用的显示尺寸
     */
    public static boolean isVirtualKeyShow(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics realMetrics = new DisplayMetrics();
        display.getRealMetrics(realMetrics);
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        // getRealMetrics counts the whole screen while getMetrics gives the area the app can use,
        // so a larger real height, or width when the bar sits at the side, means a bar takes
        // space.
        return realMetrics.heightPixels > metrics.heightPixels || realMetrics.widthPixels > metrics.widthPixels;
    }
}
