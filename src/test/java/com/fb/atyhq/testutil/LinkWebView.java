/*
 * Shadow for WebView that, besides recording the load as the base shadow does, really requests the
 * URL on the main looper and walks its redirects by hand. Each Location of a 3xx reply goes to the
 * WebViewClient's shouldOverrideUrlLoading; the walk stops at a non-redirect reply, when the
 * client returns true, or after ten requests.
 */
package com.fb.atyhq.testutil;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Test helper (shadow, use with @Config(shadows = LinkWebView.class)): a loaded URL is really requested, and each
 * HTTP redirect is offered to the WebViewClient's shouldOverrideUrlLoading as a device's WebView does.
 */
@Implements(WebView.class)
public class LinkWebView extends ShadowWebView {
    @RealObject
    private WebView mReal;

    @Implementation
    protected void loadUrl(String url) {
        super.loadUrl(url);
        // Posted rather than run at once, so loadUrl returns first and the requests happen when
        // the test idles the main looper.
        new Handler(Looper.getMainLooper()).post(() -> follow(url));
    }

    private void follow(String url) {
        try {
            for (int i = 0; i < 10 && url != null; i++) {
                HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                // Automatic following is off so each hop can be offered to the client.
                c.setInstanceFollowRedirects(false);
                // Any 3xx counts as a redirect: 302 / 100 == 3.
                String next = c.getResponseCode() / 100 == 3 ? c.getHeaderField("Location") : null;
                c.disconnect();
                if (next == null || getWebViewClient().shouldOverrideUrlLoading(mReal, next)) {
                    return;
                }
                url = next;
            }
        } catch (IOException e) {
            // Rethrown unchecked because the posted Runnable cannot throw IOException.
            throw new UncheckedIOException(e);
        }
    }
}
