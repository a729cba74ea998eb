package com.lf.view.tools;

import android.view.View;

/**
 * DialogManager 弹框中条目的点击回调
 */
public interface DialogClickListener {

    /**
     * @param view     被点击的控件（弹框布局中的原控件）
     * @param dialogId 显示弹框时传入的 tag
     */
    void onDialogItemClick(View view, String dialogId);
}
