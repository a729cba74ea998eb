/*
 * Fetches entry lists for one or more slot ids from a config endpoint, caches them per id and
 * announces each finished load with a broadcast. init must set the app key before load, since load
 * sends it as a parameter. The download callback parses the reply into a fresh map. It then posts
 * to the main looper, where the map is merged into mEntries and the broadcast goes out. goTo opens
 * an entry either as an in-app VIEW intent or in WebActivity.
 */
package com.lf.entry;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.lf.controler.tools.StringUtil;
import com.lf.controler.tools.download.DownloadCenter;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.DownloadListener;
import com.lf.controler.tools.download.DownloadTask;
import com.lf.view.tools.activity.WebActivity;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 入口位管理: 按入口位 id 从配置服务器取入口, 按 id 保存, 完成后发广播 getAction()
 * (extras: baseloader_status, id = load 时传入的 id 串, 失败时 message)
 */
public class EntryManager {

    private static final String URL = "https://config.example/AppConfig/entry.json";
    private static EntryManager mEntryManager;

    private Context mContext;
    private String mAppKey;
    /**
     * Written only inside the runnable posted to mHandler, and emptied by release.
     */
    private final HashMap<String, ArrayList<Entry>> mEntries = new HashMap<String, ArrayList<Entry>>();
    /**
     * Bound to the main looper, so results are stored and broadcast there whichever thread
     * delivers the download callback.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private EntryManager(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Creates the one instance on first use; later context arguments are ignored.
     */
    public static EntryManager getInstance(Context context) {
        if (mEntryManager == null) {
            mEntryManager = new EntryManager(context);
        }
        return mEntryManager;
    }

    public void init(String appKey) {
        mAppKey = appKey;
    }

    /**
     * Derived from the package name: a package com.example.app gives
     * com.example.app.entry.EntryManager, so apps sharing this class do not receive each other's
     * broadcasts by action.
     */
    public String getAction() {
        return mContext.getPackageName() + ".entry.EntryManager";
    }

    /**
     * @param ids 一个入口位 id, 或逗号连接的多个 id
     */
    public void load(final String ids) {
        DownloadCheckTask task = new DownloadCheckTask();
        task.mUrl = URL;
        task.mIsSimple = true;
        task.addParams("appKey", mAppKey);
        task.addParams("ids", ids);
        DownloadCenter.getInstance(mContext).start(task, new DownloadListener() {
            @Override
            public void onDownloadStart(DownloadTask task) {
            }

            @Override
            public void onDownloadRefresh(DownloadTask task, int progress) {
            }

            @Override
            public void onDownloadPause(DownloadTask task) {
            }

            @Override
            public void onDownloadOver(int flag, DownloadTask task, InputStream is) {
                final HashMap<String, ArrayList<Entry>> result = new HashMap<String, ArrayList<Entry>>();
                // Starts as the failure text with the download flag and stays so unless the
                // download succeeded.
                String message = "download failed: " + flag;
                if (flag == DownloadCenter.FLAG_SUCCESS) {
                    try {
                        // A malformed reply or a missing status lands in the catch, whose text
                        // becomes the message.
                        JSONObject json = new JSONObject(StringUtil.from(is));
                        if ("ok".equals(json.getString("status"))) {
                            // 每个请求的 id 都有一个列表, 没有入口的 id 得到空列表
                            for (String id : ids.split(",")) {
                                // Ids are split on commas only, so a string "a, b" produces the
                                // keys a and " b", with the space kept.
                                result.put(id, new ArrayList<Entry>());
                            }
                            JSONArray data = json.getJSONArray("data");
                            for (int i = 0; i < data.length(); i++) {
                                Entry entry = new Entry(data.getJSONObject(i));
                                // Entries for ids that were not requested are dropped. A requested
                                // id with no entries keeps its empty list, which replaces any
                                // earlier entries for it on merge.
                                if (result.containsKey(entry.mId)) {
                                    result.get(entry.mId).add(entry);
                                }
                            }
                            // A null message marks success for the broadcast.
                            message = null;
                        } else {
                            message = json.optString("message");
                        }
                    } catch (Exception e) {
                        message = e.toString();
                    }
                }
                // Copied into a final local so the posted Runnable can read it.
                final String error = message;
                // 在主线程保存并广播, 界面读取 get(id) 时数据不会被并发修改
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // putAll replaces only the ids in this response, and ids from earlier
                        // loads stay. On failure the result is empty, so the cache is unchanged.
                        mEntries.putAll(result);
                        Intent intent = new Intent(getAction());
                        intent.putExtra("baseloader_status", error == null);
                        // Carries the original id string unchanged (e.g. a,b), so a receiver can
                        // tell which load finished.
                        intent.putExtra("id", ids);
                        if (error != null) {
                            intent.putExtra("message", error);
                        }
                        mContext.sendBroadcast(intent);
                    }
                });
            }
        });
    }

    /**
     * @return 该入口位的入口, 未加载时为空列表
     */
    public ArrayList<Entry> get(String id) {
        // Returns the cached list itself, so changing it changes the cache; an unknown id gets a
        // new empty list each call.
        ArrayList<Entry> entries = mEntries.get(id);
        return entries == null ? new ArrayList<Entry>() : entries;
    }

    /**
     * 打开入口的目标: androidcoupon / androidcouponlist 链接交给本应用的页面(VIEW), 网页用 WebActivity 打开
     */
    public void goTo(Context context, Entry entry) {
        Intent intent;
        // Any URL starting with androidcoupon, androidcouponlist included, goes to this app's own
        // activities. setPackage keeps the VIEW intent inside this app.
        if (entry.mUrl.startsWith("androidcoupon")) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(entry.mUrl));
            intent.setPackage(context.getPackageName());
        } else {
            intent = new Intent(context, WebActivity.class);
            intent.putExtra("title", entry.mText);
            intent.putExtra("showUri", entry.mUrl);
        }
        // NEW_TASK lets callers pass a context that is not an activity, such as an application
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 清空已加载的入口, appKey 保留, 之后仍可 load
     */
    public void release() {
        // Leaves mAppKey set. A load already in flight still posts its results into the cleared
        // map afterwards.
        mEntries.clear();
    }
}
