/*
 * Runs a network request whose query and post parameters come from caller maps, then turns the raw
 * reply into a success or failure broadcast. A subclass supplies the task through initDownloadTask
 * and may take over result handling by overriding parse. A null reply fails as a network error. A
 * non-null parse result counts as success. Otherwise the reply's JSON "status" field decides.
 */
package com.lf.controler.tools.download.helper;

import android.content.Context;

import com.lf.controler.tools.download.DownloadCheckTask;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** 带参数请求、结果由子类在 parse 中自行保存的加载器 */
public abstract class NetLoader extends AbsLoadTask {

    public NetLoader(Context context) {
        super(context);
    }

    /**
     * 是否拦截默认的解析：返回非 null 视为成功，返回 null 则按 status 是否为 "ok" 判断。
     * object[0] 为本次的 DownloadCheckTask。
     */
    public String parse(String json, Object... object) {
        // Returning null by default hands every reply to the status check in onReply.
        return null;
    }

    public void loadWithParams(Map<String, String> params) {
        // Only query parameters are given here, so an empty map stands in for the post parameters.
        loadWithParams(params, new HashMap<String, String>());
    }

    public void loadWithParams(Map<String, String> params, Map<String, String> postParams) {
        DownloadCheckTask task = initDownloadTask();
        for (Map.Entry<String, String> e : params.entrySet()) {
            task.addParams(e.getKey(), e.getValue());
        }
        for (Map.Entry<String, String> e : postParams.entrySet()) {
            task.addPostParams(e.getKey(), e.getValue());
        }
        // The request key holds copies of both maps, so later changes to the caller's maps do not
        // alter it.
        request(Arrays.asList(new HashMap<String, String>(params), new HashMap<String, String>(postParams)), task);
    }

    @Override
    void onReply(Object key, DownloadCheckTask task, String reply) {
        if (reply == null) {
            broadcast(task, false, NET_ERROR);
        } else if (parse(reply, task) != null) {
            broadcast(task, true, null);
        } else {
            try {
                JSONObject json = new JSONObject(reply);
                // A missing status gives "", so it fails; for example
                // {"status":"fail","message":"x"} broadcasts false with message "x".
                boolean ok = "ok".equals(json.optString("status"));
                broadcast(task, ok, ok ? null : json.optString("message"));
            } catch (JSONException e) {
                broadcast(task, false, e.toString());
            }
        }
    }
}
