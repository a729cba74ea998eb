// Stand-in for Alibaba OpenIM SDK com.alibaba.mobileim (not served by any registry): the user's conversations in memory, in creation order.
package com.alibaba.mobileim.conversation;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class IYWConversationService {
    private final Map<String, YWConversation> mConversations = new LinkedHashMap<String, YWConversation>();
    private final List<IYWPushListener> mPushListeners = new CopyOnWriteArrayList<IYWPushListener>();
    private final YWConversationCreater mCreater = new YWConversationCreater(this);

    /** A copy of the conversation list. */
    public synchronized List<YWConversation> getConversationList() {
        return new ArrayList<YWConversation>(mConversations.values());
    }

    public YWConversationCreater getConversationCreater() {
        return mCreater;
    }

    public void addPushListener(IYWPushListener listener) {
        mPushListeners.add(listener);
    }

    synchronized YWConversation getOrCreate(String userId) {
        YWConversation conversation = mConversations.get(userId);
        if (conversation == null) {
            conversation = new YWConversation(userId);
            mConversations.put(userId, conversation);
        }
        return conversation;
    }

    /** Stores a message received from fromUserId as unread and tells the push listeners. */
    public void receive(String fromUserId, YWMessage message) {
        YWConversation conversation = getOrCreate(fromUserId);
        conversation.add(message, true);
        for (IYWPushListener listener : mPushListeners) {
            listener.onPushMessage(conversation, message);
        }
    }
}
