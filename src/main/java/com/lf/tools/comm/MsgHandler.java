/*
 * Callback that CommunicationCenter invokes for each pushed message that carries a do_what type.
 */
package com.lf.tools.comm;

/**
 * 处理收到的推送消息
 */
public interface MsgHandler {
    void handlerMsg(MsgBean msg);
}
