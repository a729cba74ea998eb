/*
 * Builds a vertical layout with a GridView tab row above a content frame, lets the subclass
 * register pages through addPage inside initPage, and switches pages by showing the chosen child
 * fragment and hiding the others. Each page is added hidden to the child fragment manager when
 * registered, so all pages stay alive. The grid gets one column per page, and its adapter draws
 * each tab from a view made by getTabItemView.
 */
package com.lf.activity.view.tools;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mobi.tool.RTool;

import java.util.ArrayList;
import java.util.List;

/**
 * TabClickActivity 的 Fragment 版: 顶部一排标签, 下面是子页面, 切换时只显示/隐藏.
 * 视图在代码中创建; 标签项视图由 getTabItemView 提供, 含 tab_image (ImageView) 和可选的 tab_text.
 */
public abstract class TabClickFragment extends Fragment implements AdapterView.OnItemClickListener {

    private ArrayList<Page> mPages;
    private TabListener mTabListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        GridView tab = new GridView(getActivity());
        root.addView(tab, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        FrameLayout content = new FrameLayout(getActivity());
        content.setId(RTool.id(getActivity(), "activity_main_content"));
        // Height 0 with weight 1 gives the content frame all the height left below the tabs.
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The list must exist before initPage, because addPage appends to it.
        mPages = new ArrayList<>();
        initPage();
        GridView tab = (GridView) ((ViewGroup) view).getChildAt(0);
        tab.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        tab.setAdapter(new TabAdapter(getActivity(), mPages));
        tab.setOnItemClickListener(this);
        // One column per page puts every tab in a single row.
        tab.setNumColumns(mPages.size());
        tab.setItemChecked(0, true);
        // A transparent selector removes the default press highlight; the checked item keeps the
        // single-choice state.
        tab.setSelector(new ColorDrawable(0x00000000));
        if (mPages.size() > 0) {
            // Commits are queued in order, so this show runs after addPage's add-and-hide
            // transactions and leaves page 0 visible.
            getChildFragmentManager().beginTransaction().show(mPages.get(0).mFragment).commit();
        }
    }

    public abstract void initPage();

    public abstract View getTabItemView();

    /**
     * 子页面加入后先隐藏
     */
    protected void addPage(String text, String image, Fragment fragment) {
        Page page = new Page();
        page.mText = text;
        page.mImage = image;
        page.mFragment = fragment;
        mPages.add(page);
        // The fragment is added to the content frame and hidden in the same transaction.
        getChildFragmentManager().beginTransaction()
                .add(RTool.id(getActivity(), "activity_main_content"), fragment).hide(fragment).commit();
    }

    public void setOnTabClickListener(TabListener tabListener) {
        mTabListener = tabListener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        // Example: with three pages and position 1, pages 0 and 2 are hidden and page 1 shown in
        // one commit; the listener runs before the commit.
        for (int i = 0; i < mPages.size(); i++) {
            if (i == position) {
                if (mTabListener != null) {
                    mTabListener.clickTab(position);
                }
                ft.show(mPages.get(i).mFragment);
            } else {
                ft.hide(mPages.get(i).mFragment);
            }
        }
        ft.commit();
    }

    private static class Page {
        String mText;
        String mImage;
        Fragment mFragment;
    }

    private class TabAdapter extends ArrayAdapter<Page> {

        TabAdapter(Context context, List<Page> pages) {
            super(context, 0, pages);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Item views are reused by the GridView, so text and image are set again on every
                // call.
                convertView = getTabItemView();
            }
            Page page = getItem(position);
            TextView text = convertView.findViewById(RTool.id(getContext(), "tab_text"));
            // tab_text is optional: a missing view or null text leaves it untouched.
            if (text != null && page.mText != null) {
                text.setText(page.mText);
            }
            ImageView image = convertView.findViewById(RTool.id(getContext(), "tab_image"));
            // The image resource is found by drawable name on each call; the item view must
            // contain tab_image.
            image.setImageResource(RTool.drawable(getContext(), page.mImage));
            return convertView;
        }
    }

    public interface TabListener {
        void clickTab(int position);
    }
}
