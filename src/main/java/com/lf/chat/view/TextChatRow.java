/*
 * Shows a list recommendation card whose body comes from ShopDetailChatRow.text. On click, it
 * opens GoodsActivity with the list conditions taken from the data array.
 */
package com.lf.chat.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.lf.coupon.activity.GoodsActivity;
import com.lf.tools.comm.MsgBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 列表消息 (open_list): {"text":.., "data":[{列表条件}]}, 点击打开商品列表
 */
public class TextChatRow {

    public View getview(Context context, MsgBean msgBean, View convertView) {
        return ChatRowView.build(context, convertView, "为您推荐", ShopDetailChatRow.text(msgBean));
    }

    /**
     * 条件放在 androidcouponlist://{"data":[..]} 链接里交给列表页
     */
    public static boolean msgClick(Context context, MsgBean msgBean) {
        try {
            // A missing data key, or one that is not an array, throws JSONException. The click is
            // then reported as not handled and nothing opens.
            JSONObject link = new JSONObject().put("data",
                    new JSONObject(msgBean.getContent()).getJSONArray("data"));
            Intent intent = new Intent(context, GoodsActivity.class);
            intent.setData(Uri.parse("androidcouponlist://" + link));
            context.startActivity(intent);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }
}
