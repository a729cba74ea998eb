/*
 * Frame that lays a red pill badge over the top right of whatever icon the layout supplies and
 * sets the badge text from an unread count.
 */
package com.lf.activity.view.tools;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lf.view.tools.UnitConvert;

/**
 * 消息图标 + 右上角未读数. 图标由布局给出 (背景或子 View), 未读数角标在代码中创建
 */
public class MessageView extends FrameLayout {

    private final TextView mNumText;

    public MessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 16 dp is both the badge height and its minimum width; half of it as the corner radius
        // makes a one-digit badge a circle that stretches into a pill for wider text.
        int size = UnitConvert.DpToPx(context, 16);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.RED);
        bg.setCornerRadius(size / 2f);
        mNumText = new TextView(context);
        mNumText.setBackground(bg);
        mNumText.setTextColor(Color.WHITE);
        mNumText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        mNumText.setGravity(Gravity.CENTER);
        mNumText.setMinWidth(size);
        mNumText.setVisibility(GONE);
        addView(mNumText, new LayoutParams(LayoutParams.WRAP_CONTENT, size, Gravity.TOP | Gravity.RIGHT));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // 布局中的子 View 在角标之后加入, 角标放回最上层
        mNumText.bringToFront();
    }

    /**
     * 0 隐藏角标, 超过 99 显示 99+
     */
    public void setMessageNum(int num) {
        // Example: 5 shows "5", 150 shows "99+", and 0 or a negative count hides the badge.
        mNumText.setText(num > 99 ? "99+" : String.valueOf(num));
        mNumText.setVisibility(num > 0 ? VISIBLE : GONE);
    }
}
