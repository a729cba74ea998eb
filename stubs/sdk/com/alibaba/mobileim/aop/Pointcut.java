// Stand-in for Alibaba OpenIM SDK com.alibaba.mobileim (not served by any registry): the chat screen that custom page classes are bound to.
package com.alibaba.mobileim.aop;

public interface Pointcut {
}
