/*
 * Pages through a fixed list of prepared fragments. Position n returns the n-th fragment, and the
 * page count is the list size.
 */
package com.lf.coupon.fragment.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.lf.activity.view.tools.ScrollableLoadMorePagerFragment;

import java.util.ArrayList;

/**
 * 分享奖励的订单页
 */
public class ShareRewardPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<ScrollableLoadMorePagerFragment> mFragments;

    public ShareRewardPagerAdapter(ArrayList<ScrollableLoadMorePagerFragment> fragments, FragmentManager fm) {
        super(fm);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // The same prebuilt instance is returned each time, not a new fragment.
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
