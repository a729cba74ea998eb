package com.fb.atyhq.testutil;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.robolectric.Shadows.shadowOf;

/** Test helper: plays a device's WebView engine (Robolectric's loads nothing) for pages of the stand-in server. */
public final class Browser {
    private Browser() {
    }

    /** The first WebView in the activity's window. */
    public static WebView webView(Activity a) {
        return find(a.getWindow().getDecorView());
    }

    private static WebView find(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView w = find(((ViewGroup) v).getChildAt(i));
            if (w != null) {
                return w;
            }
        }
        return null;
    }

    /** Requests the URL the WebView was asked to load last, runs the app's page callbacks as it finishes, returns the HTML. */
    public static String loadPage(WebView w) {
        String url = shadowOf(w).getLastLoadedUrl();
        String html;
        try (InputStream in = new URL(url).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(url, e);
        }
        shadowOf(w).getWebViewClient().onPageStarted(w, url, null);
        if (shadowOf(w).getWebChromeClient() != null) {
            shadowOf(w).getWebChromeClient().onProgressChanged(w, 100);
        }
        shadowOf(w).getWebViewClient().onPageFinished(w, url);
        Ui.idleUntil(() -> false, 100);
        return html;
    }
}
