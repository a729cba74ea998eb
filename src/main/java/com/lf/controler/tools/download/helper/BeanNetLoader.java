/*
 * Loads one object. loadResource() uses the loader itself as the key, so at most one load runs at
 * a time. onReply() parses through onParse() and replaces the held object only on success.
 */
package com.lf.controler.tools.download.helper;

import android.content.Context;

import com.lf.controler.tools.download.DownloadCheckTask;

import org.json.JSONException;
import org.json.JSONObject;

/** 加载单个对象的加载器；get() 先返回构造时给的对象，加载成功后返回解析结果 */
public abstract class BeanNetLoader<T> extends AbsLoadTask {

    private T mBean;

    public BeanNetLoader(Context context, T bean) {
        super(context);
        mBean = bean;
    }

    /** 解析回复中的 data 对象（data 不是对象时为 null） */
    public abstract T onParseBean(JSONObject json);

    public T get() {
        return mBean;
    }

    public void loadResource() {
        request(this, initDownloadTask());
    }

    /** 默认解析 {"status":"ok","data":{...}}，失败时取 message */
    protected Result<T> onParse(String json) {
        Result<T> result = new Result<T>();
        try {
            JSONObject object = new JSONObject(json);
            if ("ok".equals(object.getString("status"))) {
                result.mBean = onParseBean(object.optJSONObject("data"));
                result.mIsSuccess = true;
            } else {
                // A non-ok reply without a message key throws here, and the exception text becomes
                // the message.
                result.mMessage = object.getString("message");
            }
        } catch (JSONException e) {
            result.mMessage = e.toString();
        }
        return result;
    }

    @Override
    void onReply(Object key, DownloadCheckTask task, String reply) {
        if (reply == null) {
            broadcast(task, false, NET_ERROR);
            return;
        }
        Result<T> result = onParse(reply);
        if (result.mIsSuccess) {
            // On failure, including a network error, get() keeps returning the previous object.
            mBean = result.mBean;
        }
        broadcast(task, result.mIsSuccess, result.mMessage);
    }
}
