/*
 * Search screen for goods: the typed text is handed to the shared GoodFenyeLoader singleton, and
 * results come back asynchronously as a broadcast on that loader's action. mBroadcastReceiver
 * turns the broadcast's status into a Message for mInitHandler. The handler closes the wait
 * dialog, stops both swipe animations, and then either binds the loader's list for the term to the
 * grid or shows the no-data view. Pull-down refreshes and push-up loads more for the same term
 * through the same loader. The receiver is registered before any load can start, and it is
 * unregistered in onDestroy after the loader is released.
 */
package com.lf.coupon.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lf.activity.view.tools.WaitDialog;
import com.lf.app.App;
import com.lf.coupon.logic.GoodFenyeLoader;
import com.lf.coupon.logic.GoodsBean;
import com.lf.coupon.logic.Statistics;
import com.lf.coupon.main.GoodsAdapter;
import com.lf.view.tools.MyImageButton;
import com.lf.view.tools.activity.WebActivity;
import com.lf.view.tools.swiperefresh.OnPullRefreshListener;
import com.lf.view.tools.swiperefresh.OnPushLoadMoreListener;
import com.lf.view.tools.swiperefresh.SuperSwipeRefreshLayout;
import com.mobi.tool.R;
import com.umeng.socialize.utils.Log;

public class SearchActivity extends Activity{

	private SuperSwipeRefreshLayout mSwipeLayout;
	private MyImageButton mBackBtn;
	private GridView mGridView;
	private EditText mSearchText;
	private View mSearchBtn;
	private String TAG="SearchActivity";
	/**
	 * mCurrentSearch is the term of the latest request. mLastSearch is the term the grid adapter
	 * was last built for, so comparing the two tells a new search apart from a refresh or
	 * load-more.
	 */
	private String mCurrentSearch;
	private String mLastSearch;
	private GoodsAdapter mGoodsAdapter;
	private View mNodataView;
	private TextView mHeaderText;
	private TextView mFooterText;
	private WaitDialog mWaitDialog;
	private ImageView mTopRefreshArrow;
	private ImageView mBtmRefreshArrow;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	private void init(){
		// Registering here, before the view exists and before any search, means no broadcast for a
		// later load can arrive unheard. The filter uses the loader's own action string.
		IntentFilter intentFilter=new IntentFilter(GoodFenyeLoader.getInstance(App.mContext).getAction());
		registerReceiver(mBroadcastReceiver, intentFilter);
		initView();
	}

	private void initView(){
		setContentView(R.layout(this,"activity_search"));
		mSwipeLayout = findViewById(R.id(this,"activity_search_recycler_image_super_swiperefresh"));
		mSearchText=findViewById(R.id(this,"activity_search_text"));
		mSearchBtn=findViewById(R.id(this,"activity_search_layout"));
		mSearchBtn.setOnClickListener(mOnClickListener);

		// Header and footer are inflated without a parent because the swipe layout takes them
		// through setHeaderView and setFooterView. Their text and arrow views are kept so the pull
		// listeners can update them.
		View headerView = LayoutInflater.from(this).inflate(R.layout(this,"layout_fenye_load_header"), null);
		mHeaderText = headerView.findViewById(R.id(this,"demo_fenye_load_header"));
		mTopRefreshArrow=headerView.findViewById(R.id(this,"layout_fenye_load_header_arrow"));
		View footerView = LayoutInflater.from(this).inflate(R.layout(this,"layout_fenye_load_footer"), null);
		mFooterText = footerView.findViewById(R.id(this,"demo_fenye_load_footer"));
		mBtmRefreshArrow=footerView.findViewById(R.id(this,"layout_fenye_load_footer_arrow"));

		mSwipeLayout.setHeaderView(headerView);
		mSwipeLayout.setFooterView(footerView);
		mSwipeLayout.setOnPullRefreshListener(mRefreshListener);
		mSwipeLayout.setOnPullLoadMoreListener(mLoadListener);

		mGridView=findViewById(R.id(this,"activity_search_contentview"));
		mGridView.setOnItemClickListener(mOnItemClickListener);
		mNodataView=findViewById(R.id(this,"activity_search_notice"));
		mNodataView.setOnClickListener(mOnClickListener);

		mWaitDialog=new WaitDialog(this,"正在加载", true, false);

		mBackBtn=findViewById(R.id(this,"activity_search_back"));
		mBackBtn.setOnClickListener(mOnClickListener);
	}

	/**
	 * The text is read at call time, so mCurrentSearch matches the term just requested. The dialog
	 * stays up until the handler receives the loader's broadcast.
	 */
	private void searchData(){
		mWaitDialog.onShow();
		mCurrentSearch=mSearchText.getText().toString();
		Log.d(TAG, "搜索商品数据--->"+mCurrentSearch);
		GoodFenyeLoader.getInstance(App.mContext).loadResource(mCurrentSearch);
	}

	Handler mInitHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			mWaitDialog.onCancle();
			mSwipeLayout.setRefreshing(false);
			mSwipeLayout.setLoadMore(false);
			// arg1 is 1 or 0, set by mBroadcastReceiver from the baseloader_status extra.
			if(msg.arg1==1){
				mNodataView.setVisibility(View.GONE);
				// A new term needs a new adapter over the loader's list for that term. For the
				// same term (refresh or load-more), the already bound adapter is only asked to
				// redraw. Example: searching A, then pushing up on A, builds the adapter once and
				// then notifies it.
				if(!mCurrentSearch.equals(mLastSearch)){
					mLastSearch=mCurrentSearch;
					mGoodsAdapter=new GoodsAdapter(SearchActivity.this, GoodFenyeLoader.getInstance(App.mContext).get(mCurrentSearch));
					mGridView.setAdapter(mGoodsAdapter);
				}else{
					mGoodsAdapter.notifyDataSetChanged();
				}
			}else if(msg.arg1==0){
				mNodataView.setVisibility(View.VISIBLE);
			}
		}
	};

	/**
	 * Posting through the handler keeps all view updates in handleMessage. A broadcast without the
	 * extra counts as failure.
	 */
	BroadcastReceiver mBroadcastReceiver=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			boolean status=intent.getBooleanExtra("baseloader_status", false);
			if(status){
				Message msg=mInitHandler.obtainMessage();
				msg.arg1=1;
				mInitHandler.sendMessage(msg);
			}else{
				Message msg=mInitHandler.obtainMessage();
				msg.arg1=0;
				mInitHandler.sendMessage(msg);
			}
		}
	};

	private OnPullRefreshListener mRefreshListener=new OnPullRefreshListener() {
		@Override
		public void onRefresh() {
			mHeaderText.setText("正在刷新数据...");
			// This reloads the term of the last request, not the current box text, so editing the
			// text without pressing search does not change what is refreshed.
			GoodFenyeLoader.getInstance(App.mContext).refreshResource(mCurrentSearch);
		}
		@Override
		public void onPullEnable(boolean enable) {
			// enable tells whether the pull has gone far enough that letting go triggers
			// onRefresh; the text and arrow switch to match.
			if (enable) {
				mHeaderText.setText("松开手指，刷新数据");
				mTopRefreshArrow.setImageDrawable(getResources().getDrawable(R.drawable(SearchActivity.this,"image_refresh_arrow_up")));
            } else {
    			mHeaderText.setText("继续拖动，刷新数据");
    			mTopRefreshArrow.setImageDrawable(getResources().getDrawable(R.drawable(SearchActivity.this,"image_refresh_arrow_down")));
            }
		}
		@Override
		public void onPullDistance(int distance) {
		}
	};

	private OnPushLoadMoreListener mLoadListener=new OnPushLoadMoreListener() {
		@Override
		public void onPushEnable(boolean enable) {
			// The footer uses the arrow directions opposite to the header's, since it is pushed
			// upward.
			if (enable) {
				mFooterText.setText("松开手指，加载数据");
				mBtmRefreshArrow.setImageDrawable(getResources().getDrawable(R.drawable(SearchActivity.this,"image_refresh_arrow_down")));
            } else {
            	mFooterText.setText("继续拖动，加载数据");
            	mBtmRefreshArrow.setImageDrawable(getResources().getDrawable(R.drawable(SearchActivity.this,"image_refresh_arrow_up")));
            }
		}
		@Override
		public void onPushDistance(int distance) {
		}
		@Override
		public void onLoadMore() {
			mFooterText.setText("正在加载数据...");
			// This is the same call as searchData but without the wait dialog. Because
			// mCurrentSearch is unchanged, the handler only notifies the existing adapter.
			GoodFenyeLoader.getInstance(App.mContext).loadResource(mCurrentSearch);
		}
	};

	AdapterView.OnItemClickListener mOnItemClickListener=new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Records the click by goods id, then opens WebActivity with the item's name as title
			// and its promote link as showUri.
			GoodsBean goodsBean=mGoodsAdapter.getItem(position);
			Statistics.clickCoupons(SearchActivity.this, goodsBean.getGoods_id());
			Intent intent=new Intent();
			Bundle bundle=new Bundle();
			bundle.putString("title", goodsBean.getGoods_name());
			bundle.putString("showUri", goodsBean.getPromote_link());
			intent.putExtras(bundle);
			intent.setClass(SearchActivity.this, WebActivity.class);
			startActivity(intent);
		}
	};

	View.OnClickListener mOnClickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// the back button always leaves, even when a new search text was typed
			if(v!=mBackBtn && mSearchText.getText().toString() !=null && !mSearchText.getText().toString().equals(mCurrentSearch) && mSearchText.getText().toString().length()>0){
				// The search button or the no-data view, with non-empty text that differs from the
				// last request, starts a new search.
				searchData();
			}else{
				// Reached when the text is empty or unchanged: the no-data view still retries with
				// that text, while the search button does nothing.
				if(v==mNodataView){
					searchData();
				}else if(v==mBackBtn){
					SearchActivity.this.finish();
				}
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// release nulls the loader's static instance, so the next getInstance call builds a new
		// loader. The receiver is removed so this finished activity gets no more broadcasts.
		GoodFenyeLoader.getInstance(App.mContext).release();
		unregisterReceiver(mBroadcastReceiver);
	}
}
