/*
 * ViewPager that lets go of touches on its first page when the touch Y is below half the second
 * value from ScreenParameter.getDisplayWidthAndHeight. Returning false from onInterceptTouchEvent
 * leaves such a gesture to the child views. On every other page, and lower on the first, the pager
 * handles swipes as usual.
 */
package com.lf.activity.view.tools;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.lf.view.tools.ScreenParameter;

public class BannerViewPager extends ViewPager {
    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (getCurrentItem() == 0 && ev.getY() < ScreenParameter.getDisplayWidthAndHeight(getContext())[1] / 2)
            return false;
        return super.onInterceptTouchEvent(ev);
    }
}
