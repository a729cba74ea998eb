/*
 * Keeps one map from tag to Dialog so callers can show, replace and close dialogs by name. onShow
 * closes any dialog under the same tag, wires click listeners into the caller's layout, and stores
 * the new dialog before showing it. onCancel closes one tag, onDestory() closes all of them, and
 * onDestory(context) closes those owned by one Activity.
 */
package com.lf.view.tools;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 弹框管理（单例）：以 tag 记录显示中的弹框
 */
public class DialogManager {

    private static DialogManager mDialogManager;

    private final HashMap<String, Dialog> mDialogs = new HashMap<>();

    public static DialogManager getDialogManager() {
        if (mDialogManager == null) {
            mDialogManager = new DialogManager();
        }
        return mDialogManager;
    }

    private DialogManager() {
    }

    /**
     * 以 contentView 为内容显示弹框
     *
     * @param idAndContents 控件 id → 文字；这些控件填入文字，点击回调给 listener
     * @param tag           弹框标识，onCancel 时使用
     */
    public void onShow(Context context, View contentView, HashMap<Integer, String> idAndContents,
                       final String tag, final DialogClickListener listener) {
        // Showing under an existing tag first dismisses the old dialog, so at most one dialog per
        // tag is tracked.
        onCancel(context, tag);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDialogItemClick(v, tag);
            }
        };
        for (Map.Entry<Integer, String> entry : idAndContents.entrySet()) {
            View view = contentView.findViewById(entry.getKey());
            if (view instanceof TextView) {
                ((TextView) view).setText(entry.getValue());
            }
            // Each key must name a view inside contentView, since the lookup result is used here
            // without a null check.
            view.setOnClickListener(clickListener);
        }
        Dialog dialog = new Dialog(context);
        if (context instanceof Activity) {
            // Records the owning Activity so that onDestory(context) can match dialogs by it; a
            // dialog shown from a non-Activity context is never matched there.
            dialog.setOwnerActivity((Activity) context);
        }
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentView);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialogs.put(tag, dialog);
        dialog.show();
    }

    /**
     * 关闭 tag 对应的弹框
     */
    public void onCancel(Context context, String tag) {
        // Removing before dismissing drops the tag even when the user has already closed the
        // dialog.
        Dialog dialog = mDialogs.remove(tag);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 关闭所有弹框
     */
    public void onDestory() {
        for (Dialog dialog : mDialogs.values()) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        mDialogs.clear();
    }

    /**
     * 关闭 context（Activity）上的弹框
     */
    public void onDestory(Context context) {
        // Removes through the iterator so the map can change while it is being walked.
        Iterator<Dialog> it = mDialogs.values().iterator();
        while (it.hasNext()) {
            Dialog dialog = it.next();
            if (dialog.getOwnerActivity() == context) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                it.remove();
            }
        }
    }
}
