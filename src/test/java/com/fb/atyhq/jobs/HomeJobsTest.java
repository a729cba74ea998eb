package com.fb.atyhq.jobs;

import android.app.*;
import android.content.*;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import com.fb.atyhq.testutil.*;
import com.lf.activity.view.tools.*;
import com.lf.coupon.activity.*;
import com.lf.coupon.activity.adapter.GoodsAdapter;
import com.lf.coupon.activity.goods.store.StoreActivity;
import com.lf.coupon.fragment.*;
import com.lf.coupon.logic.account.*;
import com.lf.coupon.logic.goods.*;
import com.lf.coupon.modules.*;
import com.lf.entry.Entry;
import com.lf.view.tools.FenYeAdapter;
import com.lf.view.tools.ScreenParameter;
import com.lf.view.tools.activity.WebActivity;
import com.mobi.tool.RTool;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.util.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Start-up, main screen, home feed, category tabs, categories and goods lists, update check, shop list. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The server has a newer version, so the update dialog shows; the four tabs switch pages. */
    @Test
    public void mainTabsSwitchAndAutoUpdateShowsDialog() {
        FragmentActivity main = main();
        assertTrue(Ui.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
        assertEquals("发现新版本 1.1.0", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        List<Class<? extends Fragment>> pages = Arrays.asList(NewHomeFragment.class, ClassificationFragment.class, null, MyAccountFragment.class);
        for (int i : new int[]{1, 3, 0}) {
            tab(main, i);
            for (int j : new int[]{0, 1, 3}) {
                assertEquals(i != j, frag(main.getSupportFragmentManager(), pages.get(j)).isHidden());
            }
        }
    }

    /** One back shows the toast; a second one within 800 ms closes the app and releases the account. */
    @Test
    public void doubleBackExits() {
        Activity main = main();
        CouponAccountManager account = CouponAccountManager.getInstance(app);
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("连续点击退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
        assertNotSame(account, CouponAccountManager.getInstance(app));
    }

    /** Banner, grid, entrance, title and the home goods; the end loads the last page; pull to refresh starts again. */
    @Test
    public void homeFeedPagesAndRefreshes() {
        Fragment home = page(main());
        RecyclerView rv = rv(home);
        assertTrue(Ui.idleUntil(() -> count(rv, CouponModule.class) == 36, 15000));
        assertEquals(Arrays.asList(BannerModule.class, EntranceGridModule.class, EntranceModule.class, RecommendTitleModule.class,
                CouponModule.class), types(rv).subList(0, 5));
        rv.scrollBy(0, 1000000);
        assertTrue(Ui.idleUntil(() -> count(rv, CouponModule.class) == 40 && last(rv) instanceof RVLoadDoneModule, 15000));
        Ui.pullToRefresh(home.getView().findViewById(id("layout_swiperefresh")));
        assertTrue(Ui.idleUntil(() -> count(rv, CouponModule.class) == 36 && count(rv, BannerModule.class) == 1, 15000));
        assertFalse(last(rv) instanceof RVLoadDoneModule);
    }

    /** The tabs after the home tab are the server's; a category tab pages its goods; a class 2 tab shows its web page. */
    @Test
    public void categoryTabsShowTheirGoodsAndWebPage() {
        FragmentActivity main = main();
        assertTrue(Ui.text(homeTab(main, 2)).startsWith("首页\n热销\n女装\n男装\n美妆\n食品\n9块9\n活动\n"));
        RecyclerView rv = rv(page(main));
        assertTrue(Ui.idleUntil(() -> last(rv) instanceof CouponLoadDoneModule, 15000));
        assertEquals(9, count(rv, CouponModule.class));
        homeTab(main, 1);
        RecyclerView hot = rv(page(main));
        assertTrue(Ui.idleUntil(() -> count(hot, CouponModule.class) == 36, 15000));
        hot.scrollBy(0, 1000000);
        assertTrue(Ui.idleUntil(() -> count(hot, CouponModule.class) == 72, 15000));
        homeTab(main, 7);
        assertEquals("http://coupon.example/page/activity.html", shadowOf((WebView) ((WebFragment) page(main)).getView()).getLastLoadedUrl());
    }

    /** The main screen made again from saved state (rotation, process restore) and the home tabs made again
     *  for the same fragment (as on return from the back stack) hold each page and tab once. */
    @Test
    public void mainPagesAndHomeTabsMadeAgainShowOnce() {
        Activity welcome = AppFlow.launch();
        assertTrue(Ui.idleUntil(welcome::isFinishing, 30000));
        NewMainActivity main = (NewMainActivity) AppFlow.nextController().recreate().get();
        assertEquals(4, main.getSupportFragmentManager().getFragments().stream().filter(f -> f.getId() == id("activity_main_content")).count());
        HomeTabFragment tabs = homeTabs(main);
        int count = ((ViewGroup) tabs.getView().findViewById(id("layout_horizontaltabfragment_layout"))).getChildCount();
        tabs.getFragmentManager().beginTransaction().detach(tabs).commitNow();
        tabs.getFragmentManager().beginTransaction().attach(tabs).commitNow();
        assertEquals(count, ((ViewGroup) tabs.getView().findViewById(id("layout_horizontaltabfragment_layout"))).getChildCount());
        assertEquals(count, ((ViewPager) tabs.getView().findViewById(id("layout_horizontaltabfragment_content"))).getAdapter().getCount());
    }

    /** After a load-more, a failed refresh shows the error row; its retry shows no loading row, one banner and a fresh first page. */
    @Test
    public void loadingRowGoesAfterLoadMoreThenFirstLoad() {
        FragmentActivity main = main();
        failAfterLoadMoreThenRetry(page(main), 40, 36);
        homeTab(main, 1);
        assertTrue(page(main) instanceof CouponFragment);
        failAfterLoadMoreThenRetry(page(main), 72, 36);
    }

    private void failAfterLoadMoreThenRetry(Fragment f, int afterMore, int afterRetry) {
        RecyclerView rv = rv(f);
        assertTrue(Ui.idleUntil(() -> count(rv, CouponModule.class) == 36, 15000));
        rv.scrollBy(0, 1000000);
        assertTrue(Ui.idleUntil(() -> count(rv, CouponModule.class) == afterMore, 15000));
        StubServerProcess.get("/debug/fail?path=/taobao/goodsSortGet.json");
        Ui.pullToRefresh(f.getView().findViewById(id("layout_swiperefresh")));
        assertTrue(Ui.idleUntil(() -> last(rv) instanceof RVLoadErrorModule, 15000));
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        Ui.idleUntil(() -> false, 300);
        rv.findViewHolderForAdapterPosition(rv.getAdapter().getItemCount() - 1).itemView.performClick();
        assertTrue(Ui.idleUntil(() -> count(rv, CouponModule.class) == afterRetry && count(rv, RVLoadingModule.class) == 0, 15000));
        Ui.idleUntil(() -> false, 500);
        assertEquals(afterRetry, count(rv, CouponModule.class));
        assertTrue(count(rv, BannerModule.class) <= 1);
    }

    /** The home page, left (made again) after its goods failed, loads them; shown again, it adds no row twice, and a refresh shows one banner. */
    @Test
    public void homePageMadeAgainLoadsItsGoodsOnce() {
        StubServerProcess.get("/debug/fail?path=/taobao/goodsSortGet.json");
        FragmentActivity main = main();
        assertTrue(Ui.idleUntil(() -> last(rv(page(main))) instanceof RVLoadErrorModule, 15000));
        swipe(main, 3);
        swipe(main, 0);
        assertTrue(Ui.idleUntil(() -> count(rv(page(main)), CouponModule.class) == 36, 15000));
        for (int i : new int[]{3, 1, 0, 1, 0}) {
            swipe(main, i);
        }
        RecyclerView rv = rv(page(main));
        assertEquals(Arrays.asList(BannerModule.class, EntranceGridModule.class, EntranceModule.class, RecommendTitleModule.class), types(rv).subList(0, 4));
        assertEquals(40, types(rv).size());
        Ui.pullToRefresh(page(main).getView().findViewById(id("layout_swiperefresh")));
        assertTrue(Ui.idleUntil(() -> count(rv, CouponModule.class) == 36 && count(rv, BannerModule.class) > 0, 15000));
        Ui.idleUntil(() -> false, 500);
        assertEquals(1, count(rv, BannerModule.class));
        assertEquals(36, count(rv, CouponModule.class));
    }

    /** An entry of the grid tapped after the grid left the screen and came back opens its target. */
    @Test
    public void gridEntryOpensAfterScrollingAwayAndBack() {
        RecyclerView rv = rv(page(main()));
        assertTrue(Ui.idleUntil(() -> count(rv, CouponModule.class) == 36, 15000));
        // just off the screen and back: the row returns from the list's cache without a new bind
        int below = rv.findViewHolderForAdapterPosition(1).itemView.getBottom() + 1;
        rv.scrollBy(0, below);
        Ui.idleUntil(() -> false, 300);
        rv.scrollBy(0, -below);
        Ui.idleUntil(() -> false, 300);
        AdapterView<?> grid = rv.findViewById(id("fragment_home_header_grid"));
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertNotNull(shadowOf(app).getNextStartedActivity());
    }

    /** The entrance button is sized from its image name (120x60) and opens its target. */
    @Test
    public void entranceButtonSizedFromImageNameOpensTarget() {
        ImageView button = main().findViewById(id("layout_home_entrance_button"));
        assertTrue(Ui.idleUntil(() -> button.getVisibility() == View.VISIBLE, 10000));
        assertEquals(button.getLayoutParams().width / 2, button.getLayoutParams().height);
        button.performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://coupon.example/page/newuser.html", next.getStringExtra("showUri"));
    }

    /** An entrance image named with underscores before its size segment sizes the row by it; one with an x but no size keeps it. */
    @Test
    public void entranceRowSizedFromSizeSegmentOfItsImageName() throws Exception {
        java.lang.reflect.Constructor<Entry> entry = Entry.class.getDeclaredConstructor(org.json.JSONObject.class);
        entry.setAccessible(true);
        int w = ScreenParameter.getDisplayWidthAndHeight(app)[0];
        for (String name : new String[]{"new_user_640x200", "box_icon"}) {
            EntranceModule m = new EntranceModule(entry.newInstance(new org.json.JSONObject().put("image", "http://coupon.example/img/" + name + ".png")));
            RVBaseViewHolder h = m.onCreateViewHolder(new FrameLayout(app), m.getItemType());
            int before = h.getView(id("layout_home_entrance_image")).getLayoutParams().height;
            m.onBindViewHolder(app, h, 0);
            assertEquals(name.equals("box_icon") ? before : (int) ((double) w / 640 * 200), h.getView(id("layout_home_entrance_image")).getLayoutParams().height);
        }
    }

    /** A failed category load shows the notice, a tap retries; a category opens its goods: paging, top, sorts, footer. */
    @Test
    public void categoryGridOpensGoodsListWithSortPagingAndFooter() {
        FragmentActivity main = main();
        StubServerProcess.get("/debug/fail?path=/AppConfig/classes.json");
        tab(main, 1);
        View notice = main.findViewById(id("fragment_classification_notice"));
        assertTrue(Ui.idleUntil(() -> notice.getVisibility() == View.VISIBLE, 10000));
        notice.performClick();
        AdapterView<?> grid = main.findViewById(id("activity_classification_contentview"));
        assertTrue(Ui.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 10, 10000));
        grid.performItemClick(grid.getChildAt(9), 9, 9);
        Activity goods = AppFlow.next();
        assertTrue(Ui.text(goods.findViewById(id("activity_goods_title"))).contains("精选"));
        ListView list = goods.findViewById(id("activity_classification_contentview"));
        assertTrue(Ui.idleUntil(() -> list.getAdapter() != null && real(list) == 36, 15000));
        list.setSelection(list.getAdapter().getCount() - 1);
        assertTrue(Ui.idleUntil(() -> real(list) == 40, 15000));
        View top = goods.findViewById(id("activity_goods_backtop"));
        assertTrue(Ui.idleUntil(() -> top.getVisibility() == View.VISIBLE, 3000));
        top.performClick();
        assertTrue(Ui.idleUntil(() -> list.getFirstVisiblePosition() == 0, 3000));
        goods.findViewById(id("activity_goods_sort_sale_layout")).performClick();
        assertTrue(Ui.idleUntil(() -> sorted(list, g -> -g.getGoods_insales()), 15000));
        goods.findViewById(id("activity_goods_sort_price_layout")).performClick();
        assertTrue(Ui.idleUntil(() -> sorted(list, GoodsBean::getCoupons_money), 15000));
        goods.findViewById(id("activity_goods_sort_price_layout")).performClick();
        assertTrue(Ui.idleUntil(() -> sorted(list, g -> -g.getCoupons_money()), 15000));
        list.setSelection(list.getAdapter().getCount() - 1);
        assertTrue(Ui.idleUntil(() -> real(list) == 40, 15000));
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)
                .findViewById(id("layout_adapter_goods_footerview_noticelayout")).performClick();
        assertTrue(shadowOf(app).getNextStartedActivity().getDataString().startsWith("mqqopensdkapi://bizAgent/qm/qr?"));
    }

    /** My account's update row shows the dialog for a newer version. */
    @Test
    public void manualUpdateCheckShowsDialog() {
        FragmentActivity main = main();
        assertTrue(Ui.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
        ShadowAlertDialog.reset();
        tab(main, 3);
        main.findViewById(id("fragment_more_update_layout")).performClick();
        assertTrue(Ui.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
        assertEquals("1. 新增分享赚\n2. 修复已知问题", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** Update rules: up to date, the automatic check shows nothing and the manual one says so; a failed manual check says it failed. */
    @Test
    public void updateCheckUpToDateOrFailed() {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
        FragmentActivity main = main();
        Ui.idleUntil(() -> false, 3000);
        tab(main, 3);
        main.findViewById(id("fragment_more_update_layout")).performClick();
        assertTrue(Ui.idleUntil(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()), 10000));
        StubServerProcess.get("/debug/fail?path=/AppConfig/update.json");
        main.findViewById(id("fragment_more_update_layout")).performClick();
        assertTrue(Ui.idleUntil(() -> "检查更新失败".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** Opened directly (nothing routes to it), the shop list pages in from the server and a tap opens the shop. */
    @Test
    public void storeListOpensShop() {
        StubServerProcess.ensureStarted();
        Activity stores = AppFlow.start(new Intent(app, StoreActivity.class).putExtra("title", "品牌店铺").putExtra("fromwhere", "store"));
        ListView list = stores.findViewById(id("activity_store_contentview"));
        assertTrue(Ui.idleUntil(() -> real(list) == 6 && Ui.text(list).contains("衣橱旗舰店"), 10000));
        assertTrue(Ui.text(stores).contains("品牌店铺"));
        // rows recycled on the way to the end and back keep their holders
        list.setSelection(list.getCount() - 1);
        Ui.idleUntil(() -> false, 300);
        list.setSelection(0);
        Ui.idleUntil(() -> false, 300);
        list.getChildAt(0).findViewById(id("activity_store_listitem")).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(AliSdkWebViewProxyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://coupon.example/page/shop1.html", next.getStringExtra("url"));
        // a failed refresh shows the notice; a tap on it loads again and the list shows in its place
        StubServerProcess.get("/debug/fail?path=/taobao/shopNameGet.json");
        Ui.pullToRefresh(stores.findViewById(id("activity_store_swiperefresh")));
        View notice = stores.findViewById(id("activity_store_notice"));
        assertTrue(Ui.idleUntil(notice::isShown, 5000));
        notice.performClick();
        assertTrue(Ui.idleUntil(() -> list.isShown() && real(list) == 6, 5000));
        assertFalse(notice.isShown());
    }

    // ---- helpers

    private int id(String name) {
        return RTool.id(app, name);
    }

    private static FragmentActivity main() {
        return (FragmentActivity) AppFlow.launchToMain();
    }

    private static void tab(Activity main, int i) {
        AdapterView<?> grid = main.findViewById(RTool.id(main, "main_grid_tab"));
        grid.performItemClick(grid.getChildAt(i), i, i);
        Ui.idleUntil(() -> false, 300);
    }

    private static <T> T frag(FragmentManager fm, Class<T> c) {
        return c.cast(fm.getFragments().stream().filter(c::isInstance).findFirst().orElseThrow(AssertionError::new));
    }

    private static HomeTabFragment homeTabs(FragmentActivity main) {
        FragmentManager fm = frag(main.getSupportFragmentManager(), NewHomeFragment.class).getChildFragmentManager();
        assertTrue(Ui.idleUntil(() -> !fm.getFragments().isEmpty(), 10000));
        return frag(fm, HomeTabFragment.class);
    }

    /** Taps the home tab i; returns the tab row. */
    private static ViewGroup homeTab(FragmentActivity main, int i) {
        ViewGroup tabs = homeTabs(main).getView().findViewById(RTool.id(main, "layout_horizontaltabfragment_layout"));
        tabs.getChildAt(i).performClick();
        Ui.idleUntil(() -> false, 300);
        return tabs;
    }

    /** Swipes the home tab pager to page i (no scroll animation runs here, so the swipe ends at once). */
    private static void swipe(FragmentActivity main, int i) {
        android.support.v4.view.ViewPager pager = homeTabs(main).getView().findViewById(RTool.id(main, "layout_horizontaltabfragment_content"));
        pager.setCurrentItem(i, false);
        Ui.idleUntil(() -> false, 300);
    }

    /** The home tab pager's page the user sees. */
    private static Fragment page(FragmentActivity main) {
        return homeTabs(main).getChildFragmentManager().getFragments().stream().filter(f -> f != null && f.getUserVisibleHint())
                .findFirst().orElseThrow(AssertionError::new);
    }

    private static RecyclerView rv(Fragment f) {
        return f.getView().findViewById(RTool.id(f.getContext(), "layout_recyclerview"));
    }

    private static List<Class<?>> types(RecyclerView rv) {
        RVBaseAdapter<?> a = (RVBaseAdapter<?>) rv.getAdapter();
        List<Class<?>> r = new ArrayList<>();
        for (int i = 0; i < a.getItemCount(); i++) r.add(a.getItem(i).getClass());
        return r;
    }

    private static int count(RecyclerView rv, Class<?> c) {
        return Collections.frequency(types(rv), c);
    }

    private static Object last(RecyclerView rv) {
        RVBaseAdapter<?> a = (RVBaseAdapter<?>) rv.getAdapter();
        return a.getItemCount() == 0 ? null : a.getItem(a.getItemCount() - 1);
    }

    private static int real(ListView list) {
        return ((FenYeAdapter<?>) list.getAdapter()).getRealCount();
    }

    private static boolean sorted(ListView list, java.util.function.ToDoubleFunction<GoodsBean> key) {
        GoodsAdapter a = (GoodsAdapter) list.getAdapter();
        for (int i = 1; i < a.getRealCount(); i++) {
            if (key.applyAsDouble(a.getItem(i - 1)) > key.applyAsDouble(a.getItem(i))) return false;
        }
        return a.getRealCount() > 1;
    }
}
