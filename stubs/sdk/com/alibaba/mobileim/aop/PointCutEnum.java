// Stand-in for Alibaba OpenIM SDK com.alibaba.mobileim (not served by any registry): pointcuts that custom chat classes can be bound to.
package com.alibaba.mobileim.aop;

public enum PointCutEnum {
    CHATTING_FRAGMENT_OPERATION_POINTCUT, CHATTING_FRAGMENT_UI_POINTCUT
}
