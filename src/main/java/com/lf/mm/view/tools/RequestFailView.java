/*
 * Adds no behaviour; its constructor passes the context and XML attributes straight to
 * com.lf.view.tools.RequestFailView.
 */
package com.lf.mm.view.tools;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 收益模块的请求失败提示，与 com.lf.view.tools.RequestFailView 相同
 */
public class RequestFailView extends com.lf.view.tools.RequestFailView {

    public RequestFailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
