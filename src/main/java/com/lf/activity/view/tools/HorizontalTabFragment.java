/*
 * Fragment that shows a row of tabs in a horizontal scroll view above a ViewPager, one tab and one
 * child fragment for each page a subclass adds. Tab clicks and page swipes both go to refreshView,
 * which highlights the chosen tab and scrolls it into view. The pager asks getFragmentItem for the
 * fragment of each page's value.
 */
package com.lf.activity.view.tools;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lf.view.tools.UnitConvert;
import com.mobi.tool.RTool;

import java.util.ArrayList;

/**
 * Subclasses fill mPages through addPage inside initPage. Tabs are built from that list in
 * onViewCreated, each time the view is made.
 */
public abstract class HorizontalTabFragment<T> extends Fragment {
    /**
     * Page list. Its order gives each page's tab index and pager position.
     */
    ArrayList<Page> mPages = new ArrayList<>();
    /**
     * Tab views, one for each page, at the same index as the page.
     */
    ArrayList<ViewBean> mViewBeans = new ArrayList<>();

    private HorizontalScrollView mHorizontalScrollView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout params come from the container this view
        // is later attached to.
        RelativeLayout mainView = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(RTool.layout(getActivity(), "layout_horizontaltabfragment"), null);
        return mainView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Pages must be added here. Tabs are created only for pages present at this point. A view
        // made again for the same fragment starts from no pages and no tabs.
        mPages.clear();
        mViewBeans.clear();
        initPage();

        mHorizontalScrollView = getView().findViewById(RTool.id(getActivity(), "layout_horizontaltabfragment_horizontalview"));

        LinearLayout layout = getView().findViewById(RTool.id(getActivity(), "layout_horizontaltabfragment_layout"));

        // Tabs are added to the LinearLayout in list order, so a tab's child index equals its page
        // index.
        for (int i = 0; i < mPages.size(); i++) {
            Page page = mPages.get(i);
            RelativeLayout tabLayout = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(RTool.layout(getActivity(), "fragment_home_main_item_tab"), null);
            TextView tabText = tabLayout.findViewById(RTool.id(getActivity(), "tab_text"));
            tabText.setText(page.name);
            View tabBg = tabLayout.findViewById(RTool.id(getActivity(), "tab_line"));

            ViewBean viewBean = new ViewBean();
            viewBean.layout = tabLayout;
            viewBean.text = tabText;
            viewBean.image = tabBg;
            viewBean.position = i;
            mViewBeans.add(viewBean);
            // The click listener gets the tab's page position back from this tag.
            tabLayout.setTag(viewBean);
            tabLayout.setOnClickListener(mOnClickListener);

            layout.addView(tabLayout);
        }

        // The pager is found anew by id each time, since only the view holds it.
        ViewPager viewPager = getViewPager();
        viewPager.addOnPageChangeListener(mOnPageChangeListener);
        viewPager.setAdapter(new MyFragmentPageAdapter(getChildFragmentManager()));
        viewPager.setCurrentItem(0);
        // At least one page must have been added by initPage, or mViewBeans.get(0) inside
        // refreshView throws.
        refreshView(0);
    }

    /**
     * Reads the clicked tab's position from its tag, then highlights that tab and moves the pager
     * there. The pager's onPageSelected then calls refreshView once more.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            for (int i = 0; i < mPages.size(); i++) {
                ViewBean viewBean = (ViewBean) v.getTag();
                if (i == viewBean.position) {
                    refreshView(i);
                    getViewPager().setCurrentItem(i);
                }
            }
            ft.commit();
        }
    };

    ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            refreshView(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Gives the selected tab the "main" color and shows its line view; every other tab gets the
     * plain color with its line gone. index must be below the tab count. Then it scrolls so the
     * selected tab sits about 100dp from the left edge: a tab at 500px on a 2x screen scrolls to
     * 300px. HorizontalScrollView clamps smooth scrolls to its range, so early tabs stop at 0.
     */
    private void refreshView(int index) {
        for (int i = 0; i < mViewBeans.size(); i++) {
            ViewBean viewBean = mViewBeans.get(i);
            if (i == index) {
                viewBean.text.setTextColor(getResources().getColor(RTool.color(getActivity(), "main")));
                viewBean.image.setVisibility(View.VISIBLE);
            } else {
                viewBean.text.setTextColor(getResources().getColor(RTool.color(getActivity(), "module_1_text_1")));
                viewBean.image.setVisibility(View.GONE);
            }
        }

        ViewBean viewBean = mViewBeans.get(index);
        int left = viewBean.layout.getLeft();
        mHorizontalScrollView.smoothScrollTo(left - UnitConvert.DpToPx(getActivity(), 100.0F), 0);
    }

    public abstract void initPage();

    /**
     * A state adapter, so the pager can free pages it is not showing and later recreate them
     * through getItem.
     */
    class MyFragmentPageAdapter extends FragmentStatePagerAdapter {
        public MyFragmentPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            // Each page's value is turned into its fragment by the subclass.
            return getFragmentItem(mPages.get(i).t);
        }

        @Override
        public int getCount() {
            return mPages.size();
        }
    }

    /**
     * Must be called from initPage. Pages added later get no tab.
     */
    public void addPage(String name, String image, T t) {
        Page page = new Page();
        page.name = name;
        page.image = image;
        page.t = t;
        mPages.add(page);
    }

    class ViewBean {
        RelativeLayout layout;
        TextView text;
        View image;
        int position;
    }

    /**
     * Name, image and value that addPage stores for one tab.
     */
    public class Page {
        private String name;
        private String image;
        private T t;
    }

    /**
     * Works only while the fragment has a view, since getView() is null before onCreateView and
     * after the view is destroyed.
     */
    private ViewPager getViewPager() {
        return getView().findViewById(RTool.id(getActivity(), "layout_horizontaltabfragment_content"));
    }

    /**
     * Builds the child fragment the pager shows for a page's value.
     */
    protected abstract Fragment getFragmentItem(T t);
}
