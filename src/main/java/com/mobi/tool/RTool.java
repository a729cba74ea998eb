/*
 * Resolves resource ids by name at run time through Resources.getIdentifier, searching the app's
 * own package. Each public method fixes the resource type string, and every lookup returns 0 when
 * no resource matches.
 */
package com.mobi.tool;

import android.content.Context;

/** 按名字取本应用的资源 id，找不到返回 0 */
public final class RTool {

    public static int id(Context context, String name) {
        return get(context, name, "id");
    }

    public static int layout(Context context, String name) {
        return get(context, name, "layout");
    }

    public static int string(Context context, String name) {
        return get(context, name, "string");
    }

    public static int color(Context context, String name) {
        return get(context, name, "color");
    }

    public static int style(Context context, String name) {
        return get(context, name, "style");
    }

    public static int drawable(Context context, String name) {
        return get(context, name, "drawable");
    }

    private static int get(Context context, String name, String type) {
        // The context's package name is the package searched, so resources of other packages are
        // not found here.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
