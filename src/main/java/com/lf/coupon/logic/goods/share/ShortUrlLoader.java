/*
 * Fetches a short link from the coupon admin link endpoint and keeps it for later reads. The
 * constructor, reached only through getInstance, stores the application context in App.mContext
 * and sets the refresh time to None. initDownloadTask builds a simple request with method=select.
 * parse copies short_link from the first element of the "data" array into shortUrl, which
 * getShortUrl returns. Callers read getShortUrl after a load has been parsed; until then it
 * returns null.
 */
package com.lf.coupon.logic.goods.share;

import android.content.Context;

import com.lf.app.App;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.NetEnumRefreshTime;
import com.lf.controler.tools.download.helper.NetLoader;
import com.lf.controler.tools.download.helper.NetRefreshBean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 处理 获取 短域名
 */
public class ShortUrlLoader extends NetLoader {

    /**
     * Written only by parse. If parsing fails, the field keeps the value it already had, so a
     * failed load can leave an earlier link in place.
     */
    private String shortUrl;

    private static ShortUrlLoader mShortUrlLoader;

    /**
     * Creates one shared instance the first time it is called. Only the context from that first
     * call is used; contexts passed in later calls are ignored.
     */
    public static ShortUrlLoader getInstance(Context context) {
        if (mShortUrlLoader == null)
            mShortUrlLoader = new ShortUrlLoader(context);
        return mShortUrlLoader;
    }

    private ShortUrlLoader(Context context) {
        super(context);
        // This overwrites the static App.mContext with this application context. Other code, such
        // as EntranceGridModule's click handler, reads App.mContext.
        App.mContext = context.getApplicationContext();
        // The refresh policy is NetEnumRefreshTime.None, and it is bound to the application
        // context rather than to the caller's context.
        NetRefreshBean netRefreshBean = new NetRefreshBean(NetEnumRefreshTime.None);
        netRefreshBean.setContext(App.mContext);
        setRefreshTime(netRefreshBean);
    }

    @Override
    public DownloadCheckTask initDownloadTask() {
        DownloadCheckTask downloadTask = new DownloadCheckTask();
        downloadTask.mIsSimple = true;
        downloadTask.mUrl = "https://coupon-api.example/couponadmin/link";
        downloadTask.addParams("method", "select");
        return downloadTask;
    }

    /**
     * 是否拦截默认的解析 返回 Null 则不拦截
     *
     * @param json
     * @return 用来解析数据
     */
    @Override
    public String parse(String json, Object... object) {

        try {
            JSONObject rootData = new JSONObject(json);
            JSONArray jsonArray = rootData.getJSONArray("data");
            // Only index 0 is read. An empty array throws here and lands in the catch, which
            // leaves shortUrl unchanged.
            JSONObject unitObj = (JSONObject) jsonArray.get(0);
            shortUrl = unitObj.getString("short_link");
        } catch (Exception e) {
        }
        // Returns null whether or not the link was found; the result is delivered only through
        // shortUrl.
        return null;
    }

    public String getShortUrl() {
        return shortUrl;
    }
}
