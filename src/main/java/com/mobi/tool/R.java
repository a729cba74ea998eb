package com.mobi.tool;

import android.content.Context;

/** 旧名字，同 RTool */
public final class R {

    public static int id(Context context, String name) {
        return RTool.id(context, name);
    }

    public static int layout(Context context, String name) {
        return RTool.layout(context, name);
    }

    public static int string(Context context, String name) {
        return RTool.string(context, name);
    }

    public static int color(Context context, String name) {
        return RTool.color(context, name);
    }

    public static int style(Context context, String name) {
        return RTool.style(context, name);
    }

    public static int drawable(Context context, String name) {
        return RTool.drawable(context, name);
    }
}
