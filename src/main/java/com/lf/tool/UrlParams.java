/*
 * Builds a query string of app metadata (version code, market meta-data, source, package name). It
 * has no leading '?', so callers must add the separator.
 */
package com.lf.tool;

import android.content.Context;

import com.lf.controler.tools.SoftwareData;

public class UrlParams {
    public static String getParams(Context context){
        String params = "";
        
        params += "version=" + SoftwareData.getVersionCode(context);
        // Longitude and latitude are sent as keys with empty values, giving
        // "&longitude=&latitude=".
        params += "&longitude=" + "";
        params += "&latitude=" + "";
        params += "&askSrc=android";
        params += "&market=" + SoftwareData.getMetaData("market", context);
        params += "&package_name=" + context.getPackageName();
        
        return params;
    }
}
