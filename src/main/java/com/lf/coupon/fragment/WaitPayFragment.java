/*
 * Shows a paged list of rebate records, with every group kept expanded, fetched through the shared
 * RebateRecordFenYeLoader using user_id and order_status "7" parameters. Loading starts in
 * onHiddenChanged, when the fragment is first shown: it registers a receiver for the loader's
 * action, builds mLoadParam and calls initData, which shows the wait dialog and requests data.
 * Pull-to-refresh and scrolling to the bottom request more, and every result comes back through
 * the receiver, which builds or updates the adapter and switches between the list, no-order and
 * retry views. onDestroy unregisters the receiver and releases the loader.
 */
package com.lf.coupon.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.lf.activity.view.tools.AutoLoadExpandableListView;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.coupon.activity.NewMainActivity;
import com.lf.coupon.fragment.adapter.RebateRecordAdapter;
import com.lf.coupon.logic.account.CouponAccountManager;
import com.lf.coupon.logic.rebate.RebateRecordFenYeLoader;
import com.lf.view.tools.WaitDialog;
import com.lf.view.tools.activity.WebActivity;
import com.mobi.tool.RTool;
import com.umeng.socialize.utils.Log;

public class WaitPayFragment extends Fragment {

	private SwipeRefreshLayout mWaitPayRefreshLayout;
	private SwipeRefreshLayout mNoOrderRefreshLayout;
	private AutoLoadExpandableListView mWaitPayList;

	private LoadParam mLoadParam;

	private WaitDialog mWaitDialog;
	
	/**
	 * Set once the receiver is registered, so registration happens a single time and onDestroy
	 * knows whether there is anything to unregister.
	 */
	private boolean mReceiveRegiste;
	
	/**
	 * Becomes true after the first successful result creates the adapter; it stops onHiddenChanged
	 * from reloading and decides how a failed load is shown.
	 */
	private boolean mIsInit;

	/**
	 * Handles every result broadcast from the loader; both spinners and the wait dialog are
	 * cleared first, whatever the outcome.
	 */
	BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (mWaitPayRefreshLayout != null) {
				mWaitPayRefreshLayout.setRefreshing(false);
			}

			if (mNoOrderRefreshLayout != null) {
				mNoOrderRefreshLayout.setRefreshing(false);
			}

			mWaitDialog.onCancle();
			// A missing extra reads as false, so it counts as a failed load.
			boolean status = intent.getBooleanExtra(
					"baseloader_status", false);
			if (status) {
				if (intent
						.getAction()
						.equals(RebateRecordFenYeLoader.getInstance(
								getActivity()).getAction())) {
					// No adapter yet means this is the first successful result, so the adapter is
					// built from the loader's records for mLoadParam.
					if (mWaitPayList.getExpandableListAdapter() == null) {
						mWaitPayList
								.setAdapter(new RebateRecordAdapter(
										getActivity(),
										RebateRecordFenYeLoader
												.getInstance(getActivity())
												.get(mLoadParam)));
						mWaitPayList.setGroupIndicator(null);
						// Groups stay expanded and cannot be collapsed
						mWaitPayList
								.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

									@Override
									public boolean onGroupClick(
											ExpandableListView parent, View v,
											int groupPosition, long id) {
										return true;
									}
								});

						// Stops auto-loading when the loader reports the bottom or fewer than 10
						// records are held; for example, 7 records gives TYPE_LOADDONE even if the
						// loader has not reached the bottom.
						if (RebateRecordFenYeLoader.getInstance(getActivity())
								.isReachBottom(mLoadParam)
								|| RebateRecordFenYeLoader
										.getInstance(getActivity())
										.get(mLoadParam).size() < 10) {
							mWaitPayList.setLoadType(AutoLoadExpandableListView.TYPE_LOADDONE);
						}

						// Group clicks are swallowed above, so the groups must be expanded here or
						// they could never be opened.
						for (int i = 0; i < mWaitPayList
								.getExpandableListAdapter().getGroupCount(); i++) {
							mWaitPayList.expandGroup(i);
						}

						// An empty first result hides the list and shows the no-order refresh
						// layout and its message instead.
						if (RebateRecordFenYeLoader
								.getInstance(getActivity())
								.get(mLoadParam).size() == 0) {
							mWaitPayList.setVisibility(View.GONE);
							getView()
									.findViewById(
											RTool.id(getActivity(),
													"fragment_rebate_tab_noorder_refresh"))
									.setVisibility(View.VISIBLE);
							getView()
									.findViewById(
											RTool.id(getActivity(),
													"fragment_rebate_tab_waitpay_noorder"))
									.setVisibility(View.VISIBLE);
						}
						mIsInit = true;
					} else {
						// A refresh can empty or refill the list, so the list and the no-order
						// views are switched both ways.
						boolean empty = RebateRecordFenYeLoader.getInstance(getActivity())
								.get(mLoadParam).size() == 0;
						mWaitPayList.setVisibility(empty ? View.GONE : View.VISIBLE);
						getView().findViewById(RTool.id(getActivity(), "fragment_rebate_tab_noorder_refresh"))
								.setVisibility(empty ? View.VISIBLE : View.GONE);
						getView().findViewById(RTool.id(getActivity(), "fragment_rebate_tab_waitpay_noorder"))
								.setVisibility(empty ? View.VISIBLE : View.GONE);
						// The existing adapter is kept and told to redraw rather than being
						// replaced.
						RebateRecordAdapter adapter = (RebateRecordAdapter) mWaitPayList
								.getExpandableListAdapter();
						adapter.notifyDataSetChanged();

						if (RebateRecordFenYeLoader.getInstance(getActivity())
								.isReachBottom(mLoadParam)
								|| RebateRecordFenYeLoader
										.getInstance(getActivity())
										.get(mLoadParam).size() < 10) {
							mWaitPayList.setLoadType(AutoLoadExpandableListView.TYPE_LOADDONE);
						}

						// Groups added by this load are expanded too, since they cannot be opened
						// by a click.
						for (int i = 0; i < mWaitPayList
								.getExpandableListAdapter().getGroupCount(); i++) {
							mWaitPayList.expandGroup(i);
						}
					}
				}
			} else {
				// A failure before any successful load replaces the list with the retry notice,
				// which calls initData when tapped; later failures keep the shown records and only
				// show a toast.
				if (!mIsInit) {
					mWaitPayList.setVisibility(View.GONE);
					getView()
							.findViewById(
									RTool.id(getActivity(),
											"fragment_rebate_tab_waitpay_notice"))
							.setVisibility(View.VISIBLE);
				} else {
					Toast.makeText(
							getActivity(),
							getActivity().getString(
									RTool.string(getActivity(),
											"app_loading_fail")),
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	AutoLoadExpandableListView.LoadMoreListener mLoadMoreListener = new AutoLoadExpandableListView.LoadMoreListener() {

		@Override
		public void loadMore() {
			Log.d("WaitPayFragment", "loadMore()");
			// Requests the next page with the same parameters; the result arrives through the
			// receiver.
			RebateRecordFenYeLoader.getInstance(getActivity()).loadResource(
					mLoadParam);
		}

	};

	SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {

		@Override
		public void onRefresh() {
			// Reloads the data for the same parameters, then sets the list back to
			// TYPE_NEEDLOADMORE so auto-loading works again after an earlier TYPE_LOADDONE; this
			// is skipped until the adapter exists.
			RebateRecordFenYeLoader.getInstance(getActivity())
					.refreshResource(mLoadParam);

			if (mWaitPayList != null
					&& mWaitPayList.getExpandableListAdapter() != null) {
				mWaitPayList.setLoadType(AutoLoadExpandableListView.TYPE_NEEDLOADMORE);
			}
		}

	};

	/**
	 * Supplied through setClickHomeListener; it must be set before the no-order home button is
	 * tapped.
	 */
	private NewMainActivity.OnClickHomeListener mOnClickHomeListener;

	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Dispatches on the view id: home hands off to the listener, the retry notice reloads,
			// and the how-to link opens WebActivity with a title and page address taken from
			// string resources.
			if (RTool.id(getActivity(), "layout_rebate_noorder_home") == v
					.getId()) {
				mOnClickHomeListener.clickHome();
			} else if (RTool.id(getActivity(),
					"fragment_rebate_tab_waitpay_notice") == v.getId()) {
				initData();
			} else if (RTool.id(getActivity(), "layout_rebate_howtorebate") == v.getId()) {
				Intent intent = new Intent(getActivity(), WebActivity.class);
				intent.putExtra(
						"title",
						getString(RTool.string(getActivity(),
								"activity_applyrebate")));
				intent.putExtra("showUri", getString(RTool.string(
						getActivity(), "applyrebate_help")));
				getActivity().startActivity(intent);
			}
		}

	};

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(
				RTool.layout(getActivity(), "fragment_rebate_tab_waitpay"),
				null);

		// Both refresh layouts share one listener, so pulling either one reloads the same data.
		mWaitPayRefreshLayout = view
				.findViewById(RTool.id(getActivity(),
						"fragment_rebate_tab_waitpay_refresh"));
		mWaitPayRefreshLayout.setColorSchemeColors(getResources().getColor(
				RTool.color(getActivity(), "subsidiary_color")));
		mWaitPayRefreshLayout.setOnRefreshListener(mOnRefreshListener);

		mNoOrderRefreshLayout = view
				.findViewById(RTool.id(getActivity(),
						"fragment_rebate_tab_noorder_refresh"));
		mNoOrderRefreshLayout.setColorSchemeColors(getResources().getColor(
				RTool.color(getActivity(), "subsidiary_color")));
		mNoOrderRefreshLayout.setOnRefreshListener(mOnRefreshListener);

		mWaitPayList = view
				.findViewById(RTool.id(getActivity(),
						"fragment_rebate_tab_waitpay_list"));
		mWaitPayList.setLoadMoreListener(mLoadMoreListener);
		// Shown by initData and dismissed in the receiver on every result.
		this.mWaitDialog = new WaitDialog(getActivity(),
				getActivity().getString(
						RTool.string(getActivity(), "app_loading_text")), true,
				false);

		view.findViewById(RTool.id(getActivity(), "layout_rebate_noorder_home"))
				.setOnClickListener(mOnClickListener);
		view.findViewById(
				RTool.id(getActivity(), "fragment_rebate_tab_waitpay_notice"))
				.setOnClickListener(mOnClickListener);
		view.findViewById(RTool.id(getActivity(), "layout_rebate_howtorebate"))
				.setOnClickListener(mOnClickListener);
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	public void setClickHomeListener(NewMainActivity.OnClickHomeListener l) {
		mOnClickHomeListener = l;
	}

	/**
	 * Returns the screen to its loading state: the no-order and retry views are hidden and the
	 * list is shown before the load is requested. mLoadParam and the view must already exist.
	 */
	private void initData() {
		mWaitDialog.onShow();
		this.getView()
				.findViewById(
						RTool.id(getActivity(),
								"fragment_rebate_tab_noorder_refresh"))
				.setVisibility(View.GONE);
		this.getView()
				.findViewById(
						RTool.id(getActivity(),
								"fragment_rebate_tab_waitpay_noorder"))
				.setVisibility(View.GONE);
		this.getView()
				.findViewById(
						RTool.id(getActivity(),
								"fragment_rebate_tab_waitpay_notice"))
				.setVisibility(View.GONE);
		this.mWaitPayList.setVisibility(View.VISIBLE);
		RebateRecordFenYeLoader.getInstance(getActivity()).loadResource(
				mLoadParam);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);

		// Runs only while nothing has loaded successfully, so each showing before the first
		// success registers the receiver if needed, rebuilds the parameters and reloads.
		if (!hidden && !mIsInit) {
			if (!mReceiveRegiste) {
				IntentFilter intentFilter = new IntentFilter(
						RebateRecordFenYeLoader.getInstance(getActivity())
								.getAction());
				getActivity().registerReceiver(mBroadcastReceiver,
						intentFilter);
				mReceiveRegiste = true;
			}
			
			mLoadParam = new LoadParam();
			// A user without an id is sent as an empty user_id rather than null.
			if (CouponAccountManager.getInstance(getActivity()).getCouponUser()
					.getUser_id() == null) {
				mLoadParam.addParams("user_id", "");
			} else {
				mLoadParam
						.addParams("user_id",
								CouponAccountManager
										.getInstance(getActivity())
										.getCouponUser().getUser_id());
			}
			mLoadParam.addParams("order_status", "7");
			
			initData();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering a receiver that was never registered throws IllegalArgumentException,
		// hence the flag check.
		if (mReceiveRegiste) {
			getActivity().unregisterReceiver(mBroadcastReceiver);
		}
		RebateRecordFenYeLoader.getInstance(getActivity()).release();
	}
}
