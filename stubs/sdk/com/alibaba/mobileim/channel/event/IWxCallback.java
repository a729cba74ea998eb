// Stand-in for Alibaba OpenIM SDK com.alibaba.mobileim (not served by any registry): result callback of login and send.
package com.alibaba.mobileim.channel.event;

public interface IWxCallback {
    void onSuccess(Object... result);

    void onError(int code, String info);
}
