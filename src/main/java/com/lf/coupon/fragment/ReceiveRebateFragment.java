/*
 * Runs the rebate screen, which sits behind a login check: when shown while logged out it opens a
 * login dialog, and once logged in it builds three child fragments in one container with a tab bar
 * to switch between them. Login and upload broadcasts are registered in onActivityCreated and
 * unregistered in onDestroy; they close the wait dialog and, on a successful login, run init if
 * the screen is visible and not yet built. mIsInit keeps init to one run. mIsVisible changes only
 * through onHiddenChanged, so it stays false until the host hides or shows this fragment.
 */
package com.lf.coupon.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lf.coupon.activity.ApplyRebateActivity;
import com.lf.coupon.activity.NewMainActivity;
import com.lf.coupon.activity.SearchFragmentActivity;
import com.lf.coupon.logic.account.CouponAccountManager;
import com.lf.view.tools.DialogClickListener;
import com.lf.view.tools.DialogManager;
import com.lf.view.tools.WaitDialog;
import com.mobi.tool.RTool;

import java.util.HashMap;

public class ReceiveRebateFragment extends Fragment {

	private NewMainActivity.OnClickHomeListener mOnClickHomeListener;

	private View mView;

	/**
	 * Dialog id passed to both DialogManager.onShow and onCancel; the two must match for the
	 * dialog to close.
	 */
	private String mDialog_RebateLogin = "Dialog_RebateLogin";
	/**
	 * Serves the search button, the apply button and the three tab layouts. The tab branches use
	 * fields assigned in init, and the tab layouts get this listener only at the end of init.
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (RTool.id(getActivity(), "fragment_search") == v.getId()) {
				Intent intent = new Intent(getActivity(),
						SearchFragmentActivity.class);
				getActivity().startActivity(intent);
			} else if (RTool.id(getActivity(), "layout_1") == v.getId()) {
				// Each tab branch shows one child fragment, hides the other two, and activates
				// only that tab's text and underline.
				FragmentManager fm = getActivity().getSupportFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				ft.show(totalFragment);
				ft.hide(waitRebateFragment);
				ft.hide(rebateDoneFragment).commit();
				
				text1.setActivated(true);
				line1.setActivated(true);
				text2.setActivated(false);
				line2.setActivated(false);
				text3.setActivated(false);
				line3.setActivated(false);
			}else if (RTool.id(getActivity(), "layout_2") == v.getId()) {
				FragmentManager fm = getActivity().getSupportFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				ft.hide(totalFragment);
				ft.show(waitRebateFragment);
				ft.hide(rebateDoneFragment).commit();
				
				text1.setActivated(false);
				line1.setActivated(false);
				text2.setActivated(true);
				line2.setActivated(true);
				text3.setActivated(false);
				line3.setActivated(false);
			}else if (RTool.id(getActivity(), "layout_3") == v.getId()) {
				FragmentManager fm = getActivity().getSupportFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				ft.hide(totalFragment);
				ft.hide(waitRebateFragment);
				ft.show(rebateDoneFragment).commit();
				
				text1.setActivated(false);
				line1.setActivated(false);
				text2.setActivated(false);
				line2.setActivated(false);
				text3.setActivated(true);
				line3.setActivated(true);
			}else if (RTool.id(getActivity(),
					"layout_rebate_applylayout") == v.getId()) {
				// The apply screen opens only for a non-null, non-empty user id; any other value
				// shows the log-in-first toast.
				if (CouponAccountManager.getInstance(getActivity())
						.getCouponUser().getUser_id() != null
						&& CouponAccountManager.getInstance(getActivity())
								.getCouponUser().getUser_id().length() > 0) {
					Intent intent = new Intent(getActivity(),
							ApplyRebateActivity.class);
					getActivity().startActivity(intent);
				} else {
					Toast.makeText(
							getActivity(),
							getString(RTool.string(getActivity(),
									"fragment_myaccount_loginfirst")),
							Toast.LENGTH_SHORT).show();
				}

			}
		}
	};

	/**
	 * Both dialog buttons close the dialog. The home button calls the home listener if one is set.
	 * The login button starts the Taobao login only when not already logged in.
	 */
	DialogClickListener mDialogClickListener = new DialogClickListener() {

		@Override
		public void onDialogItemClick(View view, String dialogId) {

			if (view.getId() == RTool.id(getActivity(),
					"dialog_account_logout_home")) {
				if (mOnClickHomeListener != null) {
					mOnClickHomeListener.clickHome();
				}
				DialogManager.getDialogManager().onCancel(getActivity(),
						mDialog_RebateLogin);
			} else if (view.getId() == RTool.id(getActivity(),
					"dialog_account_logout_login")) {

				if (!CouponAccountManager.getInstance(getActivity())
						.isLogin()) {
					// The wait dialog stays up until mAccountBr receives one of its four actions.
					mWaitDialog.onShow();
					CouponAccountManager.getInstance(getActivity())
							.loginTaoBao();
				}
				DialogManager.getDialogManager().onCancel(getActivity(),
						mDialog_RebateLogin);
			}

		}
	};

	private WaitDialog mWaitDialog;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Only search and apply get click listeners here. The tab views are looked up later, in
		// init.
		mView = inflater.inflate(RTool.layout(getActivity(),
				"fragment_rebate_main"), null);
		mView.findViewById(RTool.id(getActivity(), "fragment_search"))
				.setOnClickListener(mOnClickListener);
		mView.findViewById(RTool.id(getActivity(), "layout_rebate_applylayout"))
				.setOnClickListener(mOnClickListener);
		mWaitDialog = new WaitDialog(getActivity(),
				getActivity().getString(
						RTool.string(getActivity(), "app_loading_text")), true,
				false);

		return mView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("login_success");
		intentFilter.addAction("login_fail");
		intentFilter.addAction("upload_success");
		intentFilter.addAction("upload_fail");
		// Registered on the activity, not the fragment; onDestroy undoes this.
		getActivity().registerReceiver(mAccountBr, intentFilter);
	}

	/**
	 * Any of the four actions closes the wait dialog. If login succeeds while the screen is
	 * hidden, init waits for the next onHiddenChanged(false), which sees the login and the unset
	 * mIsInit.
	 */
	BroadcastReceiver mAccountBr = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (mWaitDialog != null) {
				mWaitDialog.onCancle();
			}
			if (intent.getAction().equals("login_success")
					&& !mIsInit) {
				if (mIsVisible) {
					init();
				}
			}
		}
	};

	/**
	 * Set to true only at the end of init.
	 */
	private boolean mIsInit;

	RebateDoneFragment rebateDoneFragment;
	WaitRebateFragment waitRebateFragment;
	TotalFragment totalFragment;
	
	View line1,line2,line3;
	View text1,text2,text3;
	/**
	 * Must run after onCreateView, since it reads tab views from mView, and only once, because
	 * each call adds three more fragments to the same container. Both callers check mIsInit first.
	 * It opens on the second tab: waitRebateFragment is shown and its text and line are activated.
	 */
	public void init() {
		
		totalFragment = new TotalFragment();
		// Only the total and done fragments get the home listener, and they get the value held at
		// this moment. setClickHomeListener must be called before init to reach them.
		totalFragment.setClickHomeListener(mOnClickHomeListener);
		FragmentManager fm = getActivity().getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.add(RTool.id(getActivity(), "fragment_rebate_main_content"), totalFragment);
		
		waitRebateFragment = new WaitRebateFragment();
		ft.add(RTool.id(getActivity(), "fragment_rebate_main_content"), waitRebateFragment);
		
		rebateDoneFragment = new RebateDoneFragment();
		rebateDoneFragment.setClickHomeListener(mOnClickHomeListener);
		ft.add(RTool.id(getActivity(), "fragment_rebate_main_content"), rebateDoneFragment);
		
		line1 = mView.findViewById(RTool.id(getActivity(), "tab_line1"));
		text1 = mView.findViewById(RTool.id(getActivity(), "tab_text1"));
		line2 = mView.findViewById(RTool.id(getActivity(), "tab_line2"));
		text2 = mView.findViewById(RTool.id(getActivity(), "tab_text2"));
		line3 = mView.findViewById(RTool.id(getActivity(), "tab_line3"));
		text3 = mView.findViewById(RTool.id(getActivity(), "tab_text3"));
		ft.show(waitRebateFragment);
		ft.hide(rebateDoneFragment);
		ft.hide(totalFragment).commit();
		
		text1.setActivated(false);
		line1.setActivated(false);
		text2.setActivated(true);
		line2.setActivated(true);
		text3.setActivated(false);
		line3.setActivated(false);
		
		// Tab listeners are attached only now, so a tap before init cannot reach the null child
		// fragments.
		mView.findViewById(RTool.id(getActivity(), "layout_1")).setOnClickListener(
				mOnClickListener);
		mView.findViewById(RTool.id(getActivity(), "layout_2")).setOnClickListener(
				mOnClickListener);
		mView.findViewById(RTool.id(getActivity(), "layout_3")).setOnClickListener(
				mOnClickListener);
		
		mIsInit = true;
	}

	/**
	 * A later call does not update child fragments that init has already built.
	 */
	public void setClickHomeListener(
			NewMainActivity.OnClickHomeListener onClickHomeListener) {
		mOnClickHomeListener = onClickHomeListener;
	}

	private boolean mIsVisible;

	/**
	 * Each time the fragment turns visible while logged out, the login dialog opens again. When
	 * logged in, it builds the tabs once.
	 */
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		mIsVisible = !hidden;
		if (!hidden) {
			if (!CouponAccountManager.getInstance(getActivity()).isLogin()) {
				View xmlLayout = LayoutInflater.from(getActivity()).inflate(
						RTool.layout(getActivity(),
								"dialog_account_rebate_login"), null);
				HashMap<Integer, String> idAndContents = new HashMap<Integer, String>();
				idAndContents
						.put(RTool.id(getActivity(),
								"dialog_account_logout_home"),
								getString(RTool.string(getActivity(),
										"layout_rebate_home")));
				idAndContents.put(RTool.id(getActivity(),
						"dialog_account_logout_login"),
						getString(RTool.string(getActivity(),
								"layout_rebate_login")));
				DialogManager.getDialogManager().onShow(getActivity(),
						xmlLayout, idAndContents, mDialog_RebateLogin,
						mDialogClickListener);
			} else if (!mIsInit) {
				init();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onActivityCreated.
		getActivity().unregisterReceiver(mAccountBr);
	}
}
