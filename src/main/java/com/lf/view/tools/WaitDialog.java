/*
 * Wraps a title-less Dialog whose content, built at construction, is a spinner beside a message.
 * onShow acts only when the dialog is hidden and onCancle only when it is showing, so repeated
 * calls never show it twice or dismiss it twice. getShowStatus reports the same isShowing state.
 */
package com.lf.view.tools;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 等待框：转圈 + 提示文字
 */
public class WaitDialog {

    private final Dialog mDialog;

    /**
     * @param cancelable             返回键可关闭
     * @param canceledOnTouchOutside 点击框外可关闭
     */
    public WaitDialog(Context context, String message, boolean cancelable, boolean canceledOnTouchOutside) {
        int pad = UnitConvert.DpToPx(context, 16);
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(pad, pad, pad, pad);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(message);
        text.setPadding(pad, 0, 0, 0);
        layout.addView(text);

        mDialog = new Dialog(context);
        // Must run before setContentView, since a window feature cannot be requested once content
        // has been added.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(layout);
        mDialog.setCancelable(cancelable);
        // Takes effect only when the dialog is cancelable at all, since a non-cancelable Dialog
        // ignores outside touches.
        mDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
    }

    public void onShow() {
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    /**
     * 关闭；未显示时无动作
     */
    public void onCancle() {
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public boolean getShowStatus() {
        return mDialog.isShowing();
    }
}
