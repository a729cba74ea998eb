/*
 * Exercises the goods search screen under Robolectric. A word lists coupon goods first, then the
 * matching rebate goods, then an end row; the tests also cover the sort bar, paging, refresh
 * errors, the history and the other tabs' search boxes. Tests open the search from the main screen
 * through openSearch, run a word with search, which waits for the end row, and compare the visible
 * rows from Ui.rows with lists built by goods. rebatePagesAsked listens for the broadcast named
 * after the rebate loader and records the page each reply was for. All list lookups go through the
 * fragment tagged search_content.
 */
package com.fb.atyhq.jobs;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.fb.atyhq.testutil.AppFlow;
import com.fb.atyhq.testutil.AppTestBase;
import com.fb.atyhq.testutil.StubServerProcess;
import com.fb.atyhq.testutil.Ui;
import com.lf.activity.view.tools.RVBaseAdapter;
import com.lf.activity.view.tools.RVLoadErrorModule;
import com.lf.coupon.activity.NewMainActivity;
import com.lf.coupon.activity.SearchFragmentActivity;
import com.lf.coupon.fragment.ReceiveRebateFragment;
import com.lf.coupon.logic.goods.GoodsManager;
import com.lf.coupon.logic.goods.SearchRecommendLoader;
import com.mobi.tool.RTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search with sort and rebate goods after the coupon goods, and the search history. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest extends AppTestBase {
    /** the stand-in server's rebate goods; an empty word brings all of them */
    static final List<String> REBATE = Arrays.asList("无线降噪蓝牙耳机", "纯棉家居服套装", "补水保湿面膜20片", "每日坚果30包",
            "儿童保温水杯", "休闲运动跑鞋", "大容量双肩包", "女士羊毛围巾");
    /**
     * The end row's text; search treats its presence as the list being complete.
     */
    static final String END = "已经到底啦";

    @Test
    public void keywordFindsCouponGoodsThenRebateGoodsResortedBySortChoice() {
        SearchFragmentActivity s = openSearch();
        search(s, "儿童");
        // Four coupon goods, then the one rebate good whose name matches the word, then the end
        // row.
        assertEquals(goods(END, "儿童保温水杯", "【热卖】儿童保温杯", "儿童积木", "儿童牙刷"), rows(s));
        // fewer than 5 coupon goods: the notice to ask the service, which needs a login
        View notice = s.findViewById(RTool.id(s, "layout_search_recommend_listheader_noticelayout"));
        assertEquals(View.VISIBLE, notice.getVisibility());
        notice.performClick();
        assertEquals("请先登陆", ShadowToast.getTextOfLatestToast());

        // Registered before the sort tap, so only the rebate pages asked after it are recorded.
        List<String> pages = rebatePagesAsked(s);
        s.findViewById(RTool.id(s, "fragment_search_sort_sale_layout")).performClick();
        List<String> bySales = goods(END, "儿童保温水杯", "儿童积木", "【热卖】儿童保温杯", "儿童牙刷");
        // Sorting by sales reorders the coupon goods; the list is polled until it matches the new
        // order.
        assertTrue(Ui.idleUntil(() -> rows(s).equals(bySales), 15000));
        assertEquals("rebate goods start again from their first page", Collections.singletonList("1"), pages);
    }

    @Test
    public void searchIsKeptRunAgainFromHistoryAndCleared() {
        SearchFragmentActivity s = openSearch();
        search(s, "裙");
        EditText box = s.findViewById(RTool.id(s, "activity_search_text"));
        // The screen shows its history on a touch-up on the box, sent here as a raw MotionEvent.
        box.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        Ui.idleUntil(() -> false, 200);
        ListView history = s.findViewById(RTool.id(s, "fragment_search_content_history"));
        assertTrue(history.isShown());
        // the history was empty at the start: its header (with the clear button) shows now
        assertTrue(s.findViewById(RTool.id(s, "fragment_search_content_history_layout")).isShown());
        // One entry, the word just searched.
        assertEquals(1, history.getAdapter().getCount());
        assertEquals("裙\n", Ui.text(history.getAdapter().getView(0, null, history)));

        box.setText("");
        // The box is emptied first so that the tap must fill it from the history; the tap also
        // runs the search again and hides the history.
        history.performItemClick(history.getAdapter().getView(0, null, history), 0, 0);
        assertEquals("裙", box.getText().toString());
        assertTrue(Ui.idleUntil(() -> rows(s).size() == 4, 15000));
        assertFalse(history.isShown());

        box.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        s.findViewById(RTool.id(s, "fragment_search_content_clear_history")).performClick();
        // Clearing empties both the in-memory history and the stored preference, which then holds
        // an empty JSON array.
        assertEquals(0, GoodsManager.getInstance(s).getSearchHistory().size());
        assertEquals("[]", RuntimeEnvironment.getApplication().getSharedPreferences("search_history", 0).getString("history", null));
        assertFalse(s.findViewById(RTool.id(s, "fragment_search_content_history_layout")).isShown());
    }

    @Test
    public void emptyWordOnlyByKeyboardPagesAllCouponGoodsThenANewSearchStartsClean() {
        SearchFragmentActivity s = openSearch();
        // The search button does nothing with an empty box, while the keyboard's GO action below
        // does search with the empty word.
        s.findViewById(RTool.id(s, "activity_search_layout")).performClick();
        Ui.idleUntil(() -> false, 500);
        assertFalse("the button ignores an empty word", list(s).isShown());

        EditText box = s.findViewById(RTool.id(s, "activity_search_text"));
        box.onEditorAction(EditorInfo.IME_ACTION_GO);
        RecyclerView list = list(s);
        // 36 rows is one page of coupon goods.
        assertTrue(Ui.idleUntil(() -> rows(s).size() >= 36, 15000));
        // each page end seen loads the next page: 36 + 36 + 11 coupon goods, then the rebate goods
        for (int i = 0; i < 5 && !rows(s).contains(END); i++) {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            Ui.idleUntil(() -> false, 1500);
        }
        List<String> all = rows(s);
        // 83 coupon goods, the eight rebate goods and one end row.
        assertEquals(83 + REBATE.size() + 1, all.size());
        assertEquals("【热卖】雪纺连衣裙", all.get(0));
        assertEquals("运动水壶", all.get(82));
        assertEquals(REBATE, all.subList(83, 83 + REBATE.size()));
        // All 83 coupon names differ, so no page was loaded twice.
        assertEquals(83, new HashSet<>(all.subList(0, 83)).size());

        // after loading more, a failed refresh shows the first-load error row
        StubServerProcess.get("/debug/fail?path=/taobao/goodsSortGet.json");
        Ui.pullToRefresh(s.getSupportFragmentManager().findFragmentByTag("search_content").getView().findViewById(RTool.id(s, "layout_swiperefresh")));
        assertTrue(Ui.idleUntil(() -> last(list) instanceof RVLoadErrorModule, 15000));

        // after loading more, a new search shows its goods without a leftover loading row
        search(s, "儿童");
        assertEquals(goods(END, "儿童保温水杯", "【热卖】儿童保温杯", "儿童积木", "儿童牙刷"), rows(s));
    }

    @Test
    public void theClassificationAndRebateTabsSearchBoxesOpenTheSearchToo() {
        NewMainActivity main = (NewMainActivity) AppFlow.launchToMain();
        // Position 1 is the classification tab and position 2 the rebate tab.
        main.clickPosition(1);
        Ui.idleUntil(() -> false, 300);
        main.findViewById(RTool.id(main, "fragment_classification_search")).performClick();
        assertEquals(SearchFragmentActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.clickPosition(2);
        Ui.idleUntil(() -> false, 300);
        // The rebate tab's box is inside a ReceiveRebateFragment's view, so the fragments of that
        // type are searched, not the activity.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ReceiveRebateFragment) {
                f.getView().findViewById(RTool.id(main, "fragment_search")).performClick();
            }
        }
        assertEquals(SearchFragmentActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** Turned (recreated), the search keeps one sort bar, list and history, and searches on. */
    @Test
    public void turnedSearchKeepsOneOfEachFragmentAndSearches() {
        Activity main = AppFlow.launchToMain();
        main.findViewById(RTool.id(main, "fragment_search")).performClick();
        // The started search activity is rebuilt; three fragments mean the fragments were
        // restored, not added a second time.
        SearchFragmentActivity s = (SearchFragmentActivity) AppFlow.nextController().recreate().get();
        assertEquals(3, s.getSupportFragmentManager().getFragments().size());
        search(s, "儿童");
        assertEquals(goods(END, "儿童保温水杯", "【热卖】儿童保温杯", "儿童积木", "儿童牙刷"), rows(s));
    }

    /** Launcher → main → the home tab's search box. */
    static SearchFragmentActivity openSearch() {
        Activity main = AppFlow.launchToMain();
        main.findViewById(RTool.id(main, "fragment_search")).performClick();
        return (SearchFragmentActivity) AppFlow.next();
    }

    /** Types the word, taps the search button and waits until the list has ended. */
    static void search(SearchFragmentActivity s, String word) {
        ((EditText) s.findViewById(RTool.id(s, "activity_search_text"))).setText(word);
        // Uses the button, which ignores an empty word; an empty search has to go through the
        // keyboard action instead.
        s.findViewById(RTool.id(s, "activity_search_layout")).performClick();
        assertTrue(Ui.idleUntil(() -> rows(s).contains(END), 15000));
    }

    /** The pages of rebate goods that replies arrive for from now on. */
    static List<String> rebatePagesAsked(Activity a) {
        List<String> pages = new ArrayList<>();
        // The returned list fills as broadcasts arrive, so callers read it only after waiting on
        // the UI.
        a.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                pages.add(intent.getStringExtra("start_page"));
            }
        }, new IntentFilter(SearchRecommendLoader.class.getName()));
        return pages;
    }

    /** The rows of a results list: the coupon goods, the rebate goods that match the word, the list's end row. */
    static List<String> goods(String end, String rebate, String... coupons) {
        // Coupon names first in the given order, then the single rebate name, then the end row:
        // goods(END, "x", "a", "b") gives [a, b, x, END].
        List<String> l = new ArrayList<>(Arrays.asList(coupons));
        l.add(rebate);
        l.add(end);
        return l;
    }

    static RecyclerView list(FragmentActivity a) {
        return a.getSupportFragmentManager().findFragmentByTag("search_content").getView()
                .findViewById(RTool.id(a, "layout_recyclerview"));
    }

    static List<String> rows(FragmentActivity a) {
        // Each row rendered as text by Ui.rows.
        return Ui.rows(list(a));
    }

    static Object last(RecyclerView list) {
        // The adapter's last item is a row object, such as the load-error row, rather than text.
        RVBaseAdapter<?> a = (RVBaseAdapter<?>) list.getAdapter();
        return a.getItem(a.getItemCount() - 1);
    }
}
