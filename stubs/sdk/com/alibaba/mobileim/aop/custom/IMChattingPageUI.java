// Stand-in for Alibaba OpenIM SDK com.alibaba.mobileim (not served by any registry): chat page look the app overrides.
package com.alibaba.mobileim.aop.custom;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.conversation.YWConversation;

public class IMChattingPageUI {
    public IMChattingPageUI(Pointcut pointcut) {
    }

    /** A color resource id for the message text, or 0 for the default color. */
    public int getCustomTextColor(YWConversation conversation, boolean isSelf, int viewType) {
        return 0;
    }
}
