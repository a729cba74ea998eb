/*
 * Posts an invite code for the current user. On success it stores the code on the CouponUser,
 * records the reward amount and broadcasts bind_invitecode_success. One instance lives in a static
 * field created by getInstance, and the request comes from AccountTaskUrl.bindInviteCodeTask.
 * addLoadParam must be called with POST params, including "code", before loading, because
 * onParseBean reads them.
 */
package com.lf.coupon.logic.account;

import android.content.Context;
import android.content.Intent;

import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.BeanNetLoader;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.controler.tools.download.helper.Result;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定受邀码Loader
 */
public class BindInviteCodeLoader extends BeanNetLoader {
	
	private static BindInviteCodeLoader mBindInviteCodeLoader;
	private Context mContext;
	private LoadParam mLoadParam;
	/**
	 * Holds the last friend_money read from a successful reply, and is 0 until one is parsed.
	 */
	private double mMoney;

	
	private BindInviteCodeLoader(Context context, CouponUser couponUser) {
		super(context, couponUser);
		mContext = context;
	}
/**
 * 获取绑定邀请码的Loader
 */
	public static BindInviteCodeLoader getInstance(Context context, CouponUser couponUser) {
		if (mBindInviteCodeLoader == null) {
			mBindInviteCodeLoader = new BindInviteCodeLoader(context, couponUser);
		}
		return mBindInviteCodeLoader;
	}

	@Override
	protected DownloadCheckTask initDownloadTask() {
		DownloadCheckTask downloadCheckTask = AccountTaskUrl.bindInviteCodeTask(mContext);
		// Without params, the task is sent with only the defaults from AccountTaskUrl.
		if (null != mLoadParam) {
			Map<String, String> params = mLoadParam.getPostParams();
			for (Map.Entry<String, String> entry : params.entrySet()) {
				downloadCheckTask.addPostParams(entry.getKey(), entry.getValue());
			}
		}
		return downloadCheckTask;
	}
/**
 * 填写参数
 */
	public void addLoadParam(LoadParam loadParam) {
		mLoadParam = loadParam;
	}
/**
 * 通过服务器返回的json串解析
 */
	@Override
	protected Result<Object> onParse(String json) {
		Result<Object> result = new Result<Object>();
		// An empty list keeps mBean non-null when parsing fails.
		result.mBean=new ArrayList<Object>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			String status = jsonObject.getString("status");
			// Any status other than "ok" is a failure carrying the server's message. Any
			// exception, including one for a missing key, becomes a failure carrying the exception
			// text.
			if("ok".equals(status)){
				String data = jsonObject.getString("data");
				if(data!=null){
					result.mBean = onParseBean(jsonObject.getJSONObject("data"));
					result.mIsSuccess = true;
				}else{
					result.mIsSuccess = false;
				}
			}else{
				result.mIsSuccess = false;
				result.mMessage = jsonObject.getString("message");
			}
		} catch (Exception e) {
			result.mIsSuccess = false;
			result.mMessage = e.toString();
			e.printStackTrace();
		}
		return result;
	}
/**
 * 绑定邀请码后获得的金额
 */
	public double getMoney() {
		return mMoney;
	}

	@Override
	public Object onParseBean(JSONObject json) {
		CouponUser couponUser = (CouponUser)get();
		try{
			// 邀请码取自请求的post参数"code"
			String friend = mLoadParam.getPostParams().get("code");
			// The friend code is set before friend_money is read. If friend_money is missing, the
			// code stays set but no broadcast is sent.
			couponUser.setFriend_code(friend);
			mMoney = json.getDouble("friend_money");
			CouponAccountManager.getInstance(mContext).getCouponUser().getFriend_code();
			//广播
			mContext.sendBroadcast(new Intent("bind_invitecode_success"));
		}catch(JSONException e){
			e.printStackTrace();
			}
		return couponUser;
	}
}
