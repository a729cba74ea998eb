// Stand-in for Alibaba OpenIM SDK com.alibaba.mobileim (not served by any registry): a message's content.
package com.alibaba.mobileim.conversation;

public class YWMessageBody {
    private final String mContent;

    YWMessageBody(String content) {
        mContent = content;
    }

    public String getContent() {
        return mContent;
    }
}
