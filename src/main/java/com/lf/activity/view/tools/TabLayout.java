/*
 * Horizontal row of tabs of equal width, each inflated from fragment_home_main_item_tab and tagged
 * with its own TabViewBean. A tap finds the tab's index from that tag, highlights it through
 * refreshView and reports the index to OnTabClickListener. No tab is highlighted until refreshView
 * is called.
 */
package com.lf.activity.view.tools;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobi.tool.RTool;

import java.util.ArrayList;

public class TabLayout extends LinearLayout {

    private ArrayList<TabViewBean> mTabLists;
    public OnTabClickListener mOnTabClickListener;
    /**
     * Does nothing, not even the highlight, when no listener is set. indexOf works because each
     * tab layout's tag is the bean stored in mTabLists.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mOnTabClickListener != null) {
                int position = mTabLists.indexOf(v.getTag());
                refreshView(position);
                mOnTabClickListener.onTabItemClick(position);
            }
        }
    };


    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mTabLists = new ArrayList<>();
    }

    /**
     * Width 0 with weight 1 splits the row evenly, so with 4 tabs each gets a quarter. Tabs take
     * positions in the order addTab is called.
     */
    public void addTab(String name) {
        TabViewBean tab = new TabViewBean();
        RelativeLayout tabLayout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(RTool.layout(getContext(), "fragment_home_main_item_tab"), null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.weight = 1;
        tab.layout = tabLayout;
        TextView nameText = tabLayout.findViewById(RTool.id(getContext(), "tab_text"));
        tab.text = nameText;
        View tabBg = tabLayout.findViewById(RTool.id(getContext(), "tab_line"));
        tab.image = tabBg;
        mTabLists.add(tab);
        nameText.setText(name);
        tabLayout.setTag(tab);
        tabLayout.setOnClickListener(mOnClickListener);
        addView(tabLayout, lp);
    }


    /**
     * The tab at position gets the main text colour and a visible tab_line view; every other tab
     * gets the module_1_text_1 colour and has its line set to GONE. A position outside the list,
     * such as -1, leaves all tabs unselected.
     */
    public void refreshView(int position) {
        for (int i = 0; i < mTabLists.size(); i++) {
            TabViewBean viewBean = mTabLists.get(i);
            if (i == position) {
                viewBean.text.setTextColor(getResources().getColor(RTool.color(getContext(), "main")));
                viewBean.image.setVisibility(View.VISIBLE);
            } else {
                viewBean.text.setTextColor(getResources().getColor(RTool.color(getContext(), "module_1_text_1")));
                viewBean.image.setVisibility(View.GONE);
            }
        }
    }

    public void setOnTabClickListener(OnTabClickListener onTabClickListener) {
        mOnTabClickListener = onTabClickListener;
    }

    class TabViewBean {
        RelativeLayout layout;
        TextView text;
        View image;
        int position;
    }

    public interface OnTabClickListener {
        void onTabItemClick(int position);
    }
}
