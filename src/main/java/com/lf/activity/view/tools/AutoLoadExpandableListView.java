/*
 * Expandable list that puts a footer row below its items and asks a listener for more data when
 * scrolling stops with that footer showing. The footer shows a progress bar while more data is
 * wanted, or a done text once the caller sets TYPE_LOADDONE. The caller sets the listener and load
 * type. setLoadMoreEnabled takes effect on the footer only if called before setAdapter.
 */
package com.lf.activity.view.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mobi.tool.RTool;

public class AutoLoadExpandableListView extends ExpandableListView {
    /**
     * 需要加载更多
     */
    public static final int TYPE_NEEDLOADMORE = 1;
    /**
     * 加载完毕
     */
    public static final int TYPE_LOADDONE = 2;

    /**
     * Footer row, inflated once in initFooter and attached in setAdapter.
     */
    private View mFooterView;
    private LoadMoreListener mLoadMoreListener;
    private ProgressBar mLoadProgressBar;
    private TextView mLoadDoneText;
    /**
     * Further loads are requested only while this is TYPE_NEEDLOADMORE.
     */
    private int mLoadType = TYPE_NEEDLOADMORE;
    private boolean mLoadMoreEnabled = true;

    public AutoLoadExpandableListView(Context context) {
        this(context, null);
    }

    public AutoLoadExpandableListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoLoadExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The footer must exist before setAdapter can attach it, so it is inflated here in the
        // constructor.
        initFooter();

        // AbsListView keeps a single scroll listener, so a later setOnScrollListener call from
        // outside replaces this one and turns off automatic loading.
        setOnScrollListener(mOnScrollListener);
    }

    private void initFooter() {
        mFooterView = LayoutInflater.from(getContext()).inflate(RTool.layout(getContext(), "layout_autoloadexpandablelistview_footer"), this, false);
        mLoadProgressBar = mFooterView.findViewById(RTool.id(getContext(), "layout_autoloadexpandablelistview_footer_loading"));
        mLoadDoneText = mFooterView.findViewById(RTool.id(getContext(), "layout_autoloadexpandablelistview_footer_loaddone"));
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        // ListView footers are added before the adapter is set. Changing mLoadMoreEnabled
        // afterwards neither adds nor removes the footer, though it still gates loading in the
        // scroll listener.
        if (mLoadMoreEnabled)
            addFooterView(mFooterView);
        super.setAdapter(adapter);
    }

    public void setLoadMoreEnabled(boolean enabled) {
        mLoadMoreEnabled = enabled;
    }

    /**
     * Any value other than the two constants is stored but leaves the footer views as they are.
     */
    public void setLoadType(int loadType) {
        mLoadType = loadType;
        if (mLoadType == TYPE_NEEDLOADMORE)
            showloadMore();
        else if (mLoadType == TYPE_LOADDONE)
            showloadDone();
    }

    private void showloadMore() {
        mLoadProgressBar.setVisibility(View.VISIBLE);
        mLoadDoneText.setVisibility(View.GONE);
    }

    private void showloadDone() {
        mLoadProgressBar.setVisibility(View.GONE);
        mLoadDoneText.setVisibility(View.VISIBLE);
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        mLoadMoreListener = loadMoreListener;
    }

    AbsListView.OnScrollListener mOnScrollListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            // 滚动到底部
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    // getAdapter() here is the list's wrapped adapter, which counts the footer
                    // row. With 5 flattened rows plus the footer the count is 6, so this fires
                    // when position 5, the footer, is the last one visible. It fires again on
                    // every idle stop at the bottom until the caller switches to TYPE_LOADDONE.
                    if (mLoadMoreEnabled
                            && getLastVisiblePosition() == getAdapter().getCount() - 1
                            && mLoadType == TYPE_NEEDLOADMORE
                            && mLoadMoreListener != null) {
                        showloadMore();
                        mLoadMoreListener.loadMore();
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };

    public interface LoadMoreListener {
        void loadMore();
    }
}
