/*
 * Builds the request tasks for account actions: login, user info update, phone verification, phone
 * binding and invite code binding. Each factory returns a new DownloadCheckTask with mIsSimple set
 * and codeVersion 1. It also adds the appKey from the app's string resources and the shared
 * parameters from LoadUtils.addUniversalParam. Callers then add their own POST parameters, as the
 * loaders in this package do.
 */
package com.lf.coupon.logic.account;

import android.content.Context;

import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.lf.coupon.logic.data.AppPath;
import com.mobi.tool.RTool;

/**
 * 账号相关的请求任务
 */
public class AccountTaskUrl {
	
	/**
	 * 登陆taobao账号
	 */
	public static DownloadCheckTask getAccountTask(Context context) {
		DownloadCheckTask task = new DownloadCheckTask();
		task.mIsSimple = true;
		// The URL carries the current time in milliseconds as a query value and ends with "&".
		task.mUrl="https://api.example/taobao/shopUserLogin.json?" +
				"time="+System.currentTimeMillis()+"&";
		// Among these factories, only this login task sets a cookie path and a cookieStatus of 1.
		task.cookiePath = AppPath.getCookiePath(context);
		task.cookieStatus = 1;
		task.addParams("codeVersion", "1");
		task.addParams("appKey", context.getString(RTool.string(context, "appkey")));
		LoadUtils.addUniversalParam(context, task);
		return task;
	}
	
	/**
	 * 更新用户信息
	 */
	public static DownloadCheckTask getUploadUserInfoTask(Context context) {
		DownloadCheckTask task = new DownloadCheckTask();
		task.mIsSimple = true;
		task.mUrl="https://api.example/taobao/shopUserUpd.json?" +
				"time="+System.currentTimeMillis()+"&";
		task.addParams("codeVersion", "1");
		task.addParams("appKey", context.getString(RTool.string(context, "appkey")));
		LoadUtils.addUniversalParam(context, task);
		return task;
	}
	
	/**
	 *手机验证接口
	 */
	public static DownloadCheckTask getVerifyTask(Context context){
		DownloadCheckTask task = new DownloadCheckTask();
		task.mIsSimple = true;
		// Unlike the other tasks, this URL carries no time value.
		task.mUrl="https://api.example/taobao/obtainGet.json";
		task.addParams("codeVersion", "1");
		task.addParams("appKey", context.getString(RTool.string(context, "appkey")));
		LoadUtils.addUniversalParam(context, task);
		return task;
	}
	
	/**
	 *绑定手机
	 */
	public static DownloadCheckTask bindPhoneTask(Context context){
		DownloadCheckTask task = new DownloadCheckTask();
		task.mIsSimple = true;
		task.mUrl="https://api.example/taobao/shopUserPhone.json?time="+System.currentTimeMillis()+"&";
		task.addParams("codeVersion", "1");
		task.addParams("appKey", context.getString(RTool.string(context, "appkey")));
		LoadUtils.addUniversalParam(context, task);
		return task;
		
	}
	
	/**
	 *绑定邀请码
	 */
	public static DownloadCheckTask bindInviteCodeTask(Context context){
		DownloadCheckTask task = new DownloadCheckTask();
		task.mIsSimple = true;
		task.mUrl="https://api.example/taobao/userFriend.json?time="+System.currentTimeMillis()+"&";
		task.addParams("codeVersion", "1");
		// The value friendAdd for "method" selects the action on the userFriend endpoint.
		task.addParams("method", "friendAdd");
		task.addParams("appKey", context.getString(RTool.string(context, "appkey")));
		LoadUtils.addUniversalParam(context, task);
		return task;
		
	}
	

}
