/*
 * Pulls activity messages and files each one locally as a chat message. getInstance keeps one
 * shared loader built from the first caller's application context, and initDownloadTask takes its
 * request from UserTaskUrl. When the response arrives, parse walks the data array, tags each
 * message, hands it to ChatMsgManager, and tracks the greatest time seen.
 */
package com.lf.coupon.logic.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.lf.chat.ChatMsgManager;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.NetEnumRefreshTime;
import com.lf.controler.tools.download.helper.NetLoader;
import com.lf.controler.tools.download.helper.NetRefreshBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取上次之后的活动消息，参数user_id、time由loadWithParams传入；
 * 每条消息作为活动卡片放进客服会话，最新的时间存为app_info的last_time
 */
public class LastGetActivityMsgLoader extends NetLoader {

    /**
     * Shared instance; nothing here clears it, so it lives as long as the process.
     */
    private static LastGetActivityMsgLoader mLastGetActivityMsgLoader;
    private Context mContext;

    public static LastGetActivityMsgLoader getInstance(Context context) {
        if (mLastGetActivityMsgLoader == null)
            mLastGetActivityMsgLoader = new LastGetActivityMsgLoader(context);
        return mLastGetActivityMsgLoader;
    }

    private LastGetActivityMsgLoader(Context context) {
        super(context);
        // Keeps the application context so the shared loader does not hold an Activity.
        mContext = context.getApplicationContext();
        NetRefreshBean netRefreshBean = new NetRefreshBean(NetEnumRefreshTime.None);
        netRefreshBean.setContext(mContext);
        setRefreshTime(netRefreshBean);
    }

    @Override
    public DownloadCheckTask initDownloadTask() {
        return UserTaskUrl.getLastActivityMsgTask(mContext);
    }

    @Override
    public String parse(String json, Object... object) {
        try {
            JSONArray data = new JSONObject(json).getJSONArray("data");
            SharedPreferences sharedPreferences = mContext.getSharedPreferences("app_info", Context.MODE_PRIVATE);
            // Starts from the stored marker, or the built-in default on first run, so the saved
            // value never moves backwards.
            String lastTime = sharedPreferences.getString("last_time", "2017-08-17 00:00:00");
            for (int i = 0; i < data.length(); i++) {
                // put returns the same JSONObject, so the tag is added in place and becomes part
                // of the text stored in the chat.
                JSONObject msg = data.getJSONObject(i).put("do_what", "activity");
                ChatMsgManager.getInstance(mContext).addLocalMsg(mContext, msg.toString());
                // Plain string comparison, where the first differing character decides; it orders
                // times correctly only while every value has the same zero-padded width.
                if (msg.getString("time").compareTo(lastTime) > 0) {
                    lastTime = msg.getString("time");
                }
            }
            // Saved once, after the loop; a JSONException anywhere above skips this save, while
            // messages already added stay in the chat.
            sharedPreferences.edit().putString("last_time", lastTime).apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Returns null: the messages are consumed here rather than kept as the loader's result.
        return null;
    }
}
