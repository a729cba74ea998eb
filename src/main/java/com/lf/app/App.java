/*
 * Application that stores the application Context in a static field during onCreate. The static
 * helpers use it to turn resource names into ids, layouts, strings and drawables through RTool, so
 * they work only after onCreate has run.
 */
package com.lf.app;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Process;

import com.mobi.tool.RTool;

/** 应用基类：保存全局 Context，并按名字取资源 */
public class App extends Application {

    /**
     * Set from getApplicationContext, not an activity, and read by every static helper below.
     */
    public static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
    }

    /** 当前进程名 */
    public String getCurProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Matches the running processes against this process's pid; returns null if none matches.
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == Process.myPid()) {
                return info.processName;
            }
        }
        return null;
    }

    public static int id(String name) {
        return RTool.id(mContext, name);
    }

    public static int layout(String name) {
        return RTool.layout(mContext, name);
    }

    /** 资源的字符串值 */
    public static String string(String name) {
        return mContext.getString(RTool.string(mContext, name));
    }

    /** 资源的 Drawable */
    public static Drawable drawable(String name) {
        // Uses getDrawable without a theme, so theme attributes in the drawable are not resolved.
        return mContext.getResources().getDrawable(RTool.drawable(mContext, name));
    }
}
