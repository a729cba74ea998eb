/*
 * Shows product, order or other pages in a WebView through the AlibcTrade SDK. It overlays coupon
 * and rebate details on those pages and offers several ways to share a product link. Every setting
 * comes from getData, which reads a JSON blob from the launch Intent's extras or a JSON document
 * carried in its data URI, so the keys present (istk, cut_money, tkRate) choose what happens.
 * onCreate builds the view, fills the header, registers one BroadcastReceiver and opens the first
 * page. After that, MyWebViewClient, the WebChromeClient, the click listener and the receiver
 * react to navigation, loaded HTML and loader results, sharing state such as isReceiveBefore,
 * mNeedAddCoupon, openUrlCount and mShortUrl.
 */
package com.lf.coupon.activity;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ali.auth.third.ui.context.CallbackContext;
import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;
import com.alibaba.baichuan.android.trade.page.AlibcDetailPage;
import com.alibaba.baichuan.android.trade.page.AlibcMyOrdersPage;
import com.alibaba.baichuan.android.trade.page.AlibcPage;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;
import com.lf.activity.view.tools.BaseActivity;
import com.lf.activity.view.tools.LocalShareTool;
import com.lf.activity.view.tools.ObscrollWebView;
import com.lf.app.App;
import com.lf.controler.tools.ApkUtil;
import com.lf.controler.tools.SoftwareData;
import com.lf.coupon.JavaScriptObject;
import com.lf.coupon.logic.account.CouponAccountManager;
import com.lf.coupon.logic.goods.CheckCouponPeriodLoader;
import com.lf.coupon.logic.goods.GoodsShareLoader;
import com.lf.coupon.logic.goods.GoodsTradeLoader;
import com.lf.coupon.logic.goods.ServerStatisticConsts;
import com.lf.coupon.logic.goods.ServerStatisticLoader;
import com.lf.coupon.logic.goods.ShareConfig;
import com.lf.coupon.logic.goods.share.ShortUrlLoader;
import com.lf.tools.datacollect.DataCollect;
import com.lf.tools.share.ShareBean;
import com.lf.tools.share.ShareImage;
import com.lf.tools.share.ShareManager;
import com.lf.tools.share.SharePlatform;
import com.lf.view.tools.DialogClickListener;
import com.lf.view.tools.DialogManager;
import com.lf.view.tools.MyImageButton;
import com.lf.view.tools.UnitConvert;
import com.lf.view.tools.activity.WebActivity;
import com.mobi.tool.RTool;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The mode is never stored; it is worked out again from the Intent on every getData call. Most
 * branches test cut_money before tkRate: a non-null cut_money means coupon mode, otherwise a
 * tkRate means rebate mode, otherwise plain page mode.
 */
public class AliSdkWebViewProxyActivity extends BaseActivity
{
	private JavaScriptObject mJsObject;

	/**
	 * Extra parameters handed to every AlibcTrade.show call in this class; initParams fills them,
	 * and onCreate runs it before the first show.
	 */
	private HashMap<String, String> exParams = new HashMap<String, String>();;

	private ObscrollWebView mWebView;
	private ProgressBar mProgressBar;
	/**
	 * One client instance is passed to every AlibcTrade.show call, so openUrlCount and the coupon
	 * detection keep counting across pages opened from onCreate, the header layout and the
	 * receiver.
	 */
	private MyWebViewClient mMyWebViewClient = new MyWebViewClient();

	private LinearLayout mContentLinearLayout;
	private PopupWindow mSharePop;
	
	/**
	 * Passed as the first argument of every AlibcTaokeParams built here.
	 */
	private String PID = "YOUR_TAOKE_PID";

	/**
	 * Dialog id passed both when showCopyCommandDialog shows the dialog and when
	 * mDialogClickListener cancels it, so the two must stay the same string.
	 */
	private String mDialog_CopyCommand = "Dialog_CopyCommand";
	/**
	 * Set to true in shouldOverrideUrlLoading the first time a coupon click link is seen, and
	 * never reset. From then on, every navigation hides the header coupon layout, and
	 * onBackPressed no longer re-arms the banner.
	 */
	private boolean isReceiveBefore = false;
	/**
	 * Coupon period in year.month.day form; initParams sets both only when both extras parse, and
	 * showReceiveCouponView puts them into the banner.
	 */
	private String mStartTime;
	private String mEndTime;
	private View mTitleCouponPriceLayout;

	/**
	 * Lets the injected coupon banner be added once per arming. Each injection sets it to false,
	 * and onBackPressed sets it to true again while the coupon has not been received.
	 */
	private boolean mNeedAddCoupon = true;
	/**
	 * In coupon mode initView sets this to 60dp converted to pixels; otherwise it stays 0.
	 */
	private float mCouponLayoutHeight = 0.0f;
	/**
	 * Counts calls to shouldOverrideUrlLoading; refreshView shows the close button once the count
	 * exceeds 1.
	 */
	private int openUrlCount;
	
	ObscrollWebView.ObScrollListener mObScrollListener = new ObscrollWebView.ObScrollListener()
	{
		@Override
		public void scrollChange(int l, int t, int oldl, int oldt)
		{
		}
	};
	
	/**
	 * Order matters here. initView must run first because it creates mWebView and looks up
	 * mTitleCouponPriceLayout, and both initParams and the show calls below use those views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		initView();
		initParams();

		// One receiver handles the share-config, coupon-receive, statistic and short-URL results.
		// The HTML-source action is added only in coupon mode, so page sources are checked for
		// marker phrases only when cut_money is present.
		IntentFilter intentFilter = new IntentFilter(GoodsShareLoader.getInstance(this).getAction());
		if(this.getData("cut_money")!=null){
			intentFilter.addAction(JavaScriptObject.TOOL_BROADCAST_HTML_SOURCE);
		}
		intentFilter.addAction(JavaScriptObject.BROADCAST_RECEIVE_COUPON);
		intentFilter.addAction(ServerStatisticLoader.getInstance(App.mContext).getAction());
		intentFilter.addAction(ShortUrlLoader.getInstance(this).getAction());
		registerReceiver(mBroadcastReceiver, intentFilter);

		// With need_share "0", the share button is shown at once if a non-empty share URL is
		// already cached. Otherwise the config is loaded, and the receiver shows the button when
		// the GoodsShareLoader action arrives.
		if("0".equals(getData("need_share")))
		{
			if(GoodsShareLoader.getInstance(this).getShareConfig()==null)
			{
				GoodsShareLoader.getInstance(this).loadResource();
			}else {
				String shareUrl = GoodsShareLoader.getInstance(this).getShareConfig().getShareUrl();
				if(shareUrl == null || shareUrl.equals(""))
				{
					GoodsShareLoader.getInstance(this).loadResource();
				}else {
					findViewById(RTool.id(this, "activity_taobaohtml_share")).setVisibility(View.VISIBLE);
				}
			}
		}
		
		mTitleCouponPriceLayout.setVisibility(View.VISIBLE);
		// istk "0" (a JSON true, see getData) opens the SDK detail page for goods_id. Any other
		// value forces H5 and picks the coupon link, the orders list or a plain URL.
		if("0".equals(getData("istk")))
		{
			AlibcBasePage alibcBasePage = new AlibcDetailPage(getData("goods_id"));
			AlibcShowParams alibcShowParams = new AlibcShowParams(OpenType.H5, false);
			AlibcTaokeParams alibcTaokeParams = new AlibcTaokeParams(PID, "", null);
			AlibcTrade.show(AliSdkWebViewProxyActivity.this, mWebView,mMyWebViewClient, mWebChromeClient,alibcBasePage,
					alibcShowParams, alibcTaokeParams, exParams , mAlibcTradeCallback);
		}
		else{
			AlibcTaokeParams alibcTaokeParams = new AlibcTaokeParams(PID, "", null);
			AlibcTradeSDK.setForceH5(true);
			AlibcShowParams alibcShowParams = new AlibcShowParams(OpenType.H5, false);
			
			// In coupon mode the page is goods_link, and the header coupon layout stays visible.
			if(this.getData("cut_money")!=null){
				AlibcTrade.show(this, mWebView,
						mMyWebViewClient,mWebChromeClient,
						new AlibcPage(getData("goods_link")), alibcShowParams,
						alibcTaokeParams, exParams, mAlibcTradeCallback);
			}
			else{
				// Plain page mode hides the header coupon layout and takes its address from the
				// url key.
				mTitleCouponPriceLayout.setVisibility(View.GONE);
				String url = getData("url");
				// This one exact address is replaced by the SDK orders page rather than loaded as
				// given.
				if(url!=null && url.equals("http://h5.m.taobao.com/mlapp/olist.html")){
					// 配置查询所有订单：0：查询所有订单         1：查询等待付款的订单 
					//2：查询等待发货的订单         3：查询等待收货的订单 
					//4：查询等待评价的订单
					AlibcBasePage alibcBasePage = new AlibcMyOrdersPage(0,true);
					AlibcTrade.show(this, mWebView, mMyWebViewClient,mWebChromeClient,
							alibcBasePage, alibcShowParams,
							alibcTaokeParams, exParams, mAlibcTradeCallback);
				}else{
					// Any other URL gets a share button that shares the URL itself with the
					// launcher share icon. This replaces the listener set in initView, so the
					// coupon share popup is not used on this path.
					MyImageButton shareView = this.findViewById(RTool.id(this, "activity_taobaohtml_share"));
					shareView.setVisibility(View.VISIBLE);
					shareView.setImageResource(RTool.drawable(this, "activity_taobaohtml_share_1"));
					shareView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ShareBean share = new ShareBean();
							share.setContent(getData("url"));
							share.setUrl(getData("url"));
									share.setImage(new ShareImage(
									AliSdkWebViewProxyActivity.this,
										RTool.drawable(AliSdkWebViewProxyActivity.this, "ic_launcher_share")));
							// The plain title extra wins over getData("title"); if both are null,
							// the share bean gets no title.
							if(getIntent().getStringExtra("title")!=null){
								share.setTitle(getIntent().getStringExtra("title"));
							}
							else if (getData("title")!=null){
								share.setTitle(getData("title"));
							}
							
							
							ShareManager.getInstance(AliSdkWebViewProxyActivity.this).openShare(AliSdkWebViewProxyActivity.this, share,
									null);
						}
					});
					AlibcTrade.show(this, mWebView, mMyWebViewClient,mWebChromeClient,
							new AlibcPage(
								getData("url")), alibcShowParams,
								alibcTaokeParams, exParams, mAlibcTradeCallback);
				}
			}
		}
	}

	/**
	 * Creates the WebView in code and adds it to the content container, which is why onDestroy
	 * first clears that container and then destroys the WebView.
	 */
	private void initView()
	{
		setContentView(RTool.layout(this, "activity_taobaohtml"));

		mWebView = new ObscrollWebView(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		mContentLinearLayout = findViewById(RTool.id(this,
				"activity_taobaohtml_content"));
		mContentLinearLayout.addView(mWebView, params);
		mWebView.getSettings().setAppCacheEnabled(true);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		// Coupon mode uses the one-argument JavaScriptObject constructor; every other mode passes
		// false as a second argument.
		if(this.getData("cut_money") == null)
		{
			mJsObject = new JavaScriptObject(this, false);
		}else {
			mJsObject = new JavaScriptObject(this);
		}
		// myObject is the name the injected scripts call (showHtmlSource, receiveCoupon) and the
		// name onDestroy removes, so all of these must change together.
		mWebView.addJavascriptInterface(mJsObject, "myObject");
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		// 处理title
		if (getIntent().getStringExtra("title") != null)
		{
			((TextView) this.findViewById(RTool.id(this, "strategy_activity_title")))
					.setText(getIntent().getStringExtra("title"));
		}
		else if (getData("title")!=null){
			((TextView) this.findViewById(RTool.id(this, "strategy_activity_title"))).setText(getData("title"));
		}
		else
		{
			((TextView) this.findViewById(RTool.id(this, "strategy_activity_title")))
					.setText(this.getResources().getString(
							RTool.string(this, "layout_taobaohtml_title")));
		}
		// The close button starts hidden. refreshView reveals it from the second intercepted
		// navigation on; until then, back steps through the WebView history or finishes.
		final View finish = this.findViewById(RTool.id(this,
				"strategy_activity_close"));
		finish.setVisibility(View.GONE);
		finish.setOnClickListener(mOnClickListener);
		final View back = this.findViewById(RTool.id(this,
				"strategy_activity_back"));
		back.setOnClickListener(mOnClickListener);
		mProgressBar = findViewById(RTool.id(this,
				"web_progressbar"));
		// Looked up here because initParams, onCreate and the click listener all use it before or
		// between page loads.
		mTitleCouponPriceLayout = findViewById(RTool.id(this,
				"layout_taobaohtml_coupon_title_money_layout"));
		mTitleCouponPriceLayout.setOnClickListener(mOnClickListener);
		findViewById(RTool.id(this,
				"activity_webview"));
		findViewById(RTool.id(this, "activity_taobaohtml_share")).setOnClickListener(mOnClickListener);
		
		// Only coupon mode precomputes the layout height and attaches the scroll listener to the
		// WebView.
		if(this.getData("cut_money")!=null)
		{
			mCouponLayoutHeight = UnitConvert.DpToPx(this, 60f);
			mWebView.setObScrollListener(mObScrollListener);
		}
		
	}

	
	/**
	 * Short form of the current share URL, stored by the receiver when ShortUrlLoader reports it.
	 * It is null until then, so getShareText falls back to the long URL.
	 */
	private String mShortUrl;
	/**
	 * Fills exParams, the header texts and the coupon period. cut_money wins over tkRate: when
	 * both are present, only the coupon text is set and showRightCornerLayout is not called from
	 * here.
	 */
	private void initParams()
	{
		exParams.put("isv_code", "appisvcode");
		exParams.put("alibaba", "阿里巴巴");

		if(this.getData("cut_money")!=null){
			((TextView) this.findViewById(RTool.id(this, "layout_taobaohtml_coupon_title_des"))).setText(this
					.getResources().getString(
							RTool.string(this, "layout_taobaohtml_coupon_money_receivecoupon")));
			((TextView) this.findViewById(RTool.id(this, "layout_taobaohtml_coupon_title_money")))
					.setText(this.getData("cut_money") + "元");
		}else if(this.getData("tkRate")!=null){
			showRightCornerLayout();
			((TextView) this.findViewById(RTool.id(this, "layout_taobaohtml_coupon_title_des"))).setText(this
					.getResources().getString(
							RTool.string(this, "layout_taobaohtml_coupon_money_rebate")));
			((TextView) this.findViewById(RTool.id(this, "layout_taobaohtml_coupon_title_money")))
			.setText(this.getData("tkRate") + "元");
		}
		

		
		// Both times are required; if either is missing, mStartTime and mEndTime stay null.
		if(this.getData("start_time")==null || this.getData("end_time")==null)
		{
		}else {
			// The input pattern expects the date and time joined with no space, followed by a
			// literal ".0"; the output keeps only year, month and day separated by dots.
			SimpleDateFormat originalsdf = new SimpleDateFormat("yyyy-MM-ddHH:mm:ss.0");
			SimpleDateFormat changesdf = new SimpleDateFormat("yyyy.MM.dd");
			Date startDate = null;
			Date endDate = null;
			try
			{
				startDate = originalsdf.parse(getData("start_time"));
				endDate = originalsdf.parse(getData("end_time"));
			} catch (ParseException e)
			{
				e.printStackTrace();
			}
			// If either parse threw, at least one date is null and neither field is set, so a
			// half-filled period cannot appear.
			if(startDate != null && endDate != null)
			{
				mStartTime = changesdf.format(startDate);
				mEndTime = changesdf.format(endDate);
			}
		}
	}

	/**
	 * Looks up one named value and reads the Intent again on every call, with no caching. Without
	 * a data URI, it parses the goods extra as JSON, or the taoke_goods extra if goods is null or
	 * empty; if both are empty, it returns the plain string extra of that name. JSON values become
	 * strings: Integer 5 gives "5", Double 5.5 gives "5.5", Boolean true gives "0" and false gives
	 * "1", and JSON null gives null. Any JSONException yields null.
	 */
	private String getData(String param){
		if(getIntent().getData()==null){
			try {
				String goods = getIntent().getStringExtra("goods");
				String taoke_goods = getIntent().getStringExtra("taoke_goods");
				String jsonString = null;
				if(goods!=null && goods.length()>0){
					jsonString = goods;
				}else if(taoke_goods!=null && taoke_goods.length()>0){
					jsonString = taoke_goods;
				}
				else{
					return getIntent().getStringExtra(param);
				}
				JSONObject jsonObject = new JSONObject(jsonString);
				// istk falls back to "1" when the JSON lacks it, so a "0".equals test passes only
				// for an explicit true.
				if(param.equals("istk"))
				{
					if(!jsonObject.has("istk")){
						return "1";
					}
					boolean t = jsonObject.getBoolean("istk");
					if(t){
						return "0";
					}else {
						return "1";
					}
				}
				// A key missing from the JSON falls back to the plain string extra of the same
				// name, so extras can supply values the JSON lacks.
				Object object = jsonObject.has(param) ? jsonObject.get(param) : getIntent().getStringExtra(param);
				if(object instanceof Integer)
				{
					int i = (Integer) object;
					return i+"";
				}
				else if(object instanceof Double){
					double b = (Double) object;
					return b+"";
				}
				else if(object instanceof Boolean)
				{
					boolean t = (Boolean) object;
					if(t){
						return "0";
					}else {
						return "1";
					}
				}
				else if(object instanceof Long)
				{
					return object+"";
				}
				else {
					// a JSON null counts as an absent value
					return object == JSONObject.NULL ? null : (String) object;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else {
			Uri uri = getIntent().getData();
			JSONObject jsonObject;
			try
			{
				jsonObject = new JSONObject(uri.toString().replace(uri.getScheme() + "://", ""));
				JSONObject paramsJSON = (JSONObject) jsonObject.get("data");
				return paramsJSON.getString(param);
			} catch (JSONException e1)
			{
				e1.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * Forwards every result to the auth SDK's CallbackContext so flows it started from this
	 * activity receive their results.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		CallbackContext.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onBackPressed()
	{
		// When going back in coupon mode before the coupon is received, the banner is re-armed so
		// onPageFinished can inject it again on the earlier page.
		if(mWebView.canGoBack())
		{
			if(this.getData("cut_money") !=null && !isReceiveBefore){
				mNeedAddCoupon = true;
			}
			mWebView.goBack();
		}else {
			finish();
		}
	}

	/**
	 * One listener serves the title bar, the header coupon layout, the share button and every
	 * button in the share popup. It tells them apart by view id, except the coupon layout, which
	 * it matches by identity.
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if (v.getId() == RTool.id(App.mContext, "strategy_activity_back"))
			{
				onBackPressed();
			}
			else if (v.getId() == RTool.id(App.mContext, "strategy_activity_close"))
			{
				finish();
			}
			else if(v==mTitleCouponPriceLayout){
				// With a promote link, the header layout is hidden and the link opens in the same
				// WebView through the SDK. Without one, a help page opens in a separate
				// WebActivity.
				if(getData("promote_links")!=null){
					hideRightCornerLayout();
					AlibcTaokeParams alibcTaokeParams = new AlibcTaokeParams(PID, "", null);
					AlibcTradeSDK.setForceH5(true);
					AlibcShowParams alibcShowParams = new AlibcShowParams(OpenType.H5, false);
					AlibcTrade.show(AliSdkWebViewProxyActivity.this, mWebView, mMyWebViewClient, mWebChromeClient,
							new AlibcPage(getData("promote_links")),
							alibcShowParams, alibcTaokeParams, exParams, mAlibcTradeCallback);
				}else{
					Intent intent = new Intent(AliSdkWebViewProxyActivity.this, WebActivity.class);
					intent.putExtra("title", getString(RTool.string(AliSdkWebViewProxyActivity.this,
							"activity_applyrebate")));
					intent.putExtra("showUri", getString(RTool.string(AliSdkWebViewProxyActivity.this,
							"applyrebate_help")));
					startActivity(intent);
				}
			}
			else if(v.getId() ==RTool.id(App.mContext, "activity_taobaohtml_share")){

				ShareManager.getInstance(AliSdkWebViewProxyActivity.this);
				// When isOffical holds, a short link for the share URL is requested and the popup
				// is toggled. The short link arrives later by broadcast, so popup taps made before
				// then use the long URL. Otherwise the product goes straight to localShare.
				if(ShareManager.isOffical(AliSdkWebViewProxyActivity.this))
				{
					HashMap<String,String> map = new HashMap<String, String>();
					map.put("long_link", configShareUrl());
					ShortUrlLoader.getInstance(AliSdkWebViewProxyActivity.this).loadWithParams(map);
					showSharePopWindow();
				}else {

					ShareBean shareBean = new ShareBean();
					shareBean.setUrl(configShareUrl());
					shareBean.setImage(new ShareImage(AliSdkWebViewProxyActivity.this,getData("goods_image")));
					try
					{
						// goods_name is URL-decoded for the share content. The title uses the
						// taoke text when istk is "0"; otherwise it appends cut_money in
						// parentheses with the currency unit.
						shareBean.setContent(URLDecoder.decode(getData("goods_name"), "utf-8"));
					} catch (UnsupportedEncodingException e)
					{
						e.printStackTrace();
					}
					if("0".equals(getData("istk")))
					{
						shareBean.setTitle(AliSdkWebViewProxyActivity.this.getString(RTool.string(AliSdkWebViewProxyActivity.this,
								"layout_coupondetail_share_taoke")));
					}else {
						shareBean.setTitle(AliSdkWebViewProxyActivity.this.getString(RTool.string(AliSdkWebViewProxyActivity.this,
								"layout_coupondetail_share_des"))+"("+getData("cut_money")+")元");
					}
					
					ShareManager.getInstance(AliSdkWebViewProxyActivity.this).localShare(AliSdkWebViewProxyActivity.this, shareBean);
				}
			}
			else if (RTool.id(AliSdkWebViewProxyActivity.this,
					"layout_coupondetail_share_qq") == v.getId())
			{
				try
				{
					// The share text is decoded because configShareUrl percent-encodes & and ?.
					// Decoding restores them, so %3Fgoods_id=1%26user_id=2 becomes
					// ?goods_id=1&user_id=2.
					LocalShareTool.shareQQText(AliSdkWebViewProxyActivity.this,URLDecoder.decode(getShareText(), "utf-8"));
				} catch (UnsupportedEncodingException e)
				{
					e.printStackTrace();
				}
				// 数据统计
				DataCollect.getInstance(AliSdkWebViewProxyActivity.this).addEvent(
						AliSdkWebViewProxyActivity.this,
						getString(RTool.string(AliSdkWebViewProxyActivity.this, "statistics_sharecoupon")));
			}
			else if (RTool.id(AliSdkWebViewProxyActivity.this,
					"layout_coupondetail_share_qqzone") == v.getId())
			{
				shareCoupon(SharePlatform.QQ_ZONE);
			}
			else if (RTool.id(AliSdkWebViewProxyActivity.this,
					"layout_coupondetail_share_weixin") == v.getId())
			{
				// The copy-command dialog opens only when the package named here is installed;
				// otherwise a toast is shown. The share event is logged in both cases.
				if(ApkUtil.isInstall(AliSdkWebViewProxyActivity.this, "com.tencent.mm")){
					showCopyCommandDialog();
				}else {
					Toast.makeText(AliSdkWebViewProxyActivity.this, 
							getString(RTool.string(AliSdkWebViewProxyActivity.this, "layout_coupondetail_share_wxnotinstall")), 
							Toast.LENGTH_SHORT).show();
				}
				// 数据统计
					DataCollect.getInstance(AliSdkWebViewProxyActivity.this).addEvent(
							AliSdkWebViewProxyActivity.this,
							getString(RTool.string(AliSdkWebViewProxyActivity.this, "statistics_sharecoupon")));
			}
			else if (RTool.id(AliSdkWebViewProxyActivity.this,
					"layout_coupondetail_share_wxcircle") == v.getId())
			{
				shareCoupon(SharePlatform.WEIXIN_FRIEND);
			}
			else if (RTool.id(AliSdkWebViewProxyActivity.this,
					"layout_coupondetail_share_cancel") == v.getId())
			{
				// Checking isShowing makes a cancel tap do nothing when the popup is not currently
				// shown.
				if (mSharePop != null && mSharePop.isShowing())
				{
					mSharePop.dismiss();
				}
			}
			else if (RTool.id(AliSdkWebViewProxyActivity.this,
					"layout_coupondetail_share_copy") == v.getId())
			{
				ClipboardManager cm = (ClipboardManager) AliSdkWebViewProxyActivity.this
						.getSystemService(Context.CLIPBOARD_SERVICE);
				// 将文本内容设置到系统剪贴板中
				String configUrl = AliSdkWebViewProxyActivity.this.getShareText();
				try
				{
					// Decoded for the same reason as the other text shares, so the clipboard holds
					// a readable link.
					configUrl = URLDecoder.decode(configUrl, "utf-8");
				} catch (UnsupportedEncodingException e)
				{
					e.printStackTrace();
				}
				ClipData clipData = ClipData.newPlainText("label", configUrl);
				cm.setPrimaryClip(clipData);

				// 保存到本地
				SharedPreferences.Editor editor = AliSdkWebViewProxyActivity.this
						.getSharedPreferences("coupon_clipboard", Context.MODE_PRIVATE).edit();
				// The copied text is also kept in the coupon_clipboard preferences under
				// clipboard; the dialog path writes clipboard_wx instead.
				editor.putString("clipboard", configUrl);
				editor.apply();

				Toast.makeText(
						AliSdkWebViewProxyActivity.this,
						AliSdkWebViewProxyActivity.this.getString(RTool.string(AliSdkWebViewProxyActivity.this,
								"layout_coupondetail_share_copydone")), Toast.LENGTH_SHORT).show();
			}
			else if (RTool.id(AliSdkWebViewProxyActivity.this,
					"layout_coupondetail_share_ruledetail") == v.getId())
			{
				Intent intent = new Intent(AliSdkWebViewProxyActivity.this, WebActivity.class);
				intent.putExtra("title", getString(RTool.string(AliSdkWebViewProxyActivity.this,
						"layout_coupondetail_share_ruledetail")));
				// Appending the current time in milliseconds makes each opening request a
				// different URL.
				String url = getString(RTool.string(AliSdkWebViewProxyActivity.this, "share_instruction"))
						+ "?time=" + System.currentTimeMillis();
				intent.putExtra("showUri", url);
				startActivity(intent);
			}
			else if(RTool.id(AliSdkWebViewProxyActivity.this,
					"layout_coupondetail_share_image") == v.getId()){
				Intent intent = new Intent(AliSdkWebViewProxyActivity.this, ImageShareActivity.class);
				// The extras depend on the mode. Coupon mode sends coupon_type "1" with the coupon
				// amounts, and rebate mode sends "0" with tkRate as rebate_money. Plain mode sends
				// only the share URL, image and name.
				if((AliSdkWebViewProxyActivity.this.getData("cut_money")!=null)){
					intent.putExtra("coupon_type", "1");
					intent.putExtra("shop_type",AliSdkWebViewProxyActivity.this.getData("shop_type"));
					intent.putExtra("coupons_money",AliSdkWebViewProxyActivity.this.getData("coupons_money"));
					intent.putExtra("cut_money", AliSdkWebViewProxyActivity.this.getData("cut_money"));
					intent.putExtra("rebate_money", AliSdkWebViewProxyActivity.this.getData("rebate_money"));
					intent.putExtra("coupons_denomination", AliSdkWebViewProxyActivity.this.getData("coupons_denomination"));
				}else if(AliSdkWebViewProxyActivity.this.getData("tkRate")!=null){
					intent.putExtra("coupon_type", "0");
					intent.putExtra("rebate_money",AliSdkWebViewProxyActivity.this.getData("tkRate"));
					intent.putExtra("coupons_money",AliSdkWebViewProxyActivity.this.getData("coupons_money"));
				}
				intent.putExtra("shareUrl", configShareUrl());
				intent.putExtra("goods_image", getData("goods_image"));
				intent.putExtra("goods_name", getData("goods_name"));
				startActivity(intent);
			}
		}

		// Builds the same share bean as the localShare path but sends it directly to one platform,
		// then logs the share event.
		private void shareCoupon(SharePlatform platform)
		{
			ShareBean shareBean = new ShareBean();
			shareBean.setUrl(configShareUrl());
			shareBean.setImage(new ShareImage(AliSdkWebViewProxyActivity.this,getData("goods_image")));
			try
			{
				shareBean.setContent(URLDecoder.decode(getData("goods_name"), "utf-8"));
			} catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
			if("0".equals(getData("istk")))
			{
				shareBean.setTitle(AliSdkWebViewProxyActivity.this.getString(RTool.string(AliSdkWebViewProxyActivity.this,
						"layout_coupondetail_share_taoke")));
			}else {
				shareBean.setTitle(AliSdkWebViewProxyActivity.this.getString(RTool.string(AliSdkWebViewProxyActivity.this,
						"layout_coupondetail_share_des"))+"("+getData("cut_money")+")元");
			}
			ShareManager.getInstance(AliSdkWebViewProxyActivity.this).directShare(AliSdkWebViewProxyActivity.this,
					shareBean, platform, null);
			// 数据统计
			DataCollect.getInstance(AliSdkWebViewProxyActivity.this).addEvent(
					AliSdkWebViewProxyActivity.this,
					AliSdkWebViewProxyActivity.this.getString(RTool.string(AliSdkWebViewProxyActivity.this,
							"statistics_sharecoupon")));
		}

	};
	
	
	int tbopenTime = 0;
	/**
	 * Receives every navigation and page-finished event of mWebView. It drives the close button,
	 * the coupon-received state and the banner injection.
	 */
	class MyWebViewClient extends WebViewClient
	{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			// Every intercepted navigation is counted and the close button refreshed before any
			// branch returns.
			openUrlCount ++;
			refreshView();
			if(isReceiveBefore)
			{
				hideRightCornerLayout();
			}
			
			if(url.startsWith("http:") || url.startsWith("https:")){
				// A coupon click link counts only once, and only when indexOf("e=") is less than
				// indexOf("spm="). indexOf returns -1 for a missing token, so a URL with "spm="
				// but no "e=" passes, while one with "e=" but no "spm=" does not.
				if(url.contains("s.click.taobao.com/") && !isReceiveBefore){
					if(url.indexOf("e=") < url.indexOf("spm=")){
						isReceiveBefore = true;
						
						// The tip toast, formatted with cut_money, appears only in coupon mode;
						// the receive event is logged with from_where in every mode.
						if(getData("cut_money")!=null){
							String format = AliSdkWebViewProxyActivity.this.getResources().getString(RTool.string(AliSdkWebViewProxyActivity.this, "layout_taobaohtml_tips"));
							format = String.format(format, getData("cut_money"));
							Toast.makeText(AliSdkWebViewProxyActivity.this, format, Toast.LENGTH_LONG).show();
						}
						// 数据统计
						DataCollect.getInstance(AliSdkWebViewProxyActivity.this).addEvent(AliSdkWebViewProxyActivity.this,
								getString(RTool.string(AliSdkWebViewProxyActivity.this, "statistics_coupon_receive")),getData("from_where"));
					}
				}
				// Returning false lets the WebView load http and https addresses itself.
				return false;
			}else if(url.startsWith("androidcoupon")||url.startsWith("androidcouponlist")){
				try{
					Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
					startActivity(intent);
					return true;
				}catch(Exception e){
				}

			}
			return false;
		}

		@Override
		public void onPageFinished(WebView view, String url)
		{
			// Clicks the first element matching a fixed CSS class selector. When nothing matches,
			// querySelector returns null and the script fails inside the page without other
			// effect.
			view.loadUrl(
					"javascript:function setTop(){document.querySelector('._3Lu7Mc5xFXsGgOVGPt8e2w').click();}setTop();");
			// Passes the whole document HTML to the myObject interface. The receiver registered
			// for TOOL_BROADCAST_HTML_SOURCE inspects page source it gets under that action.
			view.loadUrl("javascript:window.myObject.showHtmlSource('<head>'+"
					+ "document.getElementsByTagName('html')[0].innerHTML+'</head>');");
			// The banner is injected only in coupon mode, and only on product-detail URLs carrying
			// the tracking marker. The first host needs the encoded form 2%3Amm; the second needs
			// the plain form 2:mm plus umpChannel.
			if(getData("cut_money")!=null){
				if(url.contains("h5.m.taobao.com/awp/core/detail.htm")){
					if(url.contains("ali_trackid=2%3Amm")){
						showReceiveCouponView();
					}
				}else if(url.contains("detail.m.tmall.com/item.htm") && url.contains("ali_trackid=2:mm") && url.contains("umpChannel")){
					showReceiveCouponView();
				}
			}
			
			// autoLogin runs after every finished page, not only the first one.
			CouponAccountManager.getInstance(AliSdkWebViewProxyActivity.this).autoLogin();
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon){
			super.onPageStarted(view, url, favicon);
		}
		
	}
	
	/**
	 * Handles both buttons of the copy-command dialog. The first only closes it. The second copies
	 * the decoded share text, keeps it under clipboard_wx, launches the launcher activity of the
	 * named package and closes the dialog.
	 */
	DialogClickListener mDialogClickListener = new DialogClickListener()
	{
		@Override
		public void onDialogItemClick(View v, String dialogId)
		{
			if (v.getId() == RTool.id(AliSdkWebViewProxyActivity.this,
					"dialog_copy_command_firstbtn"))
			{
				DialogManager.getDialogManager().onCancel(AliSdkWebViewProxyActivity.this,
						mDialog_CopyCommand);
			}
			else if (v.getId() == RTool.id(AliSdkWebViewProxyActivity.this,
					"dialog_copy_command_secondbtn"))
			{
				ClipboardManager cm = (ClipboardManager) AliSdkWebViewProxyActivity.this
						.getSystemService(Context.CLIPBOARD_SERVICE);
				// 将文本内容设置到系统剪贴板中
				ClipData clipData = null;
				// Starts empty so the value written to the preferences is never null, even if
				// decoding fails.
				String shareWxContent = "";
				try
				{
					shareWxContent = URLDecoder.decode(getShareText(), "utf-8");
					clipData = ClipData.newPlainText("label", shareWxContent);
				} catch (UnsupportedEncodingException e1)
				{
					e1.printStackTrace();
				}
				cm.setPrimaryClip(clipData);

				SharedPreferences sp = AliSdkWebViewProxyActivity.this.getSharedPreferences(
						"coupon_clipboard", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("clipboard_wx", shareWxContent);
				editor.apply();
				Intent intent = new Intent();
				ComponentName componentName = new ComponentName("com.tencent.mm",
						"com.tencent.mm.ui.LauncherUI");
				intent.setAction(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				// NEW_TASK starts the other app's launcher activity in its own task instead of
				// stacking it on this one.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setComponent(componentName);
				AliSdkWebViewProxyActivity.this.startActivity(intent);
				DialogManager.getDialogManager().onCancel(AliSdkWebViewProxyActivity.this,
						mDialog_CopyCommand);
			}
		}
	};

	/**
	 * Restores full window opacity when the share popup closes, undoing the dimming applied in
	 * showSharePopWindow.
	 */
	PopupWindow.OnDismissListener mPopWindowDismissListener = new PopupWindow.OnDismissListener()
	{
		@Override
		public void onDismiss()
		{
			recoverSharePopWindow();
		}
	};

	WebChromeClient mWebChromeClient = new WebChromeClient() {
		@Override
		public void onReceivedTitle(WebView view, String title)
		{
			super.onReceivedTitle(view, title);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress)
		{
			// Progress values 99 and 100 hide the bar; any lower value shows it with that
			// progress.
			if (newProgress > 98)
			{
				// 加载完毕
				mProgressBar.setVisibility(View.GONE);
			}
			else
			{
				mProgressBar.setVisibility(View.VISIBLE);
				mProgressBar.setProgress(newProgress);
			}
			// Retries the same selector click as onPageFinished on every progress update, so it
			// can act before the page finishes.
			view.loadUrl(
					"javascript:function setTop(){document.querySelector('._3Lu7Mc5xFXsGgOVGPt8e2w').click();}setTop();");

			super.onProgressChanged(view, newProgress);
		}
	};

	/**
	 * Registered in onCreate and unregistered in onDestroy. Any exception inside, such as one from
	 * a null action or a missing extra, is swallowed, so a bad broadcast does not crash the
	 * activity.
	 */
	BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver()
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			try {
				if (GoodsShareLoader.getInstance(AliSdkWebViewProxyActivity.this).getAction()
						.equals(intent.getAction()))
				{
					// A share config has loaded, so the share button becomes visible.
					AliSdkWebViewProxyActivity.this.findViewById(RTool.id(AliSdkWebViewProxyActivity.this, "activity_taobaohtml_share")).setVisibility(View.VISIBLE);
				}
				else if (JavaScriptObject.TOOL_BROADCAST_HTML_SOURCE.equals(intent.getAction()))
				{
					String htmlsource = intent.getStringExtra(JavaScriptObject.TOOL_BROADCAST_HTML_SOURCE);
					// When the page source contains either fixed marker phrase, the coupon is
					// checked. goods_id and promote_links (as coupons_link) go in the first map to
					// CheckCouponPeriodLoader, and goods_name goes in the second.
					if (htmlsource.contains("优惠券已发完") || htmlsource.contains("宝贝找不到了"))
					{
						HashMap<String, String> paramsMap = new HashMap<String, String>();
						paramsMap.put("goods_id", getData("goods_id"));
						paramsMap.put("coupons_link", getData("promote_links"));

						HashMap<String, String> postMap = new HashMap<String, String>();
						postMap.put("goods_name", getData("goods_name"));

						CheckCouponPeriodLoader.getInstance(AliSdkWebViewProxyActivity.this).loadWithParams(paramsMap, postMap);
					}
				}
				else if (ServerStatisticLoader.getInstance(App.mContext).getAction().equals(intent.getAction())){
					
				}
				else if (JavaScriptObject.BROADCAST_RECEIVE_COUPON.equals(intent.getAction()))
				{
					// On the receive-coupon action, the header layout is hidden and the promote
					// link opens in the same WebView.
					hideRightCornerLayout();
					AlibcTaokeParams alibcTaokeParams = new AlibcTaokeParams(PID, "", null);
					AlibcTradeSDK.setForceH5(true);
					AlibcShowParams alibcShowParams = new AlibcShowParams(OpenType.H5, false);
					AlibcTrade.show(AliSdkWebViewProxyActivity.this, mWebView, mMyWebViewClient, mWebChromeClient,
							new AlibcPage(getData("promote_links")),
							alibcShowParams, alibcTaokeParams, exParams, mAlibcTradeCallback);
				}
				else if (intent.getAction().equals(
						ShortUrlLoader.getInstance(AliSdkWebViewProxyActivity.this).getAction()))
				{
					// Only a short link made for the current share URL is kept; results for any
					// other long link are ignored.
					String longlink = intent.getStringExtra("long_link");
					if (configShareUrl().equals(longlink))
					{
						mShortUrl = ShortUrlLoader.getInstance(AliSdkWebViewProxyActivity.this)
								.getShortUrl();
					}
				}
			} catch (Exception e) {
			}
		}
	};
	
	/**
	 * Receives payment results from every SDK page this activity shows; failures are not acted on.
	 */
	AlibcTradeCallback mAlibcTradeCallback = new AlibcTradeCallback(){

		@Override
		public void onTradeSuccess(AlibcTradeResult alibcTradeResult) {
			Toast.makeText(AliSdkWebViewProxyActivity.this,getString(RTool.string(AliSdkWebViewProxyActivity.this, "taobao_paysuccess_toast")),
					Toast.LENGTH_SHORT).show();
			if(getData("promote_links")!=null){
				DataCollect.getInstance(AliSdkWebViewProxyActivity.this)
				.addEvent(AliSdkWebViewProxyActivity.this,
						getString(RTool.string(AliSdkWebViewProxyActivity.this, "statistics_coupon_pay")),getData("from_where"));
			}else{
				DataCollect.getInstance(AliSdkWebViewProxyActivity.this).addEvent(AliSdkWebViewProxyActivity.this,
						getString(RTool.string(AliSdkWebViewProxyActivity.this, "statistics_nocoupon_pay")),getData("from_where"));
			}
			HashMap<String,String> serverStatisticParams = new HashMap<String, String>();
			serverStatisticParams.put("user_id", CouponAccountManager
					.getInstance(AliSdkWebViewProxyActivity.this).getCouponUser().getUser_id());
			serverStatisticParams.put("type", ServerStatisticConsts.ACTION_BUY);
			serverStatisticParams.put("goods_id", getData("goods_id"));
			serverStatisticParams.put("goods_name", getData("goods_name"));
			serverStatisticParams.put("from_where", getData("from_where"));
			
			ServerStatisticLoader.getInstance(App.mContext).loadWithParams(serverStatisticParams);
			HashMap<String,String> goodsTradeParams = new HashMap<String, String>();
			goodsTradeParams.put("user_id", CouponAccountManager
					.getInstance(AliSdkWebViewProxyActivity.this).getCouponUser().getUser_id());
			goodsTradeParams.put("taobao_id", CouponAccountManager
					.getInstance(AliSdkWebViewProxyActivity.this).getCouponUser().getTaobao_id());
			goodsTradeParams.put("order_num", alibcTradeResult.payResult.paySuccessOrders.toString());
			GoodsTradeLoader.getInstance(App.mContext).loadWithParams(goodsTradeParams);
		}

		@Override
		public void onFailure(int errorCode, String errorMessage) {
		}
		
	};
	
	
	/**
	 * Builds the text used by copy, the direct shares and the dialog, using mShortUrl once it has
	 * arrived. Coupon mode lists the coupon amount and the after-coupon price, rebate mode lists
	 * zk_final_price, and plain mode gives only the name and link. The DecimalFormat drops
	 * trailing zeros: "19.90" prints "19.9" and "20.0" prints "20". Both prices go through
	 * Double.parseDouble, so a null or non-numeric value throws.
	 */
	public String getShareText(){
		String shareText;
		String shareUrl;
		if(mShortUrl==null)
		{
			shareUrl = configShareUrl();
		}else {
			shareUrl = mShortUrl;
		}
		if(this.getData("cut_money")!=null){
			DecimalFormat decimalFormat = new DecimalFormat("###################.###########");
			shareText = this.getData("goods_name") + "\n【优惠券】"+this.getData("cut_money") + "元"
					+"\n【券后价】"+decimalFormat.format(Double.parseDouble(this.getData("coupons_money")))+"元"
					+ "\n【下单链接 】"+shareUrl;
		}else if(this.getData("tkRate")!=null){
			DecimalFormat decimalFormat = new DecimalFormat("###################.###########");
			shareText = this.getData("goods_name") + "\n【商品价格】"+ decimalFormat.format(Double.parseDouble(this.getData("zk_final_price")))+"元"
					+ "\n【下单链接 】 "+shareUrl;
		}else{
			shareText = this.getData("goods_name")  + "\n【下单链接 】 "
					+ shareUrl;
		}
		return shareText;
	}
	
	/**
	 * Builds the popup on the first call and reuses it afterwards. Each call toggles it: a call
	 * while it shows dismisses it. The popup spans the screen width and is focusable with a
	 * background drawable, so touching outside it can close it. The window is dimmed to 0.7 while
	 * it shows, and the dismiss listener restores it.
	 */
	private void showSharePopWindow()
	{
		if (mSharePop == null)
		{
			WindowManager windowManager = this.getWindow().getWindowManager();
			DisplayMetrics dm = new DisplayMetrics();
			windowManager.getDefaultDisplay().getMetrics(dm);
			View shareContent = LayoutInflater.from(this).inflate(
					RTool.layout(this, "layout_coupondetail_share"), null);
			TextView benefitMoneyText = shareContent.findViewById(RTool.id(this,
					"layout_coupondetail_share_benefitdes"));
			benefitMoneyText.getPaint().setAntiAlias(true);
			benefitMoneyText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			benefitMoneyText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			// The underlined bold label shows share_money from getData.
			benefitMoneyText.setText(getData("share_money"));

			shareContent.findViewById(RTool.id(this, "layout_coupondetail_share_ruledetail"))
					.setOnClickListener(mOnClickListener);
			shareContent.findViewById(RTool.id(this, "layout_coupondetail_share_copy"))
					.setOnClickListener(mOnClickListener);
			shareContent.findViewById(RTool.id(this, "layout_coupondetail_share_qq")).setOnClickListener(
					mOnClickListener);
			shareContent.findViewById(RTool.id(this, "layout_coupondetail_share_qqzone"))
					.setOnClickListener(mOnClickListener);
			shareContent.findViewById(RTool.id(this, "layout_coupondetail_share_weixin"))
					.setOnClickListener(mOnClickListener);
			shareContent.findViewById(RTool.id(this, "layout_coupondetail_share_wxcircle"))
					.setOnClickListener(mOnClickListener);
			shareContent.findViewById(RTool.id(this, "layout_coupondetail_share_cancel"))
					.setOnClickListener(mOnClickListener);
			shareContent.findViewById(RTool.id(this, "layout_coupondetail_share_image"))
			.setOnClickListener(mOnClickListener);

			mSharePop = new PopupWindow(shareContent, dm.widthPixels, LinearLayout.LayoutParams.WRAP_CONTENT);
			mSharePop.setFocusable(true);
			mSharePop.setBackgroundDrawable(new BitmapDrawable());
			mSharePop.setOnDismissListener(mPopWindowDismissListener);
		}

		if (mSharePop != null && !mSharePop.isShowing())
		{
			WindowManager.LayoutParams windowLp = getWindow().getAttributes();
			windowLp.alpha = 0.7f;
			getWindow().setAttributes(windowLp);
			View decorView = getWindow().getDecorView();
			mSharePop.showAtLocation(decorView, Gravity.BOTTOM, 0, 0);
		}
		else if (mSharePop != null && mSharePop.isShowing())
		{
			mSharePop.dismiss();
		}
	}

	/**
	 * Each map entry pairs a view id in the dialog layout with its text. If decoding the share
	 * text fails, the content entry is left out.
	 */
	public void showCopyCommandDialog()
	{
		View xmlLayout = LayoutInflater.from(this)
				.inflate(RTool.layout(this, "dialog_copy_command"), null);
		HashMap<Integer, String> idAndContents = new HashMap<Integer, String>();
		try
		{
			idAndContents.put(RTool.id(this, "dialog_copy_command_content"), URLDecoder.decode(
					getShareText(), "utf-8"));
		} catch (UnsupportedEncodingException e1)
		{
			e1.printStackTrace();
		}
		idAndContents
				.put(RTool.id(this, "dialog_copy_command_firstbtn"),
						getString(RTool.string(this, "dialog_copy_command_firstbtn")));
		idAndContents.put(RTool.id(this, "dialog_copy_command_secondbtn"),
				getString(RTool.string(this, "dialog_copy_command_secondbtn")));
		DialogManager
				.getDialogManager()
				.onShow(this, xmlLayout, idAndContents, mDialog_CopyCommand,
						mDialogClickListener);
	}

	/**
	 * Acts only once the popup exists, since only showSharePopWindow lowers the alpha.
	 */
	private void recoverSharePopWindow()
	{
		if (mSharePop != null)
		{
			WindowManager.LayoutParams windowLp = getWindow().getAttributes();
			windowLp.alpha = 1;
			getWindow().setAttributes(windowLp);
		}
	}
	
	/**
	 * A count of 1 keeps the close button hidden and 2 shows it; nothing here hides it again.
	 */
	private void refreshView(){
		if(openUrlCount > 1){
			findViewById(RTool.id(this, "strategy_activity_close")).setVisibility(View.VISIBLE);
		}
	}

	// 转义后再插入页面HTML，防止参数中的引号、标签等破坏注入的脚本
	private static String escapeHtml(String value)
	{
		if(value == null)
		{
			return null;
		}
		// Ampersands are replaced first so entities from later replacements are not escaped twice:
		// "<" becomes "&lt;", not "&amp;lt;". Line breaks become spaces because the value lands
		// inside a single-line JavaScript string literal.
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&#39;").replace("\\", "&#92;")
				.replace("\r", " ").replace("\n", " ");
	}
	
	/**
	 * Injects a coupon banner at the top of the page once per arming of mNeedAddCoupon. The Java
	 * text \\\" yields \" in the script, which the single-quoted JavaScript literal reads as a
	 * plain double quote in the HTML. Pages with an s-header element get the 44px-offset variant
	 * before #content; other pages get the variant without offset before the first div. Tapping
	 * the banner calls myObject.receiveCoupon, and the second loadUrl runs the function the first
	 * one defines.
	 */
	private void showReceiveCouponView(){
		if(mNeedAddCoupon)
		{
			String couponValue = "<div style=\\\" width: 26%;color: #ffffff;float: left;\\\">"
					+ "<p  style=\\\"text-align: center; line-height: 0px; font-weight:700; margin-top: 30%;\\\" >"
					+ "<span  style=\\\"font-size: 1em;letter-spacing: 0px; font-weight: 700;\\\">￥</span><span id=\\\"couponValue\\\" style=\\\"font-size: 2.2em;\\\">"+escapeHtml(this.getData("cut_money"))+"</span></p>"
					+ "</div>"
					+ "<div style=\\\"border-left: dotted 1px rgb(255, 255, 255);height: 100%; position: relative;float:left;\\\">"
					+ "</div>"
					+ "<div style=\\\" position: relative;top:24%; float:left;left: 4%;color: #fff;font-size: 0.4em;width: 50%;\\\">"
					+ "<div id=\\\"rebateValue\\\" style=\\\" border: 1px solid rgb(255, 255, 255);border-radius: 2px; padding: 1px 5px 1px 5px;"
					+ "font-size:  2em;float: left;margin-right: 2%;text-align: center;\\\">";
			// Closes the rebate label and the containers opened earlier, then adds the shop-wide
			// label, the mStartTime-mEndTime period and the claim button.
			String couponRest = "元</div>"
					+ "<div style=\\\"border: 1px solid rgb(255, 255, 255); border-radius: 2px;padding: 1px 5px 1px 5px;"
					+ "font-size: 2.0em; float: left; text-align: center;\\\">全店通用</div>"
					+ "<div id=\\\"expireDate\\\" style=\\\" padding-top: 14%;font-size: 1.8em;color:rgba(255,255,255,0.8)\\\">"+mStartTime+"-"+mEndTime+"</div>"
					+ "</div>"
					+ "<div style=\\\"width: 22%;float: left;\\\">"
					+ "<p style=\\\" background: #fff; border-radius: 2px;color: #ff4400;padding:2px 8px 2px 8px;font-size: 1em;margin-top: 25%;margin-left: 11%;float: left;\\\">领取</p>"
					+ "</div>"
					+"</div>"
					+"</div>";
			String div = "<div style=\\\"background-color: #ff4400;width: 100%; height: 60px;"
					+ "position: relative;top:44px;left: 0px;right: 0px;z-index:1;bottom: 0px;\\\">"
					+ couponValue + "券后返利+" + escapeHtml(this.getData("rebate_money")) + couponRest;
			String divNoHeader = "<div style=\\\"background-color: #ff4400;width: 100%; height: 60px;"
					+ "position: relative;left: 0px;right: 0px;top: 0;bottom: 0px;\\\">"
					+ couponValue + "券后返利" + escapeHtml(this.getData("rebate_money")) + couponRest;
			String jsaddcoupon = "function insertHtml(){var div0=document.createElement('div');"
					+ "\ndiv0.setAttribute('onClick','myObject.receiveCoupon()');"
					+ "\nvar div1;"
					+ "\nif (document.getElementById('s-header')){"
					+ "\ndiv0.innerHTML='"+div+"';"
					+ "\ndiv1=document.getElementById('content');"
					+ "\n} else {"
					+ "\ndiv0.innerHTML='"+divNoHeader+"';"
					+ "\ndiv1=document.getElementsByTagName('div')[0];"
					+ "\n}"
					+ "\ndocument.getElementsByTagName('body')[0].insertBefore(div0,div1);}\n";
			mWebView.loadUrl(
					"javascript:"+jsaddcoupon);
			mWebView.loadUrl("javascript:insertHtml();");
			mNeedAddCoupon = false;
		}
	}
	
	/**
	 * Like showReceiveCouponView, but with fixed amounts and period and the id couponDiv, which is
	 * checked before inserting so a second run adds nothing. Placement depends on whether the
	 * parent of #content is BODY.
	 */
	private void showRecessiveCouponView(){
		if(mNeedAddCoupon)
		{
			String jsaddcoupon = "function insertHtml(){var div0=document.createElement('div');"
					+ ";"
					+ "\ndiv0.setAttribute('id','couponDiv');"
					+ "\ndiv0.setAttribute('onClick','myObject.receiveCoupon()');"
					+ "\ndiv0.innerHTML='<div style=\\\"background-color: #ff4400;width: 100%; height: 100%;position: absolute;left: 0px;right: 0px;top: 0;bottom: 0px;\\\"><div style=\\\" width: 26%;color: #ffffff;float: left;\\\"><p  style=\\\"text-align: center; line-height: 0px; font-weight:700; margin-top: 30%;\\\" ><span  style=\\\"font-size: 1em;letter-spacing: 0px; font-weight: 700;\\\">￥</span><span id=\\\"couponValue\\\" style=\\\"font-size: 2.2em;\\\">190</span></p></div><div style=\\\"border-left: dotted 1px rgb(255, 255, 255);height: 100%; position: relative;float:left;\\\"></div><div style=\\\" position: relative;top:24%; float:left;left: 4%;color: #fff;font-size: 0.4em;width: 50%;\\\"><div id=\\\"rebateValue\\\" style=\\\" border: 1px solid rgb(255, 255, 255);border-radius: 2px; padding: 1px 5px 1px 5px;font-size:  2em;float: left;margin-right: 2%;text-align: center;\\\">券后返利2.6元</div><div style=\\\"border: 1px solid rgb(255, 255, 255); border-radius: 2px;padding: 1px 5px 1px 5px;font-size: 2.0em; float: left; text-align: center;\\\">全店通用</div><div id=\\\"expireDate\\\" style=\\\" padding-top: 14%;font-size: 1.8em;color:rgba(255,255,255,0.8)\\\">2015.09.20-2020.09.19</div></div><div style=\\\"width: 22%;float: left;\\\"><p style=\\\" background: #fff; border-radius: 2px;color: #ff4400;padding:2px 8px 2px 8px;font-size: 1em;margin-top: 25%;margin-left: 11%;float: left;\\\">领取</p></div></div></div>';"
					+ "\nvar div1;\n" +
					"if (document.getElementById('content')){" +
					"\ndiv1=document.getElementById('content');\nvar parent = div1.parentNode;"+
					"\n if(parent.nodeName=='BODY') {" +
					"\ndiv0.setAttribute('style','width: 100%;position: relative;top:44px;height: 60px;z-index:1;');"+
					"\n} else {\n "+
					"div0.setAttribute('style','width: 100%;position: relative;top:0px;height: 60px;z-index:1;');\n }"+
					"if (document.getElementById('couponDiv')==null){\n "
					+ "parent.insertBefore(div0,div1);}"+
					"\n} else {\n "+
					"div0.setAttribute('style','width: 100%;position: relative;height: 60px');\n "+
					" div1=document.getElementsByTagName('div')[0];"
					+ "\nif (document.getElementById('couponDiv')==null){" +
					"\ndocument.getElementsByTagName('body')[0].insertBefore(div0,div1);}"+
					"\n}\n";
			mWebView.loadUrl(
					"javascript:"+jsaddcoupon);
			mWebView.loadUrl("javascript:insertHtml();");
			mNeedAddCoupon = false;
		}
	}
	private void showRightCornerLayout()
	{
		mTitleCouponPriceLayout.setVisibility(View.VISIBLE);
	}

	private void hideRightCornerLayout()
	{
		mTitleCouponPriceLayout.setVisibility(View.GONE);
	}

	/**
	 * Builds the product share link from the configured share URL, or from the built-in default
	 * when none is loaded or it is empty, adding goods_id, user_id, app key, package, version and
	 * channel. Every & then becomes %26 and every ? becomes %3F, so ?goods_id=1&user_id=2 turns
	 * into %3Fgoods_id=1%26user_id=2. The ? is written as [?] because replaceAll takes a regular
	 * expression.
	 */
	private String configShareUrl()
	{
		ShareConfig shareConfig = GoodsShareLoader.getInstance(this).get();
		String urlHost = "http://coupon.example/share.html";
		if (shareConfig != null && shareConfig.getShareUrl() != null
				&& shareConfig.getShareUrl().length() > 0)
		{
			urlHost = shareConfig.getShareUrl();
		}
		return (urlHost + "?goods_id=" + this.getData("goods_id") + "&user_id="
				+ CouponAccountManager.getInstance(this).getCouponUser().getUser_id() 
				+ "&app_key="+getString(RTool.string(this, "appkey")) + "&askSrc=android"
				+ "&packageName=" + this.getPackageName() + "&version=" + SoftwareData.getAppliactionVersion(this)
				+ "&market=" + SoftwareData.getMetaData("UMENG_CHANNEL", this)
				+ "&web_source=app_android_share")
				.replaceAll("&", "%26").replaceAll("[?]", "%3F");
	}

	/**
	 * Resumes the WebView's paused processing along with the activity; onPause below mirrors this.
	 */
	@Override
	protected void onResume()
	{
		mWebView.onResume();
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		mWebView.onPause();
		super.onPause();
	}

	/**
	 * Tears down in order. The WebView leaves its container, loses its clients and, after the JS
	 * object is marked not alive, the myObject interface. JavaScript is disabled, the cache is
	 * cleared, and the WebView is destroyed and nulled. The SDK, the receiver registered in
	 * onCreate and the dialog manager are released last, before the base class.
	 */
	@Override
	protected void onDestroy()
	{
		mContentLinearLayout.removeAllViews();
		if (mWebView != null)
		{
			mWebView.removeAllViews();
			mWebView.setWebChromeClient(null);
			mWebView.setWebViewClient(null);
			mJsObject.setIsAlive(false);
			mWebView.removeJavascriptInterface("myObject");

			mWebView.getSettings().setJavaScriptEnabled(false);
			mWebView.clearCache(true);

			mWebView.removeAllViews();
			mWebView.destroy();
			mWebView  = null;
		}
		AlibcTradeSDK.destory();
		if (mBroadcastReceiver != null)
		{
			this.unregisterReceiver(mBroadcastReceiver);
		}
		DialogManager.getDialogManager().onDestory(this);
		super.onDestroy();
	}
}
