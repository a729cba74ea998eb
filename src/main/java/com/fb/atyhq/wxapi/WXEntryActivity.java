/*
 * Activity class that adds nothing and takes all its behavior from the Umeng social library's
 * WXCallbackActivity.
 */
package com.fb.atyhq.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
