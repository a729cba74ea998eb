/*
 * Exercises helper-library parts on plain Robolectric activities: tag-keyed dialogs in
 * DialogManager, the paged-list footer of StoreAdapter, and row inserts and removals in
 * LoadRVAdapter. It also covers a minimal TabClickActivity subclass, per-slot-id loading in
 * EntryManager through the StubServerProcess server, and QR code creation checked by decoding with
 * ZXing. Each test builds its own activity or views, so the tests share only the application and
 * the server. Native graphics mode gives the QR bitmap real pixels to decode.
 */
package com.fb.atyhq.framework;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fb.atyhq.testutil.AppTestBase;
import com.fb.atyhq.testutil.StubServerProcess;
import com.fb.atyhq.testutil.Ui;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lf.activity.view.tools.LoadRVAdapter;
import com.lf.activity.view.tools.RVBaseModule;
import com.lf.activity.view.tools.TabClickActivity;
import com.lf.coupon.activity.adapter.StoreAdapter;
import com.lf.coupon.logic.goods.GoodsBean;
import com.lf.coupon.logic.goods.store.StoreBean;
import com.lf.coupon.modules.CouponModule;
import com.lf.entry.EntryManager;
import com.lf.view.tools.DialogManager;
import com.lf.view.tools.barcode.Code;
import com.mobi.tool.RTool;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Rules of the own UI and helper library that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LibraryRulesTest extends AppTestBase {

    /**
     * Two dialogs are opened under different tags. A click reaches the listener with the tag of
     * the dialog holding the view, onCancel closes only the dialog with that tag, and onDestory
     * closes what is left for the activity.
     */
    @Test
    public void dialogsAreShownAndClosedByTagAndClicksReportTheirTag() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DialogManager manager = DialogManager.getDialogManager();
        final String[] clicked = new String[1];
        TextView button = new TextView(activity);
        button.setId(View.generateViewId());
        FrameLayout content = new FrameLayout(activity);
        content.addView(button);
        HashMap<Integer, String> texts = new HashMap<>();
        // Maps a view id to the text onShow puts on that view; the assertion on the button text
        // proves onShow applies it.
        texts.put(button.getId(), "确定");
        manager.onShow(activity, content, texts, "first", (v, tag) -> clicked[0] = tag);
        // The latest dialog is read right after each onShow, so first and second each hold the
        // dialog that call created.
        Dialog first = ShadowDialog.getLatestDialog();
        manager.onShow(activity, new FrameLayout(activity), new HashMap<Integer, String>(), "second", (v, tag) -> { });
        Dialog second = ShadowDialog.getLatestDialog();
        assertEquals("确定", button.getText().toString());
        button.performClick();
        assertEquals("first", clicked[0]);
        manager.onCancel(activity, "first");
        assertFalse(first.isShowing());
        assertTrue(second.isShowing());
        manager.onDestory(activity);
        assertFalse(second.isShowing());
    }

    /**
     * With no stores, the footer is still the last position. Its first getView returns a progress
     * spinner and calls the load listener once; a second getView while loading does not call it
     * again.
     */
    @Test
    public void pagedListFooterAsksOnceThenShowsDoneOrFailureAndRetries() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ListView parent = new ListView(activity);
        StoreAdapter adapter = new StoreAdapter(activity, new ArrayList<StoreBean>());
        final int[] asked = new int[1];
        adapter.setOnLoadListener(() -> asked[0]++);
        int footer = adapter.getCount() - 1;
        assertTrue(adapter.getView(footer, null, parent) instanceof ProgressBar);
        adapter.getView(footer, null, parent);
        assertEquals(1, asked[0]);
        // Load type 2 gives a footer that is not a spinner and asks for nothing. Type 3 gives a
        // view whose click turns the footer back into a spinner and brings a second load request.
        adapter.setLoadType(2);
        assertFalse(adapter.getView(footer, null, parent) instanceof ProgressBar);
        assertEquals(1, asked[0]);
        adapter.setLoadType(3);
        View fail = adapter.getView(footer, null, parent);
        fail.performClick();
        assertTrue(adapter.getView(footer, null, parent) instanceof ProgressBar);
        assertEquals(2, asked[0]);
    }

    /**
     * Inserting x at position 0 must move a and b down, so that position 1 shows a. The later
     * remove gets a fresh CouponModule equal to no row, so the count stays at three.
     */
    @Test
    public void aRowInsertedIntoAShownListMovesTheLaterRowsAndAnAbsentRowIsNotRemoved() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        LoadRVAdapter<RVBaseModule> adapter = new LoadRVAdapter<>();
        list.setAdapter(adapter);
        activity.setContentView(list);
        adapter.addAll(new ArrayList<RVBaseModule>(Arrays.asList(goods("a"), goods("b"))));
        // With a condition that never holds, idleUntil acts as a pause of about 100 ms, which lets
        // the RecyclerView lay out its rows.
        Ui.idleUntil(() -> false, 100);
        adapter.add(0, goods("x"));
        adapter.remove(goods("a")); // a module equal to none in the list
        Ui.idleUntil(() -> false, 100);
        // findViewHolderForAdapterPosition finds only laid-out rows, so without the pause above
        // this call has no holder to return.
        TextView name = list.findViewHolderForAdapterPosition(1).itemView.findViewById(RTool.id(activity, "activity_classification_listitem_name"));
        assertEquals("a", name.getText().toString());
        assertEquals(3, adapter.getItemCount());
    }

    /**
     * Wraps a GoodsBean built from JSON holding only goods_name, which the list row shows in its
     * name view.
     */
    private static CouponModule goods(String name) throws Exception {
        return new CouponModule(new GoodsBean(new JSONObject().put("goods_name", name)));
    }

    /** A tab screen that keeps the default content view and tab grid opens with one tab a page. */
    public static class DefaultTabs extends TabClickActivity {
        /**
         * Two pages give two cells in the tab grid, which the test counts through the grid's
         * adapter.
         */
        @Override
        protected void initPage() {
            addPage("a", "activity_main_btm_home", new Fragment());
            addPage("b", "activity_main_btm_home", new Fragment());
        }
    }

    /**
     * Passes when the screen opens with the library's default layout and the tab grid adapter has
     * one entry per page added in initPage.
     */
    @Test
    public void aTabScreenWithTheDefaultViewOpens() {
        DefaultTabs a = Robolectric.buildActivity(DefaultTabs.class).setup().get();
        assertEquals(2, ((GridView) a.findViewById(RTool.id(a, "tab_grid_clicktab"))).getAdapter().getCount());
    }

    /**
     * Slot ids are requested as one comma list. Before loading, a slot has no entries. After one
     * broadcast, each asked id has its own non-empty list, the broadcast echoes the id string, and
     * an id never asked for stays empty.
     */
    @Test
    public void entriesAreKeptPerSlotIdAndTheBroadcastCarriesTheIdsAsked() {
        StubServerProcess.ensureStarted();
        Application app = RuntimeEnvironment.getApplication();
        EntryManager entries = EntryManager.getInstance(app);
        final Intent[] got = new Intent[1];
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got[0] = intent;
            }
        }, new IntentFilter(entries.getAction()));
        assertTrue(entries.get("13").isEmpty());
        entries.load("13,21");
        assertTrue(Ui.idleUntil(() -> got[0] != null, 20000));
        assertTrue(got[0].getBooleanExtra("baseloader_status", false));
        assertEquals("13,21", got[0].getStringExtra("id"));
        assertFalse(entries.get("13").isEmpty());
        assertFalse(entries.get("21").isEmpty());
        // The first entries of slots 13 and 21 must differ in image or text, showing the two slots
        // do not share one list.
        assertFalse(entries.get("13").get(0).getImage().equals(entries.get("21").get(0).getImage())
                && entries.get("13").get(0).getText().equals(entries.get("21").get(0).getText()));
        assertTrue(entries.get("31").isEmpty());
    }

    /**
     * Encodes a string as a 300-pixel QR bitmap and reads it back with QRCodeReader. Getting the
     * same text back shows the generated code is readable.
     */
    @Test
    public void qrCodeDecodesBackToItsText() throws Exception {
        String text = "http://coupon.example/s/7";
        Bitmap bmp = Code.create2DCode(text, 300);
        assertNotNull(bmp);
        // getPixels writes ARGB ints row by row with a stride equal to the width, the layout
        // RGBLuminanceSource reads.
        int[] pixels = new int[bmp.getWidth() * bmp.getHeight()];
        bmp.getPixels(pixels, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bmp.getWidth(), bmp.getHeight(), pixels);
        assertEquals(text, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());
    }
}
