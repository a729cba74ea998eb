/*
 * Runs one-time app setup, but only in the main process, found by matching the package name
 * against getCurProcessName. In that process it reads the exchange app key from resources and
 * starts the entry, push and chat services. It then creates the control manager and starts the
 * trade SDK asynchronously. Any other process of the app stops after the base App setup.
 */
package com.lf.coupon;

import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;
import com.alibaba.mobileim.aop.PointCutEnum;
import com.lf.app.App;
import com.lf.chat.ChattingOperationCustom;
import com.lf.chat.ChattingUICustom;
import com.lf.coupon.logic.data.LocalConsts;
import com.lf.coupon.logic.manager.ControlManager;
import com.lf.entry.EntryManager;
import com.lf.entry.helper.Push;
import com.lf.tools.comm.CommunicationCenter;
import com.mobi.tool.RTool;
import com.umeng.socialize.utils.Log;

public class CouponApplication extends App{
	
	@Override
	public void onCreate() {
		super.onCreate();
		String pkname = this.getPackageName();
        String pcsName = getCurProcessName(this);
        // A secondary process has a name that differs from the package name, so it skips every
        // step below.
        if (pkname.equals(pcsName)){
            //user key
            LocalConsts.APP_KEY_EXCHANGE = getString(RTool.string(this, "appkey_exchange"));
            //appoint
            EntryManager.getInstance(this).init("YOUR_ENTRY_APP_KEY");
            
            //push
            Push.getInstance(CouponApplication.this).init("1");
            
            // The two custom chat views are registered on the same singleton after it has been set
            // up with the current process name.
            CommunicationCenter.getInstance(this).initOnApplication(this, getCurProcessName(this));
            CommunicationCenter.getInstance(this).initCustomView(PointCutEnum.CHATTING_FRAGMENT_OPERATION_POINTCUT, ChattingOperationCustom.class);
            CommunicationCenter.getInstance(this).initCustomView(PointCutEnum.CHATTING_FRAGMENT_UI_POINTCUT, ChattingUICustom.class);
            
            // Called only to create the singleton at startup; the returned instance is discarded.
            ControlManager.getInstance(this);

            
    		//特别注意，这里的初始化必须写到主进程里，不能在新插件的进程里初始化。只能在本主插件中初始化
            AlibcTradeSDK.asyncInit(this, new AlibcTradeInitCallback() {
                @Override
                public void onSuccess() {
                	Log.d("CouponApplication", "初始化失败onSuccess");
                }

                // A failure is only logged with its code and message, and startup goes on either
                // way.
                @Override
                public void onFailure(int code, String msg) {
                	Log.d("CouponApplication", "初始化失败,错误码="+code + " / " + "错误消息="+msg);
                }
            });
        }
	}

}
