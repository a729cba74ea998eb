/*
 * Sends a phone binding request whose post parameters all come from a LoadParam given through
 * addLoadParam. That call has to come before loading, because initDownloadTask reads mLoadParam.
 * On success, onParseBean ignores the reply JSON and writes the requested phone into the current
 * user bean.
 */
package com.lf.coupon.logic.account;

import android.content.Context;

import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.BeanNetLoader;
import com.lf.controler.tools.download.helper.LoadParam;

import java.util.Map;

import org.json.JSONObject;

/**
 * 绑定或更换手机号，POST phone、obtain(验证码)、user_id[、method=changephone]
 */
public class BindPhoneLoader extends BeanNetLoader {

    private Context mContext;
    private LoadParam mLoadParam;

    public BindPhoneLoader(Context context, CouponUser couponUser) {
        super(context, couponUser);
        mContext = context;
    }

    /**
     * 填写参数
     */
    public void addLoadParam(LoadParam loadParam) {
        // Only a reference is kept, so later changes to the LoadParam affect the next task that is
        // built.
        mLoadParam = loadParam;
    }

    @Override
    protected DownloadCheckTask initDownloadTask() {
        DownloadCheckTask downloadCheckTask = AccountTaskUrl.bindPhoneTask(mContext);
        // Only the post parameters are copied to the task; the query parameters in the LoadParam
        // are not used.
        Map<String, String> params = mLoadParam.getPostParams();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            downloadCheckTask.addPostParams(entry.getKey(), entry.getValue());
        }
        return downloadCheckTask;
    }

    @Override
    public Object onParseBean(JSONObject json) {
        // 绑定成功后把新手机号写入当前用户
        CouponUser couponUser = (CouponUser) get();
        // The phone comes from the request, not the reply, and is null if no "phone" post
        // parameter was set.
        couponUser.setPhone(mLoadParam.getPostParams().get("phone"));
        return couponUser;
    }
}
