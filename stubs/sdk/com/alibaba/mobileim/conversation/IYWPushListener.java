// Stand-in for Alibaba OpenIM SDK com.alibaba.mobileim (not served by any registry): told about each received message.
package com.alibaba.mobileim.conversation;

public interface IYWPushListener {
    void onPushMessage(YWConversation conversation, YWMessage message);
}
