package com.lf.tools.datacollect;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * 统计: 记下添加的事件(事件 id 和可选的标签); onceEvent 的事件每台设备只记一次
 */
public class DataCollect {

    private static DataCollect mDataCollect;

    private final SharedPreferences mOnceEvents;
    final List<String[]> mEvents = new ArrayList<String[]>();

    private DataCollect(Context context) {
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
        mEvents.add(new String[]{eventId, label});
    }

    public synchronized void onceEvent(Context context, String eventId) {
        if (!mOnceEvents.getBoolean(eventId, false)) {
            mOnceEvents.edit().putBoolean(eventId, true).apply();
            addEvent(context, eventId, null);
        }
    }
}
