// Stand-in for Alibaba OpenIM SDK com.alibaba.mobileim (not served by any registry): holds the conversation service.
package com.alibaba.mobileim;

import com.alibaba.mobileim.conversation.IYWConversationService;

public class YWIMCore {
    private final IYWConversationService mConversationService = new IYWConversationService();

    public IYWConversationService getConversationService() {
        return mConversationService;
    }
}
