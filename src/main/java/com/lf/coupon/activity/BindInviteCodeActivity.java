/*
 * Screen for entering an invite code. On submit, a non-empty code and the current user's id are
 * posted through the user's BindInviteCodeLoader while a wait dialog shows. The receiver is
 * registered in init for that loader's action and removed in onDestroy. On success it shows a
 * reward dialog with the returned amount; on failure it clears the field and toasts the message
 * from the broadcast. Dismissing the reward dialog finishes the activity. Umeng events are logged
 * on opening, on submit and on a successful bind.
 */
package com.lf.coupon.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lf.app.App;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.coupon.logic.account.BindInviteCodeLoader;
import com.lf.coupon.logic.account.CouponAccountManager;
import com.lf.view.tools.CustomToastShow;
import com.lf.view.tools.ScreenParameter;
import com.lf.view.tools.WaitDialog;
import com.mobi.tool.RTool;
import com.umeng.analytics.MobclickAgent;

public class BindInviteCodeActivity extends Activity implements
		View.OnClickListener {

	private View mSubmitBtn;
	private EditText mNumberEditText;
	private View mBack;
	private WaitDialog mWaitDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(RTool.layout(this, "activity_invitecode"));
		init();

		MobclickAgent.onEvent(this, getString(RTool.string(this, "statistics_invite")),
				getString(RTool.string(this, "statistics_open_invite")));

	}

	/**
	 * The receiver is registered here, before any submit, so a result sent after a submit reaches
	 * this screen.
	 */
	private void init() {
		mSubmitBtn = findViewById(App.id("tv_commit"));
		mNumberEditText = findViewById(App.id("activity_bindinvitecode_number_tip"));
		mSubmitBtn.setOnClickListener(this);
		mBack = findViewById(App.id("activity_bindphone_back"));
		mBack.setOnClickListener(this);
		IntentFilter intentFilter = new IntentFilter();
		// The action comes from the loader for the current coupon user; onReceive repeats the same
		// lookup to check incoming intents.
		intentFilter.addAction(BindInviteCodeLoader.getInstance(this,
				CouponAccountManager.getInstance(this).getCouponUser()).getAction());
		registerReceiver(mBroadcastReceiver, intentFilter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Nulling the field after unregistering keeps onDestroy from unregistering the receiver
		// twice.
		if (mBroadcastReceiver != null) {
			unregisterReceiver(mBroadcastReceiver);
			mBroadcastReceiver = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v == mBack) {
			finish();
		} else if (v == mSubmitBtn) {
			MobclickAgent.onEvent(this, getString(RTool.string(this, "statistics_invite")),
					getString(RTool.string(this, "statistics_bind_submit")));
			// Only text that is exactly empty is rejected here, and the code is sent untrimmed.
			if (mNumberEditText.getText().toString() == null || mNumberEditText.getText().toString().equals("")) {
				CustomToastShow.showToast(this, getString(RTool.string(this, "invitate_code_empty")), Toast.LENGTH_SHORT);
			} else {
				String inviteCode = mNumberEditText.getText().toString();
				// The dialog is created on the first submit and reused for later ones.
				if (mWaitDialog == null) {
					mWaitDialog = new WaitDialog(BindInviteCodeActivity.this, "正在提交...", true, true);
				}
				mWaitDialog.onShow(); //下载
				BindInviteCodeLoader bindInviteLoader = BindInviteCodeLoader.getInstance(this,
						CouponAccountManager.getInstance(this).getCouponUser());
				// Each submit builds a fresh LoadParam and hands it to the loader before
				// loadResource.
				LoadParam loadParam = new LoadParam();
				loadParam.addPostParams("code", inviteCode);
				loadParam.addPostParams("user_id", CouponAccountManager.getInstance(this).getCouponUser().getUser_id());
				bindInviteLoader.addLoadParam(loadParam);
				bindInviteLoader.loadResource();
			}
		}
	}

	BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The intent's action is checked against the loader for the current user, the same
			// action passed to the filter in init.
			if (intent.getAction().equals(BindInviteCodeLoader.getInstance(BindInviteCodeActivity.this,
					CouponAccountManager.getInstance(BindInviteCodeActivity.this).getCouponUser()).getAction())) {
				boolean status = intent.getBooleanExtra("baseloader_status", false);
				if (status) {
					mWaitDialog.onCancle();
					double money = BindInviteCodeLoader.getInstance(BindInviteCodeActivity.this,
							CouponAccountManager.getInstance(BindInviteCodeActivity.this).getCouponUser()).getMoney();
					// The double becomes text by concatenation, so an amount of 5 shows as "5.0".
					String moneyStr = money + "";
					showRewardDialog(moneyStr);
					MobclickAgent.onEvent(BindInviteCodeActivity.this,
							getString(RTool.string(BindInviteCodeActivity.this, "statistics_invite")),
							getString(RTool.string(BindInviteCodeActivity.this, "statistics_bind_invite")));
				} else {
					mWaitDialog.onCancle();
					mNumberEditText.setText("");
					// getStringExtra gives null when the broadcast carries no message.
					String msg = intent.getStringExtra("message");
					CustomToastShow.showToast(BindInviteCodeActivity.this, msg, Toast.LENGTH_SHORT);
				}
			}
		}
	};

	/**
	 * 显示奖励的dialog
	 * 
	 * @param rewardMoney
	 */
	public void showRewardDialog(String rewardMoney) {

		// Inflated without a parent; its size comes from the LayoutParams passed to setContentView
		// below.
		View xmlLayout = LayoutInflater.from(this).inflate(RTool.layout(this, "dialog_invite_reward_money"), null);
		TextView tv = xmlLayout.findViewById(RTool.id(this, "tv_money"));
		tv.setText(rewardMoney);
		final Dialog dialog = new Dialog(this);
		xmlLayout.findViewById(RTool.id(this, "iv_close")).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// dismissing finishes the activity (see the dismiss listener below)
				dialog.dismiss();
			}
		});

		Window window = dialog.getWindow();
		// requestFeature has to be called before the dialog gets its content view, or Android
		// throws.
		window.requestFeature(Window.FEATURE_NO_TITLE);
		// A fully transparent background lets only the inflated layout show.
		ColorDrawable backGround = new ColorDrawable(0x00000000);
		window.setBackgroundDrawable(backGround);
		int dialogWidth = ScreenParameter.getDisplayWidthAndHeight(this)[0];
		// The dialog is nine tenths of the screen width, so a 1080 px screen gives 1080 * 9 / 10 =
		// 972 px.
		LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(dialogWidth * 9 / 10, ViewGroup.LayoutParams.WRAP_CONTENT);
		para.gravity = Gravity.CENTER;
		dialog.setContentView(xmlLayout, para);
		dialog.show();
		// Set after show; any dismissal, including the close icon, finishes the activity.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				finish();
			}
		});

	}
}
