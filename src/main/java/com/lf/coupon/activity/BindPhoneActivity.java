/*
 * Hosts the phone-binding flow as fragments in one content container. It starts with
 * BindPhoneFragment, and through the BindPhoneFragmentListener callbacks it swaps in the success
 * or failure fragment. The title changes when the intent's change extra equals change_phone. The
 * skip button is shown only when canskip is true; both back and skip just finish the activity.
 */
package com.lf.coupon.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.lf.activity.view.tools.BaseActivity;
import com.lf.coupon.fragment.BindPhoneFailFragment;
import com.lf.coupon.fragment.BindPhoneFragment;
import com.lf.coupon.fragment.BindPhoneSuccessFragment;
import com.lf.tools.datacollect.DataCollect;
import com.mobi.tool.RTool;

public class BindPhoneActivity extends BaseActivity implements BindPhoneFragment.BindPhoneFragmentListener{

	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			if(view.getId() == RTool.id(BindPhoneActivity.this, "activity_bindphone_back") ||
					view.getId() == RTool.id(BindPhoneActivity.this, "activity_bindphone_skip")){
				BindPhoneActivity.this.finish();
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(RTool.layout(this, "activity_bindphone"));
		// 修改手机号标题
		String isChangePhone = getIntent().getStringExtra("change");
		// The literal comes first after the null test, so a missing extra keeps the default title.
		if (isChangePhone != null && isChangePhone.equals("change_phone")){
			((TextView) findViewById(RTool.id(this, "strategy_activity_title"))).setText("绑定新手机");
		}
		findViewById(RTool.id(this, "activity_bindphone_back")).setOnClickListener(mOnClickListener);
		FragmentManager fm = getSupportFragmentManager();
		// A recreated activity gets its form or result fragment back from its saved state.
		if (savedInstanceState == null) {
			fm.beginTransaction().add(RTool.id(this, "activity_bindphone_content"),
					BindPhoneFragment.newInstance()).commit();
		}
		
		// The extra defaults to false, so without it the skip button is hidden.
		if(getIntent().getBooleanExtra("canskip", false)){
			findViewById(RTool.id(this, "activity_bindphone_skip")).setOnClickListener(mOnClickListener);
		}else {
			findViewById(RTool.id(this, "activity_bindphone_skip")).setVisibility(View.GONE);
		}
	}

	@Override
	public void bindPhoneSuccess() {
		
		//发送统计
		DataCollect.getInstance(this).onceEvent(this, getString(RTool.string(this, "statistics_bindphone_success")));
		
		FragmentManager fm = getSupportFragmentManager();
		// replace removes the form fragment from the container, so the result screen takes its
		// place.
		fm.beginTransaction().replace(RTool.id(this, "activity_bindphone_content"), BindPhoneSuccessFragment.newInstance()).commit();
	}

	@Override
	public void bindPhoneFail() {
		FragmentManager fm = getSupportFragmentManager();
		fm.beginTransaction().replace(RTool.id(this, "activity_bindphone_content"), BindPhoneFailFragment.newInstance()).commit();
	}

}
