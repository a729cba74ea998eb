/*
 * Runs the welcome screen. It loads a background image from assets, names the main screen as the
 * next destination and starts an account login. A named progress step, LOGIN, is registered with
 * the base class before login begins. The account receiver marks it done on any of three results:
 * success, failure or not logged in. Only on success does it also start the income load and a
 * request for activity messages since the stored last time. onDestroy recycles the background
 * bitmap and unregisters the receiver.
 */
package com.lf.coupon.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.lf.controler.tools.SoftwareData;
import com.lf.coupon.logic.account.CouponAccountManager;
import com.lf.coupon.logic.account.LastGetActivityMsgLoader;
import com.lf.coupon.logic.money.IncomeLoader;
import com.lf.view.tools.activity.BaseWelcomeActivity;
import com.mobi.tool.RTool;
import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;
import java.util.HashMap;

public class WelcomeActivity extends BaseWelcomeActivity {
    // 主界面
    private RelativeLayout mMainView;

    private final static String LOGIN = "login";

    /**
     * Kept in a field so onDestroy can recycle the decoded image.
     */
    private Bitmap mBGBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(RTool.layout(this, "activity_welcome"));
        mMainView = findViewById(RTool.id(this, "welcome_bg"));
        // If opening or decoding the asset fails, the stack trace is printed and the layout's own
        // background stays.
        try {
            InputStream bgFis = getAssets().open(
                    "welcome/welcome_activity_bg.jpg");
            mBGBitmap = BitmapFactory.decodeStream(bgFis);
            bgFis.close();
            BitmapDrawable bd = new BitmapDrawable(mBGBitmap);
            mMainView.setBackgroundDrawable(bd);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        setGoToClass("com.lf.coupon.activity.NewMainActivity", null);
        // Registered before login() is called, so a result broadcast sent during login reaches
        // this receiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("login_success");
        intentFilter.addAction("login_fail");
        intentFilter.addAction("not_login");
        registerReceiver(mAccountBr, intentFilter);
        // The step is added before login starts, so the later loadProgressDone(LOGIN) marks an
        // existing entry.
        addLoadProgressName(LOGIN);
        CouponAccountManager.getInstance(this).login();
        SoftwareData.userOpen(this);

        MobclickAgent.onEvent(this,getString(RTool.string(this,"statistics_user")),getString(RTool.string(this,"statistics_increase")));

    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {

        // The bitmap is recycled at most once, and the field is cleared so the recycled image is
        // not reused.
        if (mBGBitmap != null && !mBGBitmap.isRecycled()) {
            mBGBitmap.recycle();
            mBGBitmap = null;
        }
        unregisterReceiver(mAccountBr);
        super.onDestroy();
    }

    BroadcastReceiver mAccountBr = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("login_success")) {
                // The shared IncomeLoader gets the user id before loading, since it loads for
                // whichever id it was last given.
                IncomeLoader.getInstance(WelcomeActivity.this).setUserId(CouponAccountManager.getInstance(WelcomeActivity.this).getCouponUser().getUser_id());
                IncomeLoader.getInstance(WelcomeActivity.this).loadResource();
                //消息
                SharedPreferences sharedPreferences=getSharedPreferences("app_info",Context.MODE_PRIVATE);
                // The stored time is read from the "app_info" preferences with a default. Each
                // space becomes %20, the URL encoding of a space, so "a b" becomes "a%20b".
                String time=sharedPreferences.getString("last_time","2017-08-17 00:00:00").replace(" ","%20");

                HashMap<String,String> map=new HashMap<>();
                map.put("user_id",CouponAccountManager.getInstance(WelcomeActivity.this).getCouponUser().getUser_id());
                map.put("time",time);
                // The message request is sent with the user id and that encoded time.
                LastGetActivityMsgLoader.getInstance(WelcomeActivity.this).loadWithParams(map);
            }

            // Runs for all three actions, so the login step completes whether login succeeded,
            // failed or found no user.
            loadProgressDone(LOGIN);
        }
    };

}
