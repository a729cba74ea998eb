/*
 * Serves two needs: a one-shot download of the category list, reported through a listener, and a
 * search history. The history is kept in memory and mirrored to the search_history preferences as
 * a JSON array under "history". It is loaded once when the singleton is built, and every change
 * rewrites the whole stored array, so memory and storage agree after each call.
 */
package com.lf.coupon.logic.goods;

import android.content.Context;
import android.content.SharedPreferences;

import com.lf.controler.tools.StringUtil;
import com.lf.controler.tools.download.DownloadCenter;
import com.lf.controler.tools.download.DownloadListener;
import com.lf.controler.tools.download.DownloadTask;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商品分类和搜索历史
 */
public class GoodsManager {

    private static GoodsManager mGoodsManager;
    private Context mContext;
    /**
     * In-memory history with the newest entry at index 0; it is the only source that saveHistory
     * writes out.
     */
    private ArrayList<SearchHistoryBean> mSearchHistory = new ArrayList<SearchHistoryBean>();

    private GoodsManager(Context context) {
        mContext = context.getApplicationContext();
        try {
            // A missing key reads as an empty array; a parse error is only logged, leaving
            // whatever entries were read before it.
            JSONArray array = new JSONArray(getPreferences().getString("history", "[]"));
            for (int i = 0; i < array.length(); i++) {
                mSearchHistory.add(new SearchHistoryBean(array.getString(i)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lazy singleton; contexts passed to later calls are ignored.
     */
    public static GoodsManager getInstance(Context context) {
        if (mGoodsManager == null) {
            mGoodsManager = new GoodsManager(context);
        }
        return mGoodsManager;
    }

    /**
     * 请求分类列表。结果的状态传给listener，-3为成功，服务器失败或解析失败为-1
     */
    public void requestClassification(final ClassificationResultListener listener) {
        DownloadTask downloadTask = new DownloadTask();
        downloadTask.mUrl = "http://www.couponapp.example/AppConfig/classes.json";
        downloadTask.mIsSimple = true;
        // Each call builds a new task, using the current time as its id.
        downloadTask.mId = System.currentTimeMillis();
        DownloadCenter.getInstance(mContext).start(downloadTask, new DownloadListener() {

            @Override
            public void onDownloadStart(DownloadTask task) {
            }

            @Override
            public void onDownloadRefresh(DownloadTask task, int progress) {
            }

            @Override
            public void onDownloadOver(int flag, DownloadTask task, InputStream is) {
                ArrayList<ClassificationBean> list = new ArrayList<ClassificationBean>();
                // On any other flag the list stays empty and the flag itself is passed on.
                if (flag == DownloadCenter.FLAG_SUCCESS) {
                    try {
                        JSONObject json = new JSONObject(StringUtil.from(is));
                        // A response whose status is not "ok" is reported as -1 with an empty
                        // list.
                        if (!"ok".equals(json.getString("status"))) {
                            listener.loadClassification(-1, list);
                            return;
                        }
                        JSONArray array = json.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            list.add(new ClassificationBean(array.getJSONObject(i)));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        listener.loadClassification(-1, list);
                        return;
                    }
                }
                // Reached after full parsing on success, or with an empty list when the download
                // did not succeed.
                listener.loadClassification(flag, list);
            }

            @Override
            public void onDownloadPause(DownloadTask task) {
            }
        });
    }

    /**
     * 搜索历史，最近的在前。返回的是同一个列表，addHistory/clearSearchHistory会直接修改它
     */
    public ArrayList<SearchHistoryBean> getSearchHistory() {
        return mSearchHistory;
    }

    public void addHistory(String name) {
        // Walks from the end so that a removal does not shift items still to be checked. Every
        // earlier copy of the name goes: for example, [a, b, a] plus a becomes [a, b].
        for (int i = mSearchHistory.size() - 1; i >= 0; i--) {
            if (mSearchHistory.get(i).getHistoryName().equals(name)) {
                mSearchHistory.remove(i);
            }
        }
        // Inserted at the front, so the newest search comes first.
        mSearchHistory.add(0, new SearchHistoryBean(name));
        saveHistory();
    }

    public void clearSearchHistory() {
        mSearchHistory.clear();
        saveHistory();
    }

    private void saveHistory() {
        // Rebuilt from scratch on each save and stored with apply, which writes asynchronously.
        JSONArray array = new JSONArray();
        for (SearchHistoryBean bean : mSearchHistory) {
            array.put(bean.getHistoryName());
        }
        getPreferences().edit().putString("history", array.toString()).apply();
    }

    private SharedPreferences getPreferences() {
        return mContext.getSharedPreferences("search_history", Context.MODE_PRIVATE);
    }

    /**
     * Only drops the static reference; the next getInstance reloads history from preferences, and
     * anyone holding the old list keeps a list that later calls no longer change.
     */
    public void release() {
        mGoodsManager = null;
    }

    /**
     * Callback for requestClassification, invoked from the download listener.
     */
    public interface ClassificationResultListener {
        public void loadClassificationFail();

        public void loadClassification(int loadState, ArrayList<ClassificationBean> list);
    }
}
