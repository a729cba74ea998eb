/*
 * Shows one web page under a TitleBar, reading the title and address from the Intent extras
 * "title" and "showUri". A plain WebViewClient keeps followed links inside this WebView. Back
 * walks the WebView history before it leaves the Activity.
 */
package com.lf.view.tools.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.lf.view.tools.TitleBar;
import com.lf.view.tools.UnitConvert;

/**
 * 内置网页：标题取 extra "title"，网址取 extra "showUri"
 */
public class WebActivity extends Activity {

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);

        TitleBar titleBar = new TitleBar(this, null);
        titleBar.setTitle(getIntent().getStringExtra("title"));
        // Fixed at 48 dp, the same as the TitleBar's own minimum height.
        layout.addView(titleBar, LinearLayout.LayoutParams.MATCH_PARENT, UnitConvert.DpToPx(this, 48));

        mWebView = new WebView(this);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        // Added after the title bar in a vertical layout, so MATCH_PARENT fills the space left
        // below it.
        layout.addView(mWebView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        setContentView(layout);

        mWebView.loadUrl(getIntent().getStringExtra("showUri"));
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the WebView before the Activity's own teardown.
        mWebView.destroy();
        super.onDestroy();
    }
}
