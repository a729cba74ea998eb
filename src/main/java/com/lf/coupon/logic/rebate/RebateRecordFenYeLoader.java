/*
 * Pages through a user's rebate orders as RebateRecord items via one shared FenYeLoader. The task
 * comes from RebateTaskUrl, the refresh policy is NetEnumRefreshTime.Server, and each JSON item
 * becomes a RebateRecord. release clears the static instance, so a later getInstance starts a new
 * loader.
 */
package com.lf.coupon.logic.rebate;

import android.content.Context;

import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.FenYeLoader;
import com.lf.controler.tools.download.helper.NetEnumRefreshTime;
import com.lf.controler.tools.download.helper.NetRefreshBean;

import org.json.JSONObject;

/**
 * 返利订单分页列表。参数user_id、order_status(可无)
 */
public class RebateRecordFenYeLoader extends FenYeLoader<RebateRecord> {

    private static RebateRecordFenYeLoader mRebateRecordFenYeLoader;
    private Context mContext;

    public static RebateRecordFenYeLoader getInstance(Context context) {
        if (mRebateRecordFenYeLoader == null) {
            mRebateRecordFenYeLoader = new RebateRecordFenYeLoader(context);
        }
        return mRebateRecordFenYeLoader;
    }

    private RebateRecordFenYeLoader(Context context) {
        super(context);
        mContext = context.getApplicationContext();
        setRefreshTime(new NetRefreshBean(NetEnumRefreshTime.Server));
    }

    @Override
    protected DownloadCheckTask initDownloadTask() {
        return RebateTaskUrl.getRebateRecordTask(mContext);
    }

    /**
     * Fixes this list at ten records per request; the other paged loaders shown keep the base
     * default.
     */
    @Override
    protected int getPageSize() {
        return 10;
    }

    @Override
    public RebateRecord onParseBean(JSONObject jsonObj) {
        return new RebateRecord(jsonObj);
    }

    /**
     * Drops the context and the singleton after the base release; an old reference keeps an
     * instance with a null context.
     */
    @Override
    public void release() {
        super.release();
        mContext = null;
        mRebateRecordFenYeLoader = null;
    }
}
