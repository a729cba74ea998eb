/*
 * Loads the paged store list as StoreBean items through one shared FenYeLoader. The task comes
 * from StoreTaskUrl, onParseBean wraps each JSON item, and the refresh policy is
 * NetEnumRefreshTime.Server. release clears the static instance, so the next getInstance builds a
 * new loader.
 */
package com.lf.coupon.logic.goods.store;

import android.content.Context;

import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.FenYeLoader;
import com.lf.controler.tools.download.helper.NetEnumRefreshTime;
import com.lf.controler.tools.download.helper.NetRefreshBean;

import org.json.JSONObject;

/**
 * 店铺分页列表。参数from_where
 */
public class StoreLoader extends FenYeLoader<StoreBean> {

    private static StoreLoader mStoreLoader;
    private Context mContext;

    /**
     * Creates the instance on first use; later context arguments are ignored.
     */
    public static StoreLoader getInstance(Context context) {
        if (mStoreLoader == null) {
            mStoreLoader = new StoreLoader(context);
        }
        return mStoreLoader;
    }

    private StoreLoader(Context context) {
        super(context);
        mContext = context.getApplicationContext();
        setRefreshTime(new NetRefreshBean(NetEnumRefreshTime.Server));
    }

    @Override
    protected DownloadCheckTask initDownloadTask() {
        return StoreTaskUrl.getStoreTask(mContext);
    }

    @Override
    public StoreBean onParseBean(JSONObject jsonObj) {
        return new StoreBean(jsonObj);
    }

    /**
     * Runs the base release first, then drops the context and the singleton reference. A caller
     * still holding the old reference keeps an instance whose context is now null.
     */
    @Override
    public void release() {
        super.release();
        mContext = null;
        mStoreLoader = null;
    }
}
