// Stand-in for Alibaba Baichuan trade SDK (not served by any registry): loads the page's URL into the app's WebView with the app's own clients.
package com.alibaba.baichuan.android.trade;

import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;

import java.util.Arrays;
import java.util.Map;

public class AlibcTrade {
    private static AlibcTradeCallback sLastCallback;

    public static int show(Activity activity, WebView webView, WebViewClient webViewClient,
                           WebChromeClient webChromeClient, AlibcBasePage page, AlibcShowParams showParams,
                           AlibcTaokeParams taokeParams, Map<String, String> exParams, AlibcTradeCallback callback) {
        sLastCallback = callback;
        String url = page.getUrl();
        if (url == null || url.length() == 0) {
            callback.onFailure(-1, "page url is empty");
            return -1;
        }
        if (taokeParams != null && url.contains("/awp/core/detail.htm")) {
            // an item page opened with affiliate ids arrives with their track id, as after the SDK's redirect
            url += "&ali_trackid=2%3Amm_" + taokeParams.pid;
        }
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
        webView.loadUrl(url);
        return 0;
    }

    /** Test hook: reports a paid order with these ids to the callback of the last show(). */
    public static void reportPaidForTest(String... orderIds) {
        AlibcTradeResult result = new AlibcTradeResult();
        result.payResult.paySuccessOrders = Arrays.asList(orderIds);
        sLastCallback.onTradeSuccess(result);
    }
}
