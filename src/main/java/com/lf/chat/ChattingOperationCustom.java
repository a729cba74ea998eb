/*
 * Customizes the IM chat page. It maps the do_what field inside JSON message content to five
 * custom view types, draws those with the row classes in com.lf.chat.view, and sends clicks to
 * each row's static msgClick. getCustomViewType is the one classifier: getCustomView and
 * onMessageClick both branch on its result, and ChatMsgManager reuses TASK_TYPES for push
 * notifications. Other sub types and unknown do_what values fall back to the superclass, and URL
 * taps open the app's web view activity.
 */
package com.lf.chat;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMChattingPageOperateion;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.kit.contact.YWContactHeadLoadHelper;
import com.lf.chat.view.ActicityChatRow;
import com.lf.chat.view.ExchangeChatRow;
import com.lf.chat.view.RebateChatRow;
import com.lf.chat.view.ShopDetailChatRow;
import com.lf.chat.view.TextChatRow;
import com.lf.coupon.activity.AliSdkWebViewProxyActivity;
import com.lf.tools.comm.MsgBean;
import com.mobi.tool.RTool;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ChattingOperationCustom extends IMChattingPageOperateion {

    /**
     * These ids run from 0 to 4, matching typeCount, so a new type needs typeCount raised as well.
     */
    public static final int MSG_TYPE_REBATE = 0;
    public static final int MSG_TYPE_EXCHANGE = 1;
    public static final int MSG_TYPE_ACTIVITY = 2;
    public final static int MSG_TYPE_OPENDETAIL = 3;
    public final static int MSG_TYPE_OPENLIST = 4;


    private final int typeCount = 5;
    /**
     * Wrapped as a synchronized map, so reads from here and from ChatMsgManager.message are
     * serialized with the static puts.
     */
    public static final Map<String, Integer> TASK_TYPES = Collections
            .synchronizedMap(new HashMap<String, Integer>());

    static {
        TASK_TYPES.put("shop_rebate", MSG_TYPE_REBATE);
        TASK_TYPES.put("shop_exchange", MSG_TYPE_EXCHANGE);
        TASK_TYPES.put("activity", MSG_TYPE_ACTIVITY);
        TASK_TYPES.put("open_detail", MSG_TYPE_OPENDETAIL);
        TASK_TYPES.put("open_list", MSG_TYPE_OPENLIST);


    }

    YWIMKit mIMKit;

    public ChattingOperationCustom(Pointcut pointcut) {
        super(pointcut);
        // Looks up the IM kit for the user id and app key in Constant.
        mIMKit = YWAPI.getIMKitInstance(Constant.USERID, Constant.IM_APPKEY);
    }

    @Override
    public int getCustomViewTypeCount() {
        return typeCount;
    }

    @Override
    public int getCustomViewType(YWMessage message) {
        // Sub type 8 always gets the default type without its content being read.
        if (message.getSubType() == 8) {
            return super.getCustomViewType(message);
        } else if (message.getSubType() == 66 || message.getSubType() == 0) {
            // 解析消息类型
            String doWhat = null;
            try {
                JSONObject json = new JSONObject(
                        message.getMessageBody().getContent());
                // getString throws on a missing key, and the catch below also swallows non-JSON
                // content, so both cases leave doWhat null.
                doWhat = json.getString("do_what");

            } catch (Exception e) {
            }

            // For example, content {"do_what":"open_list"} yields 4, while an empty or unmapped
            // do_what falls to the superclass type.
            if (!TextUtils.isEmpty(doWhat) && TASK_TYPES.containsKey(doWhat)) {
                return TASK_TYPES.get(doWhat);
            }
        }
        return super.getCustomViewType(message);
    }

    @Override
    public boolean needHideHead(int customViewType) {
        // Rebate, exchange and activity rows are drawn without the sender head; open_detail and
        // open_list keep the default.
        if (customViewType == MSG_TYPE_REBATE || customViewType == MSG_TYPE_EXCHANGE || customViewType == MSG_TYPE_ACTIVITY) {
            return true;
        }
        return super.needHideHead(customViewType);
    }

    @Override
    public boolean onMessageClick(final Fragment fragment, final YWMessage message) {
        // The type is recomputed from the message, so the click dispatch matches how the row was
        // drawn.
        int viewType = getCustomViewType(message);
        MsgBean msgBean = new MsgBean(
                message.getMessageBody().getContent());
        Context context = fragment.getContext();
        if (viewType == MSG_TYPE_EXCHANGE) {
            // The boolean from each row's msgClick is returned directly; types outside the five go
            // to super.
            return ExchangeChatRow.msgClick(context, msgBean);
        } else if (viewType == MSG_TYPE_REBATE) {
            return RebateChatRow.msgClick(context, msgBean);
        } else if (viewType == MSG_TYPE_OPENDETAIL) {
            return ShopDetailChatRow.msgClick(context, msgBean);
        } else if (viewType == MSG_TYPE_OPENLIST) {
            return TextChatRow.msgClick(context, msgBean);
        } else if (viewType == MSG_TYPE_ACTIVITY) {
            return ActicityChatRow.msgClick(context, msgBean);
        }
        return super.onMessageClick(fragment, message);
    }


    @Override
    public View getCustomView(final Fragment fragment, YWMessage message, View convertView, final int viewType, YWContactHeadLoadHelper headerLoadHelper) {
        final Context context = fragment.getContext();
        String content = message.getMessageBody().getContent();
        // The row class is chosen by comparing viewType with the MSG_TYPE constants. A new row
        // object is built on every call, and convertView is handed to it.
        if (viewType == MSG_TYPE_EXCHANGE) {// 兑换
            ExchangeChatRow row = new ExchangeChatRow();
            MsgBean msgBean = new MsgBean(content);
            return row.getview(context, msgBean, convertView);
        } else if (viewType == MSG_TYPE_REBATE) {// 返利
            RebateChatRow row = new RebateChatRow();
            MsgBean msgBean = new MsgBean(content);
            return row.getview(context, msgBean, convertView);
        } else if (viewType == MSG_TYPE_OPENDETAIL) {// 跳转详情
            ShopDetailChatRow row = new ShopDetailChatRow();
            MsgBean msgBean = new MsgBean(content);
            return row.getview(context, msgBean, convertView);
        } else if (viewType == MSG_TYPE_OPENLIST) {// 列表
            TextChatRow row = new TextChatRow();
            MsgBean msgBean = new MsgBean(content);
            return row.getview(context, msgBean, convertView);
        } else if (viewType == MSG_TYPE_ACTIVITY) {// 活动开启
            ActicityChatRow row = new ActicityChatRow();
            MsgBean msgBean = new MsgBean(content);
            return row.getview(context, msgBean, convertView);
        } else {
            // Any type outside 0 to 4, including everything getCustomViewType left to super, is
            // drawn by the default implementation.
            return super.getCustomView(fragment, message, convertView, viewType, headerLoadHelper);
        }
    }

    @Override
    public boolean onUrlClick(Fragment fragment, YWMessage message, String url, YWConversation conversation) {
        Intent intent = new Intent(fragment.getActivity(), AliSdkWebViewProxyActivity.class);
        intent.putExtra("url", url);
        // "from_where" carries the statistics_kefu string.
        intent.putExtra("from_where", fragment.getString(RTool.string(fragment.getActivity(), "statistics_kefu")));
        fragment.getActivity().startActivity(intent);
        // The activity is started first, and super still runs with its result returned, so the
        // default URL handling is also invoked.
        return super.onUrlClick(fragment, message, url, conversation);
    }
}
