/*
 * Screen where a user submits an order number to apply for a rebate. A submit, from the button or
 * the keyboard Go action, shows a wait dialog and adds user_id and order_num to one LoadParam kept
 * across submits. It then asks ApplyRebateLoader to load. The loader reports back by broadcast;
 * the receiver closes the dialog and shows either the success panel or the failure panel with its
 * reason. The receiver is registered on the first submit, so onDestroy unregisters it only when
 * mInitBr is set.
 */
package com.lf.coupon.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.coupon.logic.account.CouponAccountManager;
import com.lf.coupon.logic.rebate.ApplyRebateLoader;
import com.lf.coupon.logic.rebate.RebateRecord;
import com.lf.tools.datacollect.DataCollect;
import com.lf.view.tools.WaitDialog;
import com.lf.view.tools.activity.WebActivity;
import com.mobi.tool.RTool;

public class ApplyRebateActivity extends FragmentActivity {

	private EditText mOrderIdEdit;
	private WaitDialog mWaitDialog;
	/**
	 * Set once the receiver is registered and mloadParam is built; onDestroy checks it before
	 * unregistering.
	 */
	private boolean mInitBr;
	/**
	 * Stays null until the first submit.
	 */
	private LoadParam mloadParam;

	/**
	 * A single listener handles every clickable view by comparing ids resolved through RTool. The
	 * fail-contact view gets this listener only once the failure panel has been shown.
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (RTool.id(ApplyRebateActivity.this, "activity_applyrebate_back") == v.getId()) {
				finish();
			} else if(RTool.id(ApplyRebateActivity.this, "activity_applyrebate_submit") == v.getId()) {
				applyRebateOrder();
			} else if(RTool.id(ApplyRebateActivity.this, "activity_applyrebate_des_detail") == v.getId()){
				// Opens the rebate explanation page; both the title and the URI come from string
				// resources.
				Intent intent = new Intent(ApplyRebateActivity.this, WebActivity.class);
				intent.putExtra("title", getString(RTool.string(ApplyRebateActivity.this, "activity_applyrebate")));
				intent.putExtra("showUri", getString(RTool.string(ApplyRebateActivity.this, "applyrebate_by_user")));
				startActivity(intent);
			}else if(RTool.id(ApplyRebateActivity.this, "layout_activity_applyrebate_fail_contact") == v.getId()){
				Intent intent = new Intent(ApplyRebateActivity.this, FeedbackActivity.class);
				startActivity(intent);
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(RTool.layout(this, "activity_applyrebate"));
		findViewById(RTool.id(this, "activity_applyrebate_back")).setOnClickListener(mOnClickListener);
		findViewById(RTool.id(this,"activity_applyrebate_submit")).setOnClickListener(mOnClickListener);
		mOrderIdEdit = findViewById(RTool.id(this,"activity_applyrebate_editorder"));
		mWaitDialog = new WaitDialog(this, getString(RTool.string(this, "activity_applywait")), true, false);
		mOrderIdEdit.setOnEditorActionListener(mOnEditActionListener);
		findViewById(RTool.id(this, "activity_applyrebate_des_detail")).setOnClickListener(mOnClickListener);
		
		//统计
		DataCollect.getInstance(this).onceEvent(this, getString(RTool.string(this, "statistics_enter_rebate")));
		
	}
	
	private void applyRebateOrder() {
		// Empty text shows a toast and sends nothing.
		if(mOrderIdEdit.getText().toString() != null &&mOrderIdEdit.getText().toString().length() > 0){
			//获取返利信息 需要ORDERNUM USERID
			mWaitDialog.onShow();
			// The params and receiver are set up only on the first submit. Later submits reuse
			// mloadParam with the order number typed this time.
			if(!mInitBr){
				mloadParam = new LoadParam();
				mloadParam.addPostParams("user_id", CouponAccountManager.getInstance(this).getCouponUser().getUser_id());
				// The filter uses the action of the loader built with this same param, so only
				// that loader's result broadcasts reach mBroadcastReceiver.
				IntentFilter intentFilter = new IntentFilter(ApplyRebateLoader.getInstance(this, mloadParam).getAction());
				registerReceiver(mBroadcastReceiver, intentFilter);
				mInitBr = true;
			}
			// The order number is trimmed before it is posted.
			mloadParam.addPostParams("order_num", mOrderIdEdit.getText().toString().trim());
			//统计
			DataCollect.getInstance(this).addEvent(this, getString(RTool.string(this, "statistics_apply_rebate_frequency")));
			//统计
			DataCollect.getInstance(this).onceEvent(this, getString(RTool.string(this, "statistics_apply_rebate_person")));
			
			// The result comes back asynchronously through mBroadcastReceiver, not as a return
			// value.
			ApplyRebateLoader.getInstance(this, mloadParam).loadResource();
		}else {
			Toast.makeText(this, getString(RTool.string(this, "activity_applyrebate_typeorderid")), Toast.LENGTH_SHORT).show();
		}
	}

	BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra reads as false and is treated as a failed request, which shows the
			// generic toast.
			boolean status = intent.getBooleanExtra("baseloader_status", false);
			mWaitDialog.onCancle();
			if(status){
				// On success the record is read back from the same loader instance, not from the
				// intent.
				RebateRecord rebateRecord = (RebateRecord) ApplyRebateLoader.getInstance(ApplyRebateActivity.this, mloadParam).get();
				// status 1 and 0 count as an accepted application
				if(rebateRecord.getStatus() == 1 || rebateRecord.getStatus() == 0){
					showApplySuccessView(rebateRecord);
				}else {
					showApplyFailView(rebateRecord);
				}
			}else {
				Toast.makeText(ApplyRebateActivity.this, getString(RTool.string(ApplyRebateActivity.this, "activity_applyrebate_applyfail")), Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	TextView.OnEditorActionListener mOnEditActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
            // Only the Go action submits, but returning true consumes every editor action.
            if (actionId == EditorInfo.IME_ACTION_GO){
            	applyRebateOrder();
            }
            return true;
        }
	};

	private void showApplySuccessView(RebateRecord rebateRecord) {
		// The two panels are toggled so that only one of them is visible.
		findViewById(RTool.id(this, "layout_activity_applyrebate_success")).setVisibility(View.VISIBLE);
		findViewById(RTool.id(this, "layout_activity_applyrebate_fail")).setVisibility(View.GONE);
	}

	private void showApplyFailView(RebateRecord rebateRecord) {
		findViewById(RTool.id(this, "layout_activity_applyrebate_fail")).setVisibility(View.VISIBLE);
		findViewById(RTool.id(this, "layout_activity_applyrebate_success")).setVisibility(View.GONE);
		TextView failReasonText = findViewById(RTool.id(this,"layout_activity_applyrebate_fail_reason"));
		failReasonText.setText(rebateRecord.getFailure_info());
		TextView contactText = findViewById(RTool.id(this,"layout_activity_applyrebate_fail_contact"));
		// The contact link is wired only here, because it exists only in the failure panel.
		contactText.setOnClickListener(mOnClickListener);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mInitBr){
			unregisterReceiver(mBroadcastReceiver);
		}
		// Called even if no submit ever happened.
		ApplyRebateLoader.getInstance(this, mloadParam).release();
	}
}
