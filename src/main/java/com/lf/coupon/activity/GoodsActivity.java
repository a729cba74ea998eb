/*
 * Shows a two-column list of goods loaded page by page through the shared GoodsSortFenyeLoader,
 * keyed by one LoadParam built from the launching intent's extras or from a JSON payload in its
 * data URI. Loads start from initData, the adapter's load-more listener or pull-to-refresh.
 * Results come back as a broadcast whose receiver turns them into a Handler message with arg1 0
 * for failure, 1 when more pages remain and 2 at the last page. The handler rebuilds the adapter
 * when the "sort" value differs from mLastSortType and otherwise only updates it. Tapping a sort
 * header rewrites "sort", restyles the headers and refreshes; tapping an item opens a web page
 * with the goods passed as JSON.
 */
package com.lf.coupon.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lf.activity.view.tools.BaseActivity;
import com.lf.app.App;
import com.lf.controler.tools.SoftwareData;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.coupon.Statistics;
import com.lf.coupon.activity.adapter.GoodsAdapter;
import com.lf.coupon.logic.goods.GoodsBean;
import com.lf.coupon.logic.goods.GoodsSortFenyeLoader;
import com.lf.view.tools.FenYeAdapter;
import com.lf.view.tools.TitleBar;
import com.lf.view.tools.WaitDialog;
import com.mobi.tool.RTool;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品展示列表页面
 */
public class GoodsActivity extends BaseActivity {

	/**
	 * Set to true by a success (code 1 or 2) that rebuilds the adapter; it decides whether a later
	 * failure shows a toast or the no-data view.
	 */
	private boolean mIsInitDown;
	private WaitDialog mWaitDialog;            //等待框
	private View mPriceChosenLine;             //价格选中的竖线
	private LoadParam mLoadParam;              //用于加载数据的LoadParam类
	private ListView mListView;                //显示数据的ListView
	private View mHighCouponPriceChosenLine;   //高优惠券选中的竖线
	private GoodsAdapter mGoodsAdapter;        //适配器
	private TextView mPriceText;               //价格文字
	private ImageView mPriceImage;             //价格金额图标
	private RelativeLayout mPriceLayout;       //价格layout
	private RelativeLayout mHighCouponPriceLayout;  //高优惠券的layout
	private TextView mSaleText; 							 //销量的TextView
	private SwipeRefreshLayout mSwipeLayout;  //下拉刷新
	private RelativeLayout mTotalLayout; 			 //综合的layout
	private View mSaleChosenLine;							 //销量选中竖线
	private TextView mTotalText; 							 //综合的TextView
	private TextView mHighCouponPriceText;		 //高优惠券的TextView
	/**
	 * Null until the first successful load, so that load always differs from the seeded "" sort
	 * and builds the adapter.
	 */
	private String mLastSortType;             //上一次的排序类型
	private RelativeLayout mSaleLayout; 			 //销量的layout
	private TitleBar mTitleBar;               
	private View mTotalChosenLine;
	private View mNodataView;                   //无数据时的  点击按钮
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before init, so the flag is on the window before initView calls setContentView.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

		init();
	}
	
	/**
	 * Order matters: the receiver is registered before initData starts the first load so its
	 * result broadcast can arrive, and initView must run before changeSortChosenView, which styles
	 * the views it looks up.
	 */
	private void init() {
		// mLoadParam starts null, so the params are built once per instance, on the first init.
		if (mLoadParam == null) {
			//初始化mLoadParam参数
			mLoadParam = new LoadParam();
			// Each value comes from getEncoderData: plain extras are URL-encoded as utf-8, while
			// values from a data URI are taken as they appear in its JSON. A key missing from
			// either source gives null and is not added.
			if (this.getEncoderData("word") != null) {
				mLoadParam.addParams("word", this.getEncoderData("word"));
			}
			if (this.getEncoderData("classify_id") != null) {
				mLoadParam.addParams("classify_id", this.getEncoderData("classify_id"));
			}
			if (this.getEncoderData("random_id") != null) {
				mLoadParam.addParams("random_id", this.getEncoderData("random_id"));
			}
			// The sort defaults to "" (综合), so the later equals calls on "sort"
			// never see null. An intent-supplied sort overrides it.
			mLoadParam.addParams("sort", "");
			if (this.getEncoderData("sort") != null) {
				mLoadParam.addParams("sort", this.getEncoderData("sort"));
			}
			if (this.getEncoderData("title") != null) {
				mLoadParam.addParams("title", this.getEncoderData("title"));
			}
			if (this.getEncoderData("price_above") != null) {
				mLoadParam.addParams("price_above", this.getEncoderData("price_above"));
			}
			if (this.getEncoderData("price_below") != null) {
				mLoadParam.addParams("price_below", this.getEncoderData("price_below"));
			}
			// This one is read unencoded through getData and stored under the key "from_where",
			// spelled differently from the intent key.
			if (this.getData("fromwhere") != null) {
				mLoadParam.addParams("from_where", this.getData("fromwhere"));
			}
		}
		//给广播器设置过滤的action
		IntentFilter intentFilter = new IntentFilter(GoodsSortFenyeLoader.getInstance(App.mContext).getAction());
		//注册广播器
		registerReceiver(mBroadcastReceiver, intentFilter);
		//初始化控件
		initView();
		//按当前排序设置选中样式
		changeSortChosenView();
		//初始化数据
		initData();
	}
	
	/**
	 * Every sort header, the no-data view, the back-to-top button and the title bar's right button
	 * share mOnClickListener, which tells them apart by reference or by id.
	 */
	private void initView() {
		setContentView(RTool.layout(this, "activity_goods"));
		//下拉刷新控件的初始化
		mSwipeLayout = findViewById(RTool.id(this,"demo_recycler_image_super_swiperefresh"));
		mSwipeLayout.setOnRefreshListener(mRefreshListener);
		mSwipeLayout.setColorSchemeColors(getResources().getColor(RTool.color(this, "main")));

		//ListView
		mListView = findViewById(RTool.id(this, "activity_classification_contentview"));
		mListView.setOnScrollListener(mOnScrollListener);
						
		//ListView的没有数据显示
		mNodataView = findViewById(RTool.id(this, "activity_goods_notice"));
		mNodataView.setOnClickListener(mOnClickListener);
		//等待框
		mWaitDialog = new WaitDialog(this, getString(RTool.string(this, "app_loading_text")), true, false);

		//titlebar  右上角的按钮点击
		mTitleBar = findViewById(RTool.id(this, "activity_goods_title"));
		mTitleBar.setRightBtnClickListener(mOnClickListener);
		//标题显示
		String title = getEncoderData("title");
		if (title != null) {
			try {
				mTitleBar.setTitle(URLDecoder.decode(title, "utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		//综合的初始化
		mTotalLayout = findViewById(RTool.id(this, "activity_goods_sort_total_layout"));
		mTotalText = findViewById(RTool.id(this, "activity_goods_sort_total"));
		mTotalChosenLine = findViewById(RTool.id(this, "activity_goods_sort_total_chosenline"));
		mTotalLayout.setOnClickListener(mOnClickListener);
		//销量的初始化
		mSaleLayout = findViewById(RTool.id(this, "activity_goods_sort_sale_layout"));
		mSaleText = findViewById(RTool.id(this, "activity_goods_sort_sale"));
		mSaleChosenLine = findViewById(RTool.id(this, "activity_goods_sort_sale_chosenline"));
		mSaleLayout.setOnClickListener(mOnClickListener);
		//高优惠券的初始化
		mHighCouponPriceLayout = findViewById(RTool.id(this, "activity_goods_sort_higncouponprice_layout"));
		mHighCouponPriceText = findViewById(RTool.id(this, "activity_goods_sort_highcouponprice"));
		mHighCouponPriceChosenLine = findViewById(RTool.id(this, "activity_goods_sort_highcouponprice_chosenline"));
		mHighCouponPriceLayout.setOnClickListener(mOnClickListener);
		//价格选中的初始化
		mPriceLayout = findViewById(RTool.id(this, "activity_goods_sort_price_layout"));
		mPriceText = findViewById(RTool.id(this, "activity_goods_sort_price"));
		mPriceChosenLine = findViewById(RTool.id(this, "activity_goods_sort_price_chosenline"));
		mPriceImage = findViewById(RTool.id(this, "activity_goods_sort_price_image"));
		mPriceLayout.setOnClickListener(mOnClickListener);
		//一键置顶的按钮
		findViewById(RTool.id(this, "activity_goods_backtop")).setOnClickListener(mOnClickListener);
	}

	//初始化数据
	public void initData() {
		// The handler cancels this dialog on every result, success or failure; the load's outcome
		// arrives only through mBroadcastReceiver.
		mWaitDialog.onShow();
		GoodsSortFenyeLoader.getInstance(App.mContext).loadResource(mLoadParam);
	}

	//广播接收器初始化
	BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, android.content.Intent intent) {
			// A missing "baseloader_status" extra counts as failure. On success, isReachBottom
			// picks code 2 over 1; on failure the loader's "message" text rides along as msg.obj.
			boolean status = intent.getBooleanExtra("baseloader_status", false);
			if (status) {
				if (GoodsSortFenyeLoader.getInstance(App.mContext).isReachBottom(mLoadParam)) {
					Message msg = mInitHandler.obtainMessage();
					msg.arg1 = 2;
					mInitHandler.sendMessage(msg);
				} else {
					Message msg = mInitHandler.obtainMessage();
					msg.arg1 = 1;
					mInitHandler.sendMessage(msg);
				}
			} else {
			// when load data failed, handler control the other behaviors
			
			Message msg = mInitHandler.obtainMessage();
			msg.arg1 = 0;
			msg.obj = intent.getStringExtra("message");
			mInitHandler.sendMessage(msg);
		}
		};
	};

	/**
	 * Every message first hides the wait dialog and stops the pull-to-refresh spinner, whatever
	 * the outcome.
	 */
	Handler mInitHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mWaitDialog.onCancle();

			mSwipeLayout.setRefreshing(false);
			// Comparing "sort" with mLastSortType chooses rebuild versus notify: on the first load
			// mLastSortType is null, so "" differs and the adapter is built; switching from "sale"
			// to "lowgoodprice" also rebuilds; further pages of the same sort only notify.
			if (msg.arg1 == 1) {
				//加载成功
				if (!mLoadParam.getParams().get("sort").equals(mLastSortType)) {
					//当排序改变时需要重新加载界面
					mIsInitDown = true;
					mLastSortType = mLoadParam.getParams().get("sort");
					mGoodsAdapter = new GoodsAdapter(GoodsActivity.this, GoodsSortFenyeLoader.getInstance(App.mContext).get(mLoadParam));
					// Each new adapter gets the load listener again, so scrolling for more pages
					// keeps calling loadResource with the same mLoadParam.
					mGoodsAdapter.setOnLoadListener(mOnLoadListener);
					mGoodsAdapter.setColumnCount(2);
					mGoodsAdapter.setOnItemClickListener(mOnItemClickListener);
					mListView.setAdapter(mGoodsAdapter);
				} else {
					//当排序不变时只需要通知更改数据
					mGoodsAdapter.notifyDataSetChanged();
				}
			} else if (msg.arg1 == 0) {
				//加载失败
				if (mIsInitDown) {
					//已加载过数据时，加载失败时显示提示信息
					Toast.makeText(GoodsActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
				} else {
					//首次加载失败时，显示无信息Layout
					mNodataView.setVisibility(View.VISIBLE);
				}
			} else if (msg.arg1 == 2) {
				// Same rebuild as code 1: a first load that ends at the last page also counts as
				// loaded, so a later failure only shows a toast.
				if (!mLoadParam.getParams().get("sort").equals(mLastSortType)) {
					mIsInitDown = true;
					mLastSortType = mLoadParam.getParams().get("sort");
					mGoodsAdapter = new GoodsAdapter(GoodsActivity.this, GoodsSortFenyeLoader.getInstance(App.mContext).get(mLoadParam));
					mGoodsAdapter.setOnLoadListener(mOnLoadListener);
					mGoodsAdapter.setColumnCount(2);
					mGoodsAdapter.setOnItemClickListener(mOnItemClickListener);
					mListView.setAdapter(mGoodsAdapter);
				} else if (mGoodsAdapter != null){
					mGoodsAdapter.setLoadType(2);
				}
			}
		}
	};

	/** 
	* 改变sort的选择样式 
	*/

	private void changeSortChosenView() {
		// Exactly one header is highlighted from the current sort: "" for 综合, "sale",
		// "highpricecoupon", and any other value falls to the price header.
		if ("".equals(mLoadParam.getParams().get("sort"))) {
			//综合
			mTotalText.setTextColor(getResources().getColor(RTool.color(this, "main")));
			mTotalChosenLine.setVisibility(View.VISIBLE);
			
			mSaleText.setTextAppearance(this, RTool.style(this, "module_1_text_2_1"));
			mSaleChosenLine.setVisibility(View.INVISIBLE);
			
			mHighCouponPriceText.setTextAppearance(this, RTool.style(this, "module_1_text_2_1"));
			mHighCouponPriceChosenLine.setVisibility(View.INVISIBLE);
			
			mPriceImage.setImageDrawable(getResources().getDrawable(RTool.drawable(this, "activity_goods_price")));
			mPriceText.setTextAppearance(this, RTool.style(this, "module_1_text_2_1"));
			mPriceChosenLine.setVisibility(View.INVISIBLE);
		} else if ("sale".equals(mLoadParam.getParams().get("sort"))) {
			//销量
			mTotalText.setTextAppearance(this, RTool.style(this, "module_1_text_2_1"));
			mTotalChosenLine.setVisibility(View.INVISIBLE);
			
			mSaleText.setTextColor(getResources().getColor(RTool.color(this, "main")));
			mSaleChosenLine.setVisibility(View.VISIBLE);
			
			mHighCouponPriceText.setTextAppearance(this, RTool.style(this, "module_1_text_2_1"));
			mHighCouponPriceChosenLine.setVisibility(View.INVISIBLE);
			
			mPriceImage.setImageDrawable(getResources().getDrawable(RTool.drawable(this, "activity_goods_price")));
			mPriceText.setTextAppearance(this, RTool.style(this, "module_1_text_2_1"));
			mPriceChosenLine.setVisibility(View.INVISIBLE);
		} else if ("highpricecoupon".equals(mLoadParam.getParams().get("sort"))) {
			//高优惠券
			mTotalText.setTextAppearance(this, RTool.style(this, "module_1_text_2_1"));
			mTotalChosenLine.setVisibility(View.INVISIBLE);
			
			mSaleText.setTextAppearance(this, RTool.style(this, "module_1_text_2_1"));
			mSaleChosenLine.setVisibility(View.INVISIBLE);
			
			mHighCouponPriceText.setTextColor(getResources().getColor(RTool.color(this, "main")));
			mHighCouponPriceChosenLine.setVisibility(View.VISIBLE);
			
			mPriceImage.setImageDrawable(getResources().getDrawable(RTool.drawable(this, "activity_goods_price")));
			mPriceText.setTextAppearance(this, RTool.style(this, "module_1_text_2_1"));
			mPriceChosenLine.setVisibility(View.INVISIBLE);
		} else {
			//价格
			mTotalText.setTextAppearance(this, RTool.style(this, "module_1_text_2_1"));
			mTotalChosenLine.setVisibility(View.INVISIBLE);
			
			mSaleText.setTextAppearance(this, RTool.style(this, "module_1_text_2_1"));
			mSaleChosenLine.setVisibility(View.INVISIBLE);
			
			mHighCouponPriceText.setTextAppearance(this, RTool.style(this, "module_1_text_2_1"));
			mHighCouponPriceChosenLine.setVisibility(View.INVISIBLE);
			
			// "sort" is never null here, because init seeds "" and only overwrites it with
			// non-null values. An unknown sort in this branch leaves the price icon as it was.
			if(mLoadParam.getParams().get("sort").equals("lowgoodprice")) {
				mPriceImage.setImageDrawable(getResources().getDrawable(RTool.drawable(this, "activity_goods_price_low")));
			} else if(mLoadParam.getParams().get("sort").equals("highgoodprice")) {
				mPriceImage.setImageDrawable(getResources().getDrawable(RTool.drawable(this, "activity_goods_price_high")));
			}
			mPriceText.setTextColor(getResources().getColor(RTool.color(this, "main")));
			mPriceChosenLine.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The current adapter stays on screen with load type 1 until the handler sees the changed sort
	 * and builds a new one.
	 */
	private void refreshData() {
		//重新加载数据
		GoodsSortFenyeLoader.getInstance(App.mContext).refreshResource(mLoadParam);
		GoodsAdapter adapter = (GoodsAdapter) mListView.getAdapter();
		if (adapter != null){
			adapter.setLoadType(1);
		}
	}

	/**
	 * The fetched page is reported through the same broadcast, so it ends in mInitHandler like any
	 * other load.
	 */
	FenYeAdapter.OnLoadListener mOnLoadListener = new FenYeAdapter.OnLoadListener() {
		
		@Override
		public void onLoad() {
			GoodsSortFenyeLoader.getInstance(App.mContext).loadResource(mLoadParam);
		}
	};

	/**
	 * Does the same work as refreshData; the spinner keeps turning until the handler gets the next
	 * result.
	 */
	private SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
		
		@Override
		public void onRefresh() {
			GoodsSortFenyeLoader.getInstance(App.mContext).refreshResource(mLoadParam);
			GoodsAdapter adapter = (GoodsAdapter) mListView.getAdapter();
			if (adapter != null){
				adapter.setLoadType(1);
			}
		}
	};

	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The item is taken from mGoodsAdapter by position rather than from the parent view's
			// adapter.
			GoodsBean goodsBean = mGoodsAdapter.getItem(position);
			// The analytics event fires only when getUserDays returns 2 or more, so a value of 1
			// skips it, while Statistics.clickCoupons runs on every click.
			if (SoftwareData.getUserDays(GoodsActivity.this) >= 2) {
				MobclickAgent.onEvent(GoodsActivity.this, GoodsActivity.this.getString(RTool.string(GoodsActivity.this, "statistics_click_coupon")), getData("fromwhere"));
			}
			Statistics.clickCoupons(GoodsActivity.this, goodsBean.getGoods_id());
			Intent intent = new Intent(GoodsActivity.this, AliSdkWebViewProxyActivity.class);
			Bundle bundle = new Bundle();
			// The detail page receives the whole bean serialized by fastjson under "goods", a
			// fixed title and "need_share" set to "0".
			bundle.putString("goods", JSON.toJSONString(goodsBean));
			bundle.putString("title", getResources().getString(RTool.string(GoodsActivity.this, "layout_taobaohtml_title")));
			bundle.putString("need_share", "0");
			intent.putExtras(bundle);
			startActivity(intent);
		}
	};

	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (v == mNodataView) {
				// Hiding the no-data view and calling initData retries the first load; if it fails
				// again before any success, the handler shows the view again.
				mNodataView.setVisibility(View.GONE);
				initData();
			} else if (v == mTotalLayout) {
				//综合
				mLoadParam.addParams("sort", "");
				// Choosing the sort already loaded does nothing; for example, tapping 销量 while
				// mLastSortType is "sale" skips the restyle and reload.
				if (!mLoadParam.getParams().get("sort").equals(mLastSortType)) {
					changeSortChosenView();
					refreshData();
				}
			} else if (v == mSaleLayout) {
				//销量
				mLoadParam.addParams("sort", "sale");
				if (!mLoadParam.getParams().get("sort").equals(mLastSortType)) {
					changeSortChosenView();
					refreshData();
				}
			} else if (v == mHighCouponPriceLayout) {
				//高优惠券
				mLoadParam.addParams("sort", "highpricecoupon");
				if (!mLoadParam.getParams().get("sort").equals(mLastSortType)) {
					changeSortChosenView();
					refreshData();
				}
			} else if (v == mPriceLayout) {
				//价格 (价格变更时  图标的显示不同)
				//判断当前排序是否是lowgoodprice
				if (mLoadParam.getParams().get("sort").equals("") || 
					mLoadParam.getParams().get("sort").equals("highgoodprice") || 
					mLoadParam.getParams().get("sort").equals("sale") || 
					mLoadParam.getParams().get("sort").equals("highpricecoupon")) {
					//不是lowgoodprice则设置排序为lowgoodprice
					mLoadParam.addParams("sort", "lowgoodprice");
				} else {
					//是lowgoodprice则设置排序为highgoodprice
					mLoadParam.addParams("sort", "highgoodprice");
				}
				// The price header always reloads because it toggles: any of "", "sale",
				// "highpricecoupon" or "highgoodprice" becomes "lowgoodprice", and anything else
				// becomes "highgoodprice", so 综合 → low → high → low.
				changeSortChosenView();
				refreshData();
			}else if(v.getId()==RTool.id(GoodsActivity.this, "activity_goods_backtop")) {
				/**一键置顶**/
				mListView.setSelection(0);
			}else if(RTool.id(GoodsActivity.this, "titlebar_btn_right")==v.getId()){
				Intent intent = new Intent(GoodsActivity.this, SearchFragmentActivity.class);
				startActivity(intent);
			}
		}
	};
	
	AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			
		}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// Checked on every scroll callback: the back-to-top button shows once the first
			// visible row index reaches 3 and hides below that.
			if (view.getFirstVisiblePosition() >= 3) {
				GoodsActivity.this.findViewById(RTool.id(GoodsActivity.this, "activity_goods_backtop")).setVisibility(View.VISIBLE);
			} else {
				GoodsActivity.this.findViewById(RTool.id(GoodsActivity.this, "activity_goods_backtop")).setVisibility(View.GONE);
			}
		}
	};
	
	private String getEncoderData(String key) {
		if (getIntent().getData() == null) {
			if (getIntent().getStringExtra(key) != null) {
				try {
					return URLEncoder.encode(getIntent().getStringExtra(key), "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		} else {
			Uri uri = getIntent().getData();
			try {
				JSONObject result = new JSONObject(uri.toString().replace(uri.getScheme()+"://", ""));
				JSONArray array = (JSONArray) result.get("data");
				JSONObject para = (JSONObject) array.get(0);
				return para.getString(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * Same lookup as getEncoderData, but an extra is returned as given, without URL encoding.
	 */
	private String getData(String key) {
		if (getIntent().getData() == null) {
			if (getIntent().getStringExtra(key) != null) {
				return getIntent().getStringExtra(key);
			}
		} else {
			Uri uri = getIntent().getData();
			try {
				JSONObject result = new JSONObject(uri.toString().replace(uri.getScheme()+"://", ""));
				JSONArray array = (JSONArray) result.get("data");
				JSONObject para = (JSONObject) array.get(0);
				return para.getString(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removing the receiver registered in init stops load broadcasts from reaching this
		// finished instance; the wait dialog is then closed and dropped.
		unregisterReceiver(mBroadcastReceiver);
		if (mWaitDialog != null) {
			mWaitDialog.onCancle();
			mWaitDialog = null;
		}
	}
	
}
