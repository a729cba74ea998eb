/*
 * Robolectric tests that put text on the clipboard, start or resume the main screen, and check the
 * lookup dialog that appears, the activity each dialog button starts and the results list it can
 * open. Every test runs in the same order: copy sets the clip before AppFlow.launchToMain or
 * leaveAndReturn, dialog waits for the dialog, and click taps a button and reads the next started
 * activity from the application shadow. leaveAndReturn fakes going to the background and coming
 * back by setting the process importance around onStop and onStart. Most clips are a title in 【】,
 * an optional link, then TKL.
 */
package com.fb.atyhq.jobs;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Process;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alibaba.fastjson.JSON;
import com.fb.atyhq.testutil.AppFlow;
import com.fb.atyhq.testutil.AppTestBase;
import com.fb.atyhq.testutil.LinkWebView;
import com.fb.atyhq.testutil.Ui;
import com.lf.coupon.activity.AliSdkWebViewProxyActivity;
import com.lf.coupon.activity.ClipBoardSearchActivity;
import com.lf.coupon.activity.SearchFragmentActivity;
import com.mobi.tool.RTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The clipboard lookup when the main screen opens or the app comes back, and its results list. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LinkWebView.class)
public class ClipboardJobsTest extends AppTestBase {
    /**
     * Most clips end with TKL: the code AbCd1234 between ￥ signs plus trailing text, so the tests
     * vary only what comes before it.
     */
    static final String TKL = "复制这条信息￥AbCd1234￥后打开👉手淘👈";
    /**
     * Given to SearchJobsTest.goods along with the expected titles whenever the list rows are
     * compared.
     */
    static final String END = "~ End ~";

    @Test
    public void shareLinkIsFollowedToItsGoodsWhichTheDialogOpens() {
        // The link's id 5410001 comes back below as goods_id inside the goods JSON extra of the
        // started activity.
        copy("【雪纺连衣裙】，http://coupon.example/h/5410001 点击链接，再选择浏览器打开；或" + TKL);
        AppFlow.launchToMain();
        // The toast is read before dialog() waits, so it is the one the launch's lookup showed.
        assertEquals("正在查找该商品优惠信息...", ShadowToast.getTextOfLatestToast());
        Dialog d = dialog();
        // A single coupon result gives the goods dialog: title, coupon amount, its rule, then the
        // close and view buttons.
        assertEquals("【热卖】雪纺连衣裙\n5元券\n满25元减5元\n关闭\n查看优惠券\n", Ui.text(d.getWindow().getDecorView()));
        Intent item = click(d, "dialog_clipboard_search_second");
        // The second button starts the item page and closes the dialog, as the check two lines
        // below confirms.
        assertEquals(AliSdkWebViewProxyActivity.class.getName(), item.getComponent().getClassName());
        assertEquals("5410001", JSON.parseObject(item.getStringExtra("goods")).getString("goods_id"));
        assertFalse(d.isShowing());
    }

    @Test
    public void severalResultsOpenTheirListWhichSortChoicesResort() {
        // With a title and no link, the lookup finds three coupon goods, so the dialog offers the
        // list instead of one goods.
        copy("【儿童】" + TKL);
        AppFlow.launchToMain();
        Dialog d = dialog();
        assertTrue(Ui.text(d.getWindow().getDecorView()).contains("为您找到3个优惠券"));
        Intent list = click(d, "dialog_clipboard_search_second");
        // The list intent carries search_tkl "tkl"; the plain-text case further down has no such
        // extra, which tells the two entry paths apart.
        assertEquals("tkl", list.getStringExtra("search_tkl"));
        // The controller is kept so the activity can be recreated at the end of the test.
        ActivityController<Activity> cc = AppFlow.controller(list);
        ClipBoardSearchActivity c = (ClipBoardSearchActivity) cc.get();
        assertTrue(Ui.text(c).contains("已为您搜索到以下商品"));
        // the coupon goods the lookup found, then (at the list's end) the rebate goods
        assertTrue(Ui.idleUntil(() -> SearchJobsTest.rows(c).equals(SearchJobsTest.goods(END, "儿童保温水杯", "【热卖】儿童保温杯", "儿童积木", "儿童牙刷")), 15000));

        // Taken before the sort tap and checked after it: after resorting, the rebate goods were
        // asked for from page "1" only.
        List<String> pages = SearchJobsTest.rebatePagesAsked(c);
        // Sorting by sales puts 儿童积木 ahead of 【热卖】儿童保温杯 and leaves the other rows where they were.
        c.findViewById(RTool.id(c, "fragment_search_sort_sale_layout")).performClick();
        assertTrue(Ui.idleUntil(() -> SearchJobsTest.rows(c).equals(SearchJobsTest.goods(END, "儿童保温水杯", "儿童积木", "【热卖】儿童保温杯", "儿童牙刷")), 15000));
        assertEquals("rebate goods start again from their first page", Collections.singletonList("1"), pages);
        c.findViewById(RTool.id(c, "titlebar_btn_right")).performClick();
        // The right title-bar button opens the search screen.
        assertEquals(SearchFragmentActivity.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());
        // turned (recreated), its two places keep one sort bar and one list
        assertEquals(2, ((ClipBoardSearchActivity) cc.recreate().get()).getSupportFragmentManager().getFragments().stream().filter(f -> f.getId() != 0).count());
    }

    @Test
    public void goodsFoundByIdWithRebateWithoutRebateOrNotAtAllOnReturnToTheApp() {
        // Goods 6200001 comes back as rebate goods, so the dialog shows its rebate amount and the
        // 求券 and 查看返利 buttons.
        copy("【耳机】，http://coupon.example/h/6200001 点击链接，再选择浏览器打开；或" + TKL);
        Activity main = AppFlow.launchToMain();
        Dialog d = dialog();
        assertEquals("无线降噪蓝牙耳机\n12.5元返利\n求券\n查看返利\n", Ui.text(d.getWindow().getDecorView()));
        click(d, "dialog_clipboard_search_first");
        // With no account saved by this test, the first button only shows a login prompt and
        // closes the dialog.
        assertEquals("请先登陆", ShadowToast.getTextOfLatestToast());
        assertFalse(d.isShowing());

        // rebate goods open with the prices that sharing them reads
        leaveAndReturn(main, "【水杯】，http://coupon.example/h/6200005 点击链接，再选择浏览器打开；或" + TKL);
        d = dialog();
        assertTrue(Ui.text(d.getWindow().getDecorView()).startsWith("儿童保温水杯\n"));
        Intent item = click(d, "dialog_clipboard_search_second");
        // The rebate item intent carries goods_id and both price extras, here both set to 51.0.
        assertEquals("6200005", item.getStringExtra("goods_id"));
        assertEquals("51.0", item.getStringExtra("zk_final_price"));
        assertEquals("51.0", item.getStringExtra("coupons_money"));

        // Id 999 finds nothing; its second button also needs a login.
        leaveAndReturn(main, "【没有】，http://coupon.example/h/999 点击链接，再选择浏览器打开；或" + TKL);
        d = dialog();
        assertTrue(Ui.text(d.getWindow().getDecorView()).contains("暂时没有找到这个商品的优惠券"));
        click(d, "dialog_clipboard_search_second");
        assertEquals("请先登陆", ShadowToast.getTextOfLatestToast());
        assertFalse(d.isShowing());
    }

    @Test
    public void shareCodeForGoodsTheServerLacksEndsInNothingFound() {
        // The title alone matches no goods on the stub server.
        copy("【火星土特产】" + TKL);
        AppFlow.launchToMain();
        assertTrue(Ui.text(dialog().getWindow().getDecorView()).contains("暂时没有找到这个商品的优惠券"));
    }

    @Test
    public void loggedInTheDialogsAskTheServiceWithTheClipTitle() {
        // The account is saved before launch so the dialog buttons open the chat instead of the
        // login toast.
        AppFlow.saveAccount("tb1001");
        copy("【旧款】http://coupon.example/h/999 点击链接再选择浏览器打开；或" + TKL);
        Activity main = AppFlow.launchToMain();
        Activity chat = AppFlow.start(click(dialog(), "dialog_clipboard_search_second"));
        // A condition that never holds just runs the looper for 500 ms, so the chat can show the
        // sent message.
        Ui.idleUntil(() -> false, 500);
        // With the full TKL text present, the sent message is the clip up to 或: title and link
        // only, without TKL.
        assertTrue(Ui.text(chat), Ui.text(chat).contains("我: 【旧款】http://coupon.example/h/999 点击链接再选择浏览器打开\n"));

        // without the second marker phrase the whole clip is asked, from the no-result and the rebate dialog
        for (String clip : new String[]{"【旧款】http://coupon.example/h/999 点击链接再选择浏览器打开 ￥AbCd1234￥",
                "【耳机】http://coupon.example/h/6200001 点击链接再选择浏览器打开 ￥AbCd1234￥"}) {
            leaveAndReturn(main, clip);
            // The rebate dialog (耳机) has its ask button first; the nothing-found dialog has it
            // second.
            chat = AppFlow.start(click(dialog(), clip.contains("耳机") ? "dialog_clipboard_search_first" : "dialog_clipboard_search_second"));
            Ui.idleUntil(() -> false, 500);
            assertTrue(Ui.text(chat), Ui.text(chat).contains("我: " + clip + "\n"));
        }
    }

    @Test
    public void plainTextOf16To39CharactersIsSearchedWithoutTheShareCodeMark() {
        copy("【裙】" + TKL);
        Activity main = AppFlow.launchToMain();
        // Taps away the launch dialog so the following steps start from the resumed screen.
        click(dialog(), "dialog_clipboard_search_first");

        // Five characters, so the assertion below expects no lookup at all.
        leaveAndReturn(main, "百褶半身裙");
        // Runs the looper for a second so that any lookup would have had time to show a dialog.
        Ui.idleUntil(() -> false, 1000);
        assertNull("15 characters or fewer: no lookup", ShadowDialog.getLatestDialog());

        // Eighteen characters, inside 16 to 39, so the text itself is searched and two coupon
        // goods are found.
        leaveAndReturn(main, "雪纺连衣裙和百褶半身裙一起买更划算哦");
        Dialog d = dialog();
        assertTrue(Ui.text(d.getWindow().getDecorView()).contains("为您找到2个优惠券"));
        Intent list = click(d, "dialog_clipboard_search_second");
        assertEquals(ClipBoardSearchActivity.class.getName(), list.getComponent().getClassName());
        // Plain text gives a list intent without the search_tkl extra.
        assertNull(list.getStringExtra("search_tkl"));

        // no coupon goods: the one rebate goods that matches, opened with its prices
        leaveAndReturn(main, "每日坚果30包一天一包营养又很健康");
        d = dialog();
        assertTrue(Ui.text(d.getWindow().getDecorView()).startsWith("每日坚果30包\n15.0元返利\n"));
        Intent item = click(d, "dialog_clipboard_search_second");
        assertEquals("6200004", item.getStringExtra("goods_id"));
        // Here the prices arrive as the text 99.00, where the linked rebate case gave 51.0.
        assertEquals("99.00", item.getStringExtra("zk_final_price"));
        assertEquals("99.00", item.getStringExtra("coupons_money"));
    }

    static void copy(String text) {
        // The clip gets an empty label on the application's clipboard; it has to be set before
        // launch or onStart for the app to read it.
        RuntimeEnvironment.getApplication().getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText("", text));
    }

    /** Waits for a newly shown clipboard dialog. */
    static Dialog dialog() {
        // Waits up to 15 s until the latest dialog exists and is showing; leaveAndReturn resets
        // ShadowDialog so an earlier dialog cannot satisfy this wait.
        assertTrue(Ui.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 15000));
        return ShadowDialog.getLatestDialog();
    }

    /** Taps a dialog button; returns the activity it asked for (null if none). */
    static Intent click(Dialog d, String id) {
        // The button id is resolved by name through RTool against the dialog's context.
        d.findViewById(RTool.id(d.getContext(), id)).performClick();
        // Runs the looper 100 ms so that a startActivity posted by the click is recorded before it
        // is read.
        Ui.idleUntil(() -> false, 100);
        // getNextStartedActivity removes the intent it returns, so each started activity is read
        // only once.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The app goes to the background (the clipboard is cleared), the user copies the text and comes back. */
    static void leaveAndReturn(Activity a, String clip) {
        // After the reset, dialog() waits for the dialog shown on return, and getLatestDialog can
        // return null when no lookup happens.
        ShadowDialog.reset();
        // Importance is set to cached before onStop so the app sees itself in the background while
        // stopping.
        importance(a, ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(a);
        ClipData cleared = a.getSystemService(ClipboardManager.class).getPrimaryClip();
        // The app is expected to replace the clip with empty text on stop; this check shows the
        // stop path ran.
        assertEquals("", cleared.getItemAt(0).getText().toString());
        copy(clip);
        // Foreground importance must be in place before onStart so the return check starts the
        // lookup.
        importance(a, ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        InstrumentationRegistry.getInstrumentation().callActivityOnStart(a);
    }

    static void importance(Activity a, int importance) {
        // The shadow's process list becomes just this one entry for the app's own process, so its
        // importance is the value given.
        ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo(a.getApplicationInfo().processName, Process.myPid(), null);
        p.importance = importance;
        shadowOf(a.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(p));
    }
}
