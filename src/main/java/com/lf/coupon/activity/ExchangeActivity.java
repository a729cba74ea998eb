/*
 * Hosts a NewExchangeView inside the activity's layout, starts its data loading on creation and
 * forwards tab requests from ExchangeTabListener to it. A receiver registered in onCreate and
 * unregistered in onDestroy tells the view to update its income whenever the
 * "com.lf.income.refresh" broadcast arrives.
 */
package com.lf.coupon.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.lf.activity.view.tools.BaseActivity;
import com.lf.mm.activity.content.View.exchange.ExchangeTabListener;
import com.lf.mm.activity.content.View.exchange.NewExchangeView;
import com.mobi.tool.RTool;

public class ExchangeActivity extends BaseActivity implements ExchangeTabListener{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(RTool.layout(this, "activity_exchange"));
		RelativeLayout layout=findViewById(RTool.id(this, "layout"));
		// The view is assigned before the receiver is registered, so an early refresh broadcast
		// never finds mExchangeView unset.
		mExchangeView = new NewExchangeView(this);
		mExchangeView.initData();
		layout.addView(mExchangeView.getView());
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.lf.income.refresh");
		registerReceiver(mIncomeRefreshBr, intentFilter);
	}
	
	BroadcastReceiver mIncomeRefreshBr = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.lf.income.refresh")) {
				
				mExchangeView.changeIncome();
			}
		}
	};
	NewExchangeView mExchangeView;

	@Override
	public void requestData(String id) {
		mExchangeView.requestData(id);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mIncomeRefreshBr);
	}
}
