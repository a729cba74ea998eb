// Stand-in for Alibaba OpenIM SDK com.alibaba.mobileim (not served by any registry): a chat message.
package com.alibaba.mobileim.conversation;

public abstract class YWMessage {
    protected int mSubType;
    protected String mContent;
    protected boolean mIsLocal;
    boolean mSelf;

    public int getSubType() {
        return mSubType;
    }

    public YWMessageBody getMessageBody() {
        return new YWMessageBody(mContent);
    }

    /** True for a message this user sent (not for local notices). */
    public boolean isSelf() {
        return mSelf;
    }
}
