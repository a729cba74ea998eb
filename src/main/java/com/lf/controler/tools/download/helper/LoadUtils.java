/*
 * Adds four query parameters to a download task: the app's version code, the fixed source
 * "android", the "market" meta-data value and the package name.
 */
package com.lf.controler.tools.download.helper;

import android.content.Context;

import com.lf.controler.tools.SoftwareData;
import com.lf.controler.tools.download.DownloadCheckTask;

public class LoadUtils {

    /** 加入每个接口都带的参数：version、askSrc、market、package_name */
    public static void addUniversalParam(Context context, DownloadCheckTask task) {
        // The version code is an int, so it is turned into text before being added.
        task.addParams("version", String.valueOf(SoftwareData.getVersionCode(context)));
        task.addParams("askSrc", "android");
        task.addParams("market", SoftwareData.getMetaData("market", context));
        task.addParams("package_name", context.getPackageName());
    }
}
