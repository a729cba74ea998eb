/*
 * Subclass in this package that passes the message, cancelable and outside-touch flags straight to
 * the com.lf.view.tools dialog constructor.
 */
package com.lf.activity.view.tools;

import android.content.Context;

/**
 * 旧流程使用的等待框, 与 com.lf.view.tools.WaitDialog 相同
 */
public class WaitDialog extends com.lf.view.tools.WaitDialog {

    public WaitDialog(Context context, String message, boolean cancelable, boolean canceledOnTouchOutside) {
        super(context, message, cancelable, canceledOnTouchOutside);
    }
}
