/*
 * Looks up one goods item by id. addParam stores the caller's parameters, initDownloadTask copies
 * them onto the GoodsTaskUrl task, and onParseBean decides from the keys present which bean type
 * the result becomes.
 */
package com.lf.coupon.logic.goods;

import android.content.Context;

import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.BeanNetLoader;
import com.lf.controler.tools.download.helper.LoadParam;

import java.util.Map;

import org.json.JSONObject;

/**
 * 按商品id(goods_id, from_where)查询：有券时get()为GoodsBean，只有返利时为SearchTaoKeBean，查不到为null
 */
public class SearchCouponByIdLoader extends BeanNetLoader {

    private Context mContext;
    private LoadParam mLoadParam;

    /**
     * Not a singleton; each lookup can use its own loader and parameters.
     */
    public SearchCouponByIdLoader(Context context) {
        super(context, null);
        mContext = context;
    }

    /**
     * 填写参数
     */
    public void addParam(LoadParam loadParam) {
        // Must be called before loading, because initDownloadTask reads these params.
        mLoadParam = loadParam;
    }

    @Override
    protected DownloadCheckTask initDownloadTask() {
        DownloadCheckTask task = GoodsTaskUrl.getSearchCouponByIdTask(mContext);
        // Each caller parameter is added on top of the shared ones from create.
        for (Map.Entry<String, String> entry : mLoadParam.getParams().entrySet()) {
            task.addParams(entry.getKey(), entry.getValue());
        }
        return task;
    }

    @Override
    public Object onParseBean(JSONObject json) {
        // 查不到时data为空对象或不是对象
        if (json == null) {
            return null;
        } else if (json.has("cut_money")) {
            return new GoodsBean(json);
        } else if (json.has("openId")) {
            return new SearchTaoKeBean(json);
        }
        // Any other object yields null, the same as a miss.
        return null;
    }
}
