/*
 * Maps a plain string key to a one-param LoadParam, so the inherited paging keeps one list per
 * key.
 */
package com.lf.controler.tools.download.helper;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/** 按字符串键分页的加载器，键经 URL 编码后以 getClassIdKey() 为参数名发送 */
public abstract class FenYeMapLoader<T> extends FenYeLoader<T> {

    public FenYeMapLoader(Context context) {
        super(context);
    }

    protected abstract String getClassIdKey();

    public void loadResource(String key) {
        loadResource(param(key));
    }

    public void refreshResource(String key) {
        refreshResource(param(key));
    }

    public ArrayList<T> get(String key) {
        return get(param(key));
    }

    private LoadParam param(String key) {
        LoadParam lp = new LoadParam();
        try {
            // A new LoadParam each call still finds the existing list, because LoadParam compares
            // by content. URL encoding sends a space in the key as +.
            lp.addParams(getClassIdKey(), URLEncoder.encode(key, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return lp;
    }
}
