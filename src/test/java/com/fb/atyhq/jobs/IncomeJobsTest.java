/*
 * Drives the income screens end to end under Robolectric. Each test logs in a fresh account
 * through AppFlow, opens My profit from the main tab grid, then follows a button to the exchange,
 * income detail and chart, or share reward screens. Expected values are fetched from
 * StubServerProcess with the same user id the app is logged in with and parsed with fastjson, so
 * assertions compare the UI against the server's current answer rather than fixed numbers. The
 * profit helper stores the launched main activity in the main field, which userId, serverIncome
 * and the loader check read afterwards, so it must run first in any test that uses them.
 */
package com.fb.atyhq.jobs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fb.atyhq.testutil.AppFlow;
import com.fb.atyhq.testutil.AppTestBase;
import com.fb.atyhq.testutil.StubServerProcess;
import com.fb.atyhq.testutil.Ui;
import com.lf.activity.view.tools.RVBaseModule;
import com.lf.activity.view.tools.RVBaseViewHolder;
import com.lf.coupon.activity.ExchangeActivity;
import com.lf.coupon.activity.MyProfitActivity;
import com.lf.coupon.activity.NewMainActivity;
import com.lf.coupon.activity.ShareRewardActivity;
import com.lf.coupon.fragment.ShareRewardFragment;
import com.lf.coupon.logic.account.CouponAccountManager;
import com.lf.coupon.logic.goods.ShareRewardOrderBean;
import com.lf.coupon.logic.money.IncomeLoader;
import com.lf.coupon.modules.ShareRewardArrivedModule;
import com.lf.coupon.modules.ShareRewardExpiryModule;
import com.lf.coupon.modules.ShareRewardReceiveModule;
import com.lf.mm.activity.content.BaseIncomeDetailActivity;
import com.lf.mm.activity.content.IncomeDetailActivity;
import com.lf.mm.activity.content.IncomeDetailChartActivity;
import com.lf.mm.control.charts.ChartData;
import com.mobi.tool.RTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** My profit, exchange, income details and their chart, and share rewards, from the launcher against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class IncomeJobsTest extends AppTestBase {
    /**
     * Set by profit and read later by userId, serverIncome and the IncomeLoader check; JUnit
     * builds a new instance per test, so it is null until profit runs in that test.
     */
    private Activity main;

    /**
     * The account manager's current user id, so server queries address the same account the app
     * uses; needs main to be set.
     */
    private String userId() {
        return CouponAccountManager.getInstance(main).getCouponUser().getUser_id();
    }

    /**
     * Asks the stub server for this user's income and returns its data object; it is called again
     * after each action, so it reflects server-side changes such as an exchange.
     */
    private JSONObject serverIncome() {
        return JSON.parseObject(StubServerProcess.get("/taobao/income.json?user_id=" + userId())).getJSONObject("data");
    }

    /**
     * Looks up a view by resource name, passing the name through RTool.id before findViewById.
     */
    private static View view(Activity a, String id) {
        return a.findViewById(RTool.id(a, id));
    }

    /** Logs in as a new server user, waits for My account to show the balance and opens My profit. */
    private Activity profit(String taobaoId) {
        // Appending System.nanoTime makes the saved account name differ on every call, so each
        // test starts from its own user and income state.
        AppFlow.saveAccount(taobaoId + System.nanoTime());
        main = AppFlow.launchToMain();
        // Login must have finished before the account tab is opened, since the balance checked
        // next belongs to the logged-in user.
        Ui.idleUntil(() -> CouponAccountManager.getInstance(main).isLogin(), 10000);
        GridView g = ((NewMainActivity) main).getTab();
        // Position 3 of the bottom tab grid is the account tab here; the same index is passed as
        // both position and id.
        g.performItemClick(g.getChildAt(3), 3, 3);
        String money = serverIncome().getString("money");
        // endsWith rather than equals allows text before the amount; the expected string is the
        // server's money value as sent.
        assertTrue(Ui.idleUntil(() -> ((TextView) view(main, "fragment_myaccount_balance")).getText().toString().endsWith(money), 5000));
        view(main, "fragment_myaccount_profit_layout").performClick();
        Activity profit = AppFlow.next();
        assertTrue(profit instanceof MyProfitActivity);
        return profit;
    }

    /**
     * Reads the chart view's private mData list by reflection, so the test checks the plotted data
     * rather than the drawing. getDeclaredField searches only the view's own class, so the field
     * must be declared there and not in a superclass; the unchecked cast assumes it holds
     * ChartData.
     */
    @SuppressWarnings("unchecked")
    private static List<ChartData> chart(Activity a, String id) {
        try {
            View v = view(a, id);
            java.lang.reflect.Field f = v.getClass().getDeclaredField("mData");
            f.setAccessible(true);
            return (List<ChartData>) f.get(v);
        } catch (ReflectiveOperationException e) {
            // Reflection failures become an AssertionError, so callers fail the test without
            // handling checked exceptions.
            throw new AssertionError(e);
        }
    }

    @Test
    public void profitShowsCurrentAndTotalIncome() {
        Activity profit = profit("profit");
        JSONObject income = serverIncome();
        // Both amounts are compared with Java's string form of a double, so a server money of 5
        // must display as 5.0, not 5 or 5.00.
        assertEquals(String.valueOf(income.getDoubleValue("money")), ((TextView) view(profit, "activity_myprofit_profit")).getText().toString());
        assertEquals(String.valueOf(income.getDoubleValue("history_money")), ((TextView) view(profit, "activity_myprofit_totalprofit")).getText().toString());
    }

    @Test
    public void exchangeLowersTheIncomeShown() {
        Activity profit = profit("exchange");
        view(profit, "activity_myprofit_withdrawcash_layout").performClick();
        ActivityController<Activity> c = AppFlow.nextController();
        Activity ex = c.get();
        assertTrue(ex instanceof ExchangeActivity);
        // Read before the click, while the server still holds the balance from before the
        // exchange.
        double before = serverIncome().getDoubleValue("money");
        // before is concatenated as a double, so the label must match its Java string form, for
        // example 20.0 for a balance of 20.
        assertTrue(Ui.text(ex).contains("可兑换余额：" + before + "元"));
        ListView list = findList((ViewGroup) ex.getWindow().getDecorView());
        // Four exchange options must be listed before a row is clicked.
        assertTrue(Ui.idleUntil(() -> list.getAdapter().getCount() == 4, 5000));
        assertTrue(Ui.text(list).contains("支付宝提现10元"));
        ViewGroup item = (ViewGroup) list.getChildAt(0);
        // The click goes to the second child of the first row; the expected balance below assumes
        // this exchanges 10.
        item.getChildAt(1).performClick();
        // Rounds to cents so float residue cannot break the string match: with before 12.34,
        // (12.34 - 10) * 100 rounds to 234, giving 2.34.
        double after = Math.round((before - 10) * 100) / 100.0;
        assertTrue(Ui.idleUntil(() -> Ui.text(ex).contains("可兑换余额：" + after + "元"), 5000));
        assertEquals(after, serverIncome().getDoubleValue("money"), 0.001);
        // The app's in-memory income snapshot must match as well, not only the server.
        assertEquals(after, IncomeLoader.getInstance(main).getMemorySnapshot().getMoney(), 0.001);
        // Runs the exchange activity through pause, stop and destroy, so its teardown has happened
        // before the receiver count must be zero.
        c.pause().stop().destroy();
        assertEquals(0, Ui.receivers(ExchangeActivity.class));
    }

    /**
     * Depth-first search of the view tree that returns the first ListView found, or null when the
     * tree has none.
     */
    private static ListView findList(ViewGroup g) {
        for (int i = 0; i < g.getChildCount(); i++) {
            View c = g.getChildAt(i);
            ListView l = c instanceof ListView ? (ListView) c : c instanceof ViewGroup ? findList((ViewGroup) c) : null;
            if (l != null) {
                return l;
            }
        }
        return null;
    }

    @Test
    public void incomeDetailListsRecordsAndChartShowsDaysAndTypes() {
        Activity profit = profit("detail");
        view(profit, "activity_myprofit_profitdetail_layout").performClick();
        ActivityController<Activity> d = AppFlow.nextController();
        Activity detail = d.get();
        assertTrue(detail instanceof IncomeDetailActivity);
        // Expected records are fetched with the same user id; the list must show one row per
        // record.
        JSONArray records = JSON.parseObject(StubServerProcess.get("/taobao/incomeDetail.json?user_id=" + userId())).getJSONArray("data");
        ListView list = (ListView) view(detail, "layout_list");
        // The adapter may still be null while the detail data loads, so it is checked before
        // getCount.
        assertTrue(Ui.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == records.size(), 5000));
        assertTrue(Ui.text(list).contains(records.getJSONObject(0).getString("info")));
        view(detail, "titlebar_btn_right").performClick();
        ActivityController<Activity> c = AppFlow.nextController();
        Activity chart = c.get();
        assertTrue(chart instanceof IncomeDetailChartActivity);
        // Both chart lists are read right after the chart activity starts, without waiting on any
        // condition.
        List<ChartData> bars = chart(chart, "layout_bar_chart"), pie = chart(chart, "layout_pei_chart");
        // The last bar's name must equal the string resource activity_incomedetail_chat_today.
        assertEquals(chart.getString(RTool.string(chart, "activity_incomedetail_chat_today")), bars.get(bars.size() - 1).getName());
        Map<String, Double> kinds = new HashMap<>();
        for (Object r : records) {
            // Groups records by info and sums their money; two records with the same info and
            // money 1.5 and 2.0 give one entry of 3.5, and the pie needs exactly one slice per
            // distinct info.
            kinds.merge(((JSONObject) r).getString("info"), ((JSONObject) r).getDoubleValue("money"), Double::sum);
        }
        assertEquals(kinds.size(), pie.size());
        for (ChartData slice : pie) {
            // Each slice's value must equal its summed records within 0.01.
            assertEquals(kinds.get(slice.getName()), slice.getValue(), 0.01);
        }
        // The chart is torn down before the detail activity it was opened from; the Ui.receivers
        // counts for both detail classes must then add up to zero.
        c.pause().stop().destroy();
        d.pause().stop().destroy();
        assertEquals(0, Ui.receivers(BaseIncomeDetailActivity.class) + Ui.receivers(IncomeDetailActivity.class));
    }

    /** With nothing cached (say the list's load failed) the chart loads its data itself. */
    @Test
    public void chartLoadsWhenNothingIsCached() {
        // The returned profit screen is not used; the call is made for the login and to set main.
        profit("chart");
        Activity chart = AppFlow.start(new Intent(main, IncomeDetailChartActivity.class));
        // Passes once the chart's pie data is non-empty.
        assertTrue(Ui.idleUntil(() -> !chart(chart, "layout_pei_chart").isEmpty(), 5000));
    }

    @Test
    public void shareRewardShowsTotalsAndOrdersPerTab() {
        Activity profit = profit("share");
        view(profit, "activity_myprofit_sharereward_layout").performClick();
        Activity share = AppFlow.next();
        assertTrue(share instanceof ShareRewardActivity);
        // Totals come from the getShareMoneyAndNum method of the share reward endpoint.
        JSONObject total = JSON.parseObject(StubServerProcess.get("/taobao/shareReward.json?method=getShareMoneyAndNum&user_id=" + userId())).getJSONObject("data");
        // Compared with a double's string form, so a share_money of 3 must display as 3.0.
        assertTrue(Ui.idleUntil(() -> ((TextView) view(share, "activity_sharereward_totalmoney")).getText().toString().equals(String.valueOf(total.getDoubleValue("share_money"))), 5000));
        assertEquals("已成功分享" + total.getIntValue("num") + "次", ((TextView) view(share, "activity_sharereward_spreadnum")).getText().toString());
        ViewGroup tabs = (ViewGroup) view(share, "activity_sharereward_tablayout");
        // Tab order maps to these server status codes: tab 0 is status 1, tab 1 is status 0, tab 2
        // is status 2.
        String[] status = {"1", "0", "2"};
        for (int i = 0; i < 3; i++) {
            tabs.getChildAt(i).performClick();
            JSONArray orders = JSON.parseObject(StubServerProcess.get("/taobao/shareReward.json?method=getShareOrders&status=" + status[i] + "&user_id=" + userId())).getJSONArray("data");
            // Copied into a local that is effectively final, because the lambda cannot capture i,
            // which changes with each pass of the loop.
            String s = status[i];
            // The status is the assertion message, so a failure names the tab; the page text must
            // contain every order's goods_name, and an empty order list passes trivially.
            assertTrue(s, Ui.idleUntil(() -> {
                String text = page(share, s);
                for (Object o : orders) {
                    if (!text.contains(((JSONObject) o).getString("goods_name"))) {
                        return false;
                    }
                }
                return true;
            }, 5000));
        }
    }

    /** An order whose create time comes without the trailing ".0" still gets its row, showing the time as sent. */
    @Test
    public void shareRewardRowsShowATimeWithoutFraction() throws Exception {
        // Binds the three order row modules with no activity, each to the same order, creating its
        // holder under a throwaway FrameLayout parent.
        Context app = RuntimeEnvironment.getApplication();
        // Built with org.json rather than fastjson because this bean's constructor takes an
        // org.json JSONObject.
        ShareRewardOrderBean order = new ShareRewardOrderBean(new org.json.JSONObject().put("create_time", "2024-05-01 09:30:00").put("goods_name", "雪纺连衣裙"));
        for (RVBaseModule<?> m : Arrays.asList(new ShareRewardArrivedModule(order), new ShareRewardReceiveModule(order), new ShareRewardExpiryModule(order))) {
            RVBaseViewHolder h = m.onCreateViewHolder(new FrameLayout(app), m.getItemType());
            m.onBindViewHolder(app, h, 0);
            assertTrue(Ui.text(h.mConvertView).contains("2024-05-01 09:30:00"));
        }
    }

    /**
     * Returns the text of the ShareRewardFragment whose status argument matches and whose view
     * exists; until then it returns an empty string, so the goods_name check in the loop keeps
     * failing.
     */
    private static String page(Activity a, String status) {
        for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            if (f instanceof ShareRewardFragment && status.equals(f.getArguments().getString("status")) && f.getView() != null) {
                return Ui.text(f.getView());
            }
        }
        return "";
    }
}
