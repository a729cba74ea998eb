/*
 * Base of the network loaders. A subclass builds a task and calls request() with a key, then
 * receives the reply string on the main thread in onReply(). Both subclasses end onReply() by
 * calling broadcast(). mRunning maps each key to a fresh token, so one request per key runs at a
 * time. A reply is delivered only while its token is still current.
 */
package com.lf.controler.tools.download.helper;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.lf.controler.tools.StringUtil;
import com.lf.controler.tools.download.DownloadCenter;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.DownloadListener;
import com.lf.controler.tools.download.DownloadTask;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * 加载器的根：在后台请求 initDownloadTask() 给出的任务，在主线程解析回复，
 * 然后广播 getAction()，附带 baseloader_status、message 和请求的各个参数。
 */
public abstract class AbsLoadTask {

    static final String NET_ERROR = "网络连接失败";

    private final Context mContext;
    private final Set<String> mExtraActions = new LinkedHashSet<String>();
    /** 正在加载的键 -> 本次请求的标记，同一键不重复请求 */
    private final Map<Object, Object> mRunning = new HashMap<Object, Object>();
    private NetRefreshBean mRefreshTime;

    public AbsLoadTask(Context context) {
        // Only the application context is kept, so a loader can outlive the Activity that created
        // it.
        mContext = context.getApplicationContext();
    }

    protected abstract DownloadCheckTask initDownloadTask();

    /** 主线程中处理回复，reply 为 null 表示请求失败 */
    abstract void onReply(Object key, DownloadCheckTask task, String reply);

    /** 每个加载器类固定的广播 action */
    public String getAction() {
        return getClass().getName();
    }

    /** 结果同时以这个 action 再广播一次 */
    public void addAction(String action) {
        mExtraActions.add(action);
    }

    public void setRefreshTime(NetRefreshBean refreshTime) {
        mRefreshTime = refreshTime;
    }

    /** 丢弃正在进行的请求（其结果不再处理） */
    public void release() {
        // Pending replies find no token afterwards and are dropped, and a later request for the
        // same key starts at once.
        mRunning.clear();
    }

    void request(final Object key, final DownloadCheckTask task) {
        // A second request for a key already in flight is ignored, not queued.
        if (mRunning.containsKey(key)) {
            return;
        }
        final Object token = new Object();
        mRunning.put(key, token);
        DownloadCenter.getInstance(mContext).start(task, new DownloadListener() {
            @Override
            public void onDownloadStart(DownloadTask t) {
            }

            @Override
            public void onDownloadRefresh(DownloadTask t, int progress) {
            }

            @Override
            public void onDownloadPause(DownloadTask t) {
            }

            @Override
            public void onDownloadOver(int flag, DownloadTask t, InputStream is) {
                // This runs on the download thread, so the stream is read fully here, before
                // DownloadCenter disconnects. Only the string crosses to the main thread.
                String reply = null;
                if (flag == DownloadCenter.FLAG_SUCCESS) {
                    try {
                        reply = StringUtil.from(is);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                final String body = reply;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The identity check drops replies from requests discarded by release(),
                        // even when a newer request for the same key is running.
                        if (mRunning.get(key) == token) {
                            mRunning.remove(key);
                            onReply(key, task, body);
                        }
                    }
                });
            }
        });
    }

    void broadcast(DownloadCheckTask task, boolean success, String message) {
        Intent intent = new Intent(getAction());
        for (Map.Entry<String, String> e : task.getParams().entrySet()) {
            intent.putExtra(e.getKey(), e.getValue());
        }
        for (Map.Entry<String, String> e : task.getPostParams().entrySet()) {
            intent.putExtra(e.getKey(), e.getValue());
        }
        // Status and message are put after the params, so they replace any param of the same name.
        intent.putExtra("baseloader_status", success);
        intent.putExtra("message", message);
        mContext.sendBroadcast(intent);
        for (String action : mExtraActions) {
            // Each extra action gets a copy of the same intent with only the action changed.
            mContext.sendBroadcast(new Intent(intent).setAction(action));
        }
    }
}
