/*
 * Builds request tasks for the app's own server. Each getter names one endpoint, and create
 * attaches the shared parameters, so every task made here or in GoodsTaskUrl carries codeVersion,
 * appKey and the universal parameters.
 */
package com.lf.coupon.logic.account;

import android.content.Context;

import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.mobi.tool.RTool;

/**
 * AccountTaskUrl之外的用户请求任务
 */
public class UserTaskUrl {

    /** 退出登录 */
    public static DownloadCheckTask getLogoutTask(Context context) {
        return create(context, "https://api.example/taobao/shopUserLogout.json");
    }

    /** 上次之后的活动消息 */
    public static DownloadCheckTask getLastActivityMsgTask(Context context) {
        return create(context, "https://api.example/taobao/lastActivityMsg.json");
    }

    /** 意见反馈，POST user_id、content */
    public static DownloadCheckTask getFeedbackTask(Context context) {
        return create(context, "https://api.example/taobao/feedback.json");
    }

    /** 本应用服务器上的任务，参数同AccountTaskUrl：codeVersion、appKey和通用参数 */
    public static DownloadCheckTask create(Context context, String url) {
        DownloadCheckTask task = new DownloadCheckTask();
        task.mIsSimple = true;
        task.mUrl = url;
        task.addParams("codeVersion", "1");
        // The key comes from a string resource looked up by the name "appkey" through RTool, so it
        // resolves at run time rather than through a generated R field.
        task.addParams("appKey", context.getString(RTool.string(context, "appkey")));
        // LoadUtils adds the parameters common to all requests on top of the two above.
        LoadUtils.addUniversalParam(context, task);
        return task;
    }
}
