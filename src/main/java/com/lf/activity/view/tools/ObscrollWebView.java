/*
 * WebView that passes each scroll change to one optional listener, after the WebView's own
 * handling, with the new and old left and top offsets.
 */
package com.lf.activity.view.tools;

import android.content.Context;
import android.webkit.WebView;

/**
 * 可监听滚动的 WebView
 */
public class ObscrollWebView extends WebView {

    private ObScrollListener mObScrollListener;

    public ObscrollWebView(Context context) {
        super(context);
    }

    public void setObScrollListener(ObScrollListener obScrollListener) {
        mObScrollListener = obScrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // With no listener set, nothing is called; setting a new one replaces the old.
        if (mObScrollListener != null) {
            mObScrollListener.scrollChange(l, t, oldl, oldt);
        }
    }

    public interface ObScrollListener {
        void scrollChange(int l, int t, int oldl, int oldt);
    }
}
