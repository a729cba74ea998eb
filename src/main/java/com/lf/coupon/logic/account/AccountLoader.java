/*
 * Loads the current account through the login request built by AccountTaskUrl.getAccountTask and
 * fills the shared CouponUser bean from the returned JSON. One instance is kept in a static field.
 * getInstance creates it on first use and returns the same object afterwards, ignoring any new
 * context, bean or params until release clears it.
 */
package com.lf.coupon.logic.account;

import android.content.Context;
import android.util.Log;

import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.BeanNetLoader;
import com.lf.controler.tools.download.helper.LoadParam;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountLoader extends BeanNetLoader{

	private static AccountLoader mAccountLoader;
	private Context mContext;
	private LoadParam mLoadParam;

	private AccountLoader(Context context, Object bean, LoadParam loadParam) {
		super(context, bean);
		mContext = context;
		mLoadParam = loadParam;
	}

	public static AccountLoader getInstance(Context context, Object bean, LoadParam loadParam){
		if (mAccountLoader == null) {
			mAccountLoader = new AccountLoader(context, bean, loadParam);
		}
		return mAccountLoader;
	}

	@Override
	protected DownloadCheckTask initDownloadTask() {
		DownloadCheckTask downloadCheckTask = AccountTaskUrl.getAccountTask(mContext);
		// Every entry of the stored LoadParam's params is copied into the task as a POST
		// parameter.
		Map<String, String> params = mLoadParam.getParams();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			downloadCheckTask.addPostParams(entry.getKey(), entry.getValue());
		}
		return downloadCheckTask;
	}

	@Override
	public Object onParseBean(JSONObject json) {
		// The bean given to the constructor is updated in place and returned, so it must be a
		// CouponUser.
		CouponUser couponUser = (CouponUser)get();
		// getString and getInt throw on a missing key, which stops parsing at that field. The
		// catch logs the error, and the partly filled user is still returned.
		try {
			couponUser.setUser_id(json.getString("user_id"));
			couponUser.setName(json.getString("name"));
			couponUser.setSex(json.getInt("sex"));
			couponUser.setPhone(json.getString("phone"));
			couponUser.setIcon_url(json.getString("icon_url"));
			couponUser.setFriend_code(json.getString("friend_code"));
			couponUser.setBirthday(json.getString("birthday"));
			couponUser.setCreate_time(json.getString("create_time"));
			couponUser.setInvitation_code(json.getString("invitation_code"));
			couponUser.setQq_app_id(json.getString("qq_app_id"));
			couponUser.setWechat_app_id(json.getString("wechat_app_id"));
			couponUser.setUnionid(json.getString("unionid"));
			couponUser.setEasemob_password(json.getString("easemob_password"));
			couponUser.setTaobao_id(json.getString("taobao_id"));
		} catch (JSONException e) {
			Log.d("AccountLoader", "JSONException--->"+e.toString());
			e.printStackTrace();
		}
		Log.d("AccountLoader", "解析userid--->"+couponUser.getUser_id());
		return couponUser;
	}

	/* (non-Javadoc)
	 * @see com.lf.controler.tools.download.helper.AbsLoadTask#release()
	 */
	@Override
	public void release() {
		// Clearing the static reference makes the next getInstance build a new loader with fresh
		// arguments.
		mContext = null;
		mAccountLoader = null;
		super.release();
	}
}
