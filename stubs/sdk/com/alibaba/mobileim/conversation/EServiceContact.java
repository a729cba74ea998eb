// Stand-in for Alibaba OpenIM SDK com.alibaba.mobileim (not served by any registry): a customer-service account.
package com.alibaba.mobileim.conversation;

public class EServiceContact {
    final String mUserId;

    public EServiceContact(String userId, int groupId) {
        mUserId = userId;
    }
}
