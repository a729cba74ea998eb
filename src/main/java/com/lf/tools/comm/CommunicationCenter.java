/*
 * Wraps the OpenIM SDK behind a lazily created singleton. The app calls initOnApplication at
 * startup, and login switches the user. getYWIMKit builds the kit for the current user id on first
 * use and attaches the push listener. Incoming messages are wrapped in MsgBean, and only those
 * with a do_what type reach the registered MsgHandler and then the CommNotify, each held in a
 * single replaceable field.
 */
package com.lf.tools.comm;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.aop.AdviceBinder;
import com.alibaba.mobileim.aop.PointCutEnum;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.IYWPushListener;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.login.YWLoginParam;
import com.lf.chat.Constant;

/**
 * 通讯中心: 封装 OpenIM 的初始化、登录、会话, 把带 do_what 的推送消息交给 MsgHandler 和 CommNotify
 */
public class CommunicationCenter {

    private static final String TAG = "CommunicationCenter";
    private static CommunicationCenter mCommunicationCenter;

    /**
     * Starts as Constant.USERID until login replaces it.
     */
    private String mUserId = Constant.USERID;
    private YWIMKit mIMKit;
    private MsgHandler mMsgHandler;
    private CommNotify mCommNotify;

    public interface CommNotify {
        void onNewMsg(MsgBean msgBean);
    }

    public static CommunicationCenter getInstance(Context context) {
        if (mCommunicationCenter == null) {
            mCommunicationCenter = new CommunicationCenter();
        }
        return mCommunicationCenter;
    }

    /**
     * 只在主进程初始化 IM
     */
    public void initOnApplication(Application application, String processName) {
        if (application.getPackageName().equals(processName)) {
            YWAPI.init(application, Constant.IM_APPKEY);
        }
    }

    /**
     * 为聊天界面的切面注册自定义类
     */
    public void initCustomView(PointCutEnum pointCut, Class<?> customClass) {
        AdviceBinder.bindAdvice(pointCut, customClass);
    }

    public YWIMKit getYWIMKit() {
        if (mIMKit == null) {
            // The push listener is attached once per kit instance, so a kit rebuilt after login
            // gets its own registration.
            mIMKit = YWAPI.getIMKitInstance(mUserId, Constant.IM_APPKEY);
            mIMKit.getIMCore().getConversationService().addPushListener(mPushListener);
        }
        return mIMKit;
    }

    public YWIMCore getYWIMCore() {
        return getYWIMKit().getIMCore();
    }

    public void login(String id, String psw) {
        mUserId = id;
        // Clearing the kit makes getYWIMKit build a new one for the new id before logging in; the
        // result is only logged, and callers get no success or failure callback.
        mIMKit = null;
        getYWIMKit().getLoginService().login(YWLoginParam.createLoginParam(id, psw), new IWxCallback() {
            @Override
            public void onSuccess(Object... result) {
                Log.i(TAG, "login success");
            }

            @Override
            public void onError(int code, String info) {
                Log.i(TAG, "login error " + code + " " + info);
            }
        });
    }

    /**
     * Replaces any earlier handler; passing null stops dispatch to it.
     */
    public void handlerMsg(MsgHandler handler) {
        mMsgHandler = handler;
    }

    public void initNotify(CommNotify notify) {
        mCommNotify = notify;
    }

    private final IYWPushListener mPushListener = new IYWPushListener() {
        @Override
        public void onPushMessage(YWConversation conversation, YWMessage message) {
            // A body that is not JSON yields a MsgBean with a null type, so it stops at the next
            // check.
            MsgBean msgBean = new MsgBean(message.getMessageBody().getContent());
            // 只有带 do_what 的消息是服务端推送, 普通聊天不分发
            if (msgBean.getDowhat() == null) {
                return;
            }
            // The handler runs before the notifier, and either is skipped when null.
            if (mMsgHandler != null) {
                mMsgHandler.handlerMsg(msgBean);
            }
            if (mCommNotify != null) {
                mCommNotify.onNewMsg(msgBean);
            }
        }
    };
}
