// Stand-in for Alibaba OpenIM SDK com.alibaba.mobileim (not served by any registry): avatar loader type (the stand-in shows no avatars).
package com.alibaba.mobileim.kit.contact;

public class YWContactHeadLoadHelper {
}
