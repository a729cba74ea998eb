// Stand-in for Alibaba OpenIM SDK com.alibaba.mobileim (not served by any registry): message id source.
package com.alibaba.mobileim.channel.util;

import java.util.UUID;

public class WXUtil {
    public static long getUUID() {
        return UUID.randomUUID().getMostSignificantBits();
    }
}
