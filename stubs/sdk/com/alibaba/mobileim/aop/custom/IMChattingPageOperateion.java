// Stand-in for Alibaba OpenIM SDK com.alibaba.mobileim (not served by any registry): chat page behaviour the app overrides; defaults mean "use the plain row".
package com.alibaba.mobileim.aop.custom;

import android.support.v4.app.Fragment;
import android.view.View;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.kit.contact.YWContactHeadLoadHelper;

public class IMChattingPageOperateion {
    public IMChattingPageOperateion(Pointcut pointcut) {
    }

    public int getCustomViewTypeCount() {
        return 0;
    }

    /** A type in 0..getCustomViewTypeCount()-1, or -1 for the plain row. */
    public int getCustomViewType(YWMessage message) {
        return -1;
    }

    public boolean needHideHead(int customViewType) {
        return false;
    }

    public boolean onMessageClick(Fragment fragment, YWMessage message) {
        return false;
    }

    /** The row for a message of the custom view type viewType. null = plain row. */
    public View getCustomView(Fragment fragment, YWMessage message, View convertView, int viewType,
                              YWContactHeadLoadHelper headerLoadHelper) {
        return null;
    }

    public boolean onUrlClick(Fragment fragment, YWMessage message, String url, YWConversation conversation) {
        return false;
    }
}
