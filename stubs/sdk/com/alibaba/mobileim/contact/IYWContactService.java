// Stand-in for Alibaba OpenIM SDK com.alibaba.mobileim (not served by any registry): keeps the app's profile callback (used for names on the chat screen).
package com.alibaba.mobileim.contact;

public class IYWContactService {
    private IYWCrossContactProfileCallback mProfileCallback;

    public void setCrossContactProfileCallback(IYWCrossContactProfileCallback callback) {
        mProfileCallback = callback;
    }

    public IYWCrossContactProfileCallback getCrossContactProfileCallback() {
        return mProfileCallback;
    }
}
