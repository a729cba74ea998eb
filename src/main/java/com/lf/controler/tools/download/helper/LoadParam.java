/*
 * Holds the query and POST params for a paged request. FenYeLoader uses it as a HashMap key and
 * stores copy() results, so a caller's later changes cannot disturb an existing key.
 */
package com.lf.controler.tools.download.helper;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数，同时作为分页数据的键：按内容比较（equals/hashCode 随当前内容计算）。
 */
public class LoadParam {

    private final Map<String, String> mParams = new LinkedHashMap<String, String>();
    private final Map<String, String> mPostParams = new LinkedHashMap<String, String>();

    public void addParams(String name, String value) {
        mParams.put(name, value);
    }

    public void addPostParams(String name, String value) {
        mPostParams.put(name, value);
    }

    public Map<String, String> getParams() {
        return mParams;
    }

    public Map<String, String> getPostParams() {
        return mPostParams;
    }

    LoadParam copy() {
        LoadParam lp = new LoadParam();
        lp.mParams.putAll(mParams);
        lp.mPostParams.putAll(mPostParams);
        return lp;
    }

    @Override
    public boolean equals(Object o) {
        // Map equality ignores insertion order, so params added in a different order still match.
        return o instanceof LoadParam && mParams.equals(((LoadParam) o).mParams)
                && mPostParams.equals(((LoadParam) o).mPostParams);
    }

    @Override
    public int hashCode() {
        // The hash is derived from both maps, which keeps it consistent with equals.
        return 31 * mParams.hashCode() + mPostParams.hashCode();
    }
}
