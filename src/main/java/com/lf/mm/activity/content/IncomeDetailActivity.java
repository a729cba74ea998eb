/*
 * Shows the signed-in user's income records as a pull-to-refresh list, built from the raw records
 * without the per-day analysis. A load can start from onCreate, a pull, the fail view's retry, or
 * onResume after a failure. Each load builds a fresh LoadParam and asks the shared
 * IncomeDetailLoader instance. The registered receiver reads the records back with that same
 * parameter and sets a new adapter. The title bar's right button opens IncomeDetailChartActivity,
 * and isAlive keeps the success path from touching views after onDestroy.
 */
package com.lf.mm.activity.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import com.lf.activity.view.tools.BaseActivity;
import com.lf.app.App;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.coupon.activity.adapter.IncomeDetailListAdapter;
import com.lf.coupon.logic.account.CouponAccountManager;
import com.lf.coupon.logic.money.IncomeDetailBean;
import com.lf.coupon.logic.money.IncomeDetailLoader;
import com.lf.mm.activity.content.adapter.IncomeDetailMenuAdapter;
import com.lf.mm.control.money.bean.IncomeDayDetail;
import com.lf.mm.view.tools.RequestFailView;
import com.lf.view.tools.WaitDialog;
import com.mobi.tool.RTool;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 收益明细列表
 * */
public class IncomeDetailActivity extends BaseActivity {
	private Context mContext;
	private WaitDialog mWaitDialog;
	private SwipeRefreshLayout mListRefresh;
	private ListView mList;
	private IncomeDetailMenuAdapter mAdapter;
	private LoadParam mLoadParam;
	private RequestFailView mFailView;
	private View mBackView;

	private List<IncomeDayDetail> mDayList;
	private int mCurDayIndex = -1;

	SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {

		@Override
		public void onRefresh() {
			initData();
		}
	};

	BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					IncomeDetailLoader.getInstance(IncomeDetailActivity.this).getAction())) {
				// A missing extra counts as a failure.
				boolean status = intent.getBooleanExtra("baseloader_status",
						false);
				if (status) {
					// mLoadParam is whichever object initData built last, so the read matches the
					// most recent request.
					List<IncomeDetailBean> list = IncomeDetailLoader.getInstance(
							IncomeDetailActivity.this).get(mLoadParam);
					// Checked after reading the loader but before any view is touched.
					if (!isAlive) {
						return;
					}
					mFailView.setVisibility(View.GONE);
					// An empty or null result hides the fail view but keeps the current adapter,
					// so the list still shows its previous rows.
					if (list != null && list.size() != 0) {
						IncomeDetailListAdapter listAdapter = new IncomeDetailListAdapter(
								mContext, list);
						mList.setAdapter(listAdapter);
					}
					mWaitDialog.onCancle();
					mListRefresh.setRefreshing(false);
				} else {
					intent.getStringExtra("message");
					mFailView.setVisibility(View.VISIBLE);
					mListRefresh.setRefreshing(false);
				}
				// Runs for both outcomes, so the dialog closes whether or not the load succeeded.
				mWaitDialog.onCancle();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before init, which looks up the title bar button, fail view,
		// refresh layout and list.
		setContentView(RTool.layout(this, "ssmm_activity_income_detail"));
		mContext = this;
		init();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Retries only when the last load failed and no load is currently showing the dialog.
		if (!mWaitDialog.getShowStatus() && mFailView.getVisibility() == View.VISIBLE) {
			initData();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 初始化
	 * */
	private void init() {

		// Opens the chart screen, which does its own loading and analysis.
		findViewById(App.id("titlebar_btn_right")).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent i = new Intent(mContext,
								IncomeDetailChartActivity.class);
						IncomeDetailActivity.this.mContext.startActivity(i);
					}
				});

		mFailView = findViewById(RTool.id(IncomeDetailActivity.this, "ssmm_income_detail_layout_fail"));
		
		mFailView.setClickListener(new RequestFailView.ClickListener() {
			@Override
			public void refreshDatas() {
				initData();
			}
		});

		mListRefresh = findViewById(RTool.id(mContext,
				"layout_list_refresh"));
		mListRefresh.setColorSchemeColors(getResources().getColor(
				RTool.color(this, "main")));
		mList = findViewById(RTool.id(mContext, "layout_list"));

		initListViewLoadData();

		// Must exist before initData, which onCreate calls right after init.
		mWaitDialog = new WaitDialog(this, "数据加载中...", true, true);

		IntentFilter intentFilter = new IntentFilter(IncomeDetailLoader
				.getInstance(this).getAction());
		registerReceiver(mBroadcastReceiver, intentFilter);
	}

	private void initListViewLoadData() {
		// 下拉刷新时重新加载
		mListRefresh.setOnRefreshListener(mOnRefreshListener);
	}

	/**
	 * 加载数据
	 * */
	private void initData() {
		mWaitDialog.onShow();
		// Rebuilt on every load, so the user id is read again each time; the receiver reads the
		// results with this same object.
		mLoadParam = new LoadParam();
		mLoadParam.addParams(
				"user_id",
				CouponAccountManager.getInstance(this).getCouponUser()
						.getUser_id());
		// Asynchronous; the result arrives only through mBroadcastReceiver.
		IncomeDetailLoader.getInstance(this).loadResource(mLoadParam);
	}

	private boolean isAlive = true;

	@Override
	protected void onDestroy() {
		// Cleared before unregistering, so a late success broadcast returns without touching
		// views.
		isAlive = false;
		unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}
}
