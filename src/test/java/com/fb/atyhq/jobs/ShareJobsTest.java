/*
 * Drives the app's share features through its real screens under Robolectric, with the server
 * started by AppFlow.launch, and checks what each share action leaves behind: clipboard text,
 * saved preferences, the next started intent, toasts and saved files. The static helpers do the
 * shared work: install makes a package look present, openSharePopupOfCategoryGoods walks from a
 * saved login to a goods page and opens its share popup, and tapInPopup, clip and nextStarted read
 * the latest popup, the clipboard and the start queue. nextStarted pops the intent it returns, so
 * each check must follow its own tap.
 */
package com.fb.atyhq.jobs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fb.atyhq.testutil.AppFlow;
import com.fb.atyhq.testutil.AppTestBase;
import com.fb.atyhq.testutil.StubServerProcess;
import com.fb.atyhq.testutil.Ui;
import com.lf.controler.tools.MyMD5;
import com.lf.coupon.activity.ImageShareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sharing goods as text and as a poster, sharing a web page and the app. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h1000dp")
public class ShareJobsTest extends AppTestBase {
    /**
     * Only tests that call install with this package have it present; shareRebateGoods skips
     * install and expects the not-installed toast.
     */
    static final String WX = "com.tencent.mm";

    /**
     * Read on each call because each test gets a new Application.
     */
    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Puts an app on the device that answers to launch (and, for QQ, to text sends). */
    static void install(String pkg, String cls, String action, String category) {
        // Registers both an activity and a MAIN/LAUNCHER-style filter, so queries that resolve a
        // launch intent for the package find this component.
        ShadowPackageManager pm = shadowOf(app().getPackageManager());
        ComponentName cn = new ComponentName(pkg, cls);
        // The if-not-present form keeps a second install of the same component harmless.
        pm.addActivityIfNotPresent(cn);
        IntentFilter f = new IntentFilter(action);
        f.addCategory(category);
        pm.addIntentFilterForActivity(cn, f);
    }

    static Intent nextStarted() {
        // Idles about 100 ms first so starts the app posts to the looper are queued; the result is
        // null if nothing was started.
        Ui.idleUntil(() -> false, 100);
        return shadowOf(app()).getNextStartedActivity();
    }

    static void tapInPopup(String idName) {
        // Works only while the share popup is the newest popup window; ids are looked up by name
        // in the app's resources.
        PopupWindow pop = shadowOf(app()).getLatestPopupWindow();
        Ui.tap(pop.getContentView().findViewById(app().getResources().getIdentifier(idName, "id", app().getPackageName())));
    }

    static String clip() {
        // Expects a primary clip to be set and returns its first item's text.
        return ((ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** Logged in, Classification tab → first category → first goods → its page; taps share and waits for the short link. */
    static Activity openSharePopupOfCategoryGoods() {
        // Saved before launch so the welcome screen signs in with this account.
        AppFlow.saveAccount("tb1003");
        Activity main = AppFlow.launchToMain();
        GridView tabs = (GridView) Ui.find(main, "main_grid_tab", 1000);
        // Tab position 1 is the category tab that this flow walks.
        tabs.performItemClick(tabs.getChildAt(1), 1, 1);
        GridView classes = (GridView) Ui.find(main, "activity_classification_contentview", 10000);
        // The category grid fills only after its data arrives, so its children are awaited before
        // clicking the first one.
        Ui.idleUntil(() -> classes.getChildCount() > 0, 10000);
        classes.performItemClick(classes.getChildAt(0), 0, 0);
        Activity goods = AppFlow.next();
        Ui.tap(Ui.find(goods, "activity_classification_listitem_name", 10000));
        Activity page = AppFlow.next();
        Ui.tap(Ui.find(page, "activity_taobaohtml_share", 5000));
        // A plain 1.5 s idle gives the short-link request time to finish before popup actions read
        // it.
        Ui.idleUntil(() -> false, 1500);
        return page;
    }

    @Test
    public void shareText_popupActionsCarryShortLink() {
        // WX is made present so the weixin action reaches its launch, while no package matching
        // the QQ-space action is installed.
        install(WX, "com.tencent.mm.ui.LauncherUI", Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER);
        openSharePopupOfCategoryGoods();
        tapInPopup("layout_coupondetail_share_copy");
        // The short link's tail is matched with \d+ rather than a fixed number.
        assertTrue(clip(), clip().matches("【热卖】雪纺连衣裙\n【优惠券】5元\n【券后价】54元\n【下单链接 】http://coupon.example/s/\\d+"));
        // Copying also stores the same text in the coupon_clipboard preferences under "clipboard".
        assertEquals(clip(), app().getSharedPreferences("coupon_clipboard", 0).getString("clipboard", null));
        // Kept to compare against what the later share actions send.
        String text = clip();

        tapInPopup("layout_coupondetail_share_qq");
        Intent qq = nextStarted();
        assertEquals("com.tencent.mobileqq", qq.getComponent().getPackageName());
        assertEquals(text, qq.getStringExtra(Intent.EXTRA_TEXT));

        tapInPopup("layout_coupondetail_share_weixin");
        // The weixin action first shows a dialog; its second button is the one that opens WX.
        Ui.tap(ShadowDialog.getLatestDialog().findViewById(app().getResources().getIdentifier("dialog_copy_command_secondbtn", "id", app().getPackageName())));
        assertEquals("com.tencent.mm.ui.LauncherUI", nextStarted().getComponent().getClassName());
        // The weixin path stores the shared text under a separate key, "clipboard_wx".
        assertEquals(text, app().getSharedPreferences("coupon_clipboard", 0).getString("clipboard_wx", null));

        tapInPopup("layout_coupondetail_share_wxcircle");
        assertEquals(WX, nextStarted().getComponent().getPackageName());
        // The circle action copies a link whose query is URL-encoded (%3F for ?, %26 for &) with
        // this goods id.
        assertTrue(clip(), clip().contains("share.html%3Fgoods_id=5410001%26user_id="));
        tapInPopup("layout_coupondetail_share_qqzone");
        assertEquals("QQ空间未安装", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareImage_posterWithQrSavesAndShares() {
        openSharePopupOfCategoryGoods();
        tapInPopup("layout_coupondetail_share_image");
        // The image action opens ImageShareActivity, which is then built by hand from the recorded
        // intent.
        Intent in = nextStarted();
        assertEquals(ImageShareActivity.class.getName(), in.getComponent().getClassName());
        // The controller is kept so the activity can be taken through pause, stop and destroy at
        // the end.
        ActivityController<Activity> c = AppFlow.controller(in);
        Activity poster = c.get();
        ImageView qr = (ImageView) Ui.find(poster, "image_code", 1000);
        // Waits up to 5 s for the QR view to hold a bitmap before reading the poster.
        assertTrue(Ui.idleUntil(() -> qr.getDrawable() instanceof BitmapDrawable, 5000));
        assertTrue(Ui.text(poster), Ui.text(poster).contains("【热卖】雪纺连衣裙\n券后价 ￥\n54\n5元券\n满25元减5元\n"));
        ImageView badge = (ImageView) Ui.find(poster, "activity_classification_listitem_name_platform", 1000);
        assertEquals(app().getResources().getIdentifier("activity_classification_listitem_name_platform", "drawable",
                app().getPackageName()), shadowOf(badge.getDrawable()).getCreatedFromResId());

        Ui.tap(Ui.find(poster, "layout_coupondetail_share_image", 1000));
        // The saved poster is expected in Downloads, named by the MD5 of the shareUrl extra plus
        // ".jpg".
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                MyMD5.generator(in.getStringExtra("shareUrl")) + ".jpg");
        assertTrue(saved.length() > 0);
        assertEquals("已经保存", ShadowToast.getTextOfLatestToast());
        Ui.tap(Ui.find(poster, "layout_coupondetail_share_qq", 1000));
        Intent qq = nextStarted();
        assertEquals("com.tencent.mobileqq", qq.getComponent().getPackageName());
        // The QQ share carries that same saved file as its EXTRA_STREAM Uri.
        assertEquals(saved.getAbsolutePath(), ((android.net.Uri) qq.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        c.pause().stop().destroy();
        // After destroy, no receiver whose class is nested in ImageShareActivity may still be
        // registered.
        assertEquals(0, Ui.receivers(ImageShareActivity.class));
    }

    @Test
    public void shareRebateGoods_fromSearchShowsRewardAndPriceAndWeChatMissingIsTold() {
        Activity page = GoodsPageJobsTest.openRebateItemFromSearch();
        Ui.tap(Ui.find(page, "activity_taobaohtml_share", 5000));
        Ui.idleUntil(() -> false, 1500);
        // The expected reward text is taken from the first item of the server's search data rather
        // than hard-coded.
        JSONObject t = JSON.parseObject(StubServerProcess.get("/taobao/searchRecommend.json?word=%E8%80%B3%E6%9C%BA")).getJSONArray("data").getJSONObject(0);
        View reward = shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(
                app().getResources().getIdentifier("layout_coupondetail_share_benefitdes", "id", app().getPackageName()));
        // Ui.text ends each text with a newline, hence the appended "\n".
        assertEquals(t.getString("share_money") + "\n", Ui.text(reward));
        tapInPopup("layout_coupondetail_share_copy");
        // Unlike the coupon text, this format has a price line and a space after the link label.
        assertTrue(clip(), clip().startsWith("无线降噪蓝牙耳机\n【商品价格】199元\n【下单链接 】 http://coupon.example/s/"));
        tapInPopup("layout_coupondetail_share_weixin");
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareWebPage_fromTaobaoCartPage() {
        install(WX, "com.tencent.mm.ui.LauncherUI", Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER);
        Activity main = AppFlow.launchToMain();
        GridView tabs = (GridView) Ui.find(main, "main_grid_tab", 1000);
        // Tab position 3 holds the account screen with the cart and share-app entries.
        tabs.performItemClick(tabs.getChildAt(3), 3, 3);
        Ui.tap(Ui.find(main, "fragment_myaccount_cartlist_layout", 2000));
        Activity page = AppFlow.next();
        Ui.tap(Ui.find(page, "activity_taobaohtml_share", 1000));
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        // Sharing a web page shows a chooser titled with the page title instead of the goods
        // popup.
        assertEquals("购物车", shadowOf(chooser).getTitle().toString());
        // Item 2 of the chooser is the WX option here.
        shadowOf(chooser).clickOnItem(2);
        assertEquals(WX, nextStarted().getComponent().getPackageName());
        // The copied text is the page title followed by the cart URL twice.
        assertEquals("购物车\nhttps://h5.m.taobao.com/mlapp/cart.html\nhttps://h5.m.taobao.com/mlapp/cart.html", clip());
    }

    @Test
    public void recommendApp_toWeChatFriends() {
        install(WX, "com.tencent.mm.ui.LauncherUI", Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER);
        Activity main = AppFlow.launchToMain();
        GridView tabs = (GridView) Ui.find(main, "main_grid_tab", 1000);
        tabs.performItemClick(tabs.getChildAt(3), 3, 3);
        Ui.tap(Ui.find(main, "fragment_myaccount_shareapptofriend_layout", 2000));
        // The share-app popup's WX entry launches WX and copies the fixed recommendation text.
        tapInPopup("layout_share_app_tofriend_wx_layout");
        assertEquals(WX, nextStarted().getComponent().getPackageName());
        assertEquals("推荐你一个省钱应用\n领券再购物，省钱又省心\nhttps://www.coupon-app.example/download.html", clip());
    }
}
