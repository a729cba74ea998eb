/*
 * Loads the signed-in user's income records through the shared IncomeDetailLoader instance, turns
 * them into per-day details with IncomeAnalyze, and hands them to the subclass through
 * dataLoadOver. onCreate runs init and then initData. init builds the wait dialog, the fail view
 * and the load parameter, and registers the receiver that completes network loads, so it has to
 * run first. The subclass must set its layout before calling super.onCreate, because init looks up
 * the fail view. A visible fail view marks a failed load, which the retry button and onResume both
 * act on.
 */
package com.lf.mm.activity.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.lf.activity.view.tools.BaseActivity;
import com.lf.app.App;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.coupon.logic.account.CouponAccountManager;
import com.lf.coupon.logic.money.IncomeDetailBean;
import com.lf.coupon.logic.money.IncomeDetailLoader;
import com.lf.mm.control.money.bean.IncomeAnalyze;
import com.lf.mm.control.money.bean.IncomeDayDetail;
import com.lf.mm.view.tools.RequestFailView;
import com.lf.view.tools.WaitDialog;

import java.text.ParseException;
import java.util.List;

/**
 * 代表带统计功能的收益Activity基类
 * */
public abstract class BaseIncomeDetailActivity extends BaseActivity {
	/**
	 * Built once in init with the user id; the same object goes to loadResource and to get, so the
	 * records read back belong to that request.
	 */
	private LoadParam mLoadParam;
	private WaitDialog mWaitDialog;
	private RequestFailView mFailView;
	private List<IncomeDayDetail> mDayList;

	/**
	 * Cleared in onDestroy; both branches of the receiver check it before touching the dialog or
	 * views.
	 */
	private boolean isAlive = true;
	
	/**
	 * 子类重写  用于拿到en结果处理事务
	 * @param dayList : 进过分析后的数据集合
	 */
	public abstract void dataLoadOver(List<IncomeDayDetail> dayList);
	
	BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					IncomeDetailLoader.getInstance(BaseIncomeDetailActivity.this).getAction())) {
				// Defaults to false, so a broadcast without this extra is handled as a failed
				// load.
				boolean status = intent.getBooleanExtra(
						"baseloader_status", false);
				
				List<IncomeDayDetail> dayList = null;
				
				if (status) {
					// Views and the dialog are left untouched once onDestroy has run.
					if (isAlive) {
						
						List<IncomeDetailBean> list = IncomeDetailLoader
								.getInstance(BaseIncomeDetailActivity.this).get(mLoadParam);
						
						try {
							// A ParseException is only printed, which leaves dayList null and
							// sends it down the empty path below.
							dayList = IncomeAnalyze.toDayDetails(list);
						} catch (ParseException e) {
							e.printStackTrace();
						}
						mDayList = dayList;
						mWaitDialog.onCancle();
					} else {
						return;
					}
					// An empty or null result hides the fail view and skips dataLoadOver, so the
					// subclass draws nothing while mDayList holds that empty or null value.
					if (dayList == null || dayList.size() == 0) {
						mFailView.setVisibility(View.GONE);
						return;
					}
					mFailView.setVisibility(View.GONE);
					dataLoadOver(mDayList);
				} else {
					// On failure, the fail view is shown, which also makes the next onResume try
					// again.
					if (isAlive) {
						mWaitDialog.onCancle();
						mFailView.setVisibility(View.VISIBLE);
						Toast.makeText(BaseIncomeDetailActivity.this, "加载失败",
								Toast.LENGTH_SHORT).show();
					} else {
						return;
					}
				}
			}
		}
	};

	/**
	 * init must come first: initData uses mWaitDialog, mFailView and mLoadParam, which init
	 * creates.
	 */
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
		initData();
	};
	
	/**
	 * False by default, so initData first reads the loader's held data unless a subclass sets this
	 * to true before onCreate.
	 */
	private boolean isNeedLoadIncome;
	/**
	 * 当前是否需要加载收益 
	 * @param loadIncome
	 */
	public void setIsNeedLoad(boolean loadIncome){
		isNeedLoadIncome=loadIncome;
	}
	
	/**
	 * 等待框未显示且失败页可见时，重新加载数据
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Retries only after a failed load, and only while no load is in progress (the dialog is
		// not showing).
		if (!mWaitDialog.getShowStatus() && mFailView.getVisibility() == View.VISIBLE) {
			initData();
		}
	};

	/**
	 * 初始化
	 * */
	public void init() {
		mWaitDialog = new WaitDialog(this, "数据加载中...", true, true);

		mFailView = findViewById(App.id("ssmm_income_detail_chart_layout_fail"));
		
		mFailView.setClickListener(new RequestFailView.ClickListener() {
			@Override
			public void refreshDatas() {
				initData();
			}
		});

		mLoadParam = new LoadParam();
		// The user id is read once here; later calls to initData reuse this parameter object.
		mLoadParam.addParams(
				"user_id",
				CouponAccountManager.getInstance(this).getCouponUser()
						.getUser_id());

		IntentFilter intentFilter = new IntentFilter(IncomeDetailLoader
				.getInstance(BaseIncomeDetailActivity.this).getAction());
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(mBroadcastReceiver, intentFilter);
	}

	/**
	 * 加载数据
	 * */
	public void initData() {
		List<IncomeDayDetail> list = null;
		// When false, first tries the data the loader already holds. Only an empty or null result or
		// a parse error falls back to a network load.
		if (!isNeedLoadIncome) {
			List<IncomeDetailBean> data = IncomeDetailLoader.getInstance(BaseIncomeDetailActivity.this).get(mLoadParam);
			try {
				list = IncomeAnalyze.toDayDetails(data);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			if (list != null && list.size() > 0) {
				mDayList = list;
				mFailView.setVisibility(View.GONE);
				dataLoadOver(mDayList);
				return;
			}
		}

		// Network path: the dialog stays up until the receiver gets the loader's broadcast and
		// dismisses it.
		mWaitDialog.onShow();
		IncomeDetailLoader.getInstance(this).loadResource(mLoadParam);
	}

	/**
	 * 分析后得到的按天收益数据
	 * */
	public List<IncomeDayDetail> getDayList() {
		return mDayList;
	}

	@Override
	protected void onDestroy() {
		// Cleared before unregistering, so a broadcast handled during teardown returns without
		// touching views.
		isAlive = false;
		unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}

}
