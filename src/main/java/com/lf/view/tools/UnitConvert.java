/*
 * Converts dp to pixels using the display density, rounding to nearest. For example, 11 dp at
 * density 1.5 is 16.5, and adding 0.5 then truncating gives 17.
 */
package com.lf.view.tools;

import android.content.Context;

/**
 * 单位转换
 */
public class UnitConvert {

    public static int DpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
