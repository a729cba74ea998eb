/*
 * Loads the customer service online state and rest-time text from a remote JSON config through the
 * NetLoader base class, kept as one lazily created instance. initDownloadTask describes the
 * request with the appkey string resource as a parameter, parse turns the reply into a fresh
 * OlineInfo, and getOlineInfo returns the last parsed result.
 */
package com.lf.chat;

import android.content.Context;

import com.lf.app.App;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.NetEnumRefreshTime;
import com.lf.controler.tools.download.helper.NetLoader;
import com.lf.controler.tools.download.helper.NetRefreshBean;
import com.mobi.tool.RTool;

import org.json.JSONObject;

public class OnLineTimeLoader extends NetLoader {
    private static OnLineTimeLoader mOnLineTimeLoader;
    private OlineInfo mOlineInfo;

    public static OnLineTimeLoader getInstance(Context context) {
        if (mOnLineTimeLoader == null) {
            mOnLineTimeLoader = new OnLineTimeLoader(context);
        }
        return mOnLineTimeLoader;
    }

    private OnLineTimeLoader(Context context) {
        super(context);
        // App.mContext must be set here because initDownloadTask reads it to get the appkey
        // string.
        App.mContext = context.getApplicationContext();
        NetRefreshBean netRefreshBean = new NetRefreshBean(NetEnumRefreshTime.None);
        netRefreshBean.setContext(App.mContext);
        setRefreshTime(netRefreshBean);
    }


    @Override
    public DownloadCheckTask initDownloadTask() {
        DownloadCheckTask task = new DownloadCheckTask();
        task.mIsSimple = true;
        task.mUrl = "https://config.example/AppConfig/taobao/customer_service.json";
        task.addParams("appKey", App.mContext.getString(RTool.string(App.mContext, "appkey")));
        return task;
    }

    @Override
    public String parse(String info, Object... objects) {
        // A new OlineInfo replaces the old one before parsing, so a failed or partial reply leaves
        // null fields instead of the previous values; "OK" is returned either way.
        mOlineInfo = new OlineInfo();
        try {
            JSONObject json = new JSONObject(info);

            JSONObject config = json.getJSONObject("config");
            mOlineInfo.statue = config.getString("online_state");
            mOlineInfo.text = config.getString("rest_time_text");
        } catch (Exception e) {
        }
        return "OK";
    }

    public OlineInfo getOlineInfo() {
        // Null until parse has run at least once.
        return mOlineInfo;
    }

    class OlineInfo {
        public String statue;
        public String text;
    }
}
