/*
 * Converts between pixels and density-independent pixels using the context's DisplayMetrics. Each
 * call reads the metrics afresh.
 */
package com.dorletec.m3u8videodownload;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen sizes for the splash ad request, from the display metrics of the context.
 */
public class UIUtils {

    public static float getScreenWidthDp(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // dp = px / density: a 1080 px wide screen at density 3.0 gives 360 dp.
        return metrics.widthPixels / metrics.density;
    }

    public static int getScreenWidthInPx(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float px2dip(Context context, float pxValue) {
        return pxValue / context.getResources().getDisplayMetrics().density;
    }
}
