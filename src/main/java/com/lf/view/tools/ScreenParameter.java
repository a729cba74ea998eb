/*
 * Reads the display metrics from the context's resources and returns the width and height in
 * pixels, as a two-element array.
 */
package com.lf.view.tools;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕参数
 */
public class ScreenParameter {

    /**
     * @return {宽, 高}，单位 px
     */
    public static int[] getDisplayWidthAndHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }
}
