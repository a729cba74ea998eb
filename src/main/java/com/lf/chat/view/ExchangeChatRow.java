/*
 * Shows a shop exchange result card from an ExchangeDetailBean parsed out of the message content.
 * Any click opens ExchangeActivity.
 */
package com.lf.chat.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.lf.coupon.activity.ExchangeActivity;
import com.lf.mm.control.exchange.bean.ExchangeDetailBean;
import com.lf.tools.comm.MsgBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 兑换结果消息 (shop_exchange): status 为 "兑换成功" 或 "兑换失败"
 */
public class ExchangeChatRow {

    public View getview(Context context, MsgBean msgBean, View convertView) {
        try {
            ExchangeDetailBean bean = new ExchangeDetailBean(new JSONObject(msgBean.getContent()));
            // Only an exact match of the success status picks the arrival text. Every other status
            // gets the rejection wording.
            String text = "兑换成功".equals(bean.getStatus())
                    ? "亲，您兑换的" + bean.getProductFormat() + "已到账"
                    : "亲，您兑换的" + bean.getProductFormat() + "经审核未通过";
            return ChatRowView.build(context, convertView, bean.getStatus(), text);
        } catch (JSONException e) {
            // Unparsable content falls back to a generic title, with the raw content as the body.
            return ChatRowView.build(context, convertView, "兑换", msgBean.getContent());
        }
    }

    /**
     * 打开兑换页面
     */
    public static boolean msgClick(Context context, MsgBean msgBean) {
        context.startActivity(new Intent(context, ExchangeActivity.class));
        return true;
    }
}
