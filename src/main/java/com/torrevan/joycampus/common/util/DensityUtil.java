/*
 * Converts dp to px with the display density, and reads the full physical screen height including
 * the navigation bar.
 */
package com.torrevan.joycampus.common.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 单位转换与屏幕尺寸
 */
public class DensityUtil {

    private DensityUtil() {
    }

    /**
     * dp 转 px
     */
    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to nearest: 10dp at density 2.75
        // gives 27.5 + 0.5, which is 28px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 屏幕的实际高度(px), 包含虚拟按键(导航栏)的高度
     */
    public static int getHeightDpi(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        return dm.heightPixels;
    }
}
