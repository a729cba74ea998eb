// Stand-in for Alibaba OpenIM SDK com.alibaba.mobileim (not served by any registry): a message the app builds.
package com.alibaba.mobileim.lib.model.message;

import com.alibaba.mobileim.conversation.YWMessage;

public class Message extends YWMessage {
    /** Messages are told apart by identity here, the id is not needed. */
    public void setMsgId(long msgId) {
    }

    public void setSubType(int subType) {
        mSubType = subType;
    }

    public void setContent(String content) {
        mContent = content;
    }

    /** Everything is kept in memory only. */
    public void setNeedSave(boolean needSave) {
    }

    /** A local notice, shown as coming from the other side. */
    public void setIsLocal(boolean isLocal) {
        mIsLocal = isLocal;
    }
}
