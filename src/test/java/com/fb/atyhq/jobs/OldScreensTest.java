/*
 * Opens the older screens directly under Robolectric, each test starting at a chosen activity
 * through AppFlow.start, Robolectric.buildActivity or a bare class name. Most tests first make
 * sure StubServerProcess is running and use its debug endpoints, either to make requests to a
 * given path fail or to read recorded reports. They then drive the UI and compare adapters, shown
 * dialogs and started intents against fixed counts and strings from the server's data. Helpers
 * resolve resource ids, count update dialogs, start the old main screen and submit searches.
 */
package com.fb.atyhq.jobs;

import android.app.*;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.*;

import com.fb.atyhq.testutil.*;
import com.lf.activity.view.tools.RVBaseAdapter;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.coupon.activity.*;
import com.lf.coupon.fragment.adapter.RecommendTaokeAdapter;
import com.lf.coupon.logic.*;
import com.lf.coupon.logic.goods.SearchRecommendLoader;
import com.lf.coupon.modules.*;
import com.lf.view.tools.FenYeAdapter;
import com.lf.view.tools.activity.WebActivity;
import com.mobi.tool.RTool;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The older version's screens, each opened directly (nothing on the new path starts them). */
@RunWith(RobolectricTestRunner.class)
public class OldScreensTest extends AppTestBase {
    /**
     * The Robolectric application, used as the context for intents, resource lookups and the
     * loader singletons.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The old welcome screen hands over to MainActivity. */
    @Test
    public void oldWelcomeOpensOldMain() {
        StubServerProcess.ensureStarted();
        Activity welcome = AppFlow.start(new Intent(app, com.fb.atyhq.WelcomeActivity.class));
        // The welcome screen finishes itself on handover; only then is the next started activity
        // checked.
        assertTrue(Ui.idleUntil(welcome::isFinishing, 10000));
        assertEquals(MainActivity.class, AppFlow.next().getClass());
    }

    /** The old main screen: the three tabs switch; the update check runs on every resume; a double back exits. */
    @Test
    public void oldMainTabsUpdateOnResumeAndDoubleBack() {
        StubServerProcess.ensureStarted();
        // Built with buildActivity rather than AppFlow so the controller can pause and resume it
        // below.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        // One update dialog after the first resume; the title must carry the version the server
        // reports.
        assertTrue(Ui.idleUntil(() -> updateDialogs() == 1, 10000));
        assertEquals("发现新版本 1.1.0", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // A pause and resume must add a second update dialog, since the count covers every dialog
        // shown so far, not just open ones.
        c.pause().resume();
        assertTrue(Ui.idleUntil(() -> updateDialogs() == 2, 10000));
        // Clicks each tab's layout and checks that its button is activated; home comes last, so
        // the home search box is on screen for the visibility checks that follow.
        for (String tab : new String[]{"classification", "more", "home"}) {
            main.findViewById(id("activity_main_btm_" + tab + "_layout")).performClick();
            Ui.idleUntil(() -> false, 300);
            assertTrue(main.findViewById(id("activity_main_btm_" + tab)).isActivated());
        }
        assertTrue(main.findViewById(id("fragment_home_search")).isShown());
        assertFalse(main.findViewById(id("fragment_more_update_layout")).isShown());
        // The first back press must leave the activity running, and the second one right after it
        // must finish it.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    /** The old home (after a failed load and its retry) lists all goods but those failing the 满/减 rule; push loads more, pull refreshes; a tap reports and opens the link. */
    @Test
    public void oldHomeListsGoodsPagesAndOpensLink() {
        StubServerProcess.ensureStarted();
        // Makes getShopList.json fail, so the home's first load shows the notice that the test
        // then taps to retry.
        StubServerProcess.get("/debug/fail?path=/taobao/getShopList.json");
        Activity main = oldMain();
        View notice = main.findViewById(id("fragment_home_notice"));
        assertTrue(Ui.idleUntil(notice::isShown, 10000));
        notice.performClick();
        AdapterView<?> grid = main.findViewById(id("activity_allgoods_contentview"));
        assertTrue(Ui.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 18, 15000));
        assertFalse(notice.isShown());
        // The pattern matches only the ids 5410082 and 5410083, and neither may appear among the
        // 18 goods.
        for (int i = 0; i < 18; i++) assertFalse(((GoodsBean) grid.getAdapter().getItem(i)).getGoods_id().matches("541008[23]"));
        View swipe = main.findViewById(id("demo_recycler_image_super_swiperefresh"));
        // Scrolls to the last item so the following drag, from near the bottom to near the top of
        // the swipe layout, is the push that must take the count from 18 to 38.
        grid.setSelection(grid.getAdapter().getCount() - 1);
        Ui.idleUntil(() -> false, 300);
        Ui.drag(swipe, swipe.getHeight() - 10, 10);
        assertTrue(Ui.idleUntil(() -> grid.getAdapter().getCount() == 38, 15000));
        // Back at the top, the opposite drag is the pull that must reset the list to the first
        // page's 18.
        grid.setSelection(0);
        Ui.idleUntil(() -> false, 300);
        Ui.drag(swipe, 10, swipe.getHeight() - 10);
        assertTrue(Ui.idleUntil(() -> grid.getAdapter().getCount() == 18, 15000));
        // Clicking the first item must start WebActivity with its title and coupon page link, and
        // the server must record a coupon_link report containing its id 5410001.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("【热卖】雪纺连衣裙", web.getStringExtra("title"));
        assertEquals("http://coupon.example/page/coupon.html?id=5410001", web.getStringExtra("showUri"));
        assertTrue(Ui.idleUntil(() -> StubServerProcess.get("/debug/records?type=coupon_link").contains("5410001"), 10000));
    }

    /** Goods whose coupon the old loaders cannot read ("满100减20" without 元, a threshold of "1,000") are dropped, not a crash. */
    @Test
    public void oldLoadersDropCouponsTheyCannotRead() throws Exception {
        // Each unreadable coupon string must make onParseBean return null in both old loaders
        // rather than throw.
        for (String coupon : new String[]{"满100减20", "满1,000元减100元"}) {
            org.json.JSONObject item = new org.json.JSONObject().put("commission", 1).put("coupons_denomination", coupon).put("goods_price", 1500);
            assertNull(AllGoodFenyeLoader.getInstance(app).onParseBean(item));
            assertNull(GoodFenyeLoader.getInstance(app).onParseBean(item));
        }
    }

    /** The old search lists a word's goods and keeps each word's results; a tap opens the link. */
    @Test
    public void oldSearchKeepsResultsPerWord() {
        // No explicit ensureStarted here because oldMain calls it.
        Activity main = oldMain();
        main.findViewById(id("fragment_home_search")).performClick();
        Activity search = AppFlow.next();
        AdapterView<?> grid = search.findViewById(id("activity_search_contentview"));
        // The first 女装 search must list 9 goods; its first item is kept to compare by reference
        // later.
        search(search, "女装");
        assertTrue(Ui.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 9, 15000));
        Object first = grid.getAdapter().getItem(0);
        search(search, "面膜");
        assertTrue(Ui.idleUntil(() -> grid.getAdapter().getItem(0) != first, 15000));
        assertTrue(((GoodsBean) grid.getAdapter().getItem(0)).getGoods_name().contains("面膜"));
        search(search, "女装");
        // Reference equality shows that repeating 女装 after 面膜 brings back the very same object
        // kept from the first search.
        assertTrue(Ui.idleUntil(() -> grid.getAdapter().getItem(0) == first, 15000));
        assertEquals(9, grid.getAdapter().getCount());
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // The started intent's showUri must be the first good's promote link.
        assertEquals(((GoodsBean) first).getPromote_link(), shadowOf(app).getNextStartedActivity().getStringExtra("showUri"));
        // a failed search shows the notice; a tap on it searches again and the goods show in its place
        StubServerProcess.get("/debug/fail?path=/taobao/getShopList.json");
        search(search, "儿童");
        View notice = search.findViewById(id("activity_search_notice"));
        assertTrue(Ui.idleUntil(notice::isShown, 15000));
        notice.performClick();
        assertTrue(Ui.idleUntil(() -> ((GoodsBean) grid.getAdapter().getItem(0)).getGoods_name().contains("儿童"), 15000));
        assertFalse(notice.isShown());
    }

    /** The old category grid (after a failed load and its retry) opens GoodsActivity filtered by the category, with its title. */
    @Test
    public void oldCategoryOpensItsGoods() {
        Activity main = oldMain();
        // The failure is set only after the main screen has started, before the category tab is
        // opened.
        StubServerProcess.get("/debug/fail?path=/AppConfig/classes.json");
        main.findViewById(id("activity_main_btm_classification_layout")).performClick();
        Ui.idleUntil(() -> false, 300);
        View notice = main.findViewById(id("fragment_classification_notice"));
        assertTrue(Ui.idleUntil(notice::isShown, 10000));
        notice.performClick();
        AdapterView<?> grid = main.findViewById(id("activity_classification_contentview"));
        assertTrue(Ui.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 10, 15000));
        assertFalse(notice.isShown());
        // Position 2 of the category grid must open a screen whose title contains 美妆.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        Activity goods = AppFlow.next();
        assertTrue(Ui.text(goods.findViewById(id("activity_goods_title"))).contains("美妆"));
        ListView list = goods.findViewById(id("activity_classification_contentview"));
        // The count is read through FenYeAdapter.getRealCount; 9 goods are expected for the
        // category.
        assertTrue(Ui.idleUntil(() -> list.getAdapter() != null && ((FenYeAdapter<?>) list.getAdapter()).getRealCount() == 9, 15000));
    }

    /** The old "more" tab checks for updates and opens feedback. */
    @Test
    public void oldMoreTabUpdateAndFeedback() {
        Activity main = oldMain();
        // The check on first resume already shows one update dialog, so the more tab's update
        // button must add a second.
        assertTrue(Ui.idleUntil(() -> updateDialogs() == 1, 10000));
        main.findViewById(id("activity_main_btm_more_layout")).performClick();
        Ui.idleUntil(() -> false, 300);
        main.findViewById(id("fragment_more_update_layout")).performClick();
        assertTrue(Ui.idleUntil(() -> updateDialogs() == 2, 10000));
        main.findViewById(id("fragment_more_feedback_layout")).performClick();
        // Only the started intent's target class is checked.
        assertEquals(FeedbackActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** The test screen reports its fixed order to the server. */
    @Test
    public void ceshiReportsTrade() {
        StubServerProcess.ensureStarted();
        // Started by class name through setClassName; the server's trade records must then hold
        // user_id 1, taobao_id 2 and order_num 3 as quoted JSON strings.
        AppFlow.start(new Intent().setClassName(app, "com.lf.coupon.activity.CeshiActivity"));
        assertTrue(Ui.idleUntil(() -> {
            String r = StubServerProcess.get("/debug/records?type=trade");
            return r.contains("\"user_id\":\"1\"") && r.contains("\"taobao_id\":\"2\"") && r.contains("\"order_num\":\"3\"");
        }, 10000));
    }

    /** The recommend adapter shows the server's taoke goods with price and rate. */
    @Test
    public void recommendTaokeAdapterShowsTaokeGoods() {
        StubServerProcess.ensureStarted();
        // The same LoadParam object starts the load, reads its result and feeds the adapter,
        // because the loader's get takes it as the argument that selects the result.
        LoadParam lp = new LoadParam();
        lp.addParams("word", "耳机");
        SearchRecommendLoader.getInstance(app).loadResource(lp);
        assertTrue(Ui.idleUntil(() -> SearchRecommendLoader.getInstance(app).get(lp).size() > 0, 10000));
        RecommendTaokeAdapter a = new RecommendTaokeAdapter(app, SearchRecommendLoader.getInstance(app).get(lp));
        // getView with a null convertView builds a fresh row; its text must contain the goods
        // name, price 199.0 and rate 12.5.
        String row = Ui.text(a.getView(0, null));
        assertTrue(row, row.contains("无线降噪蓝牙耳机") && row.contains("199.0") && row.contains("12.5"));
    }

    // ---- helpers

    private int id(String name) {
        // Passes the resource name to RTool.id with the application as context.
        return RTool.id(app, name);
    }

    /** The update dialogs shown so far (other dialogs, e.g. the wait dialog, are not counted). */
    private static long updateDialogs() {
        // Filters every dialog shown so far down to AlertDialogs whose title starts with 发现新版本;
        // String.valueOf turns a missing title into "null", so such a dialog is skipped rather
        // than throwing.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog
                && String.valueOf(shadowOf((AlertDialog) d).getTitle()).startsWith("发现新版本")).count();
    }

    /**
     * Makes sure the server is running, then starts the old MainActivity through AppFlow.
     */
    private Activity oldMain() {
        StubServerProcess.ensureStarted();
        return AppFlow.start(new Intent(app, MainActivity.class));
    }

    /**
     * Types the word, then clicks the search layout to submit it.
     */
    private void search(Activity search, String word) {
        ((EditText) search.findViewById(id("activity_search_text"))).setText(word);
        search.findViewById(id("activity_search_layout")).performClick();
    }

    /**
     * Counts the items of the RecyclerView's RVBaseAdapter whose class is exactly c; subclasses of
     * c are not counted.
     */
    private static int count(RecyclerView rv, Class<?> c) {
        RVBaseAdapter<?> a = (RVBaseAdapter<?>) rv.getAdapter();
        int n = 0;
        for (int i = 0; i < a.getItemCount(); i++) {
            n += a.getItem(i).getClass() == c ? 1 : 0;
        }
        return n;
    }
}
