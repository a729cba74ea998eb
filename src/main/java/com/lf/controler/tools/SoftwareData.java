/*
 * Reads version and manifest meta-data of the app's own package. It also keeps a count of distinct
 * days the app was opened, in the software_data preferences. getUserDays only grows on days when
 * userOpen was called.
 */
package com.lf.controler.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** 应用版本、渠道和使用天数 */
public class SoftwareData {

    private static final String PREFS = "software_data";

    public static int getVersionCode(Context context) {
        return packageInfo(context).versionCode;
    }

    public static String getVersionName(Context context) {
        return packageInfo(context).versionName;
    }

    /** 分享链接里的 version 参数，与 getVersionCode 相同 */
    public static int getAppliactionVersion(Context context) {
        return getVersionCode(context);
    }

    /** 读取 application 下的 meta-data 字符串 */
    public static String getMetaData(String key, Context context) {
        try {
            return context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** 记录一次打开；同一天只计一天 */
    public static void userOpen(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // The day key uses the device's default time zone. Any change from the stored key counts
        // as a new day; for example, opening twice on day A and then once on day B gives 2.
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        if (!today.equals(sp.getString("last_day", null))) {
            // Both keys go through one editor, and apply() stores them asynchronously.
            sp.edit().putString("last_day", today).putInt("user_days", sp.getInt("user_days", 0) + 1).apply();
        }
    }

    /** 用户打开过应用的天数 */
    public static int getUserDays(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt("user_days", 0);
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Only the app's own package is looked up, so the checked exception is rethrown
            // unchecked rather than declared by every getter.
            throw new IllegalStateException(e);
        }
    }
}
