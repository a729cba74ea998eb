/*
 * Builds the version check request: a simple DownloadCheckTask whose URL is read from the
 * "update_url" string resource, with no extra parameters.
 */
package com.lf.coupon.logic.update;

import android.content.Context;

import com.lf.controler.tools.download.DownloadCheckTask;
import com.mobi.tool.RTool;

public class UpdateTaskUrl {
    public static DownloadCheckTask getCheckUpdateTask(Context context){
        DownloadCheckTask downloadTask = new DownloadCheckTask();
        downloadTask.mIsSimple = true;
        downloadTask.mUrl = context.getString(RTool.string(context,"update_url"));
        return downloadTask;
    }
}
