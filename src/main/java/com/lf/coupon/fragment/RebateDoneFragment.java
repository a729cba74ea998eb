/*
 * Shows the paged list of rebate records requested with order status 6, under a header with the
 * income total. The loader singletons report back through broadcasts, and all of them are handled
 * by one receiver. onCreateView wires the views and listeners. onActivityCreated then registers
 * the receiver for four actions, builds mLoadParam from the user id and starts the first load
 * unless mIsInit is already set. The first load, pull-to-refresh and scroll-to-bottom all end in
 * that receiver, which stops the spinners, closes the wait dialog and chooses between the list,
 * the empty layout and the retry notice. A delete depends on mCurrentRebateRecord being set by the
 * adapter callback before the delete loader's broadcast arrives.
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
import android.widget.TextView;
import android.widget.Toast;

import com.lf.activity.view.tools.AutoLoadExpandableListView;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.coupon.activity.NewMainActivity;
import com.lf.coupon.activity.RebateIncomeDetailActivity;
import com.lf.coupon.fragment.adapter.RebateRecordAdapter;
import com.lf.coupon.logic.account.CouponAccountManager;
import com.lf.coupon.logic.money.IncomeLoader;
import com.lf.coupon.logic.money.IncomeSnapshot;
import com.lf.coupon.logic.rebate.DelRebateLoader;
import com.lf.coupon.logic.rebate.RebateRecord;
import com.lf.coupon.logic.rebate.RebateRecordFenYeLoader;
import com.lf.view.tools.WaitDialog;
import com.lf.view.tools.activity.WebActivity;
import com.mobi.tool.RTool;

import java.util.ArrayList;

/**
 * 收到返利.
 */
public class RebateDoneFragment extends Fragment {

    /**
     * One refresh layout wraps the list and the other wraps the empty state. Both call the same
     * listener, and the receiver stops both because either one may be the visible one.
     */
    private SwipeRefreshLayout mRebateDoneRefreshLayout, mNoOrderRefreshLayout;
    private AutoLoadExpandableListView mRebateDoneList;
    /**
     * mReceiveRegiste guards the unregister in onDestroy. mIsInit turns true after a successful
     * list load; it decides between the retry notice and a toast on failure, and whether
     * onHiddenChanged loads again.
     */
    private boolean mReceiveRegiste, mIsInit;
    private NewMainActivity.OnClickHomeListener mOnClickHomeListener;
    /**
     * This is the key for every loader call, and the loader's list is read back with
     * get(mLoadParam), so all calls must use this same object built in onActivityCreated.
     */
    private LoadParam mLoadParam;
    private WaitDialog mWaitDialog;
    /**
     * Holds the record from the last delete callback; it is removed from the loader's list when a
     * successful delete broadcast arrives.
     */
    private RebateRecord mCurrentRebateRecord;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent and returned as the fragment's view, so getView() in the
        // later methods searches this tree.
        View baseView = LayoutInflater.from(getActivity()).inflate(RTool.layout(getActivity(),
                "fragment_rebate_tab_rebatedone"), null);

        mRebateDoneRefreshLayout = baseView.findViewById(RTool.id(getActivity(),
                "fragment_rebate_tab_rebatedone_refresh"));
        //设置下拉加载后转动的颜色
        mRebateDoneRefreshLayout.setColorSchemeColors(getResources().getColor(RTool.color(getActivity(),
                "subsidiary_color")));
        mRebateDoneRefreshLayout.setOnRefreshListener(mOnRefreshListener);

        mNoOrderRefreshLayout = baseView.findViewById(RTool.id(getActivity(),
                "fragment_rebate_tab_noorder_refresh"));
        //设置下拉加载后转动的颜色
        mNoOrderRefreshLayout.setColorSchemeColors(getResources().getColor(RTool.color(getActivity(),
                "subsidiary_color")));
        mNoOrderRefreshLayout.setOnRefreshListener(mOnRefreshListener);

        mRebateDoneList = baseView.findViewById(RTool.id(getActivity(),
                "fragment_rebate_tab_rebatedone_list"));
        // Reaching the end of the list calls mLoadMoreListener, which requests the next page with
        // the same params.
        mRebateDoneList.setLoadMoreListener(mLoadMoreListener);

        // Shown by initData and by the delete callback, and closed at the start of every
        // broadcast, whatever its action.
        mWaitDialog = new WaitDialog(getActivity(), getActivity().getString(RTool.string(getActivity(),
                "app_loading_text")), true, false);

        // These three views share mOnClickListener, which dispatches on the view id; the notice
        // works as a retry button.
        baseView.findViewById(RTool.id(getActivity(), "layout_rebate_noorder_home")).setOnClickListener
                (mOnClickListener);
        baseView.findViewById(RTool.id(getActivity(), "fragment_rebate_tab_rebatedone_notice")).
                setOnClickListener(
                mOnClickListener);
        baseView.findViewById(RTool.id(getActivity(), "fragment_rebate_tab_total_header")).setOnClickListener
                (mOnClickListener);
        return baseView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The header shows the in-memory snapshot at once, and income broadcasts update it later;
        // for example, a getFlMoney() of 12.5 shows "12.5元".
        IncomeSnapshot incomeSnapshot = IncomeLoader.getInstance(getActivity()).getMemorySnapshot();
        ((TextView)getView().findViewById(RTool.id(getActivity(), "fragment_rebate_tab_total_header_value")))
                .setText(incomeSnapshot.getFlMoney() + "元");

        // One filter covers the page loader, the income refresh action, the income loader and the
        // delete loader; the receiver tells them apart by action.
        IntentFilter intentFilter = new IntentFilter(RebateRecordFenYeLoader.getInstance(getActivity()).getAction());
        intentFilter.addAction("com.lf.income.refresh");
        intentFilter.addAction(IncomeLoader.getInstance(getActivity()).getAction());
        intentFilter.addAction(DelRebateLoader.getInstance(getActivity()).getAction());
        // Registered only after the views exist, because onReceive reads getView() and the list.
        getActivity().registerReceiver(mBroadcastReceiver, intentFilter);
        mReceiveRegiste = true;

        mLoadParam = new LoadParam();
        // A null user id is sent as an empty string, so the user_id parameter is always present.
        if (CouponAccountManager.getInstance(getActivity()).getCouponUser().getUser_id() == null) {
            mLoadParam.addParams("user_id", "");
        } else {
            mLoadParam.addParams("user_id", CouponAccountManager.getInstance(getActivity()).getCouponUser()
                    .getUser_id());
        }
        // This fixed status filter goes with every page request this fragment makes.
        mLoadParam.addParams("order_status", "6");
        // Loads only while no successful load has set mIsInit.
        if (!mIsInit) {
            initData();
        }
    }

    //设置点击导航条事件
    public void setClickHomeListener(NewMainActivity.OnClickHomeListener onClickHomeListener) {
        mOnClickHomeListener = onClickHomeListener;
    }

    //初始化加载数据
    private void initData() {
        // Resets the screen to the list state: the empty layout, the empty message and the retry
        // notice are hidden, so only the result broadcast decides what shows next.
        mWaitDialog.onShow();
        getView().findViewById(RTool.id(getActivity(), "fragment_rebate_tab_noorder_refresh")).setVisibility(View
                .GONE);
        getView().findViewById(RTool.id(getActivity(), "fragment_rebate_tab_rebatedone_noorder")).setVisibility(View
                .GONE);
        getView().findViewById(RTool.id(getActivity(), "fragment_rebate_tab_rebatedone_notice")).setVisibility(View
                .GONE);
        mRebateDoneList.setVisibility(View.VISIBLE);

        // The outcome is handled in mBroadcastReceiver under this loader's action.
        RebateRecordFenYeLoader.getInstance(getActivity()).loadResource(mLoadParam);
    }

    //刷新广播接收器
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every broadcast, including income and delete ones, ends a pull-to-refresh on either
            // layout.
            if (mRebateDoneRefreshLayout != null) {
                mRebateDoneRefreshLayout.setRefreshing(false);
            }
            if (mNoOrderRefreshLayout != null) {
                mNoOrderRefreshLayout.setRefreshing(false);
            }

            mWaitDialog.onCancle();

            // Success flag from the loader's intent; a missing extra counts as failure.
            boolean status = intent.getBooleanExtra("baseloader_status", false);
            if (intent.getAction().equals("com.lf.income.refresh") || intent.getAction()
                    .equals(IncomeLoader.getInstance(getActivity()).getAction())) {
                // Income broadcasts update only the header text and leave the list as it is.
                IncomeSnapshot incomeSnapshot = IncomeLoader.getInstance(getActivity()).getMemorySnapshot();
                ((TextView)getView().findViewById(RTool.id(getActivity(), "fragment_rebate_tab_total_header_value")))
                        .setText(incomeSnapshot.getFlMoney() + "元");
            } else if (intent.getAction().equals(DelRebateLoader.getInstance(getActivity()).getAction())) {
                if (status) {
                    // Edits the list that get(mLoadParam) returns, the same call that supplied the
                    // adapter's data when the adapter was built.
                    ArrayList<RebateRecord> rebateRecordArrayList = RebateRecordFenYeLoader.getInstance(getActivity())
                            .get(mLoadParam);
                    // Removes the first element equal to mCurrentRebateRecord; if none matches,
                    // the list stays unchanged.
                    rebateRecordArrayList.remove(mCurrentRebateRecord);
                    if (mRebateDoneList != null && mRebateDoneList.getExpandableListAdapter() != null) {
                        RebateRecordAdapter adapter = (RebateRecordAdapter)mRebateDoneList.getExpandableListAdapter();
                        adapter.notifyDataSetChanged();
                    }
                    // The last record gone, the empty state shows as after a load.
                    if (rebateRecordArrayList.size() == 0) {
                        mRebateDoneList.setVisibility(View.GONE);
                        getView().findViewById(RTool.id(getActivity(), "fragment_rebate_tab_noorder_refresh"))
                                .setVisibility(View.VISIBLE);
                        getView().findViewById(RTool.id(getActivity(), "fragment_rebate_tab_rebatedone_noorder"))
                                .setVisibility(View.VISIBLE);
                    }
                } else {
                    // A failed delete keeps the record and only shows a toast.
                    Toast.makeText(getActivity(), "删除失败", Toast.LENGTH_SHORT).show();
                }
            } else if (intent.getAction().equals(RebateRecordFenYeLoader.getInstance(getActivity()).getAction())) {
                if (status) {
                    // No adapter yet means this is the first successful page, so the adapter is
                    // built and the list configured once; later broadcasts take the else branch
                    // and only notify.
                    if (mRebateDoneList.getExpandableListAdapter() == null) {
                        RebateRecordAdapter adapter = new RebateRecordAdapter(getActivity(),
                                RebateRecordFenYeLoader.getInstance(getActivity()).get(mLoadParam));
                        mRebateDoneList.setAdapter(adapter);
                        // The adapter reports delete taps through mDelRebateCallBack.
                        adapter.setDelRebateCallBack(mDelRebateCallBack);
                        mRebateDoneList.setGroupIndicator(null);
                        // Returning true consumes group clicks, so groups never collapse; with the
                        // expandGroup loop below, every group stays open.
                        mRebateDoneList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                            @Override
                            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                                return true;
                            }
                        });


                        // Stops auto-loading when the loader reports the end or when the first
                        // page holds fewer than 10 records; for example, 7 records means no next
                        // page is requested.
                        if (RebateRecordFenYeLoader.getInstance(getActivity()).isReachBottom
                                (mLoadParam)
                                || RebateRecordFenYeLoader.getInstance(getActivity()).get(mLoadParam)
                                .size() < 10) {
                            mRebateDoneList.setLoadType(AutoLoadExpandableListView.TYPE_LOADDONE);
                        }

                        // Must run after setAdapter so that getGroupCount sees the loaded groups.
                        for (int i = 0; i < mRebateDoneList.getExpandableListAdapter().getGroupCount(); i++) {
                            mRebateDoneList.expandGroup(i);
                        }

                        // An empty result shows the empty layout, which has its own refresh
                        // layout, so the user can still pull to reload.
                        if (RebateRecordFenYeLoader.getInstance(getActivity()).get(mLoadParam)
                                .size() == 0) {
                            mRebateDoneList.setVisibility(View.GONE);
                            getView().findViewById(RTool.id(getActivity(), "fragment_rebate_tab_noorder_refresh"))
                                    .setVisibility(View.VISIBLE);
                            getView().findViewById(RTool.id(getActivity(), "fragment_rebate_tab_rebatedone_noorder"))
                                    .setVisibility(View.VISIBLE);
                        } else {
                            mRebateDoneList.setVisibility(View.VISIBLE);
                            getView().findViewById(RTool.id(getActivity(), "fragment_rebate_tab_total_header"))
                                    .setVisibility(View.VISIBLE);
                            getView().findViewById(RTool.id(getActivity(), "fragment_rebate_tab_noorder_refresh"))
                                    .setVisibility(View.GONE);
                            getView().findViewById(RTool.id(getActivity(), "fragment_rebate_tab_rebatedone_noorder"))
                                    .setVisibility(View.GONE);
                        }
                    } else {
                        // Same visibility choice as in the first-load branch, applied here after
                        // refreshes and later pages.
                        if (RebateRecordFenYeLoader.getInstance(getActivity()).get(mLoadParam)
                                .size() == 0) {
                            mRebateDoneList.setVisibility(View.GONE);
                            getView().findViewById(RTool.id(getActivity(), "fragment_rebate_tab_noorder_refresh"))
                                    .setVisibility(View.VISIBLE);
                            getView().findViewById(RTool.id(getActivity(), "fragment_rebate_tab_rebatedone_noorder"))
                                    .setVisibility(View.VISIBLE);
                        } else {
                            mRebateDoneList.setVisibility(View.VISIBLE);
                            getView().findViewById(RTool.id(getActivity(), "fragment_rebate_tab_total_header"))
                                    .setVisibility(View.VISIBLE);
                            getView().findViewById(RTool.id(getActivity(), "fragment_rebate_tab_noorder_refresh"))
                                    .setVisibility(View.GONE);
                            getView().findViewById(RTool.id(getActivity(), "fragment_rebate_tab_rebatedone_noorder"))
                                    .setVisibility(View.GONE);
                        }

                        // Notifies the adapter so the list redraws from the loader's current data.
                        RebateRecordAdapter adapter = (RebateRecordAdapter)mRebateDoneList.getExpandableListAdapter();
                        adapter.notifyDataSetChanged();

                        // The size is that of the whole accumulated list, so after a full first
                        // page only isReachBottom can stop loading; for example, pages of 10 and 3
                        // records give 13, and the stop relies on isReachBottom.
                        if (RebateRecordFenYeLoader.getInstance(getActivity()).isReachBottom
                                (mLoadParam)
                                || RebateRecordFenYeLoader.getInstance(getActivity()).get(mLoadParam)
                                .size() < 10) {
                            mRebateDoneList.setLoadType(AutoLoadExpandableListView.TYPE_LOADDONE);
                        }

                        // Expands again so that groups added by a new page also open.
                        for (int i = 0; i < mRebateDoneList.getExpandableListAdapter().getGroupCount(); i++) {
                            mRebateDoneList.expandGroup(i);
                        }
                    }
                    // Set on every successful page load; from then on a failure only shows a
                    // toast, and onHiddenChanged no longer loads.
                    mIsInit = true;
                } else {
                    // Before any successful load, a failure replaces the list with the notice, and
                    // clicking it calls initData again.
                    if (!mIsInit) {
                        mRebateDoneList.setVisibility(View.GONE);
                        getView().findViewById(RTool.id(getActivity(), "fragment_rebate_tab_rebatedone_notice"))
                                .setVisibility(View.VISIBLE);
                    } else {
                        Toast.makeText(getActivity(), getActivity().getString(RTool.string(getActivity(),
                                "app_loading_fail")),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    };

    //加载更多监听
    AutoLoadExpandableListView.LoadMoreListener mLoadMoreListener = new AutoLoadExpandableListView.LoadMoreListener() {
        @Override
        public void loadMore() {
            // Uses the same mLoadParam, so the new page is read back through the same
            // get(mLoadParam) list the adapter shows.
            RebateRecordFenYeLoader.getInstance(getActivity()).loadResource(mLoadParam);
        }
    };

    //下拉刷新监听
    SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // The result arrives through the receiver, which also ends the spinner.
            RebateRecordFenYeLoader.getInstance(getActivity()).refreshResource(mLoadParam);
            if (mRebateDoneList != null && mRebateDoneList.getExpandableListAdapter() != null) {
                // Turns auto-loading back on after TYPE_LOADDONE may have turned it off; this is
                // skipped before the adapter exists.
                mRebateDoneList.setLoadType(AutoLoadExpandableListView.TYPE_NEEDLOADMORE);
            }
        }
    };

    //响应点击事件
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // RTool looks ids up by name at run time, so they are compared in a chain of ifs
            // rather than in a switch.
            if (RTool.id(getActivity(), "layout_rebate_noorder_home") == v.getId()) {
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("title", getString(RTool.string(getActivity(), "activity_applyrebate")));
                intent.putExtra("showUri", getString(RTool.string(getActivity(), "applyrebate_help")));
                getActivity().startActivity(intent);
            } else if (RTool.id(getActivity(), "fragment_rebate_tab_rebatedone_notice") == v.getId()) {
                // Retrying from the notice repeats the full first load, wait dialog included.
                initData();
            } else if (RTool.id(getActivity(), "layout_rebate_howtorebate") == v.getId()) {
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("title", getString(RTool.string(getActivity(), "activity_applyrebate")));
                intent.putExtra("showUri", getString(RTool.string(getActivity(), "applyrebate_help")));
                getActivity().startActivity(intent);
            } else if (RTool.id(getActivity(), "fragment_rebate_tab_total_header") == v.getId()) {
                // Needs a non-null, non-empty user id; otherwise a log-in-first toast is shown.
                if (CouponAccountManager.getInstance(getActivity()).getCouponUser().getUser_id() != null && CouponAccountManager.getInstance(getActivity()).getCouponUser().getUser_id().length() > 0) {
                    Intent intent = new Intent(getActivity(), RebateIncomeDetailActivity.class);
                    getActivity().startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), getString(RTool.string(getActivity(),
                            "fragment_myaccount_loginfirst")), Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    //删除返利回调
    DelRebateCallBack mDelRebateCallBack = new DelRebateCallBack() {
        @Override
        public void delRebate(RebateRecord rebateRecord) {
            // Shows the wait dialog and remembers the record; the receiver closes the dialog and
            // removes the record when the delete loader's broadcast arrives.
            mWaitDialog.onShow();
            mCurrentRebateRecord = rebateRecord;

        }
    };

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Loads when the tab becomes visible and no load has succeeded yet, so a failed first load
        // is tried again each time the tab is shown.
        if (!hidden && !mIsInit) {
            initData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only after registration in onActivityCreated, since unregistering a receiver
        // that was never registered throws IllegalArgumentException.
        if (mReceiveRegiste) {
            getActivity().unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }
        // Both loaders are released after the receiver for their broadcasts has been removed.
        RebateRecordFenYeLoader.getInstance(getActivity()).release();
        DelRebateLoader.getInstance(getActivity()).release();
    }

    /**
     * Set on RebateRecordAdapter so the adapter can hand the chosen record back to this fragment.
     */
    public interface DelRebateCallBack {
        public void delRebate(RebateRecord rebateRecord);
    }
}
