/*
 * Horizontal tab host for the home screen, whose pages come from HomeFragmentFactory. initPage
 * always adds the home content page first and then one page for each classification passed in
 * through setData.
 */
package com.lf.coupon.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lf.activity.view.tools.HorizontalTabFragment;
import com.lf.coupon.logic.goods.HomeClassificationBean;
import com.mobi.tool.RTool;

import java.util.ArrayList;

public class HomeTabFragment extends HorizontalTabFragment<HomeClassificationBean> {
    private ArrayList<HomeClassificationBean> mDatas;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without a parent, so no layout params from the container are
        // applied.
        return inflater.inflate(RTool.layout(getActivity(),"fragment_home_content"),null);
    }

    @Override
    protected Fragment getFragmentItem(HomeClassificationBean homeClassificationBean) {
        return HomeFragmentFactory.createFragment(homeClassificationBean);
    }
    @Override
    public void initPage(){
        HomeClassificationBean mainHomeBean=new HomeClassificationBean();
        // Class id "-1" makes the factory build a HomeContentFragment for this first tab.
        mainHomeBean.setClassid("-1");
            addPage(getString(RTool.string(getActivity(),"fragment_home")),
                    "fragment_rebate_main_tabline", mainHomeBean);
        // setData must be called before initPage runs; with no data, only the home tab is shown.
        if (mDatas!=null) {
            for (HomeClassificationBean homeClassificationBean : mDatas) {
                addPage(homeClassificationBean.getName(), "fragment_rebate_main_tabline", homeClassificationBean);
            }
        }
    }
    public void setData(ArrayList<HomeClassificationBean> datas){
        mDatas=datas;
    }
}
