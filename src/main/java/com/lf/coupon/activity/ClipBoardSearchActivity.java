/*
 * Shows goods found for a search word from the intent, with a sort bar above them, as two
 * fragments looked up later by tag. The content fragment calls back to show or hide the sort bar.
 * A sort choice from the sort fragment is passed to both fragments, so the highlighted option and
 * the result order change together. The title bar's right button opens SearchFragmentActivity.
 */
package com.lf.coupon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.lf.activity.view.tools.BaseActivity;
import com.lf.coupon.fragment.ClipboardSearchContentFragment;
import com.lf.coupon.fragment.SearchSortFragment;
import com.lf.view.tools.TitleBar;
import com.mobi.tool.RTool;

public class ClipBoardSearchActivity extends BaseActivity implements ClipboardSearchContentFragment.SearchListener, SearchSortFragment.SortClickListener {

    /**
     * Both tags must match the ones used in the add calls, because every callback finds its
     * fragment through findFragmentByTag.
     */
    private String TAG_SORT = "tag_sort";
    private String TAG_SEARCH_CONTENT = "search_content";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(RTool.layout(this, "activity_clipboardsearch"));

        TitleBar titleBar = findViewById(RTool.id(this, "activity_clipboardsearch_title"));
        titleBar.setTitle("已为您搜索到以下商品");
        titleBar.setRightBtnClickListener(mOnClickListener);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        SearchSortFragment searchSortFragment = new SearchSortFragment();

        // Word, source and search_tkl are read from the intent extras and may be null if absent.
        ClipboardSearchContentFragment clipboardSearchContentFragment = ClipboardSearchContentFragment.
                newInstance(getIntent().getStringExtra("word"), getIntent().getStringExtra("from_where"), getIntent().getStringExtra("search_tkl"));

        // A recreated activity gets both fragments back from its saved state.
        if (savedInstanceState == null) {
            fragmentTransaction.add(RTool.id(this, "activity_clipboardsearch_sort_content"), searchSortFragment, TAG_SORT);
            fragmentTransaction.add(RTool.id(this, "activity_clipboardsearch_search_content"), clipboardSearchContentFragment, TAG_SEARCH_CONTENT);

            fragmentTransaction.commit();
        }
    }


    @Override
    public void showSortLayout() {
        FragmentManager fm = getSupportFragmentManager();
        SearchSortFragment searchSortFragment = (SearchSortFragment) fm.findFragmentByTag(TAG_SORT);
        // Each show or hide call commits its own transaction.
        fm.beginTransaction().show(searchSortFragment).commit();
    }

    @Override
    public void hideSortLayout() {
        FragmentManager fm = getSupportFragmentManager();
        SearchSortFragment searchSortFragment = (SearchSortFragment) fm.findFragmentByTag(TAG_SORT);
        fm.beginTransaction().hide(searchSortFragment).commit();
    }

    @Override
    public void clickSort(String sortType) {
        FragmentManager fm = getSupportFragmentManager();
        SearchSortFragment searchSortFragment = (SearchSortFragment) fm.findFragmentByTag(TAG_SORT);
        // The sort bar's chosen view is updated first, then the content fragment re-sorts with the
        // same sort type.
        searchSortFragment.changeSortChosenView(sortType);
        ClipboardSearchContentFragment searchContentFragment = (ClipboardSearchContentFragment) fm.findFragmentByTag(TAG_SEARCH_CONTENT);
        searchContentFragment.changeSort(sortType);
    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Only the right title-bar button is handled; other views using this listener do
            // nothing.
            if(RTool.id(ClipBoardSearchActivity.this, "titlebar_btn_right") == v.getId()){
                Intent intent = new Intent(ClipBoardSearchActivity.this, SearchFragmentActivity.class);
                startActivity(intent);
            }
        }
    };
}
