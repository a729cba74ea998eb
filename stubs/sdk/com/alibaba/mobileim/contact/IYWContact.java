// Stand-in for Alibaba OpenIM SDK com.alibaba.mobileim (not served by any registry): a contact's profile.
package com.alibaba.mobileim.contact;

public interface IYWContact {
    String getAppKey();

    String getAvatarPath();

    String getShowName();

    String getUserId();
}
