/*
 * Loads the home tab list through FenYeLoader. The task comes from GoodsTaskUrl, and onParseBean
 * builds each bean field by field. One shared instance lives until release clears it.
 */
package com.lf.coupon.logic.goods;

import android.content.Context;

import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.FenYeLoader;
import com.lf.controler.tools.download.helper.NetEnumRefreshTime;
import com.lf.controler.tools.download.helper.NetRefreshBean;

import org.json.JSONObject;

/**
 * 首页分类标签列表
 */
public class HomeClassificationLoader extends FenYeLoader<HomeClassificationBean> {

    private static HomeClassificationLoader mHomeClassificationLoader;
    private Context mContext;

    public static HomeClassificationLoader getInstance(Context context) {
        if (mHomeClassificationLoader == null) {
            mHomeClassificationLoader = new HomeClassificationLoader(context);
        }
        return mHomeClassificationLoader;
    }

    private HomeClassificationLoader(Context context) {
        super(context);
        mContext = context.getApplicationContext();
        setRefreshTime(new NetRefreshBean(NetEnumRefreshTime.Server));
    }

    @Override
    protected DownloadCheckTask initDownloadTask() {
        return GoodsTaskUrl.getHomeClassTask(mContext);
    }

    @Override
    public HomeClassificationBean onParseBean(JSONObject jsonObj) {
        // Built with setters, since HomeClassificationBean has no JSON constructor.
        HomeClassificationBean bean = new HomeClassificationBean();
        // Missing keys stay null; classid decides how the tab is shown.
        bean.setClassid(jsonObj.optString("classid", null));
        bean.setName(jsonObj.optString("name", null));
        // extra可以是json数组，也可以是数组的文本
        bean.setExtra(jsonObj.optString("extra", null));
        return bean;
    }

    @Override
    public void release() {
        super.release();
        mContext = null;
        // Dropping the static reference lets getInstance build a fresh loader next time.
        mHomeClassificationLoader = null;
    }
}
