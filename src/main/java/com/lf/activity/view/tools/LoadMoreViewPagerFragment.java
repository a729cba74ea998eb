/*
 * Same wiring as LoadMoreFragment, but on ViewPagerFragment and with a default view built in code:
 * a SwipeRefreshLayout holding a RecyclerView, given the ids that onViewCreated then looks up. A
 * subclass that supplies its own onCreateView must keep those ids. The adapter survives view
 * recreation, and only downward scrolls ask it to load more.
 */
package com.lf.activity.view.tools;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mobi.tool.RTool;

/**
 * ViewPager 中懒加载的 LoadMoreFragment. 默认视图在代码中创建; 子类自带布局时需有
 * SwipeRefreshLayout (id layout_swiperefresh) 包着 RecyclerView (id layout_recyclerview).
 */
public abstract class LoadMoreViewPagerFragment extends ViewPagerFragment implements LoadRVAdapter.LoadHost {

    protected LoadRVAdapter mLoadRVAdapter;
    protected RecyclerView mRecyclerView;
    protected SwipeRefreshLayout mSwipeRefreshLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        SwipeRefreshLayout refreshLayout = new SwipeRefreshLayout(getActivity());
        // Ids come from resource names so the lookups in onViewCreated find these views the same
        // way as inflated ones.
        refreshLayout.setId(RTool.id(getActivity(), "layout_swiperefresh"));
        RecyclerView recyclerView = new RecyclerView(getActivity());
        recyclerView.setId(RTool.id(getActivity(), "layout_recyclerview"));
        refreshLayout.addView(recyclerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return refreshLayout;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSwipeRefreshLayout = view.findViewById(RTool.id(getActivity(), "layout_swiperefresh"));
        mRecyclerView = view.findViewById(RTool.id(getActivity(), "layout_recyclerview"));
        // 视图重建时保留已加载的内容
        if (mLoadRVAdapter == null) {
            mLoadRVAdapter = initAdapter();
        }
        // Called for every new view, so the refresh listener, layout manager and retry listeners
        // point at the current views.
        mLoadRVAdapter.attachTo(mSwipeRefreshLayout, mRecyclerView, this);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // 只在向下滚动时; 布局变化 (如刷新时清空列表) 也会回调 dy=0
                if (dy > 0) {
                    mLoadRVAdapter.loadMoreAtEnd(recyclerView, LoadMoreViewPagerFragment.this);
                }
            }
        });
    }

    /**
     * Needs onViewCreated to have run; before that the refresh layout field is null.
     */
    public void setRefresh(boolean refresh) {
        mSwipeRefreshLayout.setRefreshing(refresh);
    }

    public LoadRVAdapter initAdapter() {
        return new LoadRVAdapter();
    }

    public abstract void initData();

    public abstract void loadMore();

    public abstract void pullToRefresh();
}
