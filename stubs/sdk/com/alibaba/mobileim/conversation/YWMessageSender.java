// Stand-in for Alibaba OpenIM SDK com.alibaba.mobileim (not served by any registry): sending stores the message in its conversation.
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.channel.event.IWxCallback;

public class YWMessageSender {
    private final YWConversation mConversation;

    YWMessageSender(YWConversation conversation) {
        mConversation = conversation;
    }

    public void sendMessage(YWMessage message, long timeoutSeconds, IWxCallback callback) {
        message.mSelf = !message.mIsLocal;
        mConversation.add(message, false);
        if (callback != null) {
            callback.onSuccess(message);
        }
    }
}
