/*
 * Submits a rebate application and turns the server response into a RebateRecord. initDownloadTask
 * starts from RebateTaskUrl's apply task and copies every post parameter from the LoadParam given
 * at creation. onParseBean maps the JSON fields onto the record. The loader is a singleton tied to
 * its first LoadParam; release clears it, so the next getInstance builds a fresh loader with new
 * parameters.
 */
package com.lf.coupon.logic.rebate;

import android.content.Context;

import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.BeanNetLoader;
import com.lf.controler.tools.download.helper.LoadParam;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplyRebateLoader extends BeanNetLoader {
    private static ApplyRebateLoader mApplyRebateLoader;
    private LoadParam mLoadParam;
    private Context mContext;

    /**
     * The lp argument is used only when a new instance is created. Example: getInstance(c, A)
     * followed by getInstance(c, B) still posts A's parameters until release is called.
     */
    public static ApplyRebateLoader getInstance(Context context, LoadParam lp) {
        if (mApplyRebateLoader == null) {
            mApplyRebateLoader = new ApplyRebateLoader(context, lp);
        }
        return mApplyRebateLoader;
    }

    private ApplyRebateLoader(Context context, LoadParam lp) {
        super(context, null);
        this.mContext = context;
        this.mLoadParam = lp;
    }

    @Override
    public Object onParseBean(JSONObject data) {

        // Fields are set in order. A missing or mistyped key throws and skips the rest, so the
        // record comes back partly filled. Example: if "status" is absent, id through update_time
        // are set, while status, app_key and failure_info keep their defaults.
        RebateRecord rebateRecord = new RebateRecord();
        try {
            rebateRecord.setId(data.getInt("id"));
            rebateRecord.setUser_id(data.getString("user_id"));
            rebateRecord.setOrder_num(data.getString("order_num"));
            rebateRecord.setIcon_url(data.getString("icon_url"));
            rebateRecord.setGoods_name(data.getString("goods_name"));
            rebateRecord.setGoods_price(data.getDouble("goods_price"));
            rebateRecord.setCreate_time(data.getString("create_time"));
            rebateRecord.setUpdate_time(data.getString("update_time"));

            rebateRecord.setStatus(data.getInt("status"));
            rebateRecord.setApp_key(data.getString("app_key"));
            rebateRecord.setFailure_info(data.getString("failure_info"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The record is returned even after a parse error, so this method does not return null.
        return rebateRecord;
    }

    @Override
    public DownloadCheckTask initDownloadTask() {
        DownloadCheckTask downloadTask = RebateTaskUrl.getApplyRebateTask(mContext);
        // The parameters are read from mLoadParam each time a task is built.
        Map<String, String> params = mLoadParam.getPostParams();
        Set<Map.Entry<String, String>> set = params.entrySet();
        Iterator<Map.Entry<String, String>> it = set.iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            // Each entry is added as a POST parameter on top of whatever the base task already
            // carries.
            downloadTask.addPostParams(entry.getKey(), entry.getValue());
        }
        return downloadTask;
    }

    @Override
    public void release() {
        // Clearing the static reference lets the next getInstance create a new loader with a new
        // context and new parameters.
        this.mContext = null;
        mApplyRebateLoader = null;
        super.release();
    }
}
