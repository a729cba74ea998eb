/*
 * Shows a product recommendation card and, on click, hands the product object to
 * AliSdkWebViewProxyActivity inside a custom-scheme URI. text() is shared with TextChatRow for the
 * card body.
 */
package com.lf.chat.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.lf.coupon.activity.AliSdkWebViewProxyActivity;
import com.lf.tools.comm.MsgBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品消息 (open_detail): {"text":.., "data":{商品}}, 点击打开商品详情
 */
public class ShopDetailChatRow {

    public View getview(Context context, MsgBean msgBean, View convertView) {
        return ChatRowView.build(context, convertView, "商品推荐", text(msgBean));
    }

    /**
     * 商品放在 androidcoupon://{"data":{..}} 链接里交给详情页, 与网页里的商品链接相同
     */
    public static boolean msgClick(Context context, MsgBean msgBean) {
        try {
            JSONObject data = new JSONObject(msgBean.getContent()).getJSONObject("data");
            JSONObject link = new JSONObject().put("data", data);
            Intent intent = new Intent(context, AliSdkWebViewProxyActivity.class);
            intent.setData(Uri.parse("androidcoupon://" + link));
            context.startActivity(intent);
            return true;
        } catch (JSONException e) {
            // A missing or non-object data value makes the click count as not handled.
            return false;
        }
    }

    static String text(MsgBean msgBean) {
        try {
            // Content that is not JSON, or that lacks text, is shown as it is.
            return new JSONObject(msgBean.getContent()).getString("text");
        } catch (JSONException e) {
            return msgBean.getContent();
        }
    }
}
