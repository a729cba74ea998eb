// Stand-in for Alibaba OpenIM SDK com.alibaba.mobileim (not served by any registry): registry of the app's custom chat classes; the chat screen builds them with (Pointcut).
package com.alibaba.mobileim.aop;

import java.util.EnumMap;
import java.util.Map;

public class AdviceBinder {
    private static final Map<PointCutEnum, Class<?>> sAdvices = new EnumMap<PointCutEnum, Class<?>>(PointCutEnum.class);

    public static void bindAdvice(PointCutEnum pointCut, Class<?> adviceClass) {
        sAdvices.put(pointCut, adviceClass);
    }

    /** The bound class built for pointcut, or null when none is bound. */
    public static Object newAdvice(PointCutEnum pointCut, Pointcut pointcut) {
        Class<?> cls = sAdvices.get(pointCut);
        if (cls == null) {
            return null;
        }
        try {
            return cls.getConstructor(Pointcut.class).newInstance(pointcut);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
