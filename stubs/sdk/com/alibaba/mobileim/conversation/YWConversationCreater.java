// Stand-in for Alibaba OpenIM SDK com.alibaba.mobileim (not served by any registry): finds or creates conversations.
package com.alibaba.mobileim.conversation;

public class YWConversationCreater {
    private final IYWConversationService mService;

    YWConversationCreater(IYWConversationService service) {
        mService = service;
    }

    public YWConversation createConversationIfNotExist(String userId) {
        return mService.getOrCreate(userId);
    }

    public YWConversation createConversationIfNotExist(EServiceContact contact) {
        return mService.getOrCreate(contact.mUserId);
    }
}
