/*
 * Reports a click on a goods coupon by downloading a statistics URL. The query carries the app
 * version code, the market meta-data, the goods id and the package name. The reply body is never
 * read: one shared static listener only logs the completion flag, so the caller gets no result.
 */
package com.lf.coupon.logic;

import android.content.Context;

import com.lf.controler.tools.SoftwareData;
import com.lf.controler.tools.download.DownloadCenter;
import com.lf.controler.tools.download.DownloadListener;
import com.lf.controler.tools.download.DownloadTask;
import com.umeng.socialize.utils.Log;

import java.io.InputStream;

public class Statistics {

    private static String TAG = "Statistics";

    /**
     * Shared by every report. It ignores the task and the stream and logs only the flag.
     */
    static DownloadListener mDownloadListener = new DownloadListener() {

		@Override
        public void onDownloadStart(DownloadTask task) {
        }

		@Override
        public void onDownloadRefresh(DownloadTask task, int progress) {
        }

		@Override
        public void onDownloadPause(DownloadTask task) {
        }

		@Override
		public void onDownloadOver(final int flag, DownloadTask task,
				InputStream is) {
			Log.d(TAG, "flag--->" + flag);
		}
    };

    /**
     * Fire and forget. The method returns once the task is handed to the download center.
     */
    public static void clickCoupons(Context context, String goodsId) {
        DownloadTask downloadTask = new DownloadTask();
        // goodsId and the market meta-data are appended to the query as given.
        downloadTask.mUrl = "http://www.couponapp.example/taobao/statisticCouponsLink.json?appKey=YOUR_APP_KEY"
                + "&codeVersion="
                + SoftwareData.getVersionCode(context)
                + "&market="
                + SoftwareData.getMetaData("market", context)
                + "&goods_id="
                + goodsId
                + "&package_name=" + context.getPackageName();
        Log.d(TAG, "统计的网址--->?" + downloadTask.mUrl);
        downloadTask.mIsSimple = true;
        // The task id is the current time in milliseconds.
        downloadTask.mId = System.currentTimeMillis();
        DownloadCenter.getInstance(context).start(downloadTask, mDownloadListener);
    }
}
