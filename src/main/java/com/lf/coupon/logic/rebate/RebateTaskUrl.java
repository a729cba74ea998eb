package com.lf.coupon.logic.rebate;

import android.content.Context;

import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.mobi.tool.RTool;

/**
 * 返利相关的请求任务
 */
public class RebateTaskUrl {

    /** 申请返利(POST user_id, order_num) */
    public static DownloadCheckTask getApplyRebateTask(Context context) {
        return create(context, "https://api.example/taobao/rebateApply.json");
    }

    /** 返利订单列表 */
    public static DownloadCheckTask getRebateRecordTask(Context context) {
        return create(context, "https://api.example/taobao/rebateRecordGet.json");
    }

    /** 删除返利订单 */
    public static DownloadCheckTask getDelRebateTask(Context context) {
        return create(context, "https://api.example/taobao/rebateDel.json");
    }

    private static DownloadCheckTask create(Context context, String url) {
        DownloadCheckTask task = new DownloadCheckTask();
        task.mIsSimple = true;
        task.mUrl = url;
        task.addParams("codeVersion", "1");
        task.addParams("appKey", context.getString(RTool.string(context, "appkey")));
        LoadUtils.addUniversalParam(context, task);
        return task;
    }
}
