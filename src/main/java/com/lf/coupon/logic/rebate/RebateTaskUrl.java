/*
 * Builds the rebate download tasks for applying, listing and deleting by handing a fixed endpoint
 * to UserTaskUrl.create.
 */
package com.lf.coupon.logic.rebate;

import android.content.Context;

import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.coupon.logic.account.UserTaskUrl;

/**
 * 返利相关的请求任务
 */
public class RebateTaskUrl {

    /** 申请返利(POST user_id, order_num) */
    public static DownloadCheckTask getApplyRebateTask(Context context) {
        return UserTaskUrl.create(context, "https://api.example/taobao/rebateApply.json");
    }

    /** 返利订单列表 */
    public static DownloadCheckTask getRebateRecordTask(Context context) {
        return UserTaskUrl.create(context, "https://api.example/taobao/rebateRecordGet.json");
    }

    /** 删除返利订单 */
    public static DownloadCheckTask getDelRebateTask(Context context) {
        return UserTaskUrl.create(context, "https://api.example/taobao/rebateDel.json");
    }
}
