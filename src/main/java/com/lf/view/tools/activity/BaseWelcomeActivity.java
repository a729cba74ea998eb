/*
 * Splash screen that opens the target Activity and finishes itself once a fixed minimum delay has
 * passed and every registered progress name has been reported done. goToNext is the only gate. It
 * is re-checked when the timer fires and on each loadProgressDone, and it does nothing until
 * setGoToClass has given a target.
 */
package com.lf.view.tools.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import java.util.HashSet;
import java.util.Set;

/**
 * 欢迎页：至少显示 MIN_SHOW_TIME，并等 addLoadProgressName 加入的每个进度都由
 * loadProgressDone 报告完成后，打开 setGoToClass 指定的类并关闭自己。
 */
public class BaseWelcomeActivity extends Activity {

    /**
     * Milliseconds, used as the postDelayed delay in onCreate.
     */
    private static final long MIN_SHOW_TIME = 1500;

    /**
     * A set, so adding a name twice needs only one done call. A done call for an unknown name
     * removes nothing but still runs the check.
     */
    private final Set<String> mProgressNames = new HashSet<String>();
    private final Handler mHandler = new Handler();
    private String mGoToClass;
    private Bundle mExtras;
    private boolean mMinTimePassed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mMinTimePassed = true;
                goToNext();
            }
        }, MIN_SHOW_TIME);
    }

    /** className 为完整类名，extras 可为 null */
    public void setGoToClass(String className, Bundle extras) {
        mGoToClass = className;
        mExtras = extras;
    }

    public void addLoadProgressName(String name) {
        mProgressNames.add(name);
    }

    public void loadProgressDone(String name) {
        mProgressNames.remove(name);
        goToNext();
    }

    private void goToNext() {
        // isFinishing keeps a later call from starting the target again after the first one
        // finished this Activity.
        if (!mMinTimePassed || !mProgressNames.isEmpty() || mGoToClass == null || isFinishing()) {
            return;
        }
        Intent intent = new Intent().setClassName(this, mGoToClass);
        if (mExtras != null) {
            intent.putExtras(mExtras);
        }
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Removes the pending timer so goToNext cannot run after destruction.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
