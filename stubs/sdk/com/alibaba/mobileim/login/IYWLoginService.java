// Stand-in for Alibaba OpenIM SDK com.alibaba.mobileim (not served by any registry): login always succeeds, nothing is contacted.
package com.alibaba.mobileim.login;

import com.alibaba.mobileim.channel.event.IWxCallback;

public class IYWLoginService {
    public void login(YWLoginParam param, IWxCallback callback) {
        callback.onSuccess();
    }
}
