/*
 * Hosts three bottom tabs (home, classification, more) that share one content container. Clicks on
 * the tab layouts go through mOnClickListener to tabSelect. tabSelect highlights the chosen label
 * and button, adds the chosen fragment on its first visit and only shows it after that, and hides
 * the other two, all in one transaction. For home and classification, initData is posted once
 * through mInitHandler. Back must be pressed twice within 800 ms to finish, and destroying the
 * activity releases the GoodsManager singleton.
 */
package com.lf.coupon.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lf.coupon.logic.GoodsManager;
import com.lf.coupon.main.ClassificationFragment;
import com.lf.coupon.main.HomeFragment;
import com.lf.coupon.main.MoreFragment;
import com.lf.coupon.update.TaskCenterTest;
import com.lf.view.tools.MyImageButton;
import com.lf.view.tools.update.UpdateManager;
import com.mobi.tool.R;

/**
 * 
 * @Description 主Activity
 */
public class MainActivity extends FragmentActivity
{

	/** 首页 */
	private LinearLayout mHomeLayout;
	/** 首页文字 */
	private TextView mHomeText;
	/** 首页按钮 */
	private MyImageButton mHomeBtn;

	/** 分类 */
	private LinearLayout mClassificationLayout;
	/** 分类按钮 */
	private MyImageButton mClassificationBtn;
	/** 分类文字 */
	private TextView mClassificationText;

	/** 我的 */
	private LinearLayout mMoreLayout;
	/** 我的按钮 */
	private MyImageButton mMoreBtn;
	/** 我的文字 */
	private TextView mMoreText;
	/** 首页 */
	private HomeFragment mHomeFragment;
	/** 分类 */
	private ClassificationFragment mClassificationFragment;
	/** 我的 */
	private MoreFragment mMoreFragment;

	private UpdateManager mUpdateManager;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout(this, "activity_main"));
		// initView must run before initData, because tabSelect dereferences the views it looks up.
		init();
	}

	private void init()
	{
		initView();
		initData();
	}

	private void initData()
	{
		// 初始化显示
		// 初始化完成，显示底部tab标签
		tabSelect(mHomeLayout);// 初始化按钮
	}

	private void initView()
	{
		// 底部按钮的初始化-----------------start

		// 更新
		mUpdateManager = new UpdateManager(this);
		// 首页按钮
		mHomeLayout = findViewById(R.id(this,
				"activity_main_btm_home_layout"));
		// All three layouts share one listener, which dispatches by view identity.
		mHomeLayout.setOnClickListener(mOnClickListener);
		mHomeText = findViewById(R.id(this,
				"activity_main_btm_home_text"));

		// 分类按钮
		mClassificationLayout = findViewById(R.id(this,
				"activity_main_btm_classification_layout"));
		mClassificationLayout.setOnClickListener(mOnClickListener);
		mClassificationText = findViewById(R.id(this,
				"activity_main_btm_classification_text"));


		// 我的按钮
		mMoreLayout = findViewById(R.id(this,
				"activity_main_btm_more_layout"));
		mMoreLayout.setOnClickListener(mOnClickListener);
		mMoreText = findViewById(R.id(this,
				"activity_main_btm_more_text"));

		// The image buttons get no listeners; tabSelect only toggles their activated state.
		mHomeBtn = findViewById(R.id(this,
				"activity_main_btm_home"));
		mClassificationBtn = findViewById(R.id(this,
				"activity_main_btm_classification"));
		mMoreBtn = findViewById(R.id(this,
				"activity_main_btm_more"));
		// 底部按钮的初始化-----------------end
	}

	/**
	 * These flags make each fragment's initData be queued at most once per activity instance,
	 * however often its tab is selected.
	 */
	private boolean mClassificationInitDataBefore;
	private boolean mHomeInitDataBeofre;
	/**
	 * Message tags that the handler compares with equals.
	 */
	private String DATA_HOME = "data_home";
	private String DATA_CLASSIFICATION = "data_classification";

	/**
	 * The handler is created on the main thread, so initData runs after tabSelect returns, queued
	 * behind the fragment commit that is itself applied asynchronously.
	 */
	private Handler mInitHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			// Only the home and classification tabs post messages; the more tab never does.
			if (msg != null && msg.obj.equals(DATA_HOME))
			{
				mHomeFragment.initData();
			}
			else if(msg != null && msg.obj.equals(DATA_CLASSIFICATION))
			{
				mClassificationFragment.initData();
			}
		}
	};

	/**
	 * 底部TAB选择显示
	 */
	protected void tabSelect(LinearLayout layout)
	{

		// Each call builds a fresh transaction that shows the selected fragment and hides the
		// others.
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		if (layout == mHomeLayout)
		{
			// The selected label gets the "main" colour, and the others are reset through the text
			// style.
			mHomeText.setTextColor(getResources().getColor(
					R.color(this, "main")));
			mClassificationText.setTextAppearance(this,
					R.style(this, "module_1_text_1_1"));
			mMoreText.setTextAppearance(this,
					R.style(this, "module_1_text_1_1"));

			mHomeBtn.setActivated(true);
			mClassificationBtn.setActivated(false);
			mMoreBtn.setActivated(false);

			// The fragment is created once and afterwards only toggled visible, so the container
			// never holds two copies.
			if (mHomeFragment == null)
			{
				mHomeFragment = new HomeFragment();
				ft.add(R.id(this, "activity_main_content"), mHomeFragment);
			}
			else
			{
				ft.show(mHomeFragment);
			}
			if (mClassificationFragment != null)
			{
				ft.hide(mClassificationFragment);
			}
			if (mMoreFragment != null)
			{
				ft.hide(mMoreFragment);
			}
			ft.commit();
			// The flag is set right after sending, so reselecting home does not queue a second
			// initData.
			if(!mHomeInitDataBeofre)
			{
				Message msg = mInitHandler.obtainMessage();
				msg.obj = DATA_HOME;
				mInitHandler.sendMessage(msg);
				mHomeInitDataBeofre = true;
			}
		}
		else if (layout == mClassificationLayout)
		{
			mHomeText.setTextAppearance(this,
					R.style(this, "module_1_text_1_1"));
			mClassificationText.setTextColor(getResources().getColor(
					R.color(this, "main")));
			mMoreText.setTextAppearance(this,
					R.style(this, "module_1_text_1_1"));

			mHomeBtn.setActivated(false);
			mClassificationBtn.setActivated(true);
			mMoreBtn.setActivated(false);

			if (mClassificationFragment == null)
			{
				mClassificationFragment = new ClassificationFragment();
				ft.add(R.id(this, "activity_main_content"), mClassificationFragment);
			}
			else
			{
				ft.show(mClassificationFragment);
			}
			if (mHomeFragment != null)
			{
				ft.hide(mHomeFragment);
			}
			if (mMoreFragment != null)
			{
				ft.hide(mMoreFragment);
			}
			ft.commit();
			// Same once-only deferred initialisation as the home tab.
			if(!mClassificationInitDataBefore)
			{
				Message msg = mInitHandler.obtainMessage();
				msg.obj = DATA_CLASSIFICATION;
				mInitHandler.sendMessage(msg);
				mClassificationInitDataBefore = true;
			}
		}
		else if (layout == mMoreLayout)
		{
			mHomeText.setTextAppearance(this,
					R.style(this, "module_1_text_1_1"));
			mClassificationText.setTextAppearance(this,
					R.style(this, "module_1_text_1_1"));
			mMoreText.setTextColor(getResources().getColor(
					R.color(this, "main")));

			mHomeBtn.setActivated(false);
			mClassificationBtn.setActivated(false);
			mMoreBtn.setActivated(true);

			// The more fragment has no deferred initData step.
			if (mMoreFragment == null)
			{
				mMoreFragment = new MoreFragment();
				ft.add(R.id(this, "activity_main_content"), mMoreFragment);
			}
			else
			{
				ft.show(mMoreFragment);
			}
			if (mHomeFragment != null)
			{
				ft.hide(mHomeFragment);
			}
			if (mClassificationFragment != null)
			{
				ft.hide(mClassificationFragment);
			}
			ft.commit();
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// 项目更新
		new UpdateManager(this).checkUpdate(TaskCenterTest.getCheckUpdateTask(this), true);
	}

	/**
	 * 底部按钮 中间的界面转换
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			if (mHomeLayout == v)
			{
				tabSelect(mHomeLayout);

			}
			else if (mClassificationLayout == v)
			{

				tabSelect(mClassificationLayout);

			}
			else if (mMoreLayout == v)
			{
				tabSelect(mMoreLayout);
			}
		}
	};

	/**
	 * Static, so the last back-press time outlives this activity instance within the process.
	 */
	private static long mLastClickTime = 0;

	public boolean onKeyDown(int keyCode, android.view.KeyEvent event)
	{
		boolean flag = false;
		if (keyCode == android.view.KeyEvent.KEYCODE_BACK)
		{
			// 两次返回键间隔小于800毫秒则退出
			long time = System.currentTimeMillis();
			// The absolute value keeps the gap positive if the clock moves backwards. Example:
			// presses at 1000 and 1500 give a gap of 500 and finish. Presses at 1000 and 2000 give
			// 1000 and do not, but a third press at 2500 does. On the first press the stored 0
			// makes the gap huge.
			long gap = Math.abs(time - mLastClickTime);
			mLastClickTime = time;
			if (gap < 800)
			{
				finish();
			}
			// Shown on every back press, including the one that finishes.
			Toast.makeText(this, "连续点击退出程序", Toast.LENGTH_SHORT).show();
			// Returning true consumes the key, so a single press does not trigger the default back
			// handling.
			flag = true;
		}
		else
		{
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	};

	@Override
	protected void onDestroy()
	{
		// Releases the GoodsManager singleton obtained with this activity as context.
		super.onDestroy();
		// 释放资源
		GoodsManager.getInstance(this).release();
	}
}
