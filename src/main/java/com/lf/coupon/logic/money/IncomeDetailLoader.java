/*
 * Loads a user's income details as IncomeDetailBean items through one shared FenYeLoader.
 * loadResource is redirected to refreshResource, so every load starts from the first page instead
 * of appending the next one. The task comes from MoneyTaskUrl, and onParseBean wraps each JSON
 * item. release resets the static instance.
 */
package com.lf.coupon.logic.money;

import android.content.Context;

import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.FenYeLoader;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.controler.tools.download.helper.NetEnumRefreshTime;
import com.lf.controler.tools.download.helper.NetRefreshBean;

import org.json.JSONObject;

/**
 * 收益明细(参数user_id)。明细不分页，每次loadResource都重新加载
 */
public class IncomeDetailLoader extends FenYeLoader<IncomeDetailBean> {

    private static IncomeDetailLoader mIncomeDetailLoader;
    private Context mContext;

    /**
     * Returns the one instance, created on first use; the context of later calls is ignored.
     */
    public static IncomeDetailLoader getInstance(Context context) {
        if (mIncomeDetailLoader == null) {
            mIncomeDetailLoader = new IncomeDetailLoader(context);
        }
        return mIncomeDetailLoader;
    }

    private IncomeDetailLoader(Context context) {
        super(context);
        mContext = context.getApplicationContext();
        setRefreshTime(new NetRefreshBean(NetEnumRefreshTime.Server));
    }

    @Override
    protected DownloadCheckTask initDownloadTask() {
        return MoneyTaskUrl.getIncomeDetailTask(mContext);
    }

    @Override
    public IncomeDetailBean onParseBean(JSONObject jsonObj) {
        return new IncomeDetailBean(jsonObj);
    }

    /**
     * 下拉刷新也走这里，所以总是从第一页重新加载
     */
    @Override
    public void loadResource(LoadParam loadParam) {
        // Pull-to-refresh and ordinary loads end up identical, so this list never pages beyond the
        // first request.
        refreshResource(loadParam);
    }

    /**
     * After release the static reference is null, so the next getInstance builds a fresh loader
     * with a new context.
     */
    @Override
    public void release() {
        super.release();
        mContext = null;
        mIncomeDetailLoader = null;
    }
}
