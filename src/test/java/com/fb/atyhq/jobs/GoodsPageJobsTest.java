/*
 * Robolectric tests that open goods item pages in AliSdkWebViewProxyActivity, drive its web view
 * and JavaScript interface, and check what the app reports to the stub server. Pages are reached
 * either by tapping through the app (openHomeCard, openRebateItemFromSearch) or by starting the
 * activity with a goods JSON extra. Reports are read back from the server's /debug/records
 * endpoint through records and lastRecord, which keeps polling until a matching record shows up.
 * Payments are simulated with AlibcTrade.reportPaidForTest after a page is open.
 */
package com.fb.atyhq.jobs;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fb.atyhq.testutil.AppFlow;
import com.fb.atyhq.testutil.AppTestBase;
import com.fb.atyhq.testutil.Browser;
import com.fb.atyhq.testutil.StubServerProcess;
import com.fb.atyhq.testutil.Ui;
import com.lf.coupon.JavaScriptObject;
import com.lf.coupon.activity.AliSdkWebViewProxyActivity;
import com.lf.coupon.logic.account.CouponAccountManager;
import com.lf.view.tools.activity.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Goods item pages in the web view proxy, buying through them, Taobao pages from My account. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h1000dp")
public class GoodsPageJobsTest extends AppTestBase {

    /** Logged in as tb1001, taps the first goods card of the home feed and returns the item page it opens. */
    static Activity openHomeCard() {
        // The account is saved before launch, so the buying test can read its user id once the
        // page is open.
        AppFlow.saveAccount("tb1001");
        Activity main = AppFlow.launchToMain();
        // Waits up to 30 s for the first home card's name to appear, then taps it.
        Ui.tap(Ui.find(main, "activity_classification_listitem_name", 30000));
        return AppFlow.next();
    }

    static String lastUrl(WebView w) {
        // The last URL given to the web view, including javascript: URLs, as the coupon test
        // shows.
        return shadowOf(w).getLastLoadedUrl();
    }

    /** The records of one kind the server keeps (trade, statistic, coupon_period, ...). */
    static JSONArray records(String type) {
        // Asks the stub server for the records of the given type and returns the data array from
        // its JSON reply.
        return JSON.parseObject(StubServerProcess.get("/debug/records?type=" + type)).getJSONArray("data");
    }

    static JSONObject lastRecord(String type, String key, String value, long ms) {
        // A one-element array so that the polling lambda can hand back its result.
        JSONObject[] found = new JSONObject[1];
        Ui.idleUntil(() -> {
            // Each poll rescans all records and keeps the last match, so with several matches the
            // last one in server order wins.
            for (Object o : records(type)) {
                if (value.equals(((JSONObject) o).getString(key))) {
                    found[0] = (JSONObject) o;
                }
            }
            return found[0] != null;
        }, ms);
        // Null when no match appears within ms, because the result of idleUntil is ignored.
        return found[0];
    }

    @Test
    public void couponPage_showsStripAndReceivesCoupon() {
        Activity page = openHomeCard();
        // The coupon strip of the first home card shows its 5 yuan coupon.
        assertEquals("领券\n5元\n", Ui.text(page.findViewById(page.getResources().getIdentifier(
                "layout_taobaohtml_coupon_title_money_layout", "id", page.getPackageName()))));
        WebView w = Browser.webView(page);
        String html = Browser.loadPage(w);
        assertTrue(html, html.contains("【热卖】雪纺连衣裙"));
        // After the page loads, the activity runs insertHtml through a javascript: URL.
        assertEquals("javascript:insertHtml();", lastUrl(w));
        // The activity registers JavaScriptObject as myObject; the test calls its methods
        // directly, the way the page's script would.
        JavaScriptObject js = (JavaScriptObject) shadowOf(w).getJavascriptInterface("myObject");
        // The loaded HTML is handed back through showHtmlSource before receiveCoupon, the same
        // order the second coupon test uses.
        js.showHtmlSource(html);
        js.receiveCoupon();
        // receiveCoupon loads the coupon page for goods 5410001; this waits up to 2 s for that
        // load.
        Ui.idleUntil(() -> lastUrl(w).startsWith("http://coupon.example/page/coupon.html?id=5410001"), 2000);
        Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(Browser.loadPage(w));
        assertTrue(link.find());
        // The client returns false for the coupon page's first link, so the web view loads it
        // itself.
        assertFalse(shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, link.group(1)));
        assertEquals("领券后下单立省5元", ShadowToast.getTextOfLatestToast());
        // A coupon that was received leaves no coupon_period record for its goods; the next test
        // shows when one is written.
        assertTrue(records("coupon_period").toString(), records("coupon_period").stream()
                .noneMatch(r -> "5410001".equals(((JSONObject) r).getString("goods_id"))));
    }

    @Test
    public void couponPage_couponGoneIsReported() {
        StubServerProcess.ensureStarted();
        // The JSON for goods 5410002 comes from the stub server and becomes the goods extra of the
        // started page.
        String goods = JSON.parseObject(StubServerProcess.get("/taobao/searchCouponById.json?goods_id=5410002")).getString("data");
        Activity page = AppFlow.start(new Intent(RuntimeEnvironment.getApplication(), AliSdkWebViewProxyActivity.class)
                .putExtra("goods", goods));
        WebView w = Browser.webView(page);
        JavaScriptObject js = (JavaScriptObject) shadowOf(w).getJavascriptInterface("myObject");
        js.showHtmlSource(Browser.loadPage(w));
        js.receiveCoupon();
        Ui.idleUntil(() -> lastUrl(w).contains("page/coupon.html"), 2000);
        // After the coupon page's HTML is handed over, a coupon_period record with the coupon link
        // and goods name is expected.
        js.showHtmlSource(Browser.loadPage(w));
        JSONObject r = lastRecord("coupon_period", "goods_id", "5410002", 5000);
        assertNotNull(r);
        assertEquals("http://coupon.example/page/coupon.html?id=5410002", r.getString("coupons_link"));
        assertEquals("高腰牛仔裤", r.getString("goods_name"));
    }

    /** A goods JSON with a number id past int's range and a null field opens the item page by that id. */
    @Test
    public void itemPage_opensForLongIdAndNullField() {
        StubServerProcess.ensureStarted();
        Activity page = AppFlow.start(new Intent(RuntimeEnvironment.getApplication(), AliSdkWebViewProxyActivity.class)
                .putExtra("goods", "{\"goods_id\":25410002000,\"istk\":true,\"goods_name\":\"高腰牛仔裤\",\"cut_money\":null}"));
        assertTrue(lastUrl(Browser.webView(page)), lastUrl(Browser.webView(page)).contains("detail.htm?id=25410002000"));
    }

    @Test
    public void buying_reportsPaidOrderForUser() {
        Activity page = openHomeCard();
        String userId = CouponAccountManager.getInstance(page).getCouponUser().getUser_id();
        // Simulates a paid order 7700001; the server then stores order_num as the text
        // "[7700001]".
        AlibcTrade.reportPaidForTest("7700001");
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        JSONObject trade = lastRecord("trade", "order_num", "[7700001]", 5000);
        assertNotNull(trade);
        assertEquals(userId, trade.getString("user_id"));
        assertEquals("tb1001", trade.getString("taobao_id"));
        // The statistic for the tapped goods has type buy and from_where click_coupon_main, the
        // home card route.
        JSONObject buy = lastRecord("statistic", "goods_id", "5410001", 5000);
        assertEquals("buy", buy.getString("type"));
        assertEquals(userId, buy.getString("user_id"));
        assertEquals("click_coupon_main", buy.getString("from_where"));
    }

    /** Home → search 耳机 → the rebate goods in the results → its item page. */
    static Activity openRebateItemFromSearch() {
        Activity main = AppFlow.launchToMain();
        Ui.tap(Ui.find(main, "fragment_search", 5000));
        Activity search = AppFlow.next();
        EditText box = (EditText) Ui.find(search, "activity_search_text", 2000);
        box.setText("耳机");
        // Action code 2 is EditorInfo.IME_ACTION_GO, which submits the search.
        box.onEditorAction(2);
        Ui.tap(Ui.find(search, "layout_search_recommend_listitem_name", 10000));
        return AppFlow.next();
    }

    @Test
    public void rebateItem_opensDetailWithRebate() {
        Activity page = openRebateItemFromSearch();
        assertTrue(Ui.text(page), Ui.text(page).contains("返利\n12.5元\n"));
        assertTrue(Browser.loadPage(Browser.webView(page)).contains("<h1>无线降噪蓝牙耳机</h1>"));
        // On a rebate item the strip does not receive a coupon; it opens the rebate help page in
        // WebActivity.
        Ui.tap(Ui.find(page, "layout_taobaohtml_coupon_title_money_layout", 1000));
        Intent help = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), help.getComponent().getClassName());
        assertEquals("https://www.coupon-app.example/html/applyrebate_help.html", help.getStringExtra("showUri"));
    }

    @Test
    public void taobaoPages_openFromMyAccountAndPayWithItsSource() {
        AppFlow.saveAccount("tb1002");
        Activity main = AppFlow.launchToMain();
        GridView tabs = (GridView) Ui.find(main, "main_grid_tab", 1000);
        // Tab position 3 is My account, the same position HomeJobsTest uses for MyAccountFragment.
        tabs.performItemClick(tabs.getChildAt(3), 3, 3);
        Ui.tap(Ui.find(main, "fragment_myaccount_order_layout", 2000));
        Activity orders = AppFlow.next();
        assertEquals("我的订单\n", Ui.text(Ui.find(orders, "strategy_activity_title", 1000)));
        Browser.loadPage(Browser.webView(orders)); // the server answers the orders page (a 404 throws)
        // The My account rows belong to the main activity, which stays in place under the orders
        // page.
        Ui.tap(Ui.find(main, "fragment_myaccount_mycoupon_layout", 2000));
        Activity coupons = AppFlow.next();
        assertEquals("https://h5.m.taobao.com/awp/coupon/list.htm", lastUrl(Browser.webView(coupons)));
        AlibcTrade.reportPaidForTest("7700002");
        // A payment made from the coupon list page is recorded with from_where mycoupon.
        JSONObject buy = lastRecord("statistic", "from_where", "mycoupon", 5000);
        assertNotNull(records("statistic").toString(), buy);
    }
}
