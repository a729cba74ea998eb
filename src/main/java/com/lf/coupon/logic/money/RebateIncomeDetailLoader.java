/*
 * Fetches a user's rebate income details in one request, as a list of IncomeDetailBean. The user
 * id is fixed at construction and added to the task. onParse replaces the base parsing so that the
 * data field is read as an array, and each element goes through onParseBean.
 */
package com.lf.coupon.logic.money;

import android.content.Context;

import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.BeanNetLoader;
import com.lf.controler.tools.download.helper.Result;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 返利收益明细，get()为List&lt;IncomeDetailBean&gt;
 */
public class RebateIncomeDetailLoader extends BeanNetLoader {

    private Context mContext;
    private String mUserId;

    public RebateIncomeDetailLoader(Context context, String userId) {
        super(context, null);
        mContext = context;
        mUserId = userId;
    }

    @Override
    protected DownloadCheckTask initDownloadTask() {
        DownloadCheckTask task = MoneyTaskUrl.getRebateIncomeDetailTask(mContext);
        task.addParams("user_id", mUserId);
        return task;
    }

    /**
     * data是明细数组
     */
    @Override
    protected Result<Object> onParse(String json) {
        // Every path fills the same Result. Success carries the list in mBean. A status other than
        // ok carries the server message, and any parse error carries the exception text.
        Result<Object> result = new Result<Object>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            // getString throws when status or message is absent; the catch then marks the result
            // failed.
            if ("ok".equals(jsonObject.getString("status"))) {
                JSONArray array = jsonObject.getJSONArray("data");
                ArrayList<IncomeDetailBean> list = new ArrayList<IncomeDetailBean>();
                // An empty array still counts as success and yields an empty list.
                for (int i = 0; i < array.length(); i++) {
                    list.add((IncomeDetailBean) onParseBean(array.getJSONObject(i)));
                }
                result.mBean = list;
                result.mIsSuccess = true;
            } else {
                result.mIsSuccess = false;
                result.mMessage = jsonObject.getString("message");
            }
        } catch (Exception e) {
            result.mIsSuccess = false;
            result.mMessage = e.toString();
        }
        return result;
    }

    @Override
    public Object onParseBean(JSONObject json) {
        return new IncomeDetailBean(json);
    }
}
