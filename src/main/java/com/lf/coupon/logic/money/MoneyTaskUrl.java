/*
 * Builds the income-related download tasks by passing a fixed endpoint to UserTaskUrl.create.
 * Callers such as IncomeLoader and RebateIncomeDetailLoader add user_id to the returned task.
 */
package com.lf.coupon.logic.money;

import android.content.Context;

import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.coupon.logic.account.UserTaskUrl;

/**
 * 收益相关的请求任务
 */
public class MoneyTaskUrl {

    /** 收益汇总 */
    public static DownloadCheckTask getIncomeTask(Context context) {
        return UserTaskUrl.create(context, "https://api.example/taobao/income.json");
    }

    /** 收益明细 */
    public static DownloadCheckTask getIncomeDetailTask(Context context) {
        return UserTaskUrl.create(context, "https://api.example/taobao/incomeDetail.json");
    }

    /** 返利收益明细 */
    public static DownloadCheckTask getRebateIncomeDetailTask(Context context) {
        return UserTaskUrl.create(context, "https://api.example/taobao/rebateIncomeDetail.json");
    }
}
