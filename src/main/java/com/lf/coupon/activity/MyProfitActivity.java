/*
 * Shows the user's current and total income from IncomeLoader's in-memory snapshot and routes taps
 * on its rows. The withdraw and detail rows open their screens only for a logged-in user and
 * otherwise show a login toast. The share-reward row logs statistics, sets the prompt_profit_share
 * flag in the coupon preferences and opens ShareRewardActivity. onResume reads that flag, so the
 * reward badge is hidden from the first return after a tap onward.
 */
package com.lf.coupon.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lf.activity.view.tools.BaseActivity;
import com.lf.coupon.logic.account.CouponAccountManager;
import com.lf.coupon.logic.money.IncomeLoader;
import com.lf.coupon.logic.money.IncomeSnapshot;
import com.lf.mm.activity.content.IncomeDetailActivity;
import com.lf.tools.datacollect.DataCollect;
import com.mobi.tool.RTool;

public class MyProfitActivity extends BaseActivity {

    private ImageView mShareRewardPrompt;
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (RTool.id(MyProfitActivity.this, "activity_myprofit_back") == v.getId()) {
                finish();
            }else if (RTool.id(MyProfitActivity.this, "activity_myprofit_withdrawcash_layout") == v.getId()) {
                // Logged in means a user id that is non-null and non-empty; an id of "" shows the
                // toast just as null does.
                if (CouponAccountManager.getInstance(MyProfitActivity.this).getCouponUser().getUser_id() != null && CouponAccountManager.getInstance(MyProfitActivity.this).getCouponUser().getUser_id().length() > 0) {
                    Intent intent = new Intent(MyProfitActivity.this, ExchangeActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(MyProfitActivity.this, getString(RTool.string(MyProfitActivity.this, "fragment_myaccount_loginfirst")), Toast.LENGTH_SHORT).show();
                }
            }else if (RTool.id(MyProfitActivity.this, "activity_myprofit_profitdetail_layout") == v.getId()) {
                if (CouponAccountManager.getInstance(MyProfitActivity.this).getCouponUser().getUser_id() != null && CouponAccountManager.getInstance(MyProfitActivity.this).getCouponUser().getUser_id().length() > 0) {
                    Intent intent = new Intent(MyProfitActivity.this, IncomeDetailActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(MyProfitActivity.this, getString(RTool.string(MyProfitActivity.this, "fragment_myaccount_loginfirst")), Toast.LENGTH_SHORT).show();
                }

            }else if (RTool.id(MyProfitActivity.this, "activity_myprofit_sharereward_layout") == v.getId()) {
                DataCollect.getInstance(MyProfitActivity.this).addEvent(MyProfitActivity.this, getString(RTool.string(MyProfitActivity.this, "statistics_clicksharereward")));
                // Both statistics calls run before the flag is saved and the screen is opened, on
                // every tap.
                DataCollect.getInstance(MyProfitActivity.this).onceEvent(MyProfitActivity.this, getString(RTool.string(MyProfitActivity.this, "statistics_clicksharereward_person")));
                SharedPreferences sp = getSharedPreferences("coupon", MODE_PRIVATE);
                // Written before ShareRewardActivity starts, so the onResume that runs on return
                // already sees true and hides the badge.
                sp.edit().putBoolean("prompt_profit_share", true).apply();
                
                Intent intent = new Intent(MyProfitActivity.this, ShareRewardActivity.class);
                startActivity(intent);
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(RTool.layout(this, "activity_myprofit"));
        findViewById(RTool.id(this,"activity_myprofit_back")).setOnClickListener(mOnClickListener);

        // Values come from memory only and are read once here, so they do not change while the
        // screen stays open.
        IncomeSnapshot snapshot = IncomeLoader.getInstance(this).getMemorySnapshot();
        ((TextView)findViewById(RTool.id(this, "activity_myprofit_profit"))).setText(String.valueOf(snapshot.getMoney()));

        ((TextView)findViewById(RTool.id(this, "activity_myprofit_totalprofit"))).setText(String.valueOf(snapshot.getHistoryMoney()));

        findViewById(RTool.id(this,"activity_myprofit_withdrawcash_layout")).setOnClickListener(mOnClickListener);
        findViewById(RTool.id(this,"activity_myprofit_profitdetail_layout")).setOnClickListener(mOnClickListener);
        findViewById(RTool.id(this,"activity_myprofit_sharereward_layout")).setOnClickListener(mOnClickListener);

        mShareRewardPrompt = findViewById(RTool.id(this, "activity_myprofit_sharereward_prompt"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences sp = getSharedPreferences("coupon", MODE_PRIVATE);
        // The flag defaults to false, so the badge shows until the share-reward row has been
        // tapped at least once.
        boolean hasShow = sp.getBoolean("prompt_profit_share", false);
        if (hasShow) {
            mShareRewardPrompt.setVisibility(View.GONE);
        } else {
            mShareRewardPrompt.setVisibility(View.VISIBLE);
        }
    }
}
