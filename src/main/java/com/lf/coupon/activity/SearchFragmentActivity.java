/*
 * Drives a search screen built from three fragments that the activity reaches only by tag: a sort
 * bar, a results list and a search history. Results and history share one container. Touching the
 * search field goes back to history and hides the results and the sort bar. Submitting from the
 * keyboard's Go action, the search button or a history entry goes through searchData(). That
 * method shows the sort bar and results, hides history, resets the sort choice and passes the
 * query to the results fragment. Callbacks from the fragments route the other way. Sort clicks are
 * forwarded to both the sort and results fragments, results can show or hide the sort bar, and new
 * queries are saved into history. After every edit, a text watcher strips bold/italic and
 * relative-size spans from the field.
 */
package com.lf.coupon.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lf.activity.view.tools.BaseActivity;
import com.lf.coupon.fragment.SearchContentFragment;
import com.lf.coupon.fragment.SearchHistoryFragment;
import com.lf.coupon.fragment.SearchSortFragment;
import com.lf.coupon.logic.goods.GoodsManager;
import com.mobi.tool.RTool;

/**
 * 搜索界面的Fragment优化
 */
public class SearchFragmentActivity extends BaseActivity implements SearchContentFragment.SearchListener,
        SearchHistoryFragment.SearchHistoryListener,SearchSortFragment.SortClickListener{
    private EditText mSearchText;
    private View mSearchBtn;

    /**
     * These tags are the only way the handlers find the fragments, so they must stay equal to the
     * tags used in the add() calls in onCreate.
     */
    private String TAG_SORT = "tag_sort";
    private String TAG_SEARCH_CONTENT = "search_content";
    private String TAG_SEARCH_HISTORY = "search_history";
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(RTool.layout(this, "activity_newsearch"));

        mSearchText = findViewById(RTool.id(this,"activity_search_text"));
        mSearchText.addTextChangedListener(mTextWatcher);
        mSearchText.setOnTouchListener(mSearchListener);
        mSearchText.setOnEditorActionListener(mOnEditActionListener);
        mSearchBtn = findViewById(RTool.id(this,"activity_search_layout"));
        mSearchBtn.setOnClickListener(mOnClickListener);
        findViewById(RTool.id(this,"activity_search_back")).setOnClickListener(mOnClickListener);

        FrameLayout layout = findViewById(RTool.id(this,"activity_search_sort_content"));
        SearchSortFragment searchSortFragment = new SearchSortFragment();
        SearchHistoryFragment searchHistoryFragment = new SearchHistoryFragment();
        SearchContentFragment searchContentFragment = new SearchContentFragment();


        FragmentManager fm = getSupportFragmentManager();
        // Content and history share one container. Only history starts visible; the sort bar and
        // results stay hidden until a search runs. The other methods find these fragments only
        // through the tags given here. A recreated activity gets them back from its saved state.
        if (savedInstanceState == null) {
            fm.beginTransaction()
                    .add(RTool.id(this,"activity_search_sort_content"),searchSortFragment,TAG_SORT)
                    .add(RTool.id(this,"activity_search_content"),searchContentFragment,TAG_SEARCH_CONTENT)
                    .add(RTool.id(this,"activity_search_content"),searchHistoryFragment,TAG_SEARCH_HISTORY)
                    .hide(searchSortFragment).hide(searchContentFragment)
                    .commit();
        }
    }
    /**
     * 检索TextView 触摸事件监听
     */
    View.OnTouchListener mSearchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // 抬起时
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // Acts on finger lift only, so a single tap runs this once rather than on down and
                // move as well.
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                // The history fragment is shown only when GoodsManager holds at least one saved
                // search. With none, results and sort are still hidden and nothing new is revealed
                // in the container.
                if(GoodsManager.getInstance(SearchFragmentActivity.this).getSearchHistory().size()>0){
                    SearchHistoryFragment searchHistoryFragment = (SearchHistoryFragment) fm.findFragmentByTag(TAG_SEARCH_HISTORY);
                    // The history view is prepared before the transaction that reveals it is
                    // committed.
                    searchHistoryFragment.showHistoryView();
                    ft.show(searchHistoryFragment);
                }

                SearchSortFragment searchSortFragment = (SearchSortFragment) fm.findFragmentByTag(TAG_SORT);
                SearchContentFragment searchContentFragment = (SearchContentFragment) fm.findFragmentByTag(TAG_SEARCH_CONTENT);

                // Both hides go in the same transaction as the optional show of history, so the
                // container switches in one step.
                ft.hide(searchContentFragment).hide(searchSortFragment).commit();
            }
            // Returning false leaves the touch to the EditText, so it still takes focus and places
            // the cursor.
            return false;
        }
    };

    TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            Log.d("SearchActivity", "clearSpans...");
            // Removes every StyleSpan and then every RelativeSizeSpan over the whole text, so the
            // field keeps no bold/italic or resized runs after any edit.
            StyleSpan[] toRemoveSpans = s.getSpans(0, s.length(),
                    StyleSpan.class);
            Log.d("SearchActivity", "toRemoveSpans..length--->"
                    + toRemoveSpans.length);
            for (int i = 0; i < toRemoveSpans.length; i++) {
                s.removeSpan(toRemoveSpans[i]);
            }
            RelativeSizeSpan[] toRemoveRelativeSizeSpans = s.getSpans(0,
                    s.length(), RelativeSizeSpan.class);
            Log.d("SearchActivity",
                    "toRemoveRelativeSizeSpans..length--->"
                            + toRemoveRelativeSizeSpans.length);
            for (int i = 0; i < toRemoveRelativeSizeSpans.length; i++) {
                s.removeSpan(toRemoveRelativeSizeSpans[i]);
            }
        }
    };


    TextView.OnEditorActionListener mOnEditActionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the Go action starts a search. Unlike the search button, this path does not
            // check for empty text.
            if (actionId == EditorInfo.IME_ACTION_GO) {
                searchData(mSearchText.getText().toString());
                closeInput();
            }
            // Returning true marks every editor action as handled, including actions other than
            // Go.
            return true;
        }
    };

    /**
     * 响应点击事件
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The button searches only when the field holds at least one character; an empty field
            // does nothing.
            if (v == mSearchBtn) {
                if (mSearchText.getText().toString() != null
                        && mSearchText.getText().toString().length() > 0) {

                    searchData(mSearchText.getText().toString());
                    closeInput();
                }
            } else if (RTool.id(SearchFragmentActivity.this, "activity_search_back") == v
                    .getId()) {
                finish();
            }

        }
    };

    /*
    历史记录添加内容
     */
    @Override
    public void saveSearchRecord( String search) {
        FragmentManager fm = getSupportFragmentManager();
        SearchHistoryFragment searchHistoryFragment = (SearchHistoryFragment) fm.findFragmentByTag(TAG_SEARCH_HISTORY);
        // Hands the query to the history fragment, which stores it through saveSearchHistory.
        searchHistoryFragment.saveSearchHistory(search);
    }

    //历史记录具体点击事件
    @Override
    public void searchHistory(String search) {
        // Runs the search first and then writes the term into the field.
        // setSelection(search.length()) puts the cursor after the last character, so a five-letter
        // term leaves it at index 5.
        searchData(search);
        closeInput();
        // setText fires the text watcher, which strips spans from the new text.
        mSearchText.setText(search);
        mSearchText.setSelection(search.length());
    }

    //分类条的点击事件响应 将类型传递给 具体分类内容查询类型
    @Override
    public void clickSort(String sortType) {
        FragmentManager fm = getSupportFragmentManager();
        SearchSortFragment searchSortFragment = (SearchSortFragment) fm.findFragmentByTag(TAG_SORT);
        // One sort type goes to both fragments: the sort bar updates its chosen view and the
        // results fragment receives it through changeSort.
        searchSortFragment.changeSortChosenView(sortType);

        SearchContentFragment searchContentFragment = (SearchContentFragment) fm.findFragmentByTag(TAG_SEARCH_CONTENT);
        searchContentFragment.changeSort(sortType);
    }

    /**
     * Visibility is switched before querying, so the sort bar and results replace history.
     * commit() only schedules the transaction, so the two fragment calls below run before the
     * show/hide is applied.
     */
    private void searchData(String search){

        FragmentManager fm = getSupportFragmentManager();
        SearchSortFragment searchSortFragment = (SearchSortFragment) fm.findFragmentByTag(TAG_SORT);
        SearchContentFragment searchContentFragment = (SearchContentFragment) fm.findFragmentByTag(TAG_SEARCH_CONTENT);
        SearchHistoryFragment searchHistoryFragment = (SearchHistoryFragment) fm.findFragmentByTag(TAG_SEARCH_HISTORY);
        fm.beginTransaction().show(searchSortFragment).show(searchContentFragment)
            .hide(searchHistoryFragment).commit();
        // An empty sort type resets the sort bar, and the same empty value is sent with the new
        // query, so each fresh search starts unsorted.
        searchSortFragment.changeSortChosenView("");
        searchContentFragment.searchData(search,"");
    }

    @Override
    public void showSortLayout() {
        FragmentManager fm = getSupportFragmentManager();
        SearchSortFragment searchSortFragment = (SearchSortFragment) fm.findFragmentByTag(TAG_SORT);
        // Visibility is left to the sort fragment's own show() and hide() instead of a fragment
        // transaction.
        searchSortFragment.show();
    }

    @Override
    public void hideSortLayout() {
        FragmentManager fm = getSupportFragmentManager();
        SearchSortFragment searchSortFragment = (SearchSortFragment) fm.findFragmentByTag(TAG_SORT);
        searchSortFragment.hide();
    }

  /*
  关闭软键盘
    */

    private void closeInput(){
        // The keyboard is closed through the search field's window token, with no extra flags.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mSearchText.getWindowToken(),0);
    }



}
