// Stand-in for Alibaba auth, part of Baichuan (not served by any registry): no sign-in screen returns results here, so this does nothing.
package com.ali.auth.third.ui.context;

import android.content.Intent;

public class CallbackContext {
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
