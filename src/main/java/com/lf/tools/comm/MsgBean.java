/*
 * Wraps a message body, keeping the raw text and, when the text parses as a JSON object, its
 * "do_what" value; a missing key or non-JSON text leaves the type null.
 */
package com.lf.tools.comm;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务端通过聊天通道推送的消息: 内容是 JSON, "do_what" 表示消息类型
 */
public class MsgBean {

    private String mContent;
    private String mDowhat;

    public MsgBean(String jsonContent) {
        mContent = jsonContent;
        try {
            mDowhat = new JSONObject(jsonContent).optString("do_what", null);
        } catch (JSONException e) {
            // 普通聊天文字, 没有类型
        }
    }

    public String getContent() {
        return mContent;
    }

    public String getDowhat() {
        return mDowhat;
    }
}
