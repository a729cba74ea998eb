/*
 * Keeps one Page per distinct LoadParam, holding the list, the last loaded page number and a
 * bottom flag. Both load paths go through load(), which adds the param's values plus page number
 * and size to a fresh task. It then requests that task keyed by the Page. onReply reads the page
 * number back from the task to decide whether to replace or append.
 */
package com.lf.controler.tools.download.helper;

import android.content.Context;

import com.lf.controler.tools.download.DownloadCheckTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 分页加载器：每个 LoadParam（按内容）对应一个列表。回复为 {"status":"ok","data":[...]}，
 * 每项交给 onParseBean，返回 null 的项丢弃；某页少于 getPageSize() 项即到底。
 */
public abstract class FenYeLoader<T> extends AbsLoadTask {

    private final HashMap<LoadParam, Page<T>> mPages = new HashMap<LoadParam, Page<T>>();
    private final LoadParam mDefaultParam = new LoadParam();

    public FenYeLoader(Context context) {
        super(context);
    }

    public abstract T onParseBean(JSONObject jsonObj);

    /** 页码（从 1 开始）的参数名 */
    protected String getPageIndexNameOnWeb() {
        return "start_page";
    }

    /** 每页条数的参数名 */
    protected String getPageCountNameOnWeb() {
        return "size";
    }

    protected int getPageSize() {
        return 20;
    }

    public void loadResource() {
        loadResource(mDefaultParam);
    }

    public void refreshResource() {
        refreshResource(mDefaultParam);
    }

    public ArrayList<T> get() {
        return get(mDefaultParam);
    }

    /** 加载下一页，追加到列表 */
    public void loadResource(LoadParam lp) {
        // The next page is one past the last loaded: 1 on a new list, 3 after pages 1 and 2.
        load(lp, page(lp).mIndex + 1);
    }

    /** 从第一页重新加载，结果替换列表内容；刷新失败时之后的 loadResource 也从第一页开始 */
    public void refreshResource(LoadParam lp) {
        page(lp).mIndex = 0;
        load(lp, 1);
    }

    /** 该参数对应的列表（始终是同一个对象，从不为 null） */
    public ArrayList<T> get(LoadParam lp) {
        return page(lp).mList;
    }

    public boolean isReachBottom(LoadParam lp) {
        return page(lp).mBottom;
    }

    public void release(LoadParam lp) {
        mPages.remove(lp);
    }

    @Override
    public void release() {
        super.release();
        mPages.clear();
    }

    private Page<T> page(LoadParam lp) {
        Page<T> page = mPages.get(lp);
        if (page == null) {
            page = new Page<T>();
            // A copy is stored as the key, so later changes to the caller's LoadParam cannot alter
            // a key already in the map.
            mPages.put(lp.copy(), page);
        }
        return page;
    }

    private void load(LoadParam lp, int index) {
        DownloadCheckTask task = initDownloadTask();
        for (Map.Entry<String, String> e : lp.getParams().entrySet()) {
            task.addParams(e.getKey(), e.getValue());
        }
        for (Map.Entry<String, String> e : lp.getPostParams().entrySet()) {
            task.addPostParams(e.getKey(), e.getValue());
        }
        // Paging values are added last, so they override any same-named value taken from the
        // LoadParam.
        task.addParams(getPageIndexNameOnWeb(), String.valueOf(index));
        task.addParams(getPageCountNameOnWeb(), String.valueOf(getPageSize()));
        // Keying by Page means a second load for the same list is ignored until the first reply is
        // handled.
        request(page(lp), task);
    }

    @Override
    void onReply(Object key, DownloadCheckTask task, String reply) {
        if (reply == null) {
            broadcast(task, false, NET_ERROR);
            return;
        }
        @SuppressWarnings("unchecked")
        Page<T> page = (Page<T>) key;
        // The page number is read back from the task, so each reply knows which page it answered.
        int index = Integer.parseInt(task.getParams().get(getPageIndexNameOnWeb()));
        try {
            JSONObject json = new JSONObject(reply);
            if (!"ok".equals(json.optString("status"))) {
                broadcast(task, false, json.optString("message"));
                return;
            }
            JSONArray data = json.getJSONArray("data");
            ArrayList<T> items = new ArrayList<T>();
            for (int i = 0; i < data.length(); i++) {
                T bean = onParseBean(data.getJSONObject(i));
                if (bean != null) {
                    items.add(bean);
                }
            }
            // Page 1 replaces the list contents; later pages are appended.
            if (index == 1) {
                page.mList.clear();
            }
            page.mList.addAll(items);
            // An empty page leaves the index one behind, so the next load asks for that page
            // again; for example, an empty page 3 keeps mIndex at 2.
            page.mIndex = data.length() > 0 ? index : index - 1;
            // Counts raw items, including ones onParseBean dropped. With size 20, a page of 20
            // items is not the bottom, but a page of 15 is.
            page.mBottom = data.length() < getPageSize();
            broadcast(task, true, null);
        } catch (JSONException e) {
            broadcast(task, false, e.toString());
        }
    }

    private static class Page<T> {
        final ArrayList<T> mList = new ArrayList<T>();
        /** 已加载到的页码 */
        int mIndex;
        boolean mBottom;
    }
}
