/*
 * Shows the share-reward screen: a header with the user's total reward money and successful share
 * count, above a tab strip and a three-page ViewPager inside a ScrollableLayout. The page list,
 * the pager adapter and the tab strip share one index. Page changes move the tab highlight and
 * tell the scrollable helper which page to scroll, and tab clicks move the pager. The header
 * totals come from TotalShareRewardLoader, which is started in onCreate. Its broadcast is heard
 * only between onResume and onPause, and the loader is released in onDestroy.
 */
package com.lf.coupon.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.lf.activity.view.tools.ScrollableHelper;
import com.lf.activity.view.tools.ScrollableLayout;
import com.lf.activity.view.tools.ScrollableLoadMorePagerFragment;
import com.lf.activity.view.tools.TabLayout;
import com.lf.coupon.fragment.ShareRewardFragment;
import com.lf.coupon.fragment.adapter.ShareRewardPagerAdapter;
import com.lf.coupon.logic.account.CouponAccountManager;
import com.lf.coupon.logic.goods.TotalShareRewardBean;
import com.lf.coupon.logic.goods.TotalShareRewardLoader;
import com.lf.view.tools.activity.WebActivity;
import com.mobi.tool.RTool;

import java.util.ArrayList;

/**
 * 分享赚钱界面
 */
public class ShareRewardActivity extends FragmentActivity{

    private TextView mTotalMoney;//总奖励

    private TextView mSpreadNum;//累计推广次数

    private TabLayout mTabLayout;//选项卡

    /**
     * Built for the current user; its getAction() names the broadcast the receiver is registered
     * for.
     */
    private TotalShareRewardLoader mTotalShareRewardLoader;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(RTool.layout(this,"activity_sharereward"));
        findViewById(RTool.id(this,"activity_sharereward_back")).setOnClickListener(mOnClickListener);
        findViewById(RTool.id(this,"activity_sharereward_playrule")).setOnClickListener(mOnClickListener);

        mTotalShareRewardLoader=new TotalShareRewardLoader(this, CouponAccountManager.getInstance(this).getCouponUser().getUser_id());
        mTotalMoney = findViewById(RTool.id(this,"activity_sharereward_totalmoney"));
        mSpreadNum = findViewById(RTool.id(this,"activity_sharereward_spreadnum"));

        mTabLayout = findViewById(RTool.id(this,"activity_sharereward_tablayout"));
        ScrollableLayout scrollableLayout = findViewById(RTool.id(this,"activity_sharereward_scrolllayout"));
        final ScrollableHelper scrollableHelper = scrollableLayout.getHelper();
        final ViewPager contentViewPager = findViewById(RTool.id(this,"activity_sharereward_content"));
        // Shared by the pager adapter and the page-change listener, which looks pages up in it by
        // position.
        final ArrayList<ScrollableLoadMorePagerFragment> contentFragmentList = new ArrayList<>();
        // Page order must match the tab order built from tabNames below. Page 0 is the
        // arrived-account tab, page 1 the wait-delivery tab, page 2 the invalid tab. The string
        // passed to each fragment is not its position.
        ShareRewardFragment invalidFragment= ShareRewardFragment.newInstance("2");
        ShareRewardFragment waitFragment= ShareRewardFragment.newInstance("0");
        ShareRewardFragment arrivedAccountFragment= ShareRewardFragment.newInstance("1");
        contentFragmentList.add(arrivedAccountFragment);
        contentFragmentList.add(waitFragment);
        contentFragmentList.add(invalidFragment);


        ShareRewardPagerAdapter shareRewardPagerAdapter=new ShareRewardPagerAdapter(contentFragmentList,getSupportFragmentManager());
        contentViewPager.setAdapter(shareRewardPagerAdapter);
        // A limit of 3 with only 3 pages keeps every page created, so switching tabs never
        // rebuilds a page.
        contentViewPager.setOffscreenPageLimit(3);
        // Starts on page 0 to match the initial tab highlight, because onPageSelected does not
        // fire for the first page shown.
        scrollableHelper.setCurrentScrollableContainer(contentFragmentList.get(0));
        contentViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The position indexes contentFragmentList directly, so the list order and the
                // adapter order must agree.
                scrollableHelper.setCurrentScrollableContainer(contentFragmentList.get(position));
                mTabLayout.refreshView(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The order of the names must match the page list: arrived-account, wait-delivery, then
        // invalid.
        final String[] tabNames = { getString(RTool.string(this,"activity_sharereward_arrivedaccount")), getString(RTool.string(this,"activity_sharereward_waitdelivery")), getString(RTool.string(this,"activity_sharereward_fialaccount")) };
        for (int i = 0; i < tabNames.length; i++) {
            mTabLayout.addTab(tabNames[i]);
        }

        mTabLayout.setOnTabClickListener(new TabLayout.OnTabClickListener() {

            @Override
            public void onTabItemClick(int position) {
                // Tab clicks only move the pager; the highlight is updated by onPageSelected.
                contentViewPager.setCurrentItem(position);
            }
        });

        // Sets the first highlight by hand, since no page-selected event arrives for page 0.
        mTabLayout.refreshView(0);
        // The load starts here, and the result is read from the loader when its broadcast reaches
        // the receiver.
        mTotalShareRewardLoader.loadResource();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration here and unregistration in onPause stay paired, so the header only updates
        // while the screen is in the foreground.
        IntentFilter intentFilter = new IntentFilter(mTotalShareRewardLoader.getAction());
        registerReceiver(mBroadcastReceiver, intentFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * 点击事件
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == RTool.id(ShareRewardActivity.this,"activity_sharereward_back")) {
                finish();
            }else if(v.getId()==RTool.id(ShareRewardActivity.this,"activity_sharereward_playrule")){
                // The rule page opens in WebActivity, with its title and the address to show both
                // taken from string resources.
                Intent intent=new Intent(ShareRewardActivity.this,WebActivity.class);
                intent.putExtra("title",getString(RTool.string(ShareRewardActivity.this,"activity_sharereward_playrule")));
                intent.putExtra("showUri",getString(RTool.string(ShareRewardActivity.this,"share_reward_rule")));
                startActivity(intent);
            }
        }
    };


    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(mTotalShareRewardLoader.getAction())) {
                boolean status = intent.getBooleanExtra("baseloader_status",
                        false);
                // The method extra names which request finished; only a successful
                // getShareMoneyAndNum result updates the header.
                String method=intent.getStringExtra("method");
                if (status && method.equals("getShareMoneyAndNum")) {
                    TotalShareRewardBean totalShareRewardBean=(TotalShareRewardBean) mTotalShareRewardLoader.get();
                    String spreadFormat=getString(RTool.string(ShareRewardActivity.this,"activity_sharereward_sharesuccess"));
                    // The share count is put into a string resource format, so a count of 3 fills
                    // that format's placeholder with 3.
                    mSpreadNum.setText(String.format(spreadFormat,totalShareRewardBean.getNum()));
                    // Concatenating with "" turns the money value into text, whatever type the
                    // getter returns.
                    mTotalMoney.setText("" + totalShareRewardBean.getShare_money());
                }

            }
        }
    };

    @Override
    protected void onDestroy() {
        // The loader is released before the activity finishes being destroyed.
        mTotalShareRewardLoader.release();
        super.onDestroy();
    }
}
