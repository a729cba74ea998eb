/*
 * An ImageView used as a button. It adds only the inflation constructor and no behavior.
 */
package com.lf.view.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 图片按钮。继承 ImageView 而非 ImageButton，放在列表条目中时不抢占条目的点击
 */
public class MyImageButton extends ImageView {

    public MyImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
