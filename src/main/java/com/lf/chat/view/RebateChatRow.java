/*
 * Shows a shop rebate card from a RebateRecord parsed out of the message content. getview and
 * msgClick each parse the content again through record(). Only the arrived status makes a click
 * open the rebate income detail page.
 */
package com.lf.chat.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.lf.coupon.activity.RebateIncomeDetailActivity;
import com.lf.coupon.logic.rebate.RebateRecord;
import com.lf.tools.comm.MsgBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 返利消息 (shop_rebate): order_status 为 6 表示返利到账
 */
public class RebateChatRow {

    public View getview(Context context, MsgBean msgBean, View convertView) {
        RebateRecord record = record(msgBean);
        // Any status other than 6 is shown as an order without a rebate, still quoting the order
        // number.
        if (record.getOrder_status() == 6) {
            return ChatRowView.build(context, convertView, "返利到账",
                    "亲，您的" + record.getRebate_money() + "元返利已到账，订单号：" + record.getOrder_num());
        }
        return ChatRowView.build(context, convertView, "此单无返利",
                "亲，您的这笔订单没有返利活动，订单号：" + record.getOrder_num());
    }

    /**
     * 返利到账时打开返利收入明细
     */
    public static boolean msgClick(Context context, MsgBean msgBean) {
        if (record(msgBean).getOrder_status() != 6) {
            return false;
        }
        context.startActivity(new Intent(context, RebateIncomeDetailActivity.class));
        return true;
    }

    private static RebateRecord record(MsgBean msgBean) {
        try {
            return new RebateRecord(new JSONObject(msgBean.getContent()));
        } catch (JSONException e) {
            // Malformed content yields a record from the no-argument constructor, so both callers
            // still get an object to read instead of an exception.
            return new RebateRecord();
        }
    }
}
