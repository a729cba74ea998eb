// Stand-in for Alibaba OpenIM SDK com.alibaba.mobileim (not served by any registry): a user's chat kit, conversations kept in memory.
package com.alibaba.mobileim;

import android.content.Intent;

import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.login.IYWLoginService;
import com.alibaba.mobileim.ui.ChattingActivity;

public class YWIMKit {
    private final String mUserId;
    private final String mAppKey;
    private final YWIMCore mCore;
    private final IYWContactService mContactService = new IYWContactService();
    private final IYWLoginService mLoginService = new IYWLoginService();

    YWIMKit(String userId, String appKey) {
        mUserId = userId;
        mAppKey = appKey;
        mCore = new YWIMCore();
    }

    public YWIMCore getIMCore() {
        return mCore;
    }

    public IYWContactService getContactService() {
        return mContactService;
    }

    public IYWLoginService getLoginService() {
        return mLoginService;
    }

    /** Opens the conversation list. */
    public Intent getConversationActivityIntent() {
        // Unlike the OpenIM SDK, which has its own conversation list screen, this reuses the chat
        // screen with no target user, and that screen then lists the conversations.
        return getChattingActivityIntent(null, null);
    }

    /** Opens the chat with userId. */
    public Intent getChattingActivityIntent(String userId, String appKey) {
        Intent intent = new Intent(YWAPI.sContext, ChattingActivity.class);
        intent.putExtra(ChattingActivity.EXTRA_USER, mUserId);
        intent.putExtra(ChattingActivity.EXTRA_APPKEY, mAppKey);
        intent.putExtra(ChattingActivity.EXTRA_TARGET, userId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public int getUnreadCount() {
        int count = 0;
        for (YWConversation conversation : mCore.getConversationService().getConversationList()) {
            count += conversation.getUnreadCount();
        }
        return count;
    }

    /** Test hook: a message from fromUserId arrives (unread) in its conversation. */
    public void receiveForTest(String fromUserId, String content, int subType) {
        Message message = new Message();
        message.setSubType(subType);
        message.setContent(content);
        mCore.getConversationService().receive(fromUserId, message);
    }
}
