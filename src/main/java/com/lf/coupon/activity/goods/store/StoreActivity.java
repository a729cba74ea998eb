/*
 * Shows a pull-to-refresh, paged list of stores from the shared StoreLoader, with every request
 * keyed by one LoadParam. Refresh and load-more requests go to the loader, and each outcome comes
 * back as a broadcast on the loader's action. This activity's receiver turns that broadcast into
 * adapter updates or a retry notice. The receiver is registered in onCreate and unregistered in
 * onDestroy, and tapping a store opens its link in AliSdkWebViewProxyActivity.
 */
package com.lf.coupon.activity.goods.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lf.activity.view.tools.BaseActivity;
import com.lf.app.App;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.coupon.activity.AliSdkWebViewProxyActivity;
import com.lf.coupon.activity.adapter.StoreAdapter;
import com.lf.coupon.logic.goods.store.StoreLoader;
import com.lf.view.tools.FenYeAdapter;
import com.mobi.tool.RTool;

//店铺
public class StoreActivity extends BaseActivity{

	private SwipeRefreshLayout mSwipeRefreshLayout;
	private ListView mListView;
	/**
	 * This one parameter object is passed to every StoreLoader call here: the adapter list,
	 * refresh, load-more, bottom check and click lookup all use it.
	 */
	private LoadParam mLoadParam = new LoadParam();
    /**
     * Decides how a failed load is shown: true keeps the list and flags the adapter with load type
     * 3, false swaps the list for the notice view.
     */
    private boolean mIsLoadMore;		//是否上拉加载更多
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(RTool.layout(StoreActivity.this, "activity_store"));
		
		// The from_where value is the caller's "fromwhere" extra when present, otherwise the
		// statistics_store string resource.
		if (getIntent().getStringExtra("fromwhere") != null) {
			mLoadParam.addParams("from_where", getIntent().getStringExtra("fromwhere"));
		} else {
			mLoadParam.addParams("from_where", getString(RTool.string(StoreActivity.this, "statistics_store")));
		}
		
		if (getIntent().getStringExtra("title") != null) {
			TextView title = findViewById(RTool.id(StoreActivity.this, "activity_store_title"));
			title.setText(getIntent().getStringExtra("title"));
		}
		
		/**广播**/
		IntentFilter intentFilter = new IntentFilter(StoreLoader.getInstance(App.mContext).getAction());
		// Registered here and unregistered in onDestroy, so result broadcasts reach this screen
		// only while it exists.
		registerReceiver(mBroadcastReceiver, intentFilter);
		
		findViewById(RTool.id(StoreActivity.this, "activity_store_back")).setOnClickListener(mOnClickListener);
		findViewById(RTool.id(StoreActivity.this, "activity_store_notice")).setOnClickListener(mOnClickListener);
		
		/**刷新相关**/
		mSwipeRefreshLayout = findViewById(RTool.id(StoreActivity.this, "activity_store_swiperefresh"));
        mSwipeRefreshLayout.setOnRefreshListener(mOnRefreshListener);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(RTool.color(StoreActivity.this, "main")));
		mListView = findViewById(RTool.id(StoreActivity.this, "activity_store_contentview"));
		
		// The adapter is handed the loader's list for mLoadParam, and onStoreClick later indexes
		// that same get(mLoadParam) result by position.
		StoreAdapter adapter = new StoreAdapter(StoreActivity.this, 
				StoreLoader.getInstance(App.mContext).get(mLoadParam));
		adapter.setOnLoadListener(mOnLoadListener);
		adapter.setOnStoreClickListener(mOnStoreClickListener);
		mListView.setAdapter(adapter);
	}
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	unregisterReceiver(mBroadcastReceiver);
    }
	
    FenYeAdapter.OnLoadListener mOnLoadListener = new FenYeAdapter.OnLoadListener() {
		
		@Override
		public void onLoad() {
			mIsLoadMore = true;
			StoreLoader.getInstance(App.mContext).loadResource(mLoadParam);
		}
	};
	SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            mIsLoadMore = false;
            // Load type 1 is set on every refresh, replacing a 2 or 3 left on the adapter by an
            // earlier load.
            StoreLoader.getInstance(App.mContext).refreshResource(mLoadParam);
            if (mListView != null && mListView.getAdapter() != null) {
				((StoreAdapter)mListView.getAdapter()).setLoadType(1);
			}
        }
    };
    
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			
			// Stops the refresh spinner on every broadcast this receiver gets, before the action
			// is checked.
			if (mSwipeRefreshLayout != null) {
	    		mSwipeRefreshLayout.setRefreshing(false);
			}
	    	
			if (StoreLoader.getInstance(App.mContext).getAction().equals(intent.getAction())) {
				boolean status = intent.getBooleanExtra("baseloader_status", false);
				if (status) {
					mSwipeRefreshLayout.setVisibility(View.VISIBLE);
					findViewById(RTool.id(StoreActivity.this, "activity_store_notice")).setVisibility(View.GONE);
					if (mListView != null) {
						StoreAdapter storeAdapter = (StoreAdapter) mListView.getAdapter();
						storeAdapter.notifyDataSetChanged();
					}
					
					// Once the loader reports the bottom for mLoadParam, the adapter switches to
					// load type 2.
					if (StoreLoader.getInstance(App.mContext).isReachBottom(mLoadParam)) {
						StoreAdapter storeAdapter = (StoreAdapter) mListView.getAdapter();
						storeAdapter.setLoadType(2);
						storeAdapter.notifyDataSetChanged();
					}
				} else {
					// A failed load-more sets load type 3 and keeps the list visible. Any other
					// failure hides the list and shows the notice view, and a click on that view
					// retries with loadResource.
					if(mIsLoadMore){
						 StoreAdapter storeAdapter= (StoreAdapter) mListView.getAdapter();
						 storeAdapter.setLoadType(3);
						 storeAdapter.notifyDataSetChanged();
					} else {
						findViewById(RTool.id(StoreActivity.this, "activity_store_notice"))
								.setVisibility(View.VISIBLE);
						mSwipeRefreshLayout.setVisibility(View.GONE);
					}
				}
			}
		}
	};
	
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (v.getId() == RTool.id(StoreActivity.this, "activity_store_back")) {
				finish();
			} else if (v.getId() == RTool.id(StoreActivity.this, "activity_store_notice")) {
				StoreLoader.getInstance(App.mContext).loadResource(mLoadParam);
			}
		}
	};
	
	StoreAdapter.OnStoreClickListener mOnStoreClickListener = new StoreAdapter.OnStoreClickListener() {
		
		@Override
		public void onStoreClick(int position) {
			Intent intent = new Intent(StoreActivity.this, AliSdkWebViewProxyActivity.class);
			intent.putExtra("title", "店铺");
			intent.putExtra("url",
					StoreLoader.getInstance(App.mContext).get(mLoadParam).get(position).getShop_link());
			intent.putExtra("from_where", 
					StoreLoader.getInstance(App.mContext).get(mLoadParam).get(position).getFromwhere());
			startActivity(intent);
		}
	};

}
