/*
 * Shows the signed-in user's rebate income entries in a list with pull-to-refresh. onCreate closes
 * the screen when there is no user id; otherwise init() wires the views, builds the loader for
 * that user and registers a receiver on the loader's action, and initData() starts the first load.
 * Each load ends in the receiver. It reads the result from loader.get() and switches between the
 * fail view, the no-data view and a fresh list adapter. It then stops the swipe spinner and the
 * wait dialog. onResume retries only after a failed or empty result.
 */
package com.lf.coupon.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import com.lf.coupon.activity.adapter.IncomeDetailListAdapter;
import com.lf.coupon.logic.account.CouponAccountManager;
import com.lf.coupon.logic.money.IncomeDetailBean;
import com.lf.coupon.logic.money.RebateIncomeDetailLoader;
import com.lf.view.tools.RequestFailView;
import com.lf.view.tools.TitleBar;
import com.lf.view.tools.WaitDialog;
import com.mobi.tool.RTool;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 收益明细记录
 */
public class RebateIncomeDetailActivity extends Activity {

	private Context mContext;
	private ListView mList;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private WaitDialog mWaitDialog;
	private RequestFailView mFailView;
	private View mNoDataView;

	private RebateIncomeDetailLoader loader;

	private List<IncomeDetailBean> mDayList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(RTool.layout(this, "activity_income_detail"));
		// A null or empty user id ends the activity before init() runs, so on that path no view,
		// dialog or loader is created.
		String userId = CouponAccountManager.getInstance(this).getCouponUser().getUser_id();
		if (userId == null || userId.equals("")) {
			finish();
			return;
		}
		// mContext must be set before init(), which uses it to look up the list view and to build
		// the loader.
		mContext = this;
		init();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// While the wait dialog reports it is showing, a load is still running, so no second
		// request is started.
		if (mWaitDialog.getShowStatus()) {
			return;
		}
		// Only a screen left showing the fail or no-data view reloads on resume; a populated list
		// is kept as is.
		if (mFailView.getVisibility() == View.VISIBLE
				|| mNoDataView.getVisibility() == View.VISIBLE) {
			initData();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void init() {
		TitleBar titleBar = findViewById(RTool.id(this,
				"activity_title"));
		titleBar.setTitle("我的收益");

		mFailView = findViewById(RTool.id(this,
				"ssmm_income_detail_layout_fail"));
		mFailView.setClickListener(new RequestFailView.ClickListener() {
			@Override
			public void refreshDatas() {
				initData();
			}
		});

		mNoDataView = findViewById(RTool.id(this,
				"ssmm_income_detail_layout_nodata"));

		mList = findViewById(RTool.id(mContext, "layout_list"));

		mSwipeRefreshLayout = findViewById(RTool.id(this,
				"activity_rebaterecord_swiperefresh"));
		mSwipeRefreshLayout.setOnRefreshListener(mOnRefreshListener);
		mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(RTool.color(this,
				"subsidiary_color")));

		mWaitDialog = new WaitDialog(this, "数据加载中...", true, true);

		//各项数据
		loader = new RebateIncomeDetailLoader(mContext,CouponAccountManager.getInstance(this).getCouponUser().getUser_id());
		// The receiver is filtered on this loader's own action, so it only hears results of this
		// loader.
		IntentFilter intentFilter = new IntentFilter(loader.getAction());
		registerReceiver(mBroadcastReceiver, intentFilter);

	}

	private void initData() {
		// The dialog is shown before the request; the receiver cancels it on success and on
		// failure alike.
		mWaitDialog.onShow();
		loader.loadResource();

	}

	SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {

		@Override
		public void onRefresh() {
			// Pull-to-refresh reloads without the wait dialog; the receiver turns the swipe
			// spinner off.
			loader.loadResource();
		}
	};

	BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(loader.getAction())) {
				// The broadcast carries only a status flag, and the data is read back from the
				// loader; a missing flag counts as failure.
				boolean status = intent.getBooleanExtra("baseloader_status",
						false);
				if (status) {
					//服务器数据返回
					List<IncomeDetailBean>  list = (List<IncomeDetailBean>) loader.get();
					mFailView.setVisibility(View.GONE);

					if (list == null || list.size() == 0) {
						mNoDataView.setVisibility(View.VISIBLE);
					} else {
						mNoDataView.setVisibility(View.GONE);
						// Each non-empty result gets a new adapter over the returned list instead
						// of updating the old one.
						IncomeDetailListAdapter listAdapter = new IncomeDetailListAdapter(mContext, list);
						mList.setAdapter(listAdapter);
					}
				} else {
					intent.getStringExtra("message");
					mFailView.setVisibility(View.VISIBLE);
				}
				// Runs after both outcomes, so the spinner and the dialog close however the load
				// ended.
				mSwipeRefreshLayout.setRefreshing(false);
				mWaitDialog.onCancle();
			}
		}
	};

	private boolean isAlive = true;

	@Override
	protected void onDestroy() {
		isAlive = false;
		// the receiver is only registered once init() has run
		if (loader != null) {
			unregisterReceiver(mBroadcastReceiver);
		}
		super.onDestroy();
	}
}
