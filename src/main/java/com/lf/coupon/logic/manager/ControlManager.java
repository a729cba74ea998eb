/*
 * Routes income change events to the one listener bound under ADD_INCOME. Two sources feed it: a
 * broadcast receiver for the exchange-success action, registered in the constructor, and
 * CommunicationCenter messages, which arrive once loginComm has been called. The broadcast path
 * builds a JSON string; the message path forwards the message content as it is. Listeners sit in a
 * string-keyed map, so a screen binds with bindListener and calls unBindListener to stop
 * receiving.
 */
package com.lf.coupon.logic.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.lf.tools.comm.CommunicationCenter;
import com.lf.tools.comm.MsgBean;
import com.lf.tools.comm.MsgHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 调度中心
 *
 * app 内部各种 关联性较强的 服务需要来这里进行调度
 *
 *
 */
public class ControlManager {

    // 返利 变动
    public final static String KEY_FANLI = "shop_rebate";
    // 收入 变动 累计收入
    public final static String ADD_INCOME = "shop_income";

    /**
     * Receives the change as a string. On the broadcast path it is a JSON object with "type" and
     * "money"; on the message path it is the message content, unparsed.
     */
    public interface ChangeListener {
        void onChange(String msg);
    }

    /**
     * The single shared instance. It is created on the first getInstance call and never cleared in
     * this class.
     */
    private static ControlManager mControlManager;

    /**
     * Holds one listener per key. Binding a second listener under the same key replaces the first.
     */
    private Map<String, ChangeListener> listenerMap;

    public static ControlManager getInstance(Context context) {
        if (mControlManager == null) {
            mControlManager = new ControlManager(context);
        }
        return mControlManager;
    }

    private Context mContext;

    private ControlManager(Context context) {
        // The application context is kept so the singleton and its receiver are not tied to the
        // lifetime of the activity passed in.
        mContext = context.getApplicationContext();

        listenerMap = new HashMap<>();

        IntentFilter intentFilter = new IntentFilter("com.lf.mm.exchange.success");
        // Registration happens once, because the constructor only runs when getInstance finds no
        // instance.
        mContext.registerReceiver(mBroadcastReceiver, intentFilter);
    }

    /**
     * 监听需要观察内容的变化
     *
     * @param key
     * @param listener
     */
    public void bindListener(String key, ChangeListener listener) {
        listenerMap.put(key, listener);
    }

    /**
     * 解除 监听 的对象
     *
     * @param key
     */
    public void unBindListener(String key) {
        // The containsKey check only guards the call; removing an absent key from a HashMap does
        // nothing either way.
        if (listenerMap.containsKey(key)) {
            listenerMap.remove(key);
        }
    }

    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only this action is handled, matching the filter registered in the constructor.
            if (intent.getAction().equals("com.lf.mm.exchange.success")) {
                // 更改 累计收入
                ChangeListener listenerAddIncome = listenerMap.get(ADD_INCOME);
                if (listenerAddIncome != null) {
                    JSONObject jsonObj = new JSONObject();
                    try {
                        jsonObj.put("type", 30);
                        // A missing "value" extra yields 0, so the listener then receives money
                        // 0.0.
                        double value = intent.getDoubleExtra("value", 0);
                        jsonObj.put("money", value);
                        // Example: a value extra of 12.5 delivers a JSON string with type 30 and
                        // money 12.5.
                        listenerAddIncome.onChange(jsonObj.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        }
    };

    /**
     * 登录 CommunicationCenter
     */
    public void loginComm(String id, String psw) {
        Log.i("ccc", "id   " + id);
        // The handler is attached right after login. Every incoming MsgBean then goes to
        // msgDistribute.
        CommunicationCenter comm = CommunicationCenter.getInstance(mContext);
        comm.login(id, psw);

        comm.handlerMsg(new MsgHandler() {
            @Override
            public void handlerMsg(MsgBean msg) {
                msgDistribute(msg);
            }
        });
    }

    /**
     * 接收 Comm 中 消息 并分发至各个 监听 ControlManager 的 对象
     *
     * @param msg
     */
    private void msgDistribute(MsgBean msg) {
        // 更改 累计收入
        if (msg.getDowhat().equals(ADD_INCOME)) {
            // Only messages whose dowhat equals ADD_INCOME reach this point. Others, including
            // KEY_FANLI, are ignored.
            ChangeListener listenerAddIncome = listenerMap.get(ADD_INCOME);
            if (listenerAddIncome != null) {
                // The message content is forwarded as it is, without being parsed.
                listenerAddIncome.onChange(msg.getContent());
            }
        }
    }
}
