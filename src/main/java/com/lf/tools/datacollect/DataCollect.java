/*
 * Both send paths end in addEvent, which picks the MobclickAgent overload by whether a label is
 * given. onceEvent first checks and sets a flag for each event id in a private preferences file.
 */
package com.lf.tools.datacollect;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.analytics.MobclickAgent;

/**
 * 统计: 添加的事件(事件 id 和可选的标签)交给友盟统计; onceEvent 的事件每台设备只记一次
 */
public class DataCollect {

    private static DataCollect mDataCollect;

    private final SharedPreferences mOnceEvents;

    private DataCollect(Context context) {
        // Uses the application context so the singleton does not keep the first Activity passed
        // in.
        mOnceEvents = context.getApplicationContext().getSharedPreferences("data_collect_once", Context.MODE_PRIVATE);
    }

    public static DataCollect getInstance(Context context) {
        if (mDataCollect == null) {
            mDataCollect = new DataCollect(context);
        }
        return mDataCollect;
    }

    public void addEvent(Context context, String eventId) {
        addEvent(context, eventId, null);
    }

    public synchronized void addEvent(Context context, String eventId, String label) {
        if (label == null) {
            MobclickAgent.onEvent(context, eventId);
        } else {
            MobclickAgent.onEvent(context, eventId, label);
        }
    }

    public synchronized void onceEvent(Context context, String eventId) {
        if (!mOnceEvents.getBoolean(eventId, false)) {
            // The flag is set before sending, so a repeat call made right after sees it and skips,
            // and synchronized stops two threads from both passing the check.
            mOnceEvents.edit().putBoolean(eventId, true).apply();
            addEvent(context, eventId, null);
        }
    }
}
