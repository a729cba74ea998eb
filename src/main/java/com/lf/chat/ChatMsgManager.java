/*
 * Connects the app to the IM SDK through CommunicationCenter. A single lazily built instance
 * registers a contact profile callback when it is created. It also turns server push messages into
 * system notifications, opens the conversation list or a support chat, and puts local messages
 * into support conversations. Push payloads go from the CommNotify callback into message(), which
 * picks a parser by the do_what type in ChattingOperationCustom.TASK_TYPES; a notification is
 * posted only when a non-null title comes back. initNotify must be called on its own, because
 * getInstance does not register for pushes.
 */
package com.lf.chat;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.alibaba.mobileim.channel.util.WXUtil;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.contact.IYWCrossContactProfileCallback;
import com.alibaba.mobileim.conversation.EServiceContact;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationCreater;
import com.alibaba.mobileim.lib.model.contact.Contact;
import com.alibaba.mobileim.lib.model.message.Message;
import com.lf.coupon.logic.rebate.RebateRecord;
import com.lf.mm.control.exchange.bean.ExchangeDetailBean;
import com.lf.tools.comm.CommunicationCenter;
import com.lf.tools.comm.MsgBean;
import com.mobi.tool.RTool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatMsgManager {
    private static ChatMsgManager mChatMsgManager;
    /**
     * Conversation id that addLocalMsg writes into; both openChat methods use the same literal
     * directly.
     */
    private final String MSG_ID = "lafeng-shop-cf";

    private ChatMsgManager(Context context) {
        // Only the application context reaches init, so the callback registered there captures
        // that context and not the caller's.
        init(context.getApplicationContext());
    }

    /**
     * 获取实例
     *
     * @return ChatMsgManager
     */
    public static ChatMsgManager getInstance(Context context) {
        // The first caller's context builds the instance, and contexts passed on later calls are
        // ignored.
        if (mChatMsgManager == null) {
            mChatMsgManager = new ChatMsgManager(context);
        }
        return mChatMsgManager;
    }

    private void init(final Context context) {
        IYWContactService contactService = CommunicationCenter.getInstance(context).getYWIMKit().getContactService();
        // Lets the SDK ask this app for profiles of contacts from other app keys; of the three
        // callbacks, only onFetchContactInfo supplies data.
        contactService.setCrossContactProfileCallback(new IYWCrossContactProfileCallback() {

            @Override
            public Intent onShowProfileActivity(String userId, String appKey) {
                return null;
            }

            @Override
            public void updateContactInfo(Contact contact) {
            }

            @Override
            public IYWContact onFetchContactInfo(String userId, String appKey) {
                IYWContact contact = null;
                // Only the user id 白菜券app gets a profile: a fixed shown name, no avatar path and
                // the launcher icon as a local resource. Any other id yields null.
                if (userId.equals("白菜券app"))
                    contact = new CustomUser("问题反馈", null, RTool.drawable(context, "ic_launcher"), "白菜券app", Constant.IM_APPKEY); // 自定义用户信息
                return contact;
            }
        });
    }

    public void initNotify(final Context context) {
        CommunicationCenter.getInstance(context).initNotify(new CommunicationCenter.CommNotify() {

            @Override
            public void onNewMsg(MsgBean msgBean) {
                // message() returns null for unparsable or unknown payloads, and a NotifyMsg with
                // a null title for the skipped rebate case, so both are dropped here.
                NotifyMsg notifyMsg = message(msgBean);
                if (notifyMsg == null || notifyMsg.title == null)
                    return;
                NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // Channels exist only from API 26; creating a channel whose id already exists does
                // not change it, so doing this on every message is harmless.
                if (Build.VERSION.SDK_INT >= 26)
                    nm.createNotificationChannel(new NotificationChannel("chat", "消息", NotificationManager.IMPORTANCE_DEFAULT));
                Intent intent = CommunicationCenter.getInstance(context).getYWIMKit().getConversationActivityIntent();
                // The notification id is the content hash, so an identical payload replaces its
                // earlier notification instead of adding a second one. Tapping opens the
                // conversation list and clears the notification.
                nm.notify(msgBean.getContent().hashCode(), new NotificationCompat.Builder(context, "chat")
                        .setSmallIcon(RTool.drawable(context, "ic_launcher")).setContentTitle(notifyMsg.title)
                        .setTicker(notifyMsg.displayedText).setContentText(notifyMsg.latestText).setAutoCancel(true)
                        .setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE)).build());
            }
        });
    }

    /**
     * Fixed contact profile returned from onFetchContactInfo; every field is set once in the
     * constructor.
     */
    private class CustomUser implements IYWContact {
        public String mAvatarPath;
        public int mLocalResId;
        public String mUserId;
        public String mAppKey;
        private String mUserNick;

        public CustomUser(String userNick, String avatarPath, int localResId, String userId, String appKey) {
            mUserNick = userNick;
            mAvatarPath = avatarPath;
            mLocalResId = localResId;
            mUserId = userId;
            mAppKey = appKey;
        }

        @Override
        public String getAppKey() {
            return mAppKey;
        }

        @Override
        public String getAvatarPath() {
            // A non-zero resource id wins and is returned as its decimal text. For example, init
            // passes a null path and the launcher icon id, so this yields that id's digits;
            // mAvatarPath is returned only when the id is 0.
            return mLocalResId == 0 ? mAvatarPath : mLocalResId + "";
        }

        @Override
        public String getShowName() {
            return mUserNick;
        }

        @Override
        public String getUserId() {
            return mUserId;
        }

        @Override
        public String toString() {
            return "UserInfo{" + "mUserNick='" + mUserNick + '\'' + ", mAvatarPath='" + mAvatarPath + '\'' + ", mUserId='" + mUserId + '\'' + ", mAppKey='" + mAppKey + '\'' + ", mLocalResId=" + mLocalResId + '}';
        }
    }

    /**
     * 打开会话列表界面
     */
    public void openChat(Context context) {
        Intent intent = CommunicationCenter.getInstance(context).getYWIMKit().getConversationActivityIntent();
        context.startActivity(intent);
        // Support conversation ids that should each start with a greeting; names already matched
        // by an existing conversation are removed below.
        final List<String> needSend = new ArrayList<String>();
        needSend.add("lafeng-shop-cf");
        needSend.add("lafeng-shop-fl");
        needSend.add("白菜券app");
        needSend.add("lafeng-shop-server");
        IYWConversationService conversationService = CommunicationCenter.getInstance(context).getYWIMCore().getConversationService();
        List<YWConversation> conversations = conversationService.getConversationList();
        // Each conversation removes at most one name. For example, if existing ids contain
        // lafeng-shop-cf and lafeng-shop-server, needSend ends as lafeng-shop-fl and 白菜券app, so
        // two greetings are sent.
        for (YWConversation conversation : conversations) {
            Log.i("ccc", "conversation.getConversationId()   " + conversation.getConversationId());
            for (String s : needSend) {
                // Matching is by substring of the conversation id, not by equality.
                if (conversation.getConversationId().contains(s)) {
                    needSend.remove(s);
                    // The break is required: going on with the for-each over needSend after remove
                    // could throw ConcurrentModificationException.
                    break;
                }
            }
        }
        for (String s : needSend) {
            Message message = new Message();
            message.setMsgId(WXUtil.getUUID());
            // Sub type -3 is neither 0 nor 66, so getCustomViewType leaves this greeting to the
            // default row; it is saved and flagged local, like the messages from addLocalMsg.
            message.setSubType(-3);
            message.setContent("hello！欢迎来到这里！客服工作时间为工作日9:00～17:00。");
            message.setNeedSave(true);
            message.setIsLocal(true);
            YWConversationCreater conversationCreater = CommunicationCenter.getInstance(context).getYWIMCore().getConversationService().getConversationCreater();
            EServiceContact contact = new EServiceContact("白菜券app", 0);
            YWConversation conversation = null;
            // 白菜券app is opened as a service contact, the same id init gives a profile to; the
            // other ids create plain conversations by id.
            if (s.equals("白菜券app"))
                conversation = conversationCreater.createConversationIfNotExist(contact);
            else
                conversation = conversationCreater.createConversationIfNotExist(s);
            // The callback is null, so the success or failure of the send is not observed.
            conversation.getMessageSender().sendMessage(message, 120L, null);
        }

    }

    /**
     * 打开聊天会话
     */
    public void openChat(Context context, String content) {
        // Opens the "lafeng-shop-cf" chat and sends content as a sub type 0 message. getCustomViewType
        // parses that sub type as JSON with a do_what key.
        Intent intent = CommunicationCenter.getInstance(context).getYWIMKit().getChattingActivityIntent("lafeng-shop-cf", Constant.IM_APPKEY);
        context.startActivity(intent);

        Message message = new Message();
        message.setMsgId(WXUtil.getUUID());
        message.setSubType(0);
        message.setContent(content);
        message.setNeedSave(true);
        // Created if absent, so the send works even for a user who has no lafeng-shop-cf
        // conversation yet.
        YWConversation conversation = CommunicationCenter.getInstance(context).getYWIMCore().getConversationService().getConversationCreater().createConversationIfNotExist("lafeng-shop-cf");
        conversation.getMessageSender().sendMessage(message, 120L, null);
    }

    /**
     * 把服务端的消息(如活动消息)放进客服会话，显示为客服发来的一条
     */
    public void addLocalMsg(Context context, String content) {
        Message message = new Message();
        message.setMsgId(WXUtil.getUUID());
        // Sub type 66 with JSON content carrying a do_what key lets ChattingOperationCustom draw
        // this as a custom row.
        message.setSubType(66);
        message.setContent(content);
        message.setNeedSave(true);
        message.setIsLocal(true);
        YWConversation conversation = CommunicationCenter.getInstance(context).getYWIMCore().getConversationService().getConversationCreater().createConversationIfNotExist(MSG_ID);
        conversation.getMessageSender().sendMessage(message, 120L, null);
    }

    public int getUnReadMsg(Context context) {
        int num = 0;
        // Any exception from the SDK call is swallowed, and 0 unread is reported.
        try {
            num = CommunicationCenter.getInstance(context).getYWIMKit().getUnreadCount();
        } catch (Exception e) {

        }

        return num;
    }

    public void markAllMessagesAsRead() {

    }

    /**
     * Texts for one notification: the title, the ticker (displayedText) and the content line
     * (latestText).
     */
    private class NotifyMsg {
        public String title;
        public String displayedText;
        public String latestText;
    }

    // 服务端推送消息
    private NotifyMsg message(MsgBean msgBean) {
        NotifyMsg notifyMsg = null;
        JSONObject json = null;
        try {
            // Content that is not valid JSON ends here with null, so no notification is shown.
            json = new JSONObject(msgBean.getContent());
        } catch (JSONException e1) {
            e1.printStackTrace();
            return null;
        }
        // An unknown or missing do_what maps to -1 and falls to default, which returns null; only
        // the rebate and exchange types produce text, although TASK_TYPES has five keys.
        int type = ChattingOperationCustom.TASK_TYPES.containsKey(msgBean.getDowhat()) ? ChattingOperationCustom.TASK_TYPES.get(msgBean.getDowhat()) : -1;
        switch (type) {
            case ChattingOperationCustom.MSG_TYPE_REBATE:
                try {
                    RebateRecord bean = new RebateRecord(json);
                    notifyMsg = new NotifyMsg();
                    // Order status 6 is the only one that reports rebate money. For example,
                    // status 6 with an empty msg_id gives the arrived text built from the
                    // rebate_money field, and any other status gives the no-rebate text.
                    if (bean.getOrder_status() == 6) {
                        if (!(bean.getMsg_id() != null && bean.getMsg_id().length() > 0)) {
                            notifyMsg.title = "返利到账";
                            notifyMsg.latestText = "亲，您的" + json.getString("rebate_money") + "已到账，点击查看详情";
                            notifyMsg.displayedText = notifyMsg.latestText;
                        } else {
                            // When a msg_id is present, is_true 0 or 2 suppresses the
                            // notification; any other value gives the same arrived text.
                            if (bean.getIs_true() == 2 || bean.getIs_true() == 0) {
                                // Leaves the switch after notifyMsg has been created, so the caller
                                // gets a NotifyMsg whose fields are all null.
                                break;
                            } else {
                                notifyMsg.title = "返利到账";
                                notifyMsg.latestText = "亲，您的" + json.getString("rebate_money") + "已到账，点击查看详情";
                                notifyMsg.displayedText = notifyMsg.latestText;
                            }
                        }
                    } else {
                        notifyMsg.title = "此单无返利";
                        notifyMsg.latestText = "亲，您的这笔订单没有返利活动，点击查看详情";
                        notifyMsg.displayedText = notifyMsg.latestText;
                    }
                } catch (Exception e) {
                    // A missing rebate_money key or a failing RebateRecord constructor yields null
                    // rather than a half-filled NotifyMsg.
                    notifyMsg = null;
                }
                break;
            case ChattingOperationCustom.MSG_TYPE_EXCHANGE:
                try {
                    ExchangeDetailBean bean = new ExchangeDetailBean(json);
                    notifyMsg = new NotifyMsg();
                    // The status string doubles as the title. Only the success and failure strings
                    // go on; any other status returns null, with no notification.
                    notifyMsg.title = bean.getStatus();
                    if (notifyMsg.title.equals("兑换成功")) {
                        notifyMsg.latestText = "亲，您兑换的" + bean.getProductFormat() + "已到账，点击查看详情";
                        notifyMsg.displayedText = notifyMsg.latestText;
                    } else if (notifyMsg.title.equals("兑换失败")) {
                        notifyMsg.latestText = "亲，您兑换的" + bean.getProductFormat() + "经审核未通过，点击查看详情";
                        notifyMsg.displayedText = notifyMsg.latestText;
                    } else {
                        return null;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    notifyMsg = null;
                }
                break;
            default:

                break;
        }

        return notifyMsg;
    }
}
