/*
 * Drives the rebate tab of the main screen under Robolectric, from launch through login, the
 * status sub-lists, paging, deletes, the wait-pay list, rebate applies and the income detail
 * screen. Most tests log in through launchAs, which saves a new account each run so the server
 * starts that user with a known set of records. The helpers find views by resource name through
 * RTool and wait with Ui.idleUntil. They also read or change the server's records with direct
 * StubServerProcess requests, so list contents can be checked against server state. Refreshes are
 * started through pull, which calls the SwipeRefreshLayout listener directly.
 */
package com.fb.atyhq.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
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
import com.lf.coupon.activity.ApplyRebateActivity;
import com.lf.coupon.activity.FeedbackActivity;
import com.lf.coupon.activity.NewMainActivity;
import com.lf.coupon.activity.RebateIncomeDetailActivity;
import com.lf.coupon.fragment.WaitPayFragment;
import com.lf.coupon.logic.account.CouponAccountManager;
import com.lf.view.tools.activity.WebActivity;
import com.mobi.tool.RTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rebate tab: its login, orders by status, paging, deletes, the wait-pay list, rebate applies and rebate income, from the launcher against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class RebateJobsTest extends AppTestBase {
    /**
     * The activity every view helper searches, so it must be set by launchAs or a direct launch
     * before any helper runs.
     */
    private Activity main;

    /** Launches logged in as a new server user (the server gives it 2 waiting, 3 received, 1 wait-pay and 1 failed order). */
    private void launchAs(String taobaoId) {
        // The nanoTime suffix makes the account new on every run, so the server's starting record
        // counts hold no matter what earlier tests applied or deleted.
        AppFlow.saveAccount(taobaoId + System.nanoTime());
        main = AppFlow.launchToMain();
        // Login finishes some time after launch, so tests wait here, for up to 10 seconds, before
        // calling userId or using the rebate tab.
        Ui.idleUntil(() -> CouponAccountManager.getInstance(main).isLogin(), 10000);
    }

    private String userId() {
        // Used both as the user_id query parameter and as a suffix in order numbers, so numbers
        // built from it don't clash between users; the server's own orders for the user carry it
        // too.
        return CouponAccountManager.getInstance(main).getCouponUser().getUser_id();
    }

    private void tab(int position) {
        GridView g = ((NewMainActivity) main).getTab();
        // Goes through the GridView's item-click path with the child at that position; position 2
        // is the rebate tab in these tests.
        g.performItemClick(g.getChildAt(position), position, position);
        // A condition that is never true makes idleUntil run the looper for the full 300 ms, a
        // fixed settle time used throughout these tests.
        Ui.idleUntil(() -> false, 300);
    }

    private View view(String id) {
        return main.findViewById(RTool.id(main, id));
    }

    private ExpandableListView list(String id) {
        return (ExpandableListView) view(id);
    }

    private boolean groups(String id, int n) {
        ExpandableListView l = list(id);
        // Returns false rather than throwing while the list or its adapter does not exist yet, so
        // it can be polled from idleUntil before the fragment has loaded.
        return l != null && l.getExpandableListAdapter() != null && l.getExpandableListAdapter().getGroupCount() == n;
    }

    private static JSONArray serverRebates(String userId, String status) {
        // Asks the server directly for one user's records with one status, bypassing the app, and
        // returns the reply's data array.
        return JSON.parseObject(StubServerProcess.get("/taobao/rebateRecordGet.json?user_id=" + userId + "&order_status=" + status)).getJSONArray("data");
    }

    /** The delete button in the row of the first group. */
    private static View delete(ExpandableListView l) {
        // Child 1 is the row read below, so the wait needs at least two children.
        Ui.idleUntil(() -> l.getChildCount() > 1, 2000);
        ViewGroup row = (ViewGroup) l.getChildAt(1);
        // The button is taken as the row's last child, so a change to the order of the row
        // layout's children breaks this lookup.
        return row.getChildAt(row.getChildCount() - 1);
    }

    @Test
    public void rebateTabAsksLoginThenListsOrdersByStatus() {
        // Launches without saving an account, so the rebate tab meets a logged-out user and shows
        // the login dialog.
        main = AppFlow.launchToMain();
        tab(2);
        // the dialog's home button goes back to the home tab; the rebate tab asks again
        ShadowDialog.getLatestDialog().findViewById(RTool.id(main, "dialog_account_logout_home")).performClick();
        Ui.idleUntil(() -> false, 300);
        // mPages index 0 is the home tab and index 2 the rebate tab.
        assertFalse(((NewMainActivity) main).mPages.get(0).mFragment.isHidden());
        assertTrue(((NewMainActivity) main).mPages.get(2).mFragment.isHidden());
        tab(2);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // Given a per-run value just before the login button is pressed, so the login that follows
        // yields a new user with its two starting waiting orders.
        System.setProperty("stub.taobao.id", "tab" + System.nanoTime());
        d.findViewById(RTool.id(main, "dialog_account_logout_login")).performClick();
        // Two groups are the new user's waiting orders; reaching them also shows that the dialog's
        // login finished.
        assertTrue(Ui.idleUntil(() -> groups("fragment_rebate_tab_waitrebate_list", 2), 10000));
        assertFalse(d.isShowing());
        assertTrue(Ui.text(view("fragment_rebate_tab_waitrebate_list")).contains("订单号：8" + userId()));
        // layout_3 switches to the received sub-list, layout_1 to the all sub-list and layout_2 to
        // the waiting one, as the lists checked after each click show.
        view("layout_3").performClick();
        assertTrue(Ui.idleUntil(() -> groups("fragment_rebate_tab_rebatedone_list", 3), 5000));
        assertTrue(Ui.idleUntil(() -> ((TextView) view("fragment_rebate_tab_total_header_value")).getText().toString().equals("12.34元"), 5000));
        view("layout_1").performClick();
        Ui.idleUntil(() -> false, 300);
        // the "all" tab keeps the failed (4) and wait-pay (7) orders
        assertTrue(groups("fragment_rebate_tab_total_list", 2));
        assertTrue(Ui.text(view("fragment_rebate_tab_total_list")).contains("订单已失效"));
    }

    @Test
    public void waitingListPagesRefreshesAndShowsNoOrders() {
        launchAs("page");
        tab(2);
        // Nine applies plus the two starting waiting orders make 11 records, one more than the 10
        // groups of the first page, so a second page exists.
        for (int i = 0; i < 9; i++) {
            StubServerProcess.get("/taobao/rebateApply.json?user_id=" + userId() + "&order_num=7" + userId() + i);
        }
        ExpandableListView l = list("fragment_rebate_tab_waitrebate_list");
        View refresh = view("fragment_rebate_tab_waitrebate_refresh");
        // The list loaded before these applies, so only a pull makes the app fetch the records
        // again.
        pull(refresh);
        assertTrue(Ui.idleUntil(() -> groups("fragment_rebate_tab_waitrebate_list", 10), 5000));
        l.setSelection(l.getAdapter().getCount() - 1);
        Ui.idleUntil(() -> false, 200);
        // Moving to the last item and then calling the list's own scroll listener with an idle
        // state is what loads the next page; the 11th group proves it.
        shadowOf(l).getOnScrollListener().onScrollStateChanged(l, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertTrue(Ui.idleUntil(() -> groups("fragment_rebate_tab_waitrebate_list", 11), 5000));
        // Deletes every status 2 record on the server, the applied ones included, so the next
        // refresh returns none.
        for (Object o : serverRebates(userId(), "2")) {
            StubServerProcess.get("/taobao/rebateDel.json?user_id=" + userId() + "&id=" + ((JSONObject) o).getString("id"));
        }
        pull(refresh);
        assertTrue(Ui.idleUntil(() -> view("fragment_rebate_tab_waitrebate_noorder").getVisibility() == View.VISIBLE, 5000));
        // With no orders the list itself is hidden, not just emptied.
        assertEquals(View.GONE, l.getVisibility());
    }

    /** A pull on the refresh layout. */
    private static void pull(View refresh) {
        try {
            // Reads SwipeRefreshLayout's private listener field and calls it, which runs the app's
            // refresh as a pull gesture would, without the gesture or spinner.
            Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
            f.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) f.get(refresh)).onRefresh();
        } catch (ReflectiveOperationException e) {
            // A renamed or inaccessible field fails the test here instead of silently skipping the
            // refresh.
            throw new AssertionError(e);
        }
    }

    @Test
    public void deleteRemovesReceivedRecordOnServerAndList() {
        launchAs("del");
        tab(2);
        view("layout_3").performClick();
        ExpandableListView l = list("fragment_rebate_tab_rebatedone_list");
        assertTrue(Ui.idleUntil(() -> groups("fragment_rebate_tab_rebatedone_list", 3), 5000));
        // Deletes the first received record through the app's own button.
        delete(l).performClick();
        assertTrue(Ui.idleUntil(() -> groups("fragment_rebate_tab_rebatedone_list", 2), 5000));
        // Checks the server as well: three received records (status 6) minus the deleted one
        // leaves two.
        assertEquals(2, serverRebates(userId(), "6").size());
        // the waiting list offers no delete, since it has no callback to drop the row
        view("layout_2").performClick();
        // The row at the same position in the waiting list must have that last child hidden.
        assertEquals(View.GONE, delete(list("fragment_rebate_tab_waitrebate_list")).getVisibility());
    }

    /** The "all" tab shows the lists as they are now: a delete and a refresh show in it. */
    @Test
    public void allTabFollowsDeleteAndRefresh() {
        launchAs("all");
        tab(2);
        view("layout_1").performClick();
        ExpandableListView l = list("fragment_rebate_tab_total_list");
        assertTrue(Ui.idleUntil(() -> groups("fragment_rebate_tab_total_list", 2), 5000));
        // Deleting one of the two groups through the app leaves one.
        delete(l).performClick();
        assertTrue(Ui.idleUntil(() -> groups("fragment_rebate_tab_total_list", 1), 5000));
        // Deletes the remaining status 4 record on the server, out of the app's sight, so only a
        // refresh can show that the list is now empty.
        StubServerProcess.get("/taobao/rebateDel.json?user_id=" + userId() + "&id=" + serverRebates(userId(), "4").getJSONObject(0).getString("id"));
        pull(view("fragment_rebate_tab_total_refresh"));
        assertTrue(Ui.idleUntil(() -> view("fragment_rebate_tab_total_noorder").getVisibility() == View.VISIBLE, 5000));
    }

    /** The wait-pay list (nothing adds it, so it is added here) shows the no-order view once a refresh finds no order. */
    @Test
    public void waitPayListShowsNoOrdersAfterRefresh() {
        launchAs("waitpay");
        WaitPayFragment f = new WaitPayFragment();
        FragmentManager fm = ((FragmentActivity) main).getSupportFragmentManager();
        // Added hidden and then shown in a second commit, so the fragment goes from hidden to
        // shown as a tab switch would make it; its one wait-pay order then appears.
        fm.beginTransaction().add(RTool.id(main, "activity_main_content"), f).hide(f).commitNow();
        fm.beginTransaction().show(f).commitNow();
        assertTrue(Ui.idleUntil(() -> groups("fragment_rebate_tab_waitpay_list", 1), 5000));
        // Removes the user's single status 7 order on the server, so the refresh finds none.
        StubServerProcess.get("/taobao/rebateDel.json?user_id=" + userId() + "&id=" + serverRebates(userId(), "7").getJSONObject(0).getString("id"));
        pull(view("fragment_rebate_tab_waitpay_refresh"));
        assertTrue(Ui.idleUntil(() -> view("fragment_rebate_tab_waitpay_noorder").getVisibility() == View.VISIBLE, 5000));
        assertEquals(View.GONE, list("fragment_rebate_tab_waitpay_list").getVisibility());
    }

    @Test
    public void applyRefusesEmptyThenCreatesRecordsForEachNumber() {
        launchAs("apply");
        tab(2);
        view("layout_rebate_applylayout").performClick();
        // AppFlow.next returns the activity the click started, expected to be the apply screen.
        Activity apply = AppFlow.next();
        assertTrue(apply instanceof ApplyRebateActivity);
        EditText edit = apply.findViewById(RTool.id(apply, "activity_applyrebate_editorder"));
        View submit = apply.findViewById(RTool.id(apply, "activity_applyrebate_submit"));
        // An empty order number is refused with the toast whose text is the string resource read
        // below.
        submit.performClick();
        assertEquals(apply.getString(RTool.string(apply, "activity_applyrebate_typeorderid")), ShadowToast.getTextOfLatestToast());
        // Order numbers with the user id appended, so they are new to the server on every run.
        String a = "55" + userId(), b = "66" + userId();
        edit.setText(a);
        submit.performClick();
        View success = apply.findViewById(RTool.id(apply, "layout_activity_applyrebate_success"));
        assertTrue(Ui.idleUntil(() -> success.getVisibility() == View.VISIBLE, 5000));
        // the second number is sent, not the first one again
        edit.setText(b);
        submit.performClick();
        // The second submit is waited out by the latest dialog closing; then the server must hold
        // a waiting record with the second number.
        assertTrue(Ui.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 5000));
        assertTrue(serverRebates(userId(), "2").toString().contains("\"order_num\":\"" + b + "\""));
        // Resubmitting the first number makes the server refuse it, which swaps the success layout
        // for the fail layout with the server's reason text.
        edit.setText(a);
        submit.performClick();
        View fail = apply.findViewById(RTool.id(apply, "layout_activity_applyrebate_fail"));
        assertTrue(Ui.idleUntil(() -> fail.getVisibility() == View.VISIBLE, 5000));
        assertEquals(View.GONE, success.getVisibility());
        assertEquals("该订单已经提交过", ((TextView) apply.findViewById(RTool.id(apply, "layout_activity_applyrebate_fail_reason"))).getText().toString());
        // The fail layout's contact link opens the feedback screen; the description link then
        // opens the web screen on the URL from the applyrebate_by_user string.
        apply.findViewById(RTool.id(apply, "layout_activity_applyrebate_fail_contact")).performClick();
        assertEquals(FeedbackActivity.class.getName(), shadowOf(apply).getNextStartedActivity().getComponent().getClassName());
        apply.findViewById(RTool.id(apply, "activity_applyrebate_des_detail")).performClick();
        Intent help = shadowOf(apply).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), help.getComponent().getClassName());
        assertEquals(apply.getString(RTool.string(apply, "applyrebate_by_user")), help.getStringExtra("showUri"));
        apply.finish();
        // With the apply screen gone, a pull on the waiting list shows four groups: the two
        // starting orders plus the two applied numbers.
        pull(view("fragment_rebate_tab_waitrebate_refresh"));
        assertTrue(Ui.idleUntil(() -> groups("fragment_rebate_tab_waitrebate_list", 4), 5000));
    }

    @Test
    public void receivedHeaderOpensRebateIncome() {
        launchAs("income");
        tab(2);
        view("layout_3").performClick();
        Ui.idleUntil(() -> groups("fragment_rebate_tab_rebatedone_list", 3), 5000);
        // Makes the server fail the income detail request; the retry after tapping the failure
        // view then succeeds, so the failure covers only the first request.
        StubServerProcess.get("/debug/fail?path=/taobao/rebateIncomeDetail.json");
        view("fragment_rebate_tab_total_header").performClick();
        Activity detail = AppFlow.next();
        assertTrue(detail instanceof RebateIncomeDetailActivity);
        View fail = detail.findViewById(RTool.id(detail, "ssmm_income_detail_layout_fail"));
        assertTrue(Ui.idleUntil(fail::isShown, 5000));
        fail.performClick();
        ListView l = detail.findViewById(RTool.id(detail, "layout_list"));
        // The retry fills the list with three entries and hides the failure view.
        assertTrue(Ui.idleUntil(() -> l.getAdapter() != null && l.getAdapter().getCount() == 3, 5000));
        assertFalse(fail.isShown());
        assertTrue(Ui.text(l).contains("返利\n"));
    }
}
