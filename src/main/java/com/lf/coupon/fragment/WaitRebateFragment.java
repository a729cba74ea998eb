/*
 * Shows a paged, pull-to-refresh list of rebate records requested with order_status "2", loaded
 * through the shared RebateRecordFenYeLoader singleton. onActivityCreated registers a broadcast
 * receiver for the loader's action, builds the LoadParam and calls initData, which shows the wait
 * dialog and requests data. The screen is updated only in the receiver, which creates or refreshes
 * the adapter, expands every group and switches between the list, the empty-state layout and the
 * failure notice. Swipe refresh and load-more pass the same LoadParam, and mIsInit stays false
 * until a first successful result, so the notice, onHiddenChanged and onActivityCreated can retry
 * the initial load.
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

public class WaitRebateFragment extends Fragment {
    private SwipeRefreshLayout mWaitRebateRefreshLayout;
    private SwipeRefreshLayout mNoOrderRefreshLayout;
    private AutoLoadExpandableListView mWaitRebateList;
    private WaitDialog mWaitDialog;
    /**
     * Set true only in the receiver, when the first successful result creates the adapter; until
     * then failures show the notice instead of a toast.
     */
    private boolean mIsInit;
    /**
     * Keeps onActivityCreated from registering the receiver twice while mIsInit is still false,
     * and tells onDestroy whether there is anything to unregister.
     */
    private boolean mReceiveRegiste;
    /**
     * The one instance passed to loadResource, refreshResource, get and isReachBottom, so every
     * request and lookup uses the same user_id and order_status.
     */
    private LoadParam mLoadParam;
    private NewMainActivity.OnClickHomeListener mOnClickHomeListener;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout params from the XML are not applied
        // against the container.
        View view = LayoutInflater.from(getActivity()).inflate(RTool.layout(getActivity(), "fragment_rebate_tab_waitrebate"), null);

        mWaitRebateRefreshLayout = view.findViewById(RTool.id(getActivity(), "fragment_rebate_tab_waitrebate_refresh"));
        mWaitRebateRefreshLayout.setColorSchemeColors(getResources()
                .getColor(RTool.color(getActivity(), "subsidiary_color")));
        // Both refresh layouts share this listener, so pulling either the list or the empty state
        // triggers the same refresh.
        mWaitRebateRefreshLayout.setOnRefreshListener(mOnRefreshListener);

        mNoOrderRefreshLayout = view.findViewById(RTool.id(getActivity(), "fragment_rebate_tab_noorder_refresh"));
        mNoOrderRefreshLayout.setColorSchemeColors(getResources()
                .getColor(RTool.color(getActivity(), "subsidiary_color")));
        mNoOrderRefreshLayout.setOnRefreshListener(mOnRefreshListener);

        mWaitRebateList = view.findViewById(RTool.id(getActivity(), "fragment_rebate_tab_waitrebate_list"));
        mWaitRebateList.setLoadMoreListener(mLoadMoreListener);
        mWaitDialog = new WaitDialog(getActivity(), getActivity().getString(RTool.string(getActivity(), "app_loading_text")), true, false);
        // The home button lives inside the no-order layout, so it is looked up through that
        // container; both clicks are dispatched by view id in mOnClickListener.
        view.findViewById(RTool.id(getActivity(), "fragment_rebate_tab_waitrebate_noorder")).findViewById(RTool.id(getActivity(), "layout_rebate_noorder_home")).setOnClickListener(mOnClickListener);
        view.findViewById(RTool.id(getActivity(), "fragment_rebate_tab_waitrebate_notice")).setOnClickListener(mOnClickListener);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Once a first load has succeeded, nothing here runs again.
        if (!mIsInit) {
            if (!mReceiveRegiste) {
                IntentFilter intentFilter = new IntentFilter(RebateRecordFenYeLoader.getInstance(getActivity()).getAction());
                getActivity().registerReceiver(mBroadcastReceiver, intentFilter);
                mReceiveRegiste = true;
            }
            mLoadParam = new LoadParam();
            // A null user id is sent as an empty string, so the request always carries a user_id
            // key.
            if (CouponAccountManager.getInstance(getActivity()).getCouponUser().getUser_id() == null) {
                mLoadParam.addParams("user_id", "");
            } else {
                mLoadParam.addParams("user_id", CouponAccountManager.getInstance(getActivity()).getCouponUser().getUser_id());
            }
            mLoadParam.addParams("order_status", "2");
            initData();
        }
    }
    public void setClickHomeListener(NewMainActivity.OnClickHomeListener onClickListener) {
        mOnClickHomeListener = onClickListener;
    }
    private void initData() {
        // The dialog is dismissed in the receiver, on both success and failure.
        mWaitDialog.onShow();


        // Resets to the list state, so a retry from the notice or empty view starts with the list
        // showing.
        mNoOrderRefreshLayout.setVisibility(View.GONE);
        getView().findViewById(RTool.id(getActivity(), "fragment_rebate_tab_waitrebate_noorder")).setVisibility(View.GONE);
        getView().findViewById(RTool.id(getActivity(), "fragment_rebate_tab_waitrebate_notice")).setVisibility(View.GONE);
        mWaitRebateRefreshLayout.setVisibility(View.VISIBLE);
        mWaitRebateList.setVisibility(View.VISIBLE);
        RebateRecordFenYeLoader.getInstance(getActivity()).loadResource(mLoadParam);
    }
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Either refresh layout may have started the request, so both spinners are stopped.
            if (mWaitRebateRefreshLayout != null) {
                mWaitRebateRefreshLayout.setRefreshing(false);
            }
            if (mNoOrderRefreshLayout != null) {
                mNoOrderRefreshLayout.setRefreshing(false);
            }
            mWaitDialog.onCancle();
            // A missing extra counts as a failure.
            boolean result = intent.getBooleanExtra("baseloader_status", false);
            if (result) {
                if (intent.getAction().equals(RebateRecordFenYeLoader.getInstance(getActivity()).getAction())) {
                    // No adapter yet means this is the first successful result; later results
                    // reuse this adapter and only call notifyDataSetChanged.
                    if (mWaitRebateList.getExpandableListAdapter() == null) {
                        mWaitRebateList.setAdapter(new RebateRecordAdapter(getActivity(), RebateRecordFenYeLoader.getInstance(getActivity()).get(mLoadParam)));
                        mWaitRebateList.setGroupIndicator(null);
                        // Consume group clicks so the groups stay expanded
                        mWaitRebateList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                            @Override
                            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                                return true;
                            }
                        });
                        // No further pages: stop auto loading
                        if (RebateRecordFenYeLoader.getInstance(getActivity()).isReachBottom(mLoadParam) || RebateRecordFenYeLoader.getInstance(getActivity()).get(mLoadParam).size() < 10) {
                            // Example: 7 records loaded is under 10, so loading stops even if the
                            // loader has not reached bottom; 10 records with isReachBottom false
                            // keep load-more enabled.
                            mWaitRebateList.setLoadType(AutoLoadExpandableListView.TYPE_LOADDONE);
                        }
                        // Groups are expanded after the adapter is set; with group clicks consumed
                        // above, they cannot be collapsed.
                        for (int i = 0; i < mWaitRebateList.getExpandableListAdapter().getGroupCount(); i++) {
                            mWaitRebateList.expandGroup(i);
                        }
                        // An empty result swaps in the no-order layout, which has its own refresh
                        // layout, so pull-to-refresh still works there.
                        if (RebateRecordFenYeLoader.getInstance(getActivity()).get(mLoadParam).size() == 0) {
                            mWaitRebateList.setVisibility(View.GONE);
                            mWaitRebateRefreshLayout.setVisibility(View.GONE);
                            getView().findViewById(RTool.id(getActivity(), "fragment_rebate_tab_waitrebate_noorder")).setVisibility(View.VISIBLE);
                            mNoOrderRefreshLayout.setVisibility(View.VISIBLE);
                        }
                        mIsInit = true;
                    } else {
                        // Visibility is recomputed in both directions, so a refresh that returns
                        // records after an empty state brings the list back.
                        if (RebateRecordFenYeLoader.getInstance(getActivity()).get(mLoadParam).size() == 0) {
                            mWaitRebateList.setVisibility(View.GONE);
                            mWaitRebateRefreshLayout.setVisibility(View.GONE);
                            getView().findViewById(RTool.id(getActivity(), "fragment_rebate_tab_waitrebate_noorder")).setVisibility(View.VISIBLE);
                            mNoOrderRefreshLayout.setVisibility(View.VISIBLE);
                        } else {
                            mWaitRebateList.setVisibility(View.VISIBLE);
                            mWaitRebateRefreshLayout.setVisibility(View.VISIBLE);
                            getView().findViewById(RTool.id(getActivity(), "fragment_rebate_tab_waitrebate_noorder")).setVisibility(View.GONE);
                            mNoOrderRefreshLayout.setVisibility(View.GONE);
                        }
                        // The cast holds because the only adapter ever set is the
                        // RebateRecordAdapter created above.
                        RebateRecordAdapter adapter = (RebateRecordAdapter) mWaitRebateList.getExpandableListAdapter();
                        adapter.notifyDataSetChanged();
                        // No further pages: stop auto loading
                        if (RebateRecordFenYeLoader.getInstance(getActivity()).isReachBottom(mLoadParam) || RebateRecordFenYeLoader.getInstance(getActivity()).get(mLoadParam).size() < 10) {
                            mWaitRebateList.setLoadType(AutoLoadExpandableListView.TYPE_LOADDONE);
                        }
                        for (int i = 0; i < mWaitRebateList.getExpandableListAdapter().getGroupCount(); i++) {
                            mWaitRebateList.expandGroup(i);
                        }
                    }
                }
            } else {
                // Before any success, the list is replaced by the tappable notice, which retries
                // through initData; afterwards a toast is shown and the loaded list is kept.
                if (!mIsInit) {
                    mWaitRebateList.setVisibility(View.GONE);
                    getView().findViewById(RTool.id(getActivity(), "fragment_rebate_tab_waitrebate_notice")).setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(getActivity(), getActivity().getString(RTool.string(getActivity(), "app_loading_fail")), Toast.LENGTH_SHORT).show();
                }

            }
        }
    };
    AutoLoadExpandableListView.LoadMoreListener mLoadMoreListener = new AutoLoadExpandableListView.LoadMoreListener() {
        @Override
        public void loadMore() {
            // Uses the same loader call and LoadParam as the initial load; the result arrives in
            // mBroadcastReceiver.
            RebateRecordFenYeLoader.getInstance(getActivity()).loadResource(mLoadParam);
        }
    };
    SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // The load type is reset to TYPE_NEEDLOADMORE so a list previously marked
            // TYPE_LOADDONE can page again; the receiver sets TYPE_LOADDONE again if the refreshed
            // data is still short.
            RebateRecordFenYeLoader.getInstance(getActivity()).refreshResource(mLoadParam);
            if (mWaitRebateList != null && mWaitRebateList.getExpandableListAdapter() != null) {
                mWaitRebateList.setLoadType(AutoLoadExpandableListView.TYPE_NEEDLOADMORE);
            }
        }
    };
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Retries the first load each time the fragment becomes visible until one succeeds.
        if (!hidden) {
            if (!mIsInit) {
                initData();
            }
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering only what was registered avoids an IllegalArgumentException from
        // unregisterReceiver.
        if (mReceiveRegiste) {
            getActivity().unregisterReceiver(mBroadcastReceiver);
        }
        // The loader singleton is released whether or not the receiver was registered.
        RebateRecordFenYeLoader.getInstance(getActivity()).release();
    }
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Ids are resolved by name at runtime through RTool, so they are compared with
            // equality instead of a switch on constants.
            if (RTool.id(getActivity(), "layout_rebate_noorder_home") == v.getId()) {
                // Opens the help page in WebActivity, with the title and the page address both
                // taken from string resources.
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("title", getString(RTool.string(getActivity(), "activity_applyrebate")));
                intent.putExtra("showUri", getString(RTool.string(getActivity(), "applyrebate_help")));
                getActivity().startActivity(intent);
            }
            else if (RTool.id(getActivity(), "fragment_rebate_tab_waitrebate_notice") == v.getId()) {
                // Tapping the failure notice restarts the initial load.
                initData();
            }

        }
    };
}
