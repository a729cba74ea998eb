/*
 * Shows a user's rebate records in an expandable list, keeping only those whose order status is 4,
 * 7 or 8, and lets the user delete them. Loading is asynchronous: initData, a pull-to-refresh or a
 * scroll to the list's end asks the shared RebateRecordFenYeLoader for data with mLoadParam. The
 * result comes back as a broadcast to mBroadcastReceiver, which rebuilds the filtered list and
 * switches between the list, the no-order views and the retry notice. Deletion works the same way:
 * the callback handed to the adapter saves the record, and a later DelRebateLoader broadcast
 * removes it. The receiver is registered in onActivityCreated and unregistered in onDestroy, and
 * mLoadParam is built there before the first load.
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
import com.lf.coupon.logic.money.IncomeLoader;
import com.lf.coupon.logic.rebate.DelRebateLoader;
import com.lf.coupon.logic.rebate.RebateRecord;
import com.lf.coupon.logic.rebate.RebateRecordFenYeLoader;
import com.lf.view.tools.WaitDialog;
import com.lf.view.tools.activity.WebActivity;
import com.mobi.tool.RTool;

import java.util.ArrayList;

public class TotalFragment extends Fragment {
    private SwipeRefreshLayout mTotalRefreshLayout;
    private SwipeRefreshLayout mNoOrderRefreshLayout;
    private AutoLoadExpandableListView mTotalList;
    private NewMainActivity.OnClickHomeListener mOnClickHomeListener;
    /**
     * Set true only after the first successful load has built the adapter; until then a failed
     * load shows the retry notice instead of a toast, and onActivityCreated and onHiddenChanged
     * call initData again.
     */
    private boolean mIsInit;
    /**
     * Holds the user_id parameter and serves as the key both for requesting pages and for reading
     * them back from the loader.
     */
    private LoadParam mLoadParam;
    /**
     * Set by mDelRebateCallBack before a delete completes; the delete branch of the receiver
     * removes this exact record.
     */
    private RebateRecord mCurrentRebateRecord;
    /**
     * Filtered view of the loader's records; it is cleared and refilled rather than replaced, so
     * it stays the same list object that was passed to the adapter.
     */
    private ArrayList<RebateRecord> list_fail = new ArrayList<>();
    private WaitDialog mWaitDialog;
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both income actions are registered but take this empty branch, so they neither close
            // the wait dialog nor touch the list.
            if (intent.getAction().equals("com.lf.income.refresh") || intent.getAction().equals(
                    IncomeLoader.getInstance(getActivity()).getAction())) {

            }else {
                // Every other action ends a pending request, so the dialog and both refresh
                // spinners are stopped before the result is checked.
                mWaitDialog.onCancle();
                if (mTotalRefreshLayout != null) {
                    mTotalRefreshLayout.setRefreshing(false);
                }
                if (mNoOrderRefreshLayout != null) {
                    mNoOrderRefreshLayout.setRefreshing(false);
                }
                // A missing status extra defaults to false and is handled as a failed request.
                boolean status = intent.getBooleanExtra("baseloader_status", false);
                if (intent.getAction().equals(
                        RebateRecordFenYeLoader.getInstance(getActivity()).getAction())) {
                    if (status) {
                        // The loader's list holds every record loaded so far for mLoadParam, and
                        // the filter below runs over all of it on each broadcast.
                        ArrayList<RebateRecord> list = RebateRecordFenYeLoader.getInstance(getActivity())
                                .get(mLoadParam);
                        list_fail.clear();
                        for (RebateRecord record : list) {
                            if (record.getOrder_status() == 4 || record.getOrder_status() == 7
                                    || record.getOrder_status() == 8) {
                                list_fail.add(record);
                            }
                        }
                        // No adapter yet means this is the first successful load, so the list is
                        // set up once here; later loads only refresh the existing adapter.
                        if (mTotalList.getExpandableListAdapter() == null) {
                            RebateRecordAdapter rebateRecordAdapter = new RebateRecordAdapter(
                                    getActivity(), list_fail);
                            mTotalList.setAdapter(rebateRecordAdapter);
                            rebateRecordAdapter.setDelRebateCallBack(mDelRebateCallBack);
                            mTotalList.setGroupIndicator(null);
                            mTotalList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                                @Override
                                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                                    // Returning true consumes the group click, so groups cannot be
                                    // collapsed and stay expanded by the loop below.
                                    return true;
                                }
                            });
                            // The size check uses the loader's unfiltered list: with 7 records
                            // loaded, 7 < 10 marks loading done even if only 2 pass the filter.
                            if (RebateRecordFenYeLoader.getInstance(getActivity()).isReachBottom(mLoadParam)
                                    || RebateRecordFenYeLoader.getInstance(getActivity()).get(mLoadParam)
                                    .size() < 10) {
                                mTotalList.setLoadType(AutoLoadExpandableListView.TYPE_LOADDONE);
                            }
                            for (int i = 0; i < mTotalList.getExpandableListAdapter().getGroupCount(); i++) {
                                mTotalList.expandGroup(i);
                            }
                            // If none of the loaded records pass the filter, the list is hidden
                            // and the no-order layout, which has its own refresh, is shown.
                            if (list_fail.size() == 0) {
                                mTotalList.setVisibility(View.INVISIBLE);
                                getView().findViewById(
                                        RTool.id(getActivity(), "fragment_rebate_tab_noorder_refresh")).setVisibility(View.VISIBLE);
                                getView().findViewById(
                                        RTool.id(getActivity(), "fragment_rebate_tab_total_noorder")).setVisibility(View.VISIBLE);
                            }
                            mIsInit = true;
                        } else {
                            // On later loads visibility is set both ways, because an earlier load
                            // or a delete may have hidden the list.
                            if (list_fail.size()==0) {
                                mTotalList.setVisibility(View.INVISIBLE);
                                getView().findViewById(
                                        RTool.id(getActivity(), "fragment_rebate_tab_noorder_refresh")).setVisibility(View.VISIBLE);
                                getView().findViewById(
                                        RTool.id(getActivity(), "fragment_rebate_tab_total_noorder")).setVisibility(View.VISIBLE);
                            }else {
                                mTotalList.setVisibility(View.VISIBLE);
                                getView().findViewById(
                                        RTool.id(getActivity(), "fragment_rebate_tab_noorder_refresh")).setVisibility(View.GONE);
                                getView().findViewById(
                                        RTool.id(getActivity(), "fragment_rebate_tab_total_noorder")).setVisibility(View.GONE);
                            }
                            RebateRecordAdapter rebateRecordAdapter  = (RebateRecordAdapter) mTotalList.getExpandableListAdapter();
                            rebateRecordAdapter.notifyDataSetChanged();
                            if (RebateRecordFenYeLoader.getInstance(getActivity()).isReachBottom(mLoadParam)
                                    || RebateRecordFenYeLoader.getInstance(getActivity()).get(mLoadParam)
                                    .size() < 10) {
                                mTotalList.setLoadType(AutoLoadExpandableListView.TYPE_LOADDONE);
                            }
                            // Groups added by a new page start collapsed, so every group is
                            // expanded again after each update.
                            for (int i = 0; i < mTotalList.getExpandableListAdapter().getGroupCount(); i++) {
                                mTotalList.expandGroup(i);
                            }
                        }
                    } else {
                        // Before any successful load there is no list to keep, so the clickable
                        // notice is shown for a retry through mOnClickListener.
                        if (!mIsInit){
                            mTotalList.setVisibility(View.INVISIBLE);
                            getView().findViewById(
                                    RTool.id(getActivity(), "fragment_rebate_tab_total_notice")).setVisibility(View.VISIBLE);
                        }else {
                            Toast.makeText(getActivity(), getActivity().getString(RTool.string(getActivity(), "app_loading_fail")), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else if (intent.getAction().equals(
                        DelRebateLoader.getInstance(getActivity()).getAction())) {
                    if (status) {
                        ArrayList<RebateRecord> list = RebateRecordFenYeLoader.getInstance(getActivity())
                                .get(mLoadParam);
                        // Removes the record saved by mDelRebateCallBack from the loader's list
                        // and the shown list, matched by equals.
                        list.remove(mCurrentRebateRecord);
                        list_fail.remove(mCurrentRebateRecord);
                        // The adapter may not exist if no load has succeeded yet, so the notify is
                        // guarded.
                        if (mTotalList != null && mTotalList.getExpandableListAdapter() != null) {
                            RebateRecordAdapter adapter = (RebateRecordAdapter) mTotalList.getExpandableListAdapter();
                            adapter.notifyDataSetChanged();
                        }
                        // The last shown record gone, the no-order views show as after a load.
                        if (list_fail.size() == 0) {
                            mTotalList.setVisibility(View.INVISIBLE);
                            getView().findViewById(
                                    RTool.id(getActivity(), "fragment_rebate_tab_noorder_refresh")).setVisibility(View.VISIBLE);
                            getView().findViewById(
                                    RTool.id(getActivity(), "fragment_rebate_tab_total_noorder")).setVisibility(View.VISIBLE);
                        }
                    } else {
                        Toast.makeText(getActivity(), "删除失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    };
    AutoLoadExpandableListView.LoadMoreListener mLoadMoreListener = new AutoLoadExpandableListView.LoadMoreListener() {

        @Override
        public void loadMore() {
            // Requests the next page with the same mLoadParam; the reply arrives through
            // mBroadcastReceiver.
            RebateRecordFenYeLoader.getInstance(getActivity()).loadResource(mLoadParam);

        }
    };
    SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Both refresh layouts share this listener, so a pull on either one reloads from the
            // start.
            RebateRecordFenYeLoader.getInstance(getActivity()).refreshResource(mLoadParam);
            if (mTotalList != null && mTotalList.getExpandableListAdapter() != null) {
                // Resets the footer state set to TYPE_LOADDONE by an earlier load, so scrolling to
                // the end can load more again.
                mTotalList.setLoadType(AutoLoadExpandableListView.TYPE_NEEDLOADMORE);
            }
        }
    };
    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // View ids are looked up by name through RTool at click time and compared with the
            // clicked view's id.
            if (RTool.id(getActivity(), "layout_rebate_noorder_home") == v
                    .getId()) {
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("title", getString(RTool.string(
                        getActivity(), "activity_applyrebate")));
                intent.putExtra("showUri", getString(RTool.string(getActivity(), "applyrebate_help")));
                getActivity().startActivity(intent);
            } else if (RTool.id(getActivity(), "fragment_rebate_tab_total_notice") == v.getId()){
                // The notice is only shown after a failed first load, so a tap on it retries that
                // load.
                initData();
            }
        }
    };

    RebateDoneFragment.DelRebateCallBack mDelRebateCallBack = new RebateDoneFragment.DelRebateCallBack() {
        @Override
        public void delRebate(RebateRecord rebateRecord) {
            // Only the dialog and the record are handled here; the list changes when the
            // DelRebateLoader broadcast arrives, and a success uses whichever record was stored
            // last.
            mWaitDialog.onShow();
            mCurrentRebateRecord = rebateRecord;
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Layouts, ids, colours and strings are all resolved by name through RTool rather than
        // generated resource constants.
        View view = LayoutInflater.from(getActivity()).inflate(RTool.layout(getActivity(), "fragment_rebate_tab_total"), null);
        mTotalRefreshLayout = view.findViewById(RTool.id(getActivity(), "fragment_rebate_tab_total_refresh"));
        mTotalRefreshLayout.setColorSchemeColors(getResources().getColor(RTool.color(getActivity(), "subsidiary_color")));
        mTotalRefreshLayout.setOnRefreshListener(mOnRefreshListener);
        mNoOrderRefreshLayout = view.findViewById(RTool.id(getActivity(), "fragment_rebate_tab_noorder_refresh"));
        mNoOrderRefreshLayout.setColorSchemeColors(getResources().getColor(RTool.color(getActivity(), "subsidiary_color")));
        mNoOrderRefreshLayout.setOnRefreshListener(mOnRefreshListener);
        mTotalList = view.findViewById(RTool.id(getActivity(), "fragment_rebate_tab_total_list"));
        mTotalList.setLoadMoreListener(mLoadMoreListener);
        // The dialog is created here and used by the receiver and initData, so both rely on
        // onCreateView having run first.
        mWaitDialog = new WaitDialog(getActivity(), getActivity().getString(RTool.string(getActivity(), "app_loading_text")), true, false);
        view.findViewById(RTool.id(getActivity(), "layout_rebate_noorder_home")).setOnClickListener(mOnClickListener);
        view.findViewById(RTool.id(getActivity(), "fragment_rebate_tab_total_notice")).setOnClickListener(mOnClickListener);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter(RebateRecordFenYeLoader.getInstance(getActivity()).getAction());
        intentFilter.addAction("com.lf.income.refresh");
        intentFilter.addAction(IncomeLoader.getInstance(getActivity()).getAction());
        intentFilter.addAction(DelRebateLoader.getInstance(getActivity()).getAction());
        // Registered on the activity, so onDestroy must unregister from the same activity to avoid
        // a leaked receiver.
        getActivity().registerReceiver(mBroadcastReceiver, intentFilter);
        mLoadParam = new LoadParam();
        // A user without an id is requested with an empty user_id rather than having the parameter
        // left out.
        if (CouponAccountManager.getInstance(getActivity()).getCouponUser().getUser_id() == null) {
            mLoadParam.addParams("user_id", "");
        } else {
            mLoadParam.addParams("user_id", CouponAccountManager.getInstance(getActivity()).getCouponUser().getUser_id());
        }

        // mLoadParam is built just above because initData passes it straight to the loader.
        if (!mIsInit) {
            initData();
        }
    }
    public void setClickHomeListener(NewMainActivity.OnClickHomeListener listener) {
        mOnClickHomeListener = listener;
    }

    private void initData(){
        mWaitDialog.onShow();
        // Hides the no-order and notice views and shows the list before the request, so the
        // receiver's result decides what is shown next.
        getView().findViewById(RTool.id(getActivity(), "fragment_rebate_tab_noorder_refresh")).setVisibility(View.GONE);
        getView().findViewById(RTool.id(getActivity(), "fragment_rebate_tab_total_noorder")).setVisibility(View.INVISIBLE);
        getView().findViewById(RTool.id(getActivity(), "fragment_rebate_tab_total_notice")).setVisibility(View.INVISIBLE);
        mTotalList.setVisibility(View.VISIBLE);
        RebateRecordFenYeLoader.getInstance(getActivity()).loadResource(mLoadParam);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A load that has not yet succeeded is retried each time the fragment becomes visible
        // again.
        if (!hidden && !mIsInit) {
            initData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(mBroadcastReceiver);
        // Both loaders are shared instances obtained through getInstance, and they are released
        // when this fragment is destroyed.
        RebateRecordFenYeLoader.getInstance(getActivity()).release();
        DelRebateLoader.getInstance(getActivity()).release();
    }
}
