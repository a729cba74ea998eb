package com.lf.coupon.logic.money;

import android.content.Context;

import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.mobi.tool.RTool;

/**
 * 收益相关的请求任务
 */
public class MoneyTaskUrl {

    /** 收益汇总 */
    public static DownloadCheckTask getIncomeTask(Context context) {
        return create(context, "https://api.example/taobao/income.json");
    }

    /** 收益明细 */
    public static DownloadCheckTask getIncomeDetailTask(Context context) {
        return create(context, "https://api.example/taobao/incomeDetail.json");
    }

    /** 返利收益明细 */
    public static DownloadCheckTask getRebateIncomeDetailTask(Context context) {
        return create(context, "https://api.example/taobao/rebateIncomeDetail.json");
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
