/*
 * Fetches the current user's income figures and writes them into one IncomeSnapshot that lives as
 * long as the shared loader. setUserId must come before loadResource, because initDownloadTask
 * reads mUserId when the task is built. onParseBean updates the snapshot in place and returns that
 * same object, so references from getMemorySnapshot see the new values without fetching again.
 */
package com.lf.coupon.logic.money;

import android.content.Context;

import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.BeanNetLoader;

import org.json.JSONObject;

/**
 * 加载用户收益，结果写入内存中的IncomeSnapshot
 */
public class IncomeLoader extends BeanNetLoader {

    private static IncomeLoader mIncomeLoader;
    private Context mContext;
    private IncomeSnapshot mSnapshot;
    private String mUserId;

    public static IncomeLoader getInstance(Context context) {
        if (mIncomeLoader == null) {
            // The snapshot is created together with the loader and handed to the base class as its
            // bean.
            mIncomeLoader = new IncomeLoader(context, new IncomeSnapshot());
        }
        return mIncomeLoader;
    }

    private IncomeLoader(Context context, IncomeSnapshot snapshot) {
        super(context, snapshot);
        mContext = context.getApplicationContext();
        mSnapshot = snapshot;
    }

    /**
     * 在loadResource前设置要加载的用户
     */
    public void setUserId(String userId) {
        mUserId = userId;
    }

    /**
     * 内存中的收益，未加载时各项为0
     */
    public IncomeSnapshot getMemorySnapshot() {
        return mSnapshot;
    }

    @Override
    protected DownloadCheckTask initDownloadTask() {
        DownloadCheckTask task = MoneyTaskUrl.getIncomeTask(mContext);
        task.addParams("user_id", mUserId);
        return task;
    }

    @Override
    public Object onParseBean(JSONObject json) {
        // Each missing key resets its figure to 0 instead of keeping the previous value.
        mSnapshot.set(json.optDouble("money", 0), json.optDouble("history_money", 0), json.optDouble("fl_money", 0));
        return mSnapshot;
    }
}
