// Stand-in for Tencent QQ open SDK (not served by any registry): the app only declares a field of this type.
package com.tencent.tauth;

public class Tencent {
}
