/*
 * Splash screen that decodes a background image from the assets, shows it behind its layout, names
 * the main activity to the base class and reports a Umeng user event. The decoded bitmap is kept
 * in a field so onDestroy can recycle it. onResume and onPause bracket MobclickAgent session
 * timing around the base calls.
 */
package com.fb.atyhq;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.lf.view.tools.activity.BaseWelcomeActivity;
import com.mobi.tool.R;
import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;

/**
 * 
 * @Description 欢迎页面Activity
 */
public class WelcomeActivity extends BaseWelcomeActivity {
	private RelativeLayout mMainView;
	/** 启动欢迎页面的背景bitmap */
	private Bitmap mBGBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout(this, "activity_welcome"));
		
		mMainView = findViewById(R.id(this, "welcome_bg"));
		//设置背景
		try {
			// If opening or decoding the asset throws, the exception is only printed and the
			// layout keeps whatever background it already had.
			InputStream bgFis = getAssets().open("welcome/welcome_activity_bg.jpg");
			mBGBitmap = BitmapFactory.decodeStream(bgFis);
			bgFis.close();
			BitmapDrawable bd = new BitmapDrawable(mBGBitmap);
			mMainView.setBackgroundDrawable(bd);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The target is passed as a fully qualified string, so this package needs no compile-time
		// reference to MainActivity.
		setGoToClass("com.lf.coupon.activity.MainActivity", null);//设置跳转类
		
		//统计
		MobclickAgent.onEvent(this, getString(R.string(this, "statistics_user")),
				getString(R.string(this, "statistics_increase")));
	}
	
	@Override
	protected void onResume() {
		// 用于统计时长
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		// 用于统计时长
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// 判断bitmap对象是否为空，并且是否已经被回收 
		if (mBGBitmap != null && !mBGBitmap.isRecycled()) {
			//回收此对象的像素 
			mBGBitmap.recycle();
			// Clearing the field means a repeated null check cannot touch an already recycled
			// bitmap.
			mBGBitmap = null;
		}
		super.onDestroy();
	}

}
