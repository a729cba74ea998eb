/*
 * Renders an activity message as a two-line card and, on click, opens its url in WebActivity. Both
 * getview and msgClick parse the content through json(). Malformed content therefore yields a card
 * with empty lines and a click that is not handled.
 */
package com.lf.chat.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.lf.tools.comm.MsgBean;
import com.lf.view.tools.activity.WebActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动消息 (activity): {"title":.., "text":.., "url":..}, 点击在 WebActivity 打开活动页
 */
public class ActicityChatRow {

    public View getview(Context context, MsgBean msgBean, View convertView) {
        JSONObject json = json(msgBean);
        return ChatRowView.build(context, convertView, json.optString("title"), json.optString("text"));
    }

    /**
     * Returns true only when it started WebActivity. Content without a url key is left to the
     * caller.
     */
    public static boolean msgClick(Context context, MsgBean msgBean) {
        JSONObject json = json(msgBean);
        if (!json.has("url")) {
            return false;
        }
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("title", json.optString("title"));
        intent.putExtra("showUri", json.optString("url"));
        context.startActivity(intent);
        return true;
    }

    private static JSONObject json(MsgBean msgBean) {
        try {
            return new JSONObject(msgBean.getContent());
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
