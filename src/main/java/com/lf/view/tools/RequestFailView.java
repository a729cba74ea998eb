/*
 * A centered layout holding a fixed retry message. A tap anywhere on the view calls the registered
 * ClickListener's refreshDatas, and does nothing if none is set.
 */
package com.lf.view.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 请求失败提示，点击重新请求
 */
public class RequestFailView extends LinearLayout {

    public interface ClickListener {
        void refreshDatas();
    }

    /**
     * Null until setClickListener; setting it again replaces the earlier one.
     */
    private ClickListener mClickListener;

    public RequestFailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        TextView text = new TextView(context);
        text.setText("加载失败，点击重试");
        addView(text);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.refreshDatas();
                }
            }
        });
    }

    public void setClickListener(ClickListener listener) {
        mClickListener = listener;
    }
}
