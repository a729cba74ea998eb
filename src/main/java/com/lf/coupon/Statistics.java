/*
 * Sends a one-shot statistics request when a coupon is clicked. clickCoupons builds a GET URL from
 * the version code, the market metadata, the goods id and the package name, then hands it to the
 * shared DownloadCenter as a simple task. One static listener serves every such task. It ignores
 * start, progress and pause and only logs the result flag, so the response stream is never read.
 */
package com.lf.coupon;

import android.content.Context;

import com.lf.controler.tools.SoftwareData;
import com.lf.controler.tools.download.DownloadCenter;
import com.lf.controler.tools.download.DownloadListener;
import com.lf.controler.tools.download.DownloadTask;
import com.umeng.socialize.utils.Log;

import java.io.InputStream;

public class Statistics {
	private static String TAG = "Statistics";
	
	public static void clickCoupons(Context context, String goodsId){
		DownloadTask downloadTask = new DownloadTask();
		downloadTask.mUrl = "https://stats.example/taobao/statisticCouponsLink.json?appKey=YOUR_APP_KEY"+
				"&codeVersion="+SoftwareData.getVersionCode(context)+"&market="+SoftwareData.getMetaData("market", context)+
				"&goods_id="+goodsId+
				"&package_name="+context.getPackageName();
		Log.d(TAG,"统计的网址--->?"+downloadTask.mUrl);
		downloadTask.mIsSimple = true;
		// The id is the current time in milliseconds.
		downloadTask.mId = System.currentTimeMillis();
		DownloadCenter.getInstance(context).start(downloadTask, mDownloadListener);
	}

	/**
	 * Shared by every task that clickCoupons starts.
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
		public void onDownloadOver(int flag, DownloadTask task, InputStream is) {
			Log.d(TAG, "flag--->"+flag);
		}
	};
}
