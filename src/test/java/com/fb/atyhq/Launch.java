package com.fb.atyhq;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.fb.atyhq.testutil.AppFlow;
import com.fb.atyhq.testutil.Ui;
import com.lf.coupon.logic.account.CouponAccountManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start under Robolectric: does the host's part only. Starts the stand-in server, launches the
 * manifest's launcher activity, lets it hand over, prints what the screen shows and saves a PNG under target/.
 * Run: mvn test -Dtest=Launch [-Dlaunch.account=<taobao id>] (a saved account to log in again with).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String account = System.getProperty("launch.account");
        if (account != null && !account.isEmpty()) {
            AppFlow.saveAccount(account);
        }
        final String[] result = new String[1];
        IntentFilter filter = new IntentFilter("login_success");
        filter.addAction("login_fail");
        filter.addAction("not_login");
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                result[0] = intent.getAction();
            }
        }, filter);

        Activity welcome = AppFlow.launch();
        System.out.println("== launcher: " + welcome.getClass().getName());
        System.out.println(Ui.text(welcome));
        Ui.png(welcome, "launch-welcome");
        Ui.idleUntil(() -> result[0] != null, 30000);
        System.out.println("== login result: " + result[0] + ", user id: "
                + CouponAccountManager.getInstance(app).getCouponUser().getUser_id());
        Ui.idleUntil(welcome::isFinishing, 10000);
        Activity main = AppFlow.next();
        Ui.idleUntil(() -> false, 8000);
        System.out.println("== " + main.getClass().getName() + " shows:");
        System.out.println(Ui.text(main));
        System.out.println("== screenshot: " + Ui.png(main, "launch").getAbsolutePath());
    }
}
