// Stand-in for Alibaba OpenIM SDK com.alibaba.mobileim (not served by any registry): contact record type.
package com.alibaba.mobileim.lib.model.contact;

public class Contact {
}
