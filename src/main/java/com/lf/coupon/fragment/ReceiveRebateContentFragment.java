/*
 * Hosts three tab pages (waiting rebates, completed rebates and totals) in a TabClickFragment and
 * logs a statistics event when a tab is clicked. initPage creates each page, passes it the stored
 * home listener, and adds it with a title and the shared tab-line name. setClickHomeListener must
 * therefore run before initPage for the pages to get the listener. getTabItemView supplies the tab
 * views, and onActivityCreated attaches the click listener after the base setup.
 */
package com.lf.coupon.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.lf.activity.view.tools.TabClickFragment;
import com.lf.coupon.activity.NewMainActivity;
import com.lf.tools.datacollect.DataCollect;
import com.mobi.tool.RTool;

/**
 * 收到返利.
 */
public class ReceiveRebateContentFragment extends TabClickFragment {

    /**
     * Handed to each page in initPage; a later call to setClickHomeListener does not reach pages
     * already created.
     */
    private NewMainActivity.OnClickHomeListener mOnClickHomeListener;

    @Override
    public void initPage() {
        // Pages are added in this order, and mTabListener's positions 0 to 2 log labels named
        // after these same three pages.
        WaitRebateFragment waitRebateFragment = new WaitRebateFragment();
        waitRebateFragment.setClickHomeListener(mOnClickHomeListener);
        addPage(getString(RTool.string(getActivity(), "fragment_rebate_tab_waitrebate")),
                "fragment_rebate_main_tabline", waitRebateFragment);

        RebateDoneFragment rebateDoneFragment = new RebateDoneFragment();
        rebateDoneFragment.setClickHomeListener(mOnClickHomeListener);
        addPage(getString(RTool.string(getActivity(), "fragment_rebate_tab_rebatedone")),
                "fragment_rebate_main_tabline", rebateDoneFragment);

        TotalFragment totalFragment = new TotalFragment();
        totalFragment.setClickHomeListener(mOnClickHomeListener);
        addPage(getString(RTool.string(getActivity(), "fragment_rebate_tab_total")),
                "fragment_rebate_main_tabline", totalFragment);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Attached after super.onActivityCreated so the base class finishes its setup first.
        setOnTabClickListener(mTabListener);
    }

    public void setClickHomeListener(NewMainActivity.OnClickHomeListener onClickHomeListener) {
        mOnClickHomeListener = onClickHomeListener;
    }

    @Override
    public View getTabItemView() {
        // Returns a new view from the same layout on every call, so no tab shares a view with
        // another.
        return View.inflate(getActivity(), RTool.layout(getActivity(),
                "fragment_rebate_main_item_tab"), null);
    }

    TabListener mTabListener = new TabListener() {
        @Override
        public void clickTab(int position) {
            // Every position logs in the statistics_click_rebatetab category with a label for its
            // tab; positions outside 0 to 3 log nothing.
            if (position == 0) {
                DataCollect.getInstance(getActivity()).addEvent(getActivity(), getActivity().getString(RTool
                        .string(getActivity(),
                                "statistics_click_rebatetab")), getActivity().getString(RTool.string(getActivity(),
                        "statistics_waitrebate")));
            } else if (position == 1) {
                DataCollect.getInstance(getActivity()).addEvent(getActivity(), getActivity().getString(RTool
                        .string(getActivity(),
                                "statistics_click_rebatetab")), getActivity().getString(RTool.string(getActivity(),
                        "statistics_rebatedone")));
            } else if (position == 2) {
                DataCollect.getInstance(getActivity()).addEvent(getActivity(), getActivity().getString
                        (RTool.string
                                (getActivity(), "statistics_click_rebatetab")), getActivity().getString(RTool.string
                        (getActivity(), "statistics_totalrebate")));
            } else if (position == 3) {
                DataCollect.getInstance(getActivity()).addEvent(getActivity(), getActivity().getString
                        (RTool.string
                                (getActivity(), "statistics_click_rebatetab")), getActivity().getString(RTool.string
                        (getActivity(), "statistics_waitpay")));
            }
        }
    };
}
