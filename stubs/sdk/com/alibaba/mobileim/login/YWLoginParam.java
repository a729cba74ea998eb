// Stand-in for Alibaba OpenIM SDK com.alibaba.mobileim (not served by any registry): login parameters.
package com.alibaba.mobileim.login;

public class YWLoginParam {
    private YWLoginParam() {
    }

    public static YWLoginParam createLoginParam(String userId, String password) {
        return new YWLoginParam();
    }
}
