/*
 * Checks paging and failure rules of the loader framework through two of the app's loaders that
 * talk to the StubServerProcess server. listen registers a receiver that appends every broadcast
 * for an action to broadcasts. await blocks until the list reaches a size, so the counts passed to
 * it are totals for the whole test. tearDown releases the singleton goods loader so its cached
 * lists do not carry into the next test.
 */
package com.fb.atyhq.framework;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.fb.atyhq.testutil.AppTestBase;
import com.fb.atyhq.testutil.StubServerProcess;
import com.fb.atyhq.testutil.Ui;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.coupon.logic.account.VerifyGetLoader;
import com.lf.coupon.logic.goods.GoodsBean;
import com.lf.coupon.logic.goods.GoodsSortFenyeLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The loader framework's rules, through the app's loaders against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoaderRulesTest extends AppTestBase {
    private Application app;
    private final List<Intent> broadcasts = new ArrayList<>();

    @Before
    public void setUp() {
        StubServerProcess.ensureStarted();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        GoodsSortFenyeLoader.getInstance(app).release();
    }

    private void listen(String action) {
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter(action));
    }

    /**
     * Fails the test with "no broadcast" if the total is not reached within 20 seconds.
     */
    private void await(int count) {
        assertTrue("no broadcast", Ui.idleUntil(() -> broadcasts.size() >= count, 20000));
    }

    /**
     * Builds a new LoadParam on each call; the test relies on two separate params with the same
     * sort finding one cached list.
     */
    private static LoadParam sorted(String sort) {
        LoadParam lp = new LoadParam();
        lp.addParams("sort", sort);
        return lp;
    }

    @Test
    public void pagesAppendUntilAShortPageAndRefreshStartsAgain() {
        GoodsSortFenyeLoader loader = GoodsSortFenyeLoader.getInstance(app);
        listen(loader.getAction());
        LoadParam lp = sorted("sale");
        // get returns the live list the loader fills for this param, empty before any load, so the
        // later assertions watch it grow.
        ArrayList<GoodsBean> list = loader.get(lp);
        assertTrue(list.isEmpty());
        loader.loadResource(lp);
        await(1);
        assertTrue(broadcasts.get(0).getBooleanExtra("baseloader_status", false));
        assertEquals("sale", broadcasts.get(0).getStringExtra("sort"));
        int page = list.size();
        assertTrue(page > 0);
        assertFalse(loader.isReachBottom(lp));
        GoodsBean first = list.get(0);
        loader.loadResource(lp);
        await(2);
        assertTrue(list.size() > page);
        // Appending a page leaves earlier items in place, so the first item is the same object
        // after the second load.
        assertSame(first, list.get(0));
        // a new LoadParam with the same content finds the same list, without a request
        assertSame(list, loader.get(sorted("sale")));
        assertNotEquals(list, loader.get(sorted("lowgoodprice")));
        // Loads until the loader reports the bottom, waiting for exactly one more broadcast each
        // round. The sales counts negated must already be in ascending order, which means the
        // server returned goods by sales, highest first.
        while (!loader.isReachBottom(lp)) {
            loader.loadResource(lp);
            await(broadcasts.size() + 1);
        }
        int all = list.size();
        List<Integer> sales = new ArrayList<>();
        for (GoodsBean g : list) {
            sales.add(-g.getGoods_insales());
        }
        List<Integer> expected = new ArrayList<>(sales);
        Collections.sort(expected);
        assertEquals(expected, sales);

        // Refresh starts over in the same list object: the size falls back to one page and paging
        // is open again.
        loader.refreshResource(lp);
        await(broadcasts.size() + 1);
        assertSame(list, loader.get(lp));
        assertEquals(page, list.size());
        assertTrue(all > page);
        assertFalse(loader.isReachBottom(lp));
    }

    /**
     * A phone number the server rejects makes the loader broadcast status false, carry the
     * server's message and echo the phone parameter.
     */
    @Test
    public void aNonOkReplyBroadcastsFailureWithTheServersMessage() {
        VerifyGetLoader loader = new VerifyGetLoader(app);
        listen(loader.getAction());
        java.util.HashMap<String, String> params = new java.util.HashMap<>();
        params.put("phone", "12");
        loader.loadWithParams(params);
        await(1);
        assertFalse(broadcasts.get(0).getBooleanExtra("baseloader_status", true));
        assertEquals("手机号格式不正确", broadcasts.get(0).getStringExtra("message"));
        assertEquals("12", broadcasts.get(0).getStringExtra("phone"));
    }
}
