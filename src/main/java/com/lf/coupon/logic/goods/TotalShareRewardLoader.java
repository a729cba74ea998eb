/*
 * Requests one user's share count and reward total and turns the reply into a
 * TotalShareRewardBean. The user id is fixed at construction and added as user_id to each task
 * built. The method name getShareMoneyAndNum is passed to GoodsTaskUrl.
 */
package com.lf.coupon.logic.goods;

import android.content.Context;

import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.BeanNetLoader;

import org.json.JSONObject;

/**
 * 分享奖励汇总(method=getShareMoneyAndNum)，get()为TotalShareRewardBean
 */
public class TotalShareRewardLoader extends BeanNetLoader {

    private Context mContext;
    private String mUserId;

    public TotalShareRewardLoader(Context context, String userId) {
        super(context, null);
        mContext = context;
        mUserId = userId;
    }

    @Override
    protected DownloadCheckTask initDownloadTask() {
        DownloadCheckTask task = GoodsTaskUrl.getShareRewardTask(mContext, "getShareMoneyAndNum");
        task.addParams("user_id", mUserId);
        return task;
    }

    @Override
    public Object onParseBean(JSONObject json) {
        // optInt gives 0 when num is absent, and share_money likewise falls back to 0.
        return new TotalShareRewardBean(json.optInt("num"), json.optDouble("share_money", 0));
    }
}
