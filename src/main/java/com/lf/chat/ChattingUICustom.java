/*
 * Sets the chat-page text color by view type: activity rows (type 2 from ChattingOperationCustom)
 * return the link_color resource, and every other type, exchange included, gets the superclass
 * value.
 */
package com.lf.chat;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMChattingPageUI;
import com.alibaba.mobileim.conversation.YWConversation;
import com.fb.atyhq.R;

public class ChattingUICustom extends IMChattingPageUI {

    public ChattingUICustom(Pointcut pointcut) {
        super(pointcut);
    }


    @Override
    public int getCustomTextColor(YWConversation conversation, boolean isSelf, int viewType) {
        if (viewType == ChattingOperationCustom.MSG_TYPE_EXCHANGE) {
            return super.getCustomTextColor(conversation, isSelf, viewType);
        } else if (viewType == ChattingOperationCustom.MSG_TYPE_ACTIVITY) {
            return R.color.link_color;
        }
        return super.getCustomTextColor(conversation, isSelf, viewType);
    }
}
