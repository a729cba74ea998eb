/*
 * Runs the account tab: shows the logged-in user's name, avatar, balance, bound phone, unread
 * messages and invite code, and turns taps on its rows into web pages, account screens, dialogs or
 * a share popup. onCreateView inflates the layout and gives each clickable row one shared
 * listener, which picks its action by comparing the tapped view with stored fields or with ids
 * looked up by name through RTool. refreshView rebuilds the whole screen from
 * CouponAccountManager's current user and IncomeLoader's in-memory snapshot. It runs from
 * onActivityCreated, onResume and the account BroadcastReceiver, which is registered in
 * onActivityCreated and unregistered in onDestroy. Dialogs are shown and closed through
 * DialogManager by string tags, and the share popup dims the host window until its dismiss
 * listener restores it.
 */
package com.lf.coupon.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lf.activity.view.tools.MessageView;
import com.lf.chat.ChatMsgManager;
import com.lf.controler.tools.SoftwareData;
import com.lf.coupon.activity.AliSdkWebViewProxyActivity;
import com.lf.coupon.activity.BindInviteCodeActivity;
import com.lf.coupon.activity.BindPhoneActivity;
import com.lf.coupon.activity.FeedbackActivity;
import com.lf.coupon.activity.MyProfitActivity;
import com.lf.coupon.logic.account.CouponAccountManager;
import com.lf.coupon.logic.money.IncomeLoader;
import com.lf.coupon.logic.money.IncomeSnapshot;
import com.lf.coupon.logic.update.UpdateTaskUrl;
import com.lf.tools.datacollect.DataCollect;
import com.lf.tools.share.ShareBean;
import com.lf.tools.share.ShareImage;
import com.lf.tools.share.ShareManager;
import com.lf.tools.share.SharePlatform;
import com.lf.view.tools.DialogClickListener;
import com.lf.view.tools.DialogManager;
import com.lf.view.tools.WaitDialog;
import com.lf.view.tools.imagecache.MyImageView;
import com.lf.view.tools.update.UpdateManager;
import com.mobi.tool.RTool;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * Lifecycle order matters here: onCreateView must have built the view before onActivityCreated
 * writes mVersionText and calls refreshView, because refreshView looks up several rows through
 * getView() each time it runs.
 */
public class MyAccountFragment extends Fragment {

	private ImageView			mRightArrow;
	private RelativeLayout		mLoginLayout;
	private TextView			mNameText;
	/**
	 * These rows are kept as fields so the click listener can match them by identity; rows with no
	 * field are matched by comparing resource ids instead.
	 */
	private View				mCoupon, mOrder, mCartList;
	private MyImageView			mLoginImage;
	private ImageView			mDefaultImage;
	/**
	 * Both rows are matched by identity in the click listener, as are the coupon, order, cart and
	 * login rows.
	 */
	private RelativeLayout		mUpdateLayout, mFeedBackLayout;
	private TextView			mVersionText,mBindPhoneText;
	/**
	 * Created once in onCreateView. It is shown just before a login starts and cancelled by the
	 * account receiver when a login, logout, upload or not-logged-in broadcast arrives.
	 */
	private WaitDialog			mWaitDialog;
	/**
	 * Never assigned in this class, so its branch in the click listener cannot match any tapped
	 * view.
	 */
	private View				mSet;
	/**
	 * Created in onActivityCreated rather than with the view, so the update row depends on that
	 * callback having run first.
	 */
	private UpdateManager		mUpdateManager;
	/**
	 * Red-dot marker on the profit row; refreshView sets its visibility from two SharedPreferences
	 * flags.
	 */
	private ImageView			mProfitPrompt;
	/**
	 * Built lazily by showSharePopWindow on first use and reused afterwards. Its cancel button can
	 * only be tapped once it exists.
	 */
	private PopupWindow			mSharePop;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	/**
	 * The same tag is passed when the logout dialog is shown and when it is cancelled, so
	 * DialogManager can find the dialog it opened.
	 */
	private String	mDialog_Logout	= "Dialog_Logout";

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		// Every layout, id, string and color is resolved by name through RTool, so each name here
		// must match a resource of that name in the app.
		View view = inflater.inflate(RTool.layout(getActivity(), "fragment_myaccount"), null);
		mCoupon = view.findViewById(RTool.id(getActivity(), "fragment_myaccount_mycoupon_layout"));
		mCoupon.setOnClickListener(mOnClickListener);
		mOrder = view.findViewById(RTool.id(getActivity(), "fragment_myaccount_order_layout"));
		mOrder.setOnClickListener(mOnClickListener);
		mCartList = view.findViewById(RTool.id(getActivity(), "fragment_myaccount_cartlist_layout"));
		mCartList.setOnClickListener(mOnClickListener);
		mUpdateLayout = view.findViewById(RTool.id(getActivity(), "fragment_more_update_layout"));
		mUpdateLayout.setOnClickListener(mOnClickListener);

		mFeedBackLayout = view.findViewById(RTool.id(getActivity(), "fragment_more_feedback_layout"));
		mFeedBackLayout.setOnClickListener(mOnClickListener);
		mVersionText = view.findViewById(RTool.id(getActivity(), "fragment_more_version"));
		mNameText = view.findViewById(RTool.id(getActivity(), "fragment_myaccount_taobaoname"));
		mLoginImage = view.findViewById(RTool.id(getActivity(), "fragment_myaccount_login_image"));
		mDefaultImage = view.findViewById(RTool.id(getActivity(), "fragment_myaccount_login_image_defult"));
		mLoginLayout = view.findViewById(RTool.id(getActivity(), "fragment_myaccount_login_layout"));
		mLoginLayout.setOnClickListener(mOnClickListener);

		// refreshView hides this arrow while a user is logged in and shows it again after logout.
		mRightArrow = view.findViewById(RTool.id(getActivity(), "fragment_myaccount_taobaoname_rightarrow"));

		// 总利润收益--------------------------------------------------------------------------------
		View incomeLayout = view.findViewById(RTool.id(getActivity(), "fragment_myaccount_profit_layout"));
		// The profit row opens its screen only when the current user has a non-empty user id;
		// otherwise the listener shows a login-first toast.
		incomeLayout.setOnClickListener(mOnClickListener);
		// 消息中心------------------------------------------------------------
		View messageView = view.findViewById(RTool.id(getActivity(), "fragment_myaccount_msgnum"));
		messageView.setOnClickListener(mOnClickListener);

		// 绑定手机--------------------------------------------------------------
		View bindPhone = view.findViewById(RTool.id(getActivity(), "fragment_myaccount_bindphone_layout"));
		bindPhone.setOnClickListener(mOnClickListener);

		// 收藏
		View collectView = view.findViewById(RTool.id(getActivity(), "fragment_myaccount_collect_layout"));
		collectView.setOnClickListener(mOnClickListener);
		// One wait dialog is shared by all login attempts from this screen.
		mWaitDialog = new WaitDialog(getActivity(), getString(RTool.string(getActivity(), "fragment_myaccount_wait")), true, false);
		// Holds either the bound phone number or a reward hint; refreshView chooses which and sets
		// the text color.
		mBindPhoneText = view.findViewById(RTool.id(getActivity(), "fragment_myaccount_bindphone_des"));
		// 推荐App给朋友--------------------------------------------------------
		View shareApp2Friend = view.findViewById(RTool.id(getActivity(), "fragment_myaccount_shareapptofriend_layout"));
		shareApp2Friend.setOnClickListener(mOnClickListener);
		// 收益提示
		mProfitPrompt = view.findViewById(RTool.id(getActivity(), "fragment_myaccount_profit_prompt"));

		//绑定邀请码
		View bindInvite = view.findViewById(RTool.id(getActivity(),"fragment_myaccount_bindinvite_layout"));
		bindInvite.setOnClickListener(mOnClickListener);

		// The click targets inside the share popup are wired separately, when showSharePopWindow
		// first builds it.
		return view;
	}

	/**
	 * Tests run top to bottom and the first match wins: identity checks for field-held rows come
	 * first, then id checks for rows without fields and for the share popup's buttons, which reuse
	 * this same listener.
	 */
	View.OnClickListener	mOnClickListener	= new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												if (v == mCoupon) {
													// The four web rows share one analytics event id,
													// with a per-row label, and each event is logged
													// before the page activity starts.
													MobclickAgent.onEvent(getActivity(), getString(RTool.string(getActivity(), "statistics_click_thirdweb")), getString(RTool.string(
															getActivity(), "statistics_click_thirdweb_coupon")));
													// 点击我的优惠券
													Intent intent = new Intent(getActivity(), AliSdkWebViewProxyActivity.class);
													// Sends the page title, the page address under url,
													// and a statistics label under from_where. The
													// order, cart and favourites branches repeat this
													// pattern with their own values.
													intent.putExtra("title", getActivity().getResources().getString(
															RTool.string(getActivity(), "fragment_myaccount_mycoupon")));
													intent.putExtra("url", "https://h5.m.taobao.com/awp/coupon/list.htm");
													intent.putExtra("from_where", getString(RTool.string(getActivity(), "statistics_mycoupon")));
													getActivity().startActivity(intent);
												} else if (v == mOrder) {
													MobclickAgent.onEvent(getActivity(), getString(RTool.string(getActivity(), "statistics_click_thirdweb")), getString(RTool.string(
															getActivity(), "statistics_click_thirdweb_order")));
													Intent intent = new Intent(getActivity(), AliSdkWebViewProxyActivity.class);
													intent.putExtra("title", getActivity().getResources().getString(
															RTool.string(getActivity(), "fragment_myaccount_order")));
													intent.putExtra("url", "http://h5.m.taobao.com/mlapp/olist.html");
													intent.putExtra("from_where", getString(RTool.string(getActivity(), "statistics_myorder")));
													getActivity().startActivity(intent);
												} else if (v == mCartList) {
													MobclickAgent.onEvent(getActivity(), getString(RTool.string(getActivity(), "statistics_click_thirdweb")), getString(RTool.string(
															getActivity(), "statistics_click_thirdweb_cartlist")));
													// 点击购物车
													Intent intent = new Intent(getActivity(), AliSdkWebViewProxyActivity.class);
													intent.putExtra("title", getActivity().getResources().getString(
															RTool.string(getActivity(), "fragment_myaccount_cartlist")));
													intent.putExtra("url", "https://h5.m.taobao.com/mlapp/cart.html");
													intent.putExtra("from_where", getString(RTool.string(getActivity(), "statistics_mycartlist")));
													getActivity().startActivity(intent);
												} else if (RTool.id(getActivity(), "fragment_myaccount_collect_layout") == v.getId()) {
													MobclickAgent.onEvent(getActivity(), getString(RTool.string(getActivity(), "statistics_click_thirdweb")), getString(RTool.string(
															getActivity(), "statistics_click_thirdweb_collect")));
													// 点击我的收藏
													Intent intent = new Intent(getActivity(), AliSdkWebViewProxyActivity.class);
													intent.putExtra("title", getActivity().getResources().getString(
															RTool.string(getActivity(), "fragment_myaccount_collect")));
													intent.putExtra("url", "https://h5.m.taobao.com/fav/index.htm");
													intent.putExtra("from_where", getString(RTool.string(getActivity(), "statistics_collect")));
													getActivity().startActivity(intent);
												} else if (v == mSet) {
												} else if (v == mUpdateLayout) {// 更新
													// Passes the check task built by UpdateTaskUrl to
													// the manager created in onActivityCreated.
													mUpdateManager.checkUpdate(UpdateTaskUrl.getCheckUpdateTask(getActivity()), false);
												} else if (v == mFeedBackLayout) {
													// 意见反馈
													Intent intent = new Intent(getActivity(), FeedbackActivity.class);
													intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
													getActivity().startActivity(intent);
												} else if (v == mLoginLayout) {
													// When logged out, the wait dialog is shown first
													// and then the login starts; the receiver cancels
													// the dialog when the result broadcast arrives. When
													// logged in, a logout confirmation opens instead.
													if (!CouponAccountManager.getInstance(getActivity()).isLogin()) {
														mWaitDialog.onShow();
														CouponAccountManager.getInstance(getActivity()).loginTaoBao();
													} else {
														View xmlLayout = LayoutInflater.from(getActivity()).inflate(RTool.layout(getActivity(), "dialog_account_logout"), null);
														// Maps each button id in the logout layout to its
														// label text; DialogManager shows the dialog under
														// mDialog_Logout and sends button taps to
														// mDialogClickListener.
														HashMap<Integer, String> idAndContents = new HashMap<Integer, String>();
														idAndContents.put(RTool.id(getActivity(), "dialog_account_logout_quit"), getString(RTool.string(getActivity(),
																"dialog_account_logout")));
														idAndContents.put(RTool.id(getActivity(), "dialog_account_logout_cancel"), getString(RTool.string(getActivity(),
																"dialog_account_logout_cancel")));
														DialogManager.getDialogManager().onShow(getActivity(), xmlLayout, idAndContents, mDialog_Logout, mDialogClickListener);
													}
												} else if (RTool.id(getActivity(), "fragment_myaccount_profit_layout") == v.getId()) {
													// Login here is judged by a non-empty user id, not
													// by isLogin(). A null or empty id shows the
													// login-first toast.
													if (CouponAccountManager.getInstance(getActivity()).getCouponUser().getUser_id() != null
															&& CouponAccountManager.getInstance(getActivity()).getCouponUser().getUser_id().length() > 0) {

														// Writes the viewed flag before leaving. The red dot
														// hides only once this flag and prompt_profit_share
														// are both true, and it is re-evaluated by
														// refreshView when onResume runs on return.
														SharedPreferences sp = getActivity().getSharedPreferences("coupon", Context.MODE_PRIVATE);
														// 记录已经用户看过总收益
														sp.edit().putBoolean("prompt_account_profit", true).apply();

														Intent intent = new Intent(getActivity(), MyProfitActivity.class);
														getActivity().startActivity(intent);
													} else {
														Toast.makeText(getActivity(),
																getString(RTool.string(getActivity(), "fragment_myaccount_loginfirst")), Toast.LENGTH_SHORT).show();
													}
												} else if (RTool.id(getActivity(), "fragment_myaccount_msgnum") == v.getId()) {
													// Opens the chat screen directly, whether or not a
													// user is logged in.
													ChatMsgManager.getInstance(getActivity()).openChat(getActivity());
												} else if (RTool.id(getActivity(), "fragment_myaccount_bindphone_layout") == v.getId()) {
													// 绑定手机号
													if (CouponAccountManager.getInstance(getActivity()).getCouponUser().getPhone() == null || CouponAccountManager.getInstance(getActivity()).getCouponUser().getPhone().length() == 0) {// 尚未绑定
														if (CouponAccountManager.getInstance(getActivity()).getCouponUser().getUser_id() != null
																&& CouponAccountManager.getInstance(getActivity()).getCouponUser().getUser_id().length() > 0) {
															// 登录了淘宝
															Intent intent = new Intent(getActivity(), BindPhoneActivity.class);
															getActivity().startActivity(intent);
														} else {
															// 没有登录淘宝，需要先登录淘宝
															Toast.makeText(getActivity(),
																	getString(RTool.string(getActivity(), "fragment_myaccount_loginfirst")), Toast.LENGTH_SHORT).show();
														}

													} else {
														showBindPhoneDialog();
													}
												} else if (RTool.id(getActivity(), "fragment_myaccount_shareapptofriend_layout") == v.getId()) {
													// 推荐app给好友
													showSharePopWindow();
												} else if (RTool.id(getActivity(), "layout_share_app_tofriend_qq_layout") == v.getId()) {
													// The four share buttons differ only in the
													// SharePlatform passed to shareCoupon.
													shareCoupon(SharePlatform.QQ);
												} else if (RTool.id(getActivity(), "layout_share_app_tofriend_qzone_layout") == v.getId()) {
													shareCoupon(SharePlatform.QQ_ZONE);
												} else if (RTool.id(getActivity(), "layout_share_app_tofriend_wx_layout") == v.getId()) {
													shareCoupon(SharePlatform.WEIXIN);
												} else if (RTool.id(getActivity(), "layout_share_app_tofriend_wxcircle_layout") == v.getId()) {
													shareCoupon(SharePlatform.WEIXIN_FRIEND);
												} else if(RTool.id(getActivity(),"layout_share_app_tofriend_cancel") == v.getId()){
													// Dismissing fires mPopWindowDismissListener, which
													// restores the window's full opacity.
													mSharePop.dismiss();
												} else if(RTool.id(getActivity(),"fragment_myaccount_bindinvite_layout") == v.getId()){
													// When an invite code is already bound, the return
													// leaves onClick early and skips the analytics event
													// below. Only taps that open the binding screen or
													// show the toast are counted.
													if (CouponAccountManager.getInstance(getActivity()).isLogin()) {
														String friendCode = CouponAccountManager.getInstance(getActivity()).getCouponUser().getFriend_code();
														if(friendCode != null && friendCode.length() > 0)
															return;
														Intent intent = new Intent(getContext(),BindInviteCodeActivity.class);
														startActivity(intent);
													} else {
														// 没有登录淘宝，需要先登录淘宝
														Toast.makeText(getActivity(),
																getString(RTool.string(getActivity(), "fragment_myaccount_loginfirst")), Toast.LENGTH_SHORT).show();
													}
													MobclickAgent.onEvent(getActivity(), getString(RTool.string(getActivity(), "statistics_invite")), getString(RTool
															.string(getActivity(), "statistics_click_invite")));
												}
											}
										};

	/**
	 * Handles both logout-dialog buttons. Quit logs out and then closes the dialog; cancel only
	 * closes it. No view refresh happens here; the screen updates when an account broadcast
	 * reaches mAccountBr or on the next resume.
	 */
	DialogClickListener		mDialogClickListener	= new DialogClickListener() {

														@Override
														public void onDialogItemClick(View view, String dialogId) {
															if (view.getId() == RTool.id(getActivity(), "dialog_account_logout_quit")) {
																CouponAccountManager.getInstance(getActivity()).loginOut(getActivity());
																DialogManager.getDialogManager().onCancel(getActivity(), mDialog_Logout);
															} else if (view.getId() == RTool.id(getActivity(), "dialog_account_logout_cancel")) {
																DialogManager.getDialogManager().onCancel(getActivity(), mDialog_Logout);
															}
														}
													};

	/**
	 * Splits registered actions into three groups. Income actions rewrite only the balance text.
	 * An invite-code binding reruns refreshView. All other actions (login, logout and upload
	 * results, and not_login) close the wait dialog and rerun refreshView.
	 */
	BroadcastReceiver		mAccountBr				= new BroadcastReceiver() {

														@Override
														public void onReceive(Context context, Intent intent) {
															// IncomeLoader's own action is fetched again on each
															// broadcast, so it must match the action registered
															// in onActivityCreated.
															if (intent.getAction().equals("com.lf.income.refresh") || intent.getAction().equals(
																	IncomeLoader.getInstance(getActivity()).getAction())) {
																// Uses the in-memory snapshot rather than loading
																// again. This text joins label and amount with no
																// space, unlike refreshView, which inserts one.
																IncomeSnapshot income = IncomeLoader.getInstance(getActivity()).getMemorySnapshot();
																TextView balance = getView().findViewById(
																		RTool.id(getActivity(), "fragment_myaccount_balance"));
																balance.setText(getString(RTool.string(getActivity(), "fragment_myaccount_balance")) + income.getMoney());
															} else if (intent.getAction().equals("bind_invitecode_success")) {
																refreshView();
															} else {
																if (intent.getAction().equals("login_success")) {
																	// Only a successful login points IncomeLoader at the
																	// new user id and starts a load. Other actions fall
																	// through to just closing the dialog and refreshing.
																	IncomeLoader.getInstance(getActivity()).setUserId(
																			CouponAccountManager.getInstance(getActivity()).getCouponUser().getUser_id());
																	IncomeLoader.getInstance(getActivity()).loadResource();
																}
																mWaitDialog.onCancle();
																refreshView();
															}
														}
													};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The label joins a fixed prefix, the version name, a space and the channel meta-data; for
		// example, version 1.2 on channel abc gives 版本:1.2 abc.
		mUpdateManager = new UpdateManager(getActivity());
		mVersionText.setText("版本:" + SoftwareData.getVersionName(getActivity()) + " " + SoftwareData.getMetaData("UMENG_CHANNEL",getActivity()));
		// Covers every action the receiver's branches test for, plus several that reach only its
		// catch-all branch.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("login_success");
		intentFilter.addAction("login_fail");
		intentFilter.addAction("upload_success");
		intentFilter.addAction("upload_fail");
		intentFilter.addAction("logout_success");
		intentFilter.addAction("logout_fail");
		intentFilter.addAction("not_login");
		intentFilter.addAction("bind_invitecode_success");
		intentFilter.addAction("com.lf.income.refresh");
		intentFilter.addAction(IncomeLoader.getInstance(getActivity()).getAction());
		// Registered on the host activity, and paired with unregisterReceiver in onDestroy.
		getActivity().registerReceiver(mAccountBr, intentFilter);
		// The first full render runs here, once the view exists and the receiver is in place.
		refreshView();
	}

	@Override
	public void onResume() {
		MobclickAgent.onResume(getActivity());
		// Refreshing on every resume picks up what other screens changed, such as a newly bound
		// phone or the profit-viewed flag.
		refreshView();
		super.onResume();
	}

	/**
	 * Rebuilds every account-dependent row from current state, so it is safe to call repeatedly.
	 * The logged-in branch fills the rows from the user and the income snapshot; the logged-out
	 * branch resets the same rows to their defaults. Both branches then set the profit red dot.
	 */
	private void refreshView() {
		if (CouponAccountManager.getInstance(getActivity()).isLogin()) {
			// 已经登录
			mNameText.setText(CouponAccountManager.getInstance(getActivity()).getCouponUser().getName());
			mLoginImage.setVisibility(View.VISIBLE);
			mLoginImage.setImagePath(CouponAccountManager.getInstance(getActivity()).getCouponUser().getIcon_url());
			mDefaultImage.setVisibility(View.INVISIBLE);
			mRightArrow.setVisibility(View.INVISIBLE);
			IncomeSnapshot income = IncomeLoader.getInstance(getActivity()).getMemorySnapshot();

			TextView balance = getView().findViewById(RTool.id(getActivity(), "fragment_myaccount_balance"));
			// Shows the label, a space, and the cached amount from the last income load.
			balance.setText(getString(RTool.string(getActivity(), "fragment_myaccount_balance")) +" "+ income.getMoney());

			// A non-empty phone shows the number in the secondary color and hides the arrow. A
			// null or empty phone shows the reward hint in the main color with the arrow.
			if (CouponAccountManager.getInstance(getActivity()).getCouponUser().getPhone() != null && CouponAccountManager.getInstance(getActivity()).getCouponUser().getPhone().length() > 0) {
				mBindPhoneText.setText(CouponAccountManager.getInstance(getActivity()).getCouponUser().getPhone());
				mBindPhoneText.setTextColor(getResources().getColor(RTool.color(getActivity(), "module_1_text_2")));
				getView().findViewById(RTool.id(getActivity(), "fragment_account_bindphone_arrow")).setVisibility(View.INVISIBLE);
			} else {
				mBindPhoneText.setText(RTool.string(getActivity(), "fragment_myaccount_bindphone_reward"));
				mBindPhoneText.setTextColor(getResources().getColor(RTool.color(getActivity(), "main")));
				getView().findViewById(RTool.id(getActivity(), "fragment_account_bindphone_arrow")).setVisibility(View.VISIBLE);
			}
			
			//消息提醒
			MessageView messageView = getView().findViewById(RTool.id(getActivity(), "fragment_myaccount_msgnum"));
			messageView.setVisibility(View.VISIBLE);
			// Unread count comes from ChatMsgManager at the moment of the refresh.
			messageView.setMessageNum(ChatMsgManager.getInstance(getActivity()).getUnReadMsg(getActivity()));

			//是否已绑定邀请码
			String friendCode = CouponAccountManager.getInstance(getActivity()).getCouponUser().getFriend_code();
			// Once a code is bound, the row shows it and loses its arrow. This matches the click
			// handler, which then ignores taps. Without a code the row is empty with its arrow.
			if(friendCode != null && friendCode.length() > 0){
				getView().findViewById(RTool.id(getActivity(), "fragment_account_bindinvite_arrow")).setVisibility(View.INVISIBLE);
				TextView code = getView().findViewById(RTool.id(getActivity(), "fragment_myaccount_bindinvite_des"));
				code.setText(friendCode);
			} else {
				getView().findViewById(RTool.id(getActivity(), "fragment_account_bindinvite_arrow")).setVisibility(View.VISIBLE);
				((TextView) getView().findViewById(RTool.id(getActivity(), "fragment_myaccount_bindinvite_des"))).setText("");
			}

		} else {
			// Logged out, every row returns to its default, including the reward hint and both
			// arrows, so no state from the previous user remains.
			mNameText.setText(getResources().getString(RTool.string(getActivity(), "fragment_myaccount_taobaoname")));
			mLoginImage.setVisibility(View.INVISIBLE);
			mDefaultImage.setVisibility(View.VISIBLE);
			mRightArrow.setVisibility(View.VISIBLE);
			mBindPhoneText.setText(RTool.string(getActivity(), "fragment_myaccount_bindphone_reward"));
			mBindPhoneText.setTextColor(getResources().getColor(RTool.color(getActivity(), "main")));
			getView().findViewById(RTool.id(getActivity(), "fragment_account_bindphone_arrow")).setVisibility(View.VISIBLE);
			getView().findViewById(RTool.id(getActivity(), "fragment_account_bindinvite_arrow")).setVisibility(View.VISIBLE);
			((TextView) getView().findViewById(RTool.id(getActivity(), "fragment_myaccount_bindinvite_des"))).setText("");

			TextView balance = getView().findViewById(RTool.id(getActivity(), "fragment_myaccount_balance"));
			// Concatenating the double 0.00d prints as 0.0, so the label reads as the label text
			// followed by " 0.0".
			balance.setText(getString(RTool.string(getActivity(), "fragment_myaccount_balance"))+" " + 0.00d);
			
			//没登录。消息不显示
			MessageView messageView = getView().findViewById(RTool.id(getActivity(), "fragment_myaccount_msgnum"));
			// GONE removes the badge from layout entirely, whereas some other elements use
			// INVISIBLE.
			messageView.setVisibility(View.GONE);
		}

		// 是否显示头标
		SharedPreferences sp = getActivity().getSharedPreferences("coupon", Context.MODE_PRIVATE);
		// The dot hides only when both flags are true. A user who has viewed the profit screen but
		// never shared still sees it. prompt_profit_share is not written in this class.
		if (sp.getBoolean("prompt_account_profit", false) && sp.getBoolean("prompt_profit_share", false)) {// 用户看了收益页面并且分享了app，不显示提示红点
			mProfitPrompt.setVisibility(View.GONE);
		} else {// 提示
			mProfitPrompt.setVisibility(View.VISIBLE);
		}
		

	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Becoming visible again refreshes only the message badge, not the full refreshView.
		if(!hidden) {
			refreshMessageView();
		}
	}
	
	/**
	 * 消息提醒
	 */
	private void refreshMessageView() {
		
		// Applies the same badge rule as refreshView: shown with the unread count when logged in,
		// removed otherwise.
		if(CouponAccountManager.getInstance(getActivity()).isLogin()) {
			MessageView messageView = getView().findViewById(RTool.id(getActivity(), "fragment_myaccount_msgnum"));
			messageView.setVisibility(View.VISIBLE);
			messageView.setMessageNum(ChatMsgManager.getInstance(getActivity()).getUnReadMsg(getActivity()));
		} else {
			((MessageView) getView().findViewById(RTool.id(getActivity(), "fragment_myaccount_msgnum"))).setVisibility(View.GONE);
		}
	}

	@Override
	public void onPause() {
		// Paired with MobclickAgent.onResume in onResume so analytics sessions stay balanced.
		MobclickAgent.onPause(getActivity());
		super.onPause();
	}

	/**
	 * Shows the currently bound phone, with a close button and a change-number button. The buttons
	 * use ids from the layout dialog_phone_has_binded, and their taps go to
	 * mBindPhoneDialogClickListener.
	 */
	public void showBindPhoneDialog() {
		View xmlLayout = LayoutInflater.from(getActivity()).inflate(RTool.layout(getActivity(), "dialog_phone_has_binded"), null);
		TextView phone = xmlLayout.findViewById(RTool.id(getActivity(), "text_phone"));
		phone.setText(CouponAccountManager.getInstance(getActivity()).getCouponUser().getPhone());
		HashMap<Integer, String> idAndContents = new HashMap<Integer, String>();
		idAndContents.put(RTool.id(getActivity(), "dialog_clipboard_search_first"), getString(RTool.string(getActivity(), "dialog_phone_has_binded_close")));
		idAndContents.put(RTool.id(getActivity(), "dialog_clipboard_search_second"), getString(RTool.string(getActivity(), "dialog_phone_has_binded_new")));
		DialogManager.getDialogManager().onShow(getActivity(), xmlLayout, idAndContents, TAG_CLIPBOARD_BINDPHONE, mBindPhoneDialogClickListener);
	}

	/**
	 * Used for both showing and cancelling the bound-phone dialog, so both calls must use the same
	 * value.
	 */
	private String						TAG_CLIPBOARD_BINDPHONE			= "tag_clipboard_bind_phone";

	/**
	 * 已绑定手机号对话框的点击处理
	 */
	DialogClickListener					mBindPhoneDialogClickListener	= new DialogClickListener() {

																			@Override
																			public void onDialogItemClick(View view, String dialogId) {
																				if (view.getId() == RTool.id(getActivity(), "dialog_clipboard_search_first")) {
																					DialogManager.getDialogManager().onCancel(getActivity(), TAG_CLIPBOARD_BINDPHONE);
																				} else if (view.getId() == RTool.id(getActivity(), "dialog_clipboard_search_second")) {

																					Intent intent = new Intent(getActivity(), BindPhoneActivity.class);
																					// The change extra makes BindPhoneActivity open in
																					// change-number mode instead of a first binding.
																					intent.putExtra("change", "change_phone");
																					// The dialog is closed before the activity starts,
																					// so it is not left open behind the new screen.
																					DialogManager.getDialogManager().onCancel(getActivity(), TAG_CLIPBOARD_BINDPHONE);
																					getActivity().startActivity(intent);
																				}
																			}

																		};
	/**
	 * Runs on every dismissal path, including the cancel button, the toggle in showSharePopWindow
	 * and touches outside the popup. This keeps the dim from showSharePopWindow from persisting.
	 */
	PopupWindow.OnDismissListener		mPopWindowDismissListener		= new PopupWindow.OnDismissListener() {
																			@Override
																			public void onDismiss() {
																				recoverSharePopWindow();
																			}
																		};

	/**
	 * 打开分享的pop窗口
	 */
	@SuppressWarnings("deprecation")
	private void showSharePopWindow() {

		// Built only once. It spans the full screen width from the display metrics, wraps its
		// content height, and sends every button to mOnClickListener.
		if (mSharePop == null) {
			WindowManager windowManager = getActivity().getWindow().getWindowManager();
			DisplayMetrics dm = new DisplayMetrics();
			windowManager.getDefaultDisplay().getMetrics(dm);
			View shareContent = LayoutInflater.from(getActivity()).inflate(RTool.layout(getActivity(), "layout_share_app_tofriend"), null);

			shareContent.findViewById(RTool.id(getActivity(), "layout_share_app_tofriend_qq_layout")).setOnClickListener(mOnClickListener);
			shareContent.findViewById(RTool.id(getActivity(), "layout_share_app_tofriend_qzone_layout")).setOnClickListener(mOnClickListener);
			shareContent.findViewById(RTool.id(getActivity(), "layout_share_app_tofriend_wx_layout")).setOnClickListener(mOnClickListener);
			shareContent.findViewById(RTool.id(getActivity(), "layout_share_app_tofriend_wxcircle_layout")).setOnClickListener(mOnClickListener);
			shareContent.findViewById(RTool.id(getActivity(),"layout_share_app_tofriend_cancel")).setOnClickListener(mOnClickListener);
			mSharePop = new PopupWindow(shareContent, dm.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
			// A focusable popup with a background drawable closes on an outside touch or the back
			// key, and each of those dismissals restores the window's opacity.
			mSharePop.setFocusable(true);
			// 要为popWindow设置一个背景才有效
			mSharePop.setBackgroundDrawable(new BitmapDrawable());
			mSharePop.setOnDismissListener(mPopWindowDismissListener);

		}

		// Acts as a toggle. When hidden, it dims the host window to alpha 0.7 and anchors the
		// popup at the bottom of the decor view. When showing, it dismisses the popup, and the
		// dismiss listener returns alpha to 1.0.
		if (mSharePop != null && !mSharePop.isShowing()) {
			WindowManager.LayoutParams windowLp = getActivity().getWindow().getAttributes();
			windowLp.alpha = 0.7F;
			getActivity().getWindow().setAttributes(windowLp);
			View decorView = getActivity().getWindow().getDecorView();
			mSharePop.showAtLocation(decorView, Gravity.BOTTOM, 0, 0);
		} else if (mSharePop != null && mSharePop.isShowing()) {
			mSharePop.dismiss();
		}
	}

	/**
	 * 恢复PopWindow
	 */
	private void recoverSharePopWindow() {
		// Resets the host window's alpha to 1.0, undoing the 0.7 dim applied when the popup was
		// shown.
		if (mSharePop != null) {
			WindowManager.LayoutParams windowLp = getActivity().getWindow().getAttributes();
			windowLp.alpha = 1.0F;
			getActivity().getWindow().setAttributes(windowLp);
		}
	}

	/**
	 * Fills the share content from string and drawable resources, so every platform receives the
	 * same link, image, text and title. Only the target platform varies. It passes null to
	 * directShare and then records a statistics event.
	 */
	private void shareCoupon(SharePlatform platform) {
		ShareBean bean = new ShareBean();
		bean.setUrl(getString(RTool.string(getActivity(), "layout_share_app_tofriend_shareurl")));
		bean.setImage(new ShareImage(getActivity(), RTool.drawable(getActivity(), "ic_launcher_share")));
		bean.setContent(getString(RTool.string(getActivity(), "layout_share_app_tofriend_content")));
		bean.setTitle(getString(RTool.string(getActivity(), "layout_share_app_tofriend_sharetitle")));
		ShareManager.getInstance(getActivity()).directShare(getActivity(), bean, platform, null);
		DataCollect.getInstance(getActivity()).addEvent(getActivity(), getString(RTool.string(getActivity(), "statistics_app")));
	}

	@Override
	public void onDestroy() {
		// Matches the registerReceiver call in onActivityCreated on the same activity, so the
		// receiver does not outlive the fragment.
		getActivity().unregisterReceiver(mAccountBr);
		super.onDestroy();
	}
}
