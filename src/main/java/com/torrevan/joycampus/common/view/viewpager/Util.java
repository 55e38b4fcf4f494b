/*
 * Converts dp to whole pixels for the given display density, truncating fractions, e.g. 5 dp at
 * density 1.5 gives 7.
 */
package com.torrevan.joycampus.common.view.viewpager;

import android.content.res.Resources;
import android.util.TypedValue;

public class Util {

  public static int dpToPx(Resources res, int dp) {
    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res.getDisplayMetrics());
  }
}
