/*
 * Drives the app from its launcher under Robolectric and checks which login broadcast the welcome
 * screen sends. It also checks whether the account manager ends logged in and whether the next
 * started activity is the main screen. A receiver on the application records the action of each
 * login_success, login_fail or not_login broadcast, in order, into results. The tests read results
 * by index, so listen must run before AppFlow.launch.
 */
package com.fb.atyhq;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.fb.atyhq.testutil.AppFlow;
import com.fb.atyhq.testutil.AppTestBase;
import com.fb.atyhq.testutil.Ui;
import com.lf.coupon.activity.NewMainActivity;
import com.lf.coupon.activity.WelcomeActivity;
import com.lf.coupon.logic.account.CouponAccountManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The start: launcher → welcome → login result → hand-over to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {

    /**
     * Filled by the receiver that listen registers. JUnit builds a new test object for each test
     * method, so each test starts with an empty list.
     */
    private final List<String> results = new ArrayList<>();

    private void listen() {
        IntentFilter filter = new IntentFilter("login_success");
        filter.addAction("login_fail");
        filter.addAction("not_login");
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                results.add(intent.getAction());
            }
        }, filter);
    }

    @Test
    public void withoutSavedAccountTheWelcomeScreenSaysNotLoginAndHandsOver() {
        listen();
        Activity welcome = AppFlow.launch();
        assertTrue(welcome instanceof WelcomeActivity);
        // Waits up to 30 seconds for the welcome screen to finish itself. If no broadcast has
        // arrived by then, results.get(0) below throws.
        assertTrue(Ui.idleUntil(welcome::isFinishing, 30000));
        assertEquals("not_login", results.get(0));
        assertFalse(CouponAccountManager.getInstance(welcome).isLogin());
        assertTrue(AppFlow.next() instanceof NewMainActivity);
    }

    @Test
    public void savedAccountLogsInAgainWithTheServersUser() {
        AppFlow.saveAccount("start_test_user");
        listen();
        Activity welcome = AppFlow.launch();
        // With a saved account the test waits on the broadcast itself rather than on the screen
        // closing. It then checks that the server gave the user a purely numeric id.
        assertTrue(Ui.idleUntil(() -> !results.isEmpty(), 30000));
        assertEquals("login_success", results.get(0));
        String userId = CouponAccountManager.getInstance(welcome).getCouponUser().getUser_id();
        assertTrue(userId, userId.matches("\\d+"));
        assertTrue(Ui.idleUntil(welcome::isFinishing, 10000));
        assertTrue(AppFlow.next() instanceof NewMainActivity);
    }
}
