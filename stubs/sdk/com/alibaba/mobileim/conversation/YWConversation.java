// Stand-in for Alibaba OpenIM SDK com.alibaba.mobileim (not served by any registry): a conversation with one user, messages kept in memory.
package com.alibaba.mobileim.conversation;

import java.util.ArrayList;
import java.util.List;

public class YWConversation {
    private final String mTargetId;
    private final List<YWMessage> mMessages = new ArrayList<YWMessage>();
    private int mUnread;
    private final YWMessageSender mSender = new YWMessageSender(this);

    YWConversation(String targetId) {
        mTargetId = targetId;
    }

    public String getConversationId() {
        return "cnhhupan" + mTargetId;
    }

    /** The other user's id. */
    public String getTargetId() {
        return mTargetId;
    }

    public YWMessageSender getMessageSender() {
        return mSender;
    }

    public synchronized List<YWMessage> getMessages() {
        return new ArrayList<YWMessage>(mMessages);
    }

    public synchronized int getUnreadCount() {
        return mUnread;
    }

    public synchronized void markRead() {
        mUnread = 0;
    }

    synchronized void add(YWMessage message, boolean unread) {
        mMessages.add(message);
        if (unread) {
            mUnread++;
        }
    }
}
