/*
 * Base activity that, when the app returns from the background, reads the clipboard, looks up
 * coupon or rebate offers for a copied product, and shows either a result dialog or a no-result
 * dialog. onStop marks the app as backgrounded and clears the clipboard unless it holds text saved
 * in the app's own preferences; the next onStart then runs checkClipBoard. Text searches start
 * ClipboardSearchLoader with mCouponLp and fall back to SearchRecommendLoader with mTaokeLp.
 * Copied links load in a hidden WebView whose client turns an id query parameter into a lookup
 * through SearchCouponByIdLoader. One broadcast receiver collects the results of all three loaders
 * and unregisters itself once a dialog is shown, and two click listeners route the dialog buttons
 * to detail pages, a search page or a chat.
 */
package com.lf.activity.view.tools;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.lf.chat.ChatMsgManager;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.coupon.activity.AliSdkWebViewProxyActivity;
import com.lf.coupon.activity.ClipBoardSearchActivity;
import com.lf.coupon.logic.account.CouponAccountManager;
import com.lf.coupon.logic.goods.ClipboardSearchLoader;
import com.lf.coupon.logic.goods.GoodsBean;
import com.lf.coupon.logic.goods.SearchCouponByIdLoader;
import com.lf.coupon.logic.goods.SearchRecommendLoader;
import com.lf.coupon.logic.goods.SearchTaoKeBean;
import com.lf.coupon.logic.goods.TaoKeBean;
import com.lf.tool.RegularMatchTool;
import com.lf.tools.datacollect.DataCollect;
import com.lf.view.tools.DialogClickListener;
import com.lf.view.tools.DialogManager;
import com.mobi.tool.RTool;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BaseActivity extends FragmentActivity {

    /**
     * Set in onStop only when no process of this app is in the foreground, and consumed by the
     * next onStart. Moving between this app's own activities therefore never triggers a clipboard
     * check.
     */
    private boolean mIsRunningBackground;
    /**
     * Dialog tags passed to DialogManager both on show and on cancel; each dialog is closed by the
     * same tag it was shown with.
     */
    private String TAG_CLIPBOARD_SEARCH = "tag_clipboard_search";
    private String TAG_CLIPBOARD_SEARCH_NORESULT = "tag_clipboard_search_noresult";
    /**
     * Created lazily by the first id lookup. Until then the receiver's filter leaves out its
     * action, and onReceive skips the id branch.
     */
    private SearchCouponByIdLoader mSearchCouponByIdLoader;
    private WebView mWebView;
    /**
     * Search parameters reused across clipboard checks, so keys set by one check stay for the
     * next. mCouponLp drives the coupon search and mTaokeLp drives the rebate fallback. The
     * receiver reads each loader's results back with the same object the search was started with.
     */
    private LoadParam mCouponLp = new LoadParam();
    private LoadParam mTaokeLp = new LoadParam();
    /**
     * Handed to ClipboardSearchLoader.addAction each time the receiver is registered.
     */
    private String ACTION_CLIPBOARD = "action_clipboard";
    /**
     * Sees every navigation of the hidden WebView. A URL with a non-empty id query parameter
     * starts an id lookup, stops the page and is consumed by returning true. Any other URL gets
     * the default handling, so the page keeps loading and any later navigation passes through here
     * again.
     */
    WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // getQueryParameter gives null when the parameter is missing; an empty value is
            // rejected by the length check as well.
            String id = Uri.parse(url).getQueryParameter("id");
            if (id != null && id.length() > 0) {
                loadGoodsId(id);
                mWebView.stopLoading();
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This WebView is never added to a layout; it only follows links taken from the clipboard,
        // and onDestroy releases it.
        mWebView = new WebView(this);
        mWebView.setWebViewClient(mWebViewClient);
        mWebView.getSettings().setJavaScriptEnabled(true);
    }

    /**
     * Classifies the first item of the primary clip and starts one of three lookups. Nothing
     * happens for an empty clipboard, a non-text item, text that RegularMatchTool.isNumber or
     * isEnglish accepts, or text containing the app's own share page address. Text with a
     * share-code marker is searched by its bracketed name or followed as a link. Any other text of
     * 16 to 39 characters is searched as a product title. All results arrive later through
     * mClipBoardSearchBroadcastReceiver.
     */
    protected void checkClipBoard() {
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = clipboardManager.getPrimaryClip();
        if (clipData != null && clipData.getItemCount() > 0 &&
                clipData.getItemAt(0).getText() != null) {

            String clipBoardContent = clipData.getItemAt(0).getText().toString();
            if (!RegularMatchTool.isNumber(clipBoardContent) &&
                    !RegularMatchTool.isEnglish(clipBoardContent) &&
                    !clipBoardContent.contains("https://www.coupon-app.example/share.html")) {
                // The three share-code markers come from string resources through RTool; any one
                // of them in the text is enough to take this branch.
                String TBKeyWord1 = getString(RTool.string(this, "checkclipboard_taokouling"));
                String TBKeyWord2 = getString(RTool.string(this, "checkclipboard_taokouling_1"));
                String TBKeyWord3 = getString(RTool.string(this, "checkclipboard_taokouling_2"));
                if (clipBoardContent.contains(TBKeyWord1) ||
                        clipBoardContent.contains(TBKeyWord2) ||
                        clipBoardContent.contains(TBKeyWord3)) {//检查到淘口令
                    String[] clipBoardContents = clipBoardContent.split("，");
                    String needContent = "";
                    for (String s : clipBoardContents) {
                        if (s.contains("http://") || s.contains("https://")) {
                            needContent = s;
                        }
                    }
                    if (needContent.equals("")) {
                        //检查到淘口令非网页，直接查询
                        if (clipBoardContent.contains("【") && clipBoardContent.contains("】")) {
                            clipBoardContent = clipBoardContent.substring(clipBoardContent.indexOf("【") + 1, clipBoardContent.lastIndexOf("】"));
                        }
                        try {
                            // Java always supports UTF-8, so the encoded word is what goes into
                            // both parameter sets; the search_tkl flag marks both sets as
                            // share-code searches.
                            clipBoardContent = URLEncoder.encode(clipBoardContent, "utf-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        mCouponLp.addParams("word", clipBoardContent);
                        mCouponLp.addParams("from_where", getString(RTool.string(this, "statistics_clipboard_search")));
                        mCouponLp.addParams("search_tkl", "tkl");
                        mTaokeLp.addParams("word", clipBoardContent);
                        mTaokeLp.addParams("from_where", getString(RTool.string(this, "statistics_clipboard_search")));
                        mTaokeLp.addParams("search_tkl", "tkl");
                        // The receiver is registered before loadResource so that the coupon result
                        // broadcast can reach it.
                        initClipBoardSearchBroadcastReceiver();
                        Toast.makeText(this, "正在查找该商品优惠信息...", Toast.LENGTH_LONG).show();
                        ClipboardSearchLoader.getInstance(this).loadResource(mCouponLp);
                    } else {//检查到淘口令网页，加载网页
                        Toast.makeText(this, "正在查找该商品优惠信息...", Toast.LENGTH_LONG).show();
                        // The URL runs from the first "http" to the first space. For a segment
                        // made of some text, a link, a space and more text, only the link is kept.
                        // Appending a space guarantees that indexOf finds one, so a segment ending
                        // in the link keeps it whole.
                        String url = needContent.substring(needContent.indexOf("http"));
                        url += " ";
                        url = url.substring(0, url.indexOf(" "));
                        // No receiver is registered here; mWebViewClient calls loadGoodsId once a
                        // navigation carries an id, and loadGoodsId registers it.
                        mWebView.loadUrl(url);
                    }
                } else {
                    // Outside share codes only texts of 16 to 39 characters are searched: a
                    // 15-character text returns here, while a 20-character one goes on.
                    if(clipBoardContent.length() <= 15 || clipBoardContent.length() >= 40){
                        return;
                    }
                    //剪贴板中的搜索内容
                    String searchContent = clipBoardContent;
                    // Spaces are removed before encoding, so 'red cup' is searched as 'redcup'.
                    searchContent = searchContent.replace(" ", "");
                    String encoderSearchContent = "";
                    try {
                        encoderSearchContent = URLEncoder.encode(searchContent, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    // A previous share-code check may have left search_tkl in the reused
                    // parameters. Removing it keeps this plain text search from being sent with
                    // that flag.
                    mCouponLp.getParams().remove("search_tkl");
                    mTaokeLp.getParams().remove("search_tkl");
                    mCouponLp.addParams("word", encoderSearchContent);
                    mCouponLp.addParams("from_where", getString(RTool.string(this, "statistics_clipboard_search")));
                    mTaokeLp.addParams("word", encoderSearchContent);
                    mTaokeLp.addParams("from_where", getString(RTool.string(this, "statistics_clipboard_search")));
                    initClipBoardSearchBroadcastReceiver();
                    Toast.makeText(this, "正在查找该商品优惠信息...", Toast.LENGTH_LONG).show();
                    ClipboardSearchLoader.getInstance(this).loadResource(mCouponLp);
                }
            }
        }
    }

    /**
     * Looks up one product by id with a fresh LoadParam. The loader is created before the receiver
     * is registered because initClipBoardSearchBroadcastReceiver adds the loader's action only
     * when the loader exists. In the reverse order, the first lookup's result would not reach the
     * receiver.
     */
    private void loadGoodsId(String goodsId) {
        if (mSearchCouponByIdLoader == null) {
            mSearchCouponByIdLoader = new SearchCouponByIdLoader(this);
        }
        initClipBoardSearchBroadcastReceiver();
        LoadParam lp = new LoadParam();
        lp.addParams("goods_id", goodsId);
        lp.addParams("from_where", getString(RTool.string(this, "statistics_clipboard_search")));
        mSearchCouponByIdLoader.addParam(lp);
        mSearchCouponByIdLoader.loadResource();
    }

    /**
     * Builds one filter for every lookup in use and registers the shared receiver. It is called
     * each time a search starts, and the receiver unregisters itself once it shows a dialog.
     */
    private void initClipBoardSearchBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        if (mSearchCouponByIdLoader != null) {
            intentFilter.addAction(mSearchCouponByIdLoader.getAction());
        }
        ClipboardSearchLoader.getInstance(this).addAction(ACTION_CLIPBOARD);
        intentFilter.addAction(ClipboardSearchLoader.getInstance(this).getAction());
        intentFilter.addAction(SearchRecommendLoader.getInstance(this).getAction());
        registerReceiver(mClipBoardSearchBroadcastReceiver, intentFilter);
    }

    /**
     * Routes each result broadcast by its action. An id lookup shows a result dialog for a
     * SearchTaoKeBean or GoodsBean; for anything else it shows the no-result dialog titled with
     * the clipboard text. A coupon search with results shows its first item and the total count,
     * while an empty one starts the rebate search. A rebate search shows its first item or the
     * no-result dialog. Every dialog shown here is followed by unregisterReceiver.
     */
    BroadcastReceiver mClipBoardSearchBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mSearchCouponByIdLoader != null && intent.getAction().equals(mSearchCouponByIdLoader.getAction())) {
                if (mSearchCouponByIdLoader.get() instanceof SearchTaoKeBean) {
                    SearchTaoKeBean searchTaoKeBean = (SearchTaoKeBean) mSearchCouponByIdLoader.get();
                    showClipBoardSearchDialog(searchTaoKeBean, 1);
                    unregisterReceiver(this);
                } else if (mSearchCouponByIdLoader.get() instanceof GoodsBean) {
                    GoodsBean goodsBean = (GoodsBean) mSearchCouponByIdLoader.get();
                    showClipBoardSearchDialog(goodsBean, 1);
                    unregisterReceiver(this);
                } else {
                    ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clipData = clipboardManager.getPrimaryClip();
                    showClipBoardSearchNoResultDialog(clipData.getItemAt(0).getText().toString());
                    unregisterReceiver(this);
                }
            }
            if (ClipboardSearchLoader.getInstance(BaseActivity.this).getAction().equals(intent.getAction())) {
                ArrayList<GoodsBean> couponList = ClipboardSearchLoader.getInstance(BaseActivity.this).get(mCouponLp);
                if (couponList.size() > 0) {
                    GoodsBean goodsBean = couponList.get(0);
                    showClipBoardSearchDialog(goodsBean, couponList.size());
                    unregisterReceiver(this);
                } else {//没有优惠券查询返利
                    // The receiver stays registered so that the SearchRecommendLoader broadcast,
                    // handled in the next branch, still reaches it.
                    SearchRecommendLoader.getInstance(BaseActivity.this).loadResource(mTaokeLp);
                }
            } else if (SearchRecommendLoader.getInstance(BaseActivity.this).getAction().equals(intent.getAction())) {
                ArrayList<TaoKeBean> taokeList = SearchRecommendLoader.getInstance(BaseActivity.this).get(mTaokeLp);
                if (taokeList.size() > 0) {
                    TaoKeBean taokeBean = taokeList.get(0);
                    showClipBoardSearchDialog(taokeBean, taokeList.size());
                    unregisterReceiver(this);
                } else {
                    ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clipData = clipboardManager.getPrimaryClip();
                    showClipBoardSearchNoResultDialog(clipData.getItemAt(0).getText().toString());
                    unregisterReceiver(this);
                }
            }
        }
    };

    /**
     * Handles the result dialog's buttons. The first button closes the dialog when it carries a
     * tag, which showClipBoardSearchDialog sets only in coupon dialogs. In rebate dialogs it has
     * no tag and opens a chat titled with the clipboard text, after a login check. The second
     * button's tag holds the result bean only for a single result; with several results it has no
     * tag, and the search page opens instead.
     */
    DialogClickListener mDialogClickListener = new DialogClickListener() {
        @Override
        public void onDialogItemClick(View view, String dialogId) {
            if (view.getId() == RTool.id(BaseActivity.this, "dialog_clipboard_search_first")) {
                Log.i("ccc","onDialogItemClick   " + view.getTag());
                if(view.getTag() != null){
                    //关闭dialog
                    DialogManager.getDialogManager().onCancel(BaseActivity.this, TAG_CLIPBOARD_SEARCH);
                }else {
                    // Without a login only a toast appears, but the dialog is still cancelled
                    // afterwards.
                    if(!CouponAccountManager.getInstance(BaseActivity.this).isLogin()){
                        Toast.makeText(BaseActivity.this,"请先登陆",Toast.LENGTH_SHORT).show();
                    }else {
                        //打开即时聊天界面。
                        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clipData = clipboardManager.getPrimaryClip();
                        String title = clipData.getItemAt(0).getText().toString();
                        if(title.contains("点击链接再选择浏览器打开") && title.indexOf("或复制这条信息") > 0){
                            // The chat title is cut just before the second marker phrase, minus
                            // one more character. If the phrase starts at index 20, the title
                            // keeps characters 0 to 18. Without that phrase the title stays whole.
                            title = title.substring(0,title.indexOf("或复制这条信息") - 1);
                        }

                        ChatMsgManager.getInstance(BaseActivity.this).openChat(BaseActivity.this,title);
                    }
                    DialogManager.getDialogManager().onCancel(BaseActivity.this, TAG_CLIPBOARD_SEARCH);
                }
            } else if (view.getId() == RTool.id(BaseActivity.this, "dialog_clipboard_search_second")) {
                // Each bean type opens AliSdkWebViewProxyActivity with its own extras. A GoodsBean
                // travels as one JSON string, while the two rebate bean types travel as separate
                // fields.
                if(view.getTag() instanceof GoodsBean){
                    GoodsBean goodsBean = (GoodsBean) view.getTag();
                    Intent intent = new Intent(BaseActivity.this, AliSdkWebViewProxyActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("goods", JSON.toJSONString(goodsBean));
                    bundle.putString("title", getResources().getString(RTool.string(BaseActivity.this, "layout_taobaohtml_title")));
                    intent.putExtras(bundle);
                    startActivity(intent);
                    DialogManager.getDialogManager().onCancel(BaseActivity.this, TAG_CLIPBOARD_SEARCH);
                }else if(view.getTag() instanceof SearchTaoKeBean){
                    SearchTaoKeBean searchTaoKeBean = (SearchTaoKeBean) view.getTag();
                    Intent intent = new Intent(BaseActivity.this, AliSdkWebViewProxyActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("title", getResources().getString(RTool.string(BaseActivity.this, "layout_taobaohtml_title")));
                    bundle.putString("goods_image",searchTaoKeBean.getPicUrl());
                    bundle.putString("goods_id",searchTaoKeBean.getOpenId());
                    bundle.putString("goods_name",searchTaoKeBean.getTitle());
                    bundle.putString("tkRate",searchTaoKeBean.getTkRate());
                    bundle.putString("from_where",searchTaoKeBean.getFrom_where());
                    bundle.putString("share_money",""+searchTaoKeBean.getShare_money());
                    // The final price is price minus tkRate, both parsed from text; for example
                    // '30.5' and '5.5' give 25.0. That value is sent as both zk_final_price and
                    // coupons_money. Both getters must return numeric text, or parseDouble throws
                    // NumberFormatException.
                    double zkPrice = Double.parseDouble(searchTaoKeBean.getPrice()) - Double.parseDouble(searchTaoKeBean.getTkRate());
                    bundle.putString("zk_final_price",""+zkPrice);
                    bundle.putString("coupons_money",""+zkPrice);
                    bundle.putString("istk","0");
                    bundle.putString("need_share", "0");
                    intent.putExtras(bundle);
                    startActivity(intent);
                    DialogManager.getDialogManager().onCancel(BaseActivity.this, TAG_CLIPBOARD_SEARCH);
                }else if(view.getTag() instanceof TaoKeBean){
                    TaoKeBean taoKeBean = (TaoKeBean) view.getTag();
                    Intent intent = new Intent(BaseActivity.this, AliSdkWebViewProxyActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("title", getResources().getString(RTool.string(BaseActivity.this, "layout_taobaohtml_title")));
                    bundle.putString("goods_image",taoKeBean.getPict_url());
                    bundle.putString("goods_id","" + taoKeBean.getNum_iid());
                    bundle.putString("goods_name",taoKeBean.getTitle());
                    bundle.putString("tkRate",taoKeBean.getTkRate());
                    bundle.putString("from_where",taoKeBean.getFrom_where());
                    bundle.putString("share_money","" + taoKeBean.getShare_money());
                    // For a TaoKeBean, the bean's own zk_final_price fills both price extras.
                    bundle.putString("coupons_money", taoKeBean.getZk_final_price());
                    bundle.putString("zk_final_price", taoKeBean.getZk_final_price());
                    bundle.putString("istk","0");
                    bundle.putString("need_share", "0");
                    intent.putExtras(bundle);
                    startActivity(intent);
                    DialogManager.getDialogManager().onCancel(BaseActivity.this, TAG_CLIPBOARD_SEARCH);
                }else {
                    // With several results, the search page opens with the word as stored in
                    // mCouponLp, which is already URL-encoded. It also gets from_where and
                    // whatever search_tkl value the last clipboard check left.
                    Intent intent = new Intent(BaseActivity.this,ClipBoardSearchActivity.class);
                    intent.putExtra("word",mCouponLp.getParams().get("word"));
                    intent.putExtra("from_where",mCouponLp.getParams().get("from_where"));
                    intent.putExtra("search_tkl",mCouponLp.getParams().get("search_tkl"));
                    startActivity(intent);
                    DialogManager.getDialogManager().onCancel(BaseActivity.this, TAG_CLIPBOARD_SEARCH);
                }
            } else if(view.getId() == RTool.id(BaseActivity.this, "dialog_clipboard_search_close")) {
                DialogManager.getDialogManager().onCancel(BaseActivity.this, TAG_CLIPBOARD_SEARCH);
            }
        }
    };

    /**
     * Handles the no-result dialog's buttons. The first only closes it. The second opens a chat
     * titled with the clipboard text, trimmed the same way as in mDialogClickListener. It closes
     * the dialog whether or not the user is logged in, and records a data-collection event.
     */
    DialogClickListener mNoResultDialogClickListener = new DialogClickListener() {
        @Override
        public void onDialogItemClick(View view, String dialogId) {
            if (view.getId() == RTool.id(BaseActivity.this, "dialog_clipboard_search_first")) {
                DialogManager.getDialogManager().onCancel(BaseActivity.this, TAG_CLIPBOARD_SEARCH_NORESULT);
            } else if (view.getId() == RTool.id(BaseActivity.this, "dialog_clipboard_search_second")) {
                //打开即时聊天界面
                ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = clipboardManager.getPrimaryClip();
                String title = clipData.getItemAt(0).getText().toString();
                if(title.contains("点击链接再选择浏览器打开") && title.indexOf("或复制这条信息") > 0){
                    title = title.substring(0,title.indexOf("或复制这条信息") - 1);
                }
                if(!CouponAccountManager.getInstance(BaseActivity.this).isLogin()){
                    Toast.makeText(BaseActivity.this,"请先登陆",Toast.LENGTH_SHORT).show();
                }else {
                    ChatMsgManager.getInstance(BaseActivity.this).openChat(BaseActivity.this,title);
                }
                DialogManager.getDialogManager().onCancel(BaseActivity.this, TAG_CLIPBOARD_SEARCH_NORESULT);
                DataCollect.getInstance(BaseActivity.this).addEvent(BaseActivity.this,
                        getString(RTool.string(BaseActivity.this,"statistics_clipboard_search_dialog_show"))
                        , getString(RTool.string(BaseActivity.this,"statistics_clipboard_search_dialog_click_qiuquan")));
            }
        }
    };

    /**
     * Replaces the primary clip with an empty plain-text clip, so the next checkClipBoard sees
     * that empty clip instead of the text copied earlier. onStop is its only caller.
     */
    private void clearClipBoard() {
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager != null) {
            ClipData clipData = ClipData.newPlainText("label", "");
            clipboardManager.setPrimaryClip(clipData);
        }
    }

    /**
     * Fills the result dialog for one bean and a result count. The bean becomes the second
     * button's tag only when resultCount is 1, which is how mDialogClickListener opens its
     * details. istaoke is true for every TaoKeBean, follows istk() for a SearchTaoKeBean and is
     * false for a GoodsBean. Label and button texts are collected by view id in idAndContents and
     * handed to DialogManager.onShow, and each show is recorded as an event.
     */
    public void showClipBoardSearchDialog(Object object, int resultCount) {
        View xmlLayout = LayoutInflater.from(this).inflate(RTool.layout(this, "dialog_clipboard_search"), null);

        String image = "";
        String title = "";
        boolean istaoke = false;
        if (object instanceof GoodsBean) {
            GoodsBean goodsBean = (GoodsBean) object;
            image = goodsBean.getGoods_image();
            title = goodsBean.getGoods_name();
            if (resultCount == 1) {
                xmlLayout.findViewById(RTool.id(BaseActivity.this, "dialog_clipboard_search_second")).setTag(object);
            }
        } else if (object instanceof SearchTaoKeBean) {
            SearchTaoKeBean searchTaoKeBean = (SearchTaoKeBean) object;
            image = searchTaoKeBean.getPicUrl();
            title = searchTaoKeBean.getTitle();
            istaoke = searchTaoKeBean.istk();
            if (resultCount == 1) {
                xmlLayout.findViewById(RTool.id(BaseActivity.this, "dialog_clipboard_search_second")).setTag(object);
            }
        } else if (object instanceof TaoKeBean) {
            TaoKeBean taoKeBean = (TaoKeBean) object;
            image = taoKeBean.getPict_url();
            title = taoKeBean.getTitle();
            istaoke = true;
            if (resultCount == 1) {
                xmlLayout.findViewById(RTool.id(BaseActivity.this, "dialog_clipboard_search_second")).setTag(object);
            }
        }
        ImageView imageView = xmlLayout.findViewById(RTool.id(this, "dialog_clipboard_search_image"));
        // Glide loads the picture into the dialog's image view. image stays the empty string when
        // object is none of the three bean types.
        Glide.with(this).load(image).into(imageView);

        HashMap<Integer, String> idAndContents = new HashMap<>();
        idAndContents.put(RTool.id(BaseActivity.this, "dialog_clipboard_search_name"), title);
        String searchResultFormat = getString(RTool.string(this, "dialog_clipboard_search_resultcount"));
        String resultType;
        String searchResultCount;
        // For a single rebate result, the rebate label shows tkRate followed by a resource suffix,
        // and the count line is hidden. For several results, the count line is formatted instead;
        // for example, 4 results give String.format(format, 4, rebate word).
        if (istaoke) {
            if (resultCount == 1) {
                String tkRate = "";
                if (object instanceof TaoKeBean) {
                    TaoKeBean taoKeBean = (TaoKeBean) object;
                    tkRate = taoKeBean.getTkRate();
                } else if (object instanceof SearchTaoKeBean) {
                    SearchTaoKeBean searchTaoKeBean = (SearchTaoKeBean) object;
                    tkRate = searchTaoKeBean.getTkRate();
                }
                xmlLayout.findViewById(RTool.id(this, "dialog_clipboard_search_resultcount")).setVisibility(View.GONE);
                xmlLayout.findViewById(RTool.id(this, "dialog_layout_price")).setVisibility(View.GONE);
                xmlLayout.findViewById(RTool.id(this, "layout_search_recommend_listitem_conpourebate")).setVisibility(View.VISIBLE);
                ((TextView) xmlLayout.findViewById(RTool.id(this, "layout_search_recommend_listitem_conpourebate")))
                        .setText(tkRate + getString(RTool.string(this, "activity_goods_listitem_couponrebate")));

                searchResultFormat = getString(RTool.string(this, "dialog_clipboard_search_onetkresult"));

            } else {
                resultType = getString(RTool.string(this, "dialog_clipboard_search_resultrebate"));
                searchResultCount = String.format(searchResultFormat, resultCount, resultType);
                xmlLayout.findViewById(RTool.id(BaseActivity.this, "dialog_clipboard_search_resultcount")).setVisibility(View.VISIBLE);
                xmlLayout.findViewById(RTool.id(BaseActivity.this, "dialog_layout_price")).setVisibility(View.GONE);
                xmlLayout.findViewById(RTool.id(BaseActivity.this, "layout_search_recommend_listitem_conpourebate")).setVisibility(View.GONE);
                idAndContents.put(RTool.id(BaseActivity.this, "dialog_clipboard_search_resultcount"), searchResultCount);
            }
            // The first button gets no tag in rebate dialogs, so tapping it opens the chat rather
            // than closing the dialog.
            idAndContents.put(RTool.id(BaseActivity.this, "dialog_clipboard_search_first")
                    , getString(RTool.string(BaseActivity.this, "dialog_clipboard_search_find")));
            idAndContents.put(RTool.id(BaseActivity.this, "dialog_clipboard_search_second"), "查看返利");
        } else {
            // A single GoodsBean shows its coupon; a single SearchTaoKeBean without rebate shows the count line.
            if (resultCount == 1 && object instanceof GoodsBean) {
                GoodsBean goodsBean = (GoodsBean) object;
                xmlLayout.findViewById(RTool.id(this, "dialog_clipboard_search_resultcount")).setVisibility(View.GONE);
                xmlLayout.findViewById(RTool.id(this, "dialog_layout_price")).setVisibility(View.VISIBLE);
                xmlLayout.findViewById(RTool.id(this, "layout_search_recommend_listitem_conpourebate")).setVisibility(View.GONE);
                ((TextView) xmlLayout.findViewById(RTool.id(this, "activity_goods_listitem_conpouprice")))
                        .setText(goodsBean.getCut_money() + "元券");
                ((TextView) xmlLayout.findViewById(RTool.id(this, "activity_goods_listitem_conpourebate")))
                        .setText(goodsBean.getCoupons_denomination());
                ((TextView) xmlLayout.findViewById(RTool.id(BaseActivity.this, "dialog_clipboard_search_second")))
                        .setText("查看优惠券");

                searchResultFormat = getString(RTool.string(this, "dialog_clipboard_search_oneresult"));
            } else {
                // This branch covers several coupons and a single SearchTaoKeBean without rebate.
                // Three results, for example, give String.format(format, 3, coupon word) on the
                // count line.
                xmlLayout.findViewById(RTool.id(this, "dialog_clipboard_search_resultcount")).setVisibility(View.VISIBLE);
                xmlLayout.findViewById(RTool.id(this, "dialog_layout_price")).setVisibility(View.GONE);
                xmlLayout.findViewById(RTool.id(this, "layout_search_recommend_listitem_conpourebate")).setVisibility(View.GONE);
                resultType = getString(RTool.string(this, "dialog_clipboard_search_resultcoupon"));
                searchResultCount = String.format(searchResultFormat, resultCount, resultType);
                ((TextView) xmlLayout.findViewById(RTool.id(BaseActivity.this, "dialog_clipboard_search_second")))
                        .setText("查看优惠券");
                idAndContents.put(RTool.id(BaseActivity.this, "dialog_clipboard_search_resultcount"), searchResultCount);
            }
            // The 'coupon' tag makes mDialogClickListener simply close the dialog when the first
            // button is tapped.
            xmlLayout.findViewById(RTool.id(this, "dialog_clipboard_search_first")).setTag("coupon");
            idAndContents.put(RTool.id(BaseActivity.this, "dialog_clipboard_search_first")
                    , getString(RTool.string(BaseActivity.this, "dialog_clipboard_search_close")));
            idAndContents.put(RTool.id(BaseActivity.this, "dialog_clipboard_search_second"), "查看优惠券");
        }
        DialogManager.getDialogManager().onShow(this, xmlLayout, idAndContents, TAG_CLIPBOARD_SEARCH, mDialogClickListener);
        DataCollect.getInstance(this).addEvent(BaseActivity.this, getString(RTool.string(BaseActivity.this, "statistics_clipboard_search_dialog_show"))
                , getString(RTool.string(BaseActivity.this, "statistics_clipboard_search_dialog_getresults")));
    }

    /**
     * Shows the dialog used when no lookup finds the product, with the clipboard text as its name.
     * Its buttons go to mNoResultDialogClickListener, and the show is recorded as an event.
     */
    public void showClipBoardSearchNoResultDialog(String title) {
        View xmlLayout = LayoutInflater.from(this).inflate(RTool.layout(this, "dialog_clipboard_search_noresult"), null);
        HashMap<Integer, String> idAndContents = new HashMap<>();
        idAndContents.put(RTool.id(BaseActivity.this, "dialog_clipboard_search_noresult_name"), title);
        idAndContents.put(RTool.id(BaseActivity.this, "dialog_clipboard_search_first")
                , getString(RTool.string(BaseActivity.this, "dialog_clipboard_search_close")));
        idAndContents.put(RTool.id(BaseActivity.this, "dialog_clipboard_search_second")
                , getString(RTool.string(BaseActivity.this, "dialog_clipboard_search_find")));
        DialogManager.getDialogManager().onShow(this, xmlLayout, idAndContents
                , TAG_CLIPBOARD_SEARCH_NORESULT, mNoResultDialogClickListener);
        DataCollect.getInstance(this).addEvent(BaseActivity.this, getString(RTool.string(BaseActivity.this, "statistics_clipboard_search_dialog_show"))
                , getString(RTool.string(BaseActivity.this, "statistics_clipboard_search_dialog_noresult")));
    }

    /**
     * Returns true when any running process of this app, matched by process name, has foreground
     * importance. In onStop this is false once the whole app has left the screen, and true while
     * another of its activities is showing.
     */
    private boolean isRunningForeground() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfoList
                = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo :
                runningAppProcessInfoList) {
            if (runningAppProcessInfo.importance ==
                    ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND &&
                    runningAppProcessInfo.processName.equals(getApplicationInfo().processName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A check runs only after onStop found the app in the background, so the first start after
        // onCreate skips it. Resetting the flag makes one return trigger exactly one check.
        if (mIsRunningBackground) {
            checkClipBoard();
            mIsRunningBackground = false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clipboard text that checkSelfClipBoard recognises is kept; any other text is cleared
        // before the flag is set.
        if (!isRunningForeground()) {
            if(!checkSelfClipBoard()){
                //清空剪贴板内容
                clearClipBoard();
            }
            mIsRunningBackground = true;
        }
    }

    /**
     * Returns true when the clip's first text equals a value saved under clipboard or clipboard_wx
     * in the coupon_clipboard preferences. With no text in the clipboard, clipString stays null
     * and both equals calls give false, so onStop clears the clipboard.
     */
    private boolean checkSelfClipBoard() {
        SharedPreferences sp = getSharedPreferences("coupon_clipboard", Context.MODE_PRIVATE);
        String value = sp.getString("clipboard", "");
        String wxClipBoard = sp.getString("clipboard_wx", "");
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = clipboardManager.getPrimaryClip();
        String clipString = null;
        if (clipData != null && clipData.getItemCount() > 0 &&
                clipData.getItemAt(0).getText() != null) {
            clipString = clipData.getItemAt(0).getText().toString();
        }
        return value.equals(clipString) || wxClipBoard.equals(clipString);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The hidden WebView is destroyed along with the activity, and the field is nulled so
        // later code cannot reach a destroyed view.
        if(mWebView != null){
            mWebView.destroy();
            mWebView = null;
        }
        // A clipboard search still pending here has left its receiver registered.
        try {
            unregisterReceiver(mClipBoardSearchBroadcastReceiver);
        } catch (IllegalArgumentException e) {
            // none pending: the receiver already unregistered itself
        }
    }
}
