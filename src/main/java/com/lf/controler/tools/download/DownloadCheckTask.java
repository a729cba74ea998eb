/*
 * Extends the basic task with query params, form POST params and required param names.
 * DownloadCenter reads isReady(), getRequestUrl() and getPostBody() before sending, and the
 * loaders read the maps back into broadcasts. Both maps keep first-insertion order, and re-adding
 * a name replaces its value in place.
 */
package com.lf.controler.tools.download;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 带参数的任务。参数值按原样拼接（调用方自行编码）；有 post 参数时以 POST 表单提交。
 */
public class DownloadCheckTask extends DownloadTask {

    /** cookieStatus 为 1 时把回复的 cookie 保存到 cookiePath */
    public String cookiePath;
    public int cookieStatus;

    private final Map<String, String> mParams = new LinkedHashMap<String, String>();
    private final Map<String, String> mPostParams = new LinkedHashMap<String, String>();
    private final List<String> mMustParams = new ArrayList<String>();

    public void addParams(String name, String value) {
        mParams.put(name, value);
    }

    public void addPostParams(String name, String value) {
        mPostParams.put(name, value);
    }

    /** 必须参数：请求前要用 addParams / addPostParams 给出值，否则任务失败 */
    public void addMustParams(String name) {
        mMustParams.add(name);
    }

    /** 可选参数：有值时调用方自行加入，缺少也照常请求 */
    public void addFreeParams(String name) {
    }

    public Map<String, String> getParams() {
        return mParams;
    }

    public Map<String, String> getPostParams() {
        return mPostParams;
    }

    boolean isReady() {
        for (String name : mMustParams) {
            // A name counts as supplied when it is a key in either map, even if its value is null.
            if (!mParams.containsKey(name) && !mPostParams.containsKey(name)) {
                return false;
            }
        }
        return true;
    }

    @Override
    String getRequestUrl() {
        StringBuilder url = new StringBuilder(mUrl);
        for (Map.Entry<String, String> e : mParams.entrySet()) {
            char last = url.charAt(url.length() - 1);
            if (url.indexOf("?") < 0) {
                url.append('?');
            } else if (last != '?' && last != '&') {
                url.append('&');
            }
            url.append(e.getKey()).append('=').append(e.getValue());
        }
        return url.toString();
    }

    @Override
    String getPostBody() {
        // No POST params means a null body, which keeps the request a GET.
        if (mPostParams.isEmpty()) {
            return null;
        }
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> e : mPostParams.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(e.getKey()).append('=').append(e.getValue());
        }
        return body.toString();
    }
}
