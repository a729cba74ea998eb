// Stand-in for Alibaba OpenIM SDK com.alibaba.mobileim (not served by any registry): entry point; one in-memory kit per (user, appKey).
package com.alibaba.mobileim;

import android.app.Application;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class YWAPI {
    static Context sContext;
    private static final Map<String, YWIMKit> sKits = new HashMap<String, YWIMKit>();

    /** Keeps the application context, which the kits use for their activity intents. */
    public static void init(Application application, String appKey) {
        sContext = application;
    }

    public static synchronized YWIMKit getIMKitInstance(String userId, String appKey) {
        String key = userId + "/" + appKey;
        YWIMKit kit = sKits.get(key);
        if (kit == null) {
            kit = new YWIMKit(userId, appKey);
            sKits.put(key, kit);
        }
        return kit;
    }
}
