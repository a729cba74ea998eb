/*
 * Reads a URL from a classification bean's extra JSON array and shows it in a WebView with
 * JavaScript enabled. setData has to be called before onCreateView, because the URL is only loaded
 * when the view is created.
 */
package com.lf.coupon.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lf.coupon.logic.goods.HomeClassificationBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页中classid为2的分类页：显示分类数据extra中key为url的网页
 */
public class WebFragment extends Fragment {
    private String mUrl;

    /**
     * extra与CouponFragment相同，是[{"key":"url","value":"http://..."}]形式的数组
     */
    public void setData(HomeClassificationBean bean) {
        // If several entries have key "url", the last one wins; if one lacks "value", the loop
        // stops and any URL found earlier stays.
        try {
            JSONArray jsonArray = new JSONArray(bean.getExtra());
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                if ("url".equals(jsonObject.optString("key"))) {
                    mUrl = jsonObject.getString("value");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link clicks inside this WebView.
        webView.setWebViewClient(new WebViewClient());
        // Without a URL the WebView stays blank.
        if (mUrl != null) {
            webView.loadUrl(mUrl);
        }
        return webView;
    }
}
