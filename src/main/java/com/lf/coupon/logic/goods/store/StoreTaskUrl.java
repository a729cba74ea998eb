/*
 * Builds the request for the shop name lookup endpoint. It is a simple DownloadCheckTask with
 * codeVersion 1, the app key read from the "appkey" string resource, and the shared parameters
 * that LoadUtils adds. The caller runs the returned task.
 */
package com.lf.coupon.logic.goods.store;

import android.content.Context;

import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.mobi.tool.RTool;

public class StoreTaskUrl {

    public static DownloadCheckTask getStoreTask(Context context) {

        DownloadCheckTask downloadCheckTask = new DownloadCheckTask();
        downloadCheckTask.mIsSimple = true;
        downloadCheckTask.mUrl = "https://coupon-api.example/taobao/shopNameGet.json";
        downloadCheckTask.addParams("codeVersion", "1");
        // The app key comes from a string resource that RTool looks up by name.
        downloadCheckTask.addParams("appKey", context.getString(RTool.string(context, "appkey")));
        // The universal parameters are added after the endpoint-specific ones.
        LoadUtils.addUniversalParam(context, downloadCheckTask);
        return downloadCheckTask;
    }
}
