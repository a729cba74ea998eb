package com.lf.tool;

import android.content.Context;

import com.lf.controler.tools.SoftwareData;

public class UrlParams {
    public static String getParams(Context con){
        String params = "";
        
        params += "version=" + SoftwareData.getVersionCode(con);
        // Longitude and latitude are always sent empty, so the keys stay present, e.g.
        // "&longitude=&latitude=".
        params += "&longitude=" + "";
        params += "&latitude=" + "";
        params += "&askSrc=android";
        params += "&market=" + SoftwareData.getMetaData("market", con);
        params += "&package_name=" + con.getPackageName();
        
        return params;
    }
}
