/*
 * Base list fragment that finds the refresh layout and list in the subclass view, keeps one
 * LoadRVAdapter across view recreation, and hands it the refresh, retry and load-more callbacks
 * through LoadHost. Each scroll asks the adapter's loadMoreAtEnd whether to call loadMore.
 */
package com.lf.activity.view.tools;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mobi.tool.RTool;

/**
 * 下拉刷新 + 滑到底自动加载更多的列表. 子类的布局中需有 SwipeRefreshLayout (id layout_swiperefresh)
 * 包着 RecyclerView (id layout_recyclerview). 基类不主动加载, 由子类决定何时 initData.
 */
public abstract class LoadMoreFragment extends Fragment implements LoadRVAdapter.LoadHost {

    protected LoadRVAdapter mLoadRVAdapter;
    protected RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSwipeRefreshLayout = view.findViewById(RTool.id(getActivity(), "layout_swiperefresh"));
        mRecyclerView = view.findViewById(RTool.id(getActivity(), "layout_recyclerview"));
        // 视图重建时保留已加载的内容
        if (mLoadRVAdapter == null) {
            mLoadRVAdapter = initAdapter();
        }
        // attachTo gives each new RecyclerView a fresh grid manager and this adapter, and points
        // the refresh and retry listeners at this host.
        mLoadRVAdapter.attachTo(mSwipeRefreshLayout, mRecyclerView, this);
        mRecyclerView.addOnScrollListener(initScrollListener());
    }

    public void setRefresh(boolean refresh) {
        mSwipeRefreshLayout.setRefreshing(refresh);
    }

    public LoadRVAdapter initAdapter() {
        return new LoadRVAdapter();
    }

    /**
     * Subclasses can override this to replace the end-of-list trigger.
     */
    protected RecyclerView.OnScrollListener initScrollListener() {
        return new LoadMoreScrollListener();
    }

    public abstract void initData();

    public abstract void loadMore();

    public abstract void pullToRefresh();

    /**
     * 滑到底时显示加载更多并调用 loadMore; 已在加载或已加载完毕时不动作
     */
    public class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Runs on every scroll callback in any direction; the adapter's own checks keep it
            // from starting a second load.
            mLoadRVAdapter.loadMoreAtEnd(recyclerView, LoadMoreFragment.this);
        }
    }
}
