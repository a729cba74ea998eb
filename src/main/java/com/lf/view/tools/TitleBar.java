/*
 * Builds a title bar in code: a back control on the left that finishes the host Activity, a
 * single-line centered title, and a right image button that stays hidden until it has a click
 * listener. The right button takes an id resolved by name through RTool, so pages can reach it
 * with findViewById. onAttachedToWindow shows the button if a listener was set that way before
 * attachment.
 */
package com.lf.view.tools;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobi.tool.RTool;

/**
 * 标题栏：左侧返回（关闭所在 Activity），中间标题，右侧按钮（id 为 titlebar_btn_right，设置监听后显示）
 */
public class TitleBar extends RelativeLayout {

    private TextView mTitle;
    private ImageView mRightBtn;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMinimumHeight(UnitConvert.DpToPx(context, 48));
        // A color resource named main must exist. RTool returns 0 for a missing name, and getColor
        // throws for id 0.
        setBackgroundColor(context.getResources().getColor(RTool.color(context, "main")));

        TextView back = new TextView(context);
        back.setText("\u2039");
        back.setTextColor(Color.WHITE);
        back.setTextSize(TypedValue.COMPLEX_UNIT_SP, 34);
        back.setGravity(Gravity.CENTER);
        back.setPadding(UnitConvert.DpToPx(context, 16), 0, UnitConvert.DpToPx(context, 16), 0);
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an Activity context is finished. In any other context the back control does
                // nothing.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.addRule(ALIGN_PARENT_LEFT);
        addView(back, lp);

        mTitle = new TextView(context);
        mTitle.setTextColor(Color.WHITE);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTitle.setSingleLine(true);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT);
        addView(mTitle, lp);

        mRightBtn = new ImageView(context);
        // If no id resource with this name exists, RTool returns 0 and the button is left with id
        // 0.
        mRightBtn.setId(RTool.id(context, "titlebar_btn_right"));
        mRightBtn.setImageResource(android.R.drawable.ic_menu_search);
        mRightBtn.setScaleType(ImageView.ScaleType.CENTER);
        mRightBtn.setPadding(UnitConvert.DpToPx(context, 12), 0, UnitConvert.DpToPx(context, 12), 0);
        // Made visible by setRightBtnClickListener, or by onAttachedToWindow.
        mRightBtn.setVisibility(GONE);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.addRule(ALIGN_PARENT_RIGHT);
        addView(mRightBtn, lp);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setRightBtnClickListener(OnClickListener listener) {
        mRightBtn.setOnClickListener(listener);
        mRightBtn.setVisibility(VISIBLE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 页面直接 findViewById(titlebar_btn_right) 设置监听时也显示右侧按钮
        if (mRightBtn.hasOnClickListeners()) {
            mRightBtn.setVisibility(VISIBLE);
        }
    }
}
