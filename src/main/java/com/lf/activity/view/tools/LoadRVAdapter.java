/*
 * Adds status rows to the list data. Each status is one shared module instance that show appends
 * at the end and hide removes, so at most one copy of each is present. attachTo connects the
 * adapter to a refresh layout and a grid list and routes pull, error-row and fail-row actions to a
 * LoadHost. loadMoreAtEnd appends the loading-more row and asks for more only when the last row is
 * visible and no status row is present, so any shown status blocks further loads until it is
 * hidden.
 */
package com.lf.activity.view.tools;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.mobi.tool.RTool;

/**
 * RVBaseAdapter 加上加载状态行: 加载中, 加载更多, 加载完毕, 加载出错, 加载更多失败.
 * 状态行与内容相互独立, 每种最多一行, 追加在列表末尾.
 */
public class LoadRVAdapter<M extends RVBaseModule> extends RVBaseAdapter<M> {

    /**
     * 网格列数. 优惠券 (span 为 SPAN_DEFAULT) 占一列, 其余整行
     */
    private static final int SPAN_COUNT = 2;

    private final RVLoadingModule mLoadingModule = new RVLoadingModule();
    private final RVLoadingMoreModule mLoadingMoreModule = new RVLoadingMoreModule();
    private final RVLoadErrorModule mLoadErrorModule = new RVLoadErrorModule();
    private final RVLoadMoreFailModule mLoadMoreFailModule = new RVLoadMoreFailModule();
    /**
     * Created on first showLoadDone so a subclass's initLoadDoneModule is used; while it is null
     * it does not block loading.
     */
    private RVBaseModule mLoadDoneModule;

    /**
     * 子类可换成自己的"没有更多"模块
     */
    public RVBaseModule initLoadDoneModule() {
        return new RVLoadDoneModule();
    }

    public void showLoading() {
        show(mLoadingModule);
    }

    public void hideLoading() {
        hide(mLoadingModule);
    }

    public void hideLoadingMore() {
        hide(mLoadingMoreModule);
    }

    public void showLoadDone() {
        if (mLoadDoneModule == null) {
            mLoadDoneModule = initLoadDoneModule();
        }
        show(mLoadDoneModule);
    }

    public void showLoadError() {
        show(mLoadErrorModule);
    }

    public void showLoadMoreFail() {
        show(mLoadMoreFailModule);
    }

    /**
     * 清空内容和状态行
     */
    public void clear() {
        clearData();
    }

    /**
     * 列表的宿主: 首次加载, 加载更多, 下拉刷新
     */
    public interface LoadHost {
        void initData();

        void loadMore();

        void pullToRefresh();
    }

    /**
     * 装到列表上: 两列网格; 下拉时 pullToRefresh, 出错行点击后重新 initData, 加载更多失败行点击后重新 loadMore
     */
    void attachTo(SwipeRefreshLayout refreshLayout, RecyclerView recyclerView, final LoadHost host) {
        // The refresh spinner colour is the color resource named main.
        refreshLayout.setColorSchemeResources(RTool.color(recyclerView.getContext(), "main"));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                host.pullToRefresh();
            }
        });
        GridLayoutManager manager = new GridLayoutManager(recyclerView.getContext(), SPAN_COUNT);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Items whose span() is SPAN_DEFAULT take one of the two cells, so two sit side by
                // side; any other value takes the whole row.
                return getItem(position).span() == IModule.SPAN_DEFAULT ? 1 : SPAN_COUNT;
            }
        });
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(this);
        mLoadErrorModule.setLoadErrorListener(new RVLoadErrorModule.LoadErrorListener() {
            @Override
            public void loadMore() {
                // The error row is swapped for the loading row before initData, so it cannot be
                // tapped again while the retry runs.
                hide(mLoadErrorModule);
                showLoading();
                host.initData();
            }
        });
        mLoadMoreFailModule.setLoadFailListener(new RVLoadMoreFailModule.LoadFailListener() {
            @Override
            public void loadMore() {
                hide(mLoadMoreFailModule);
                // Shows the loading-more row directly, since loadMoreAtEnd would not fire while
                // the list is not scrolled.
                show(mLoadingMoreModule);
                host.loadMore();
            }
        });
    }

    /**
     * 列表末行可见且没有任何状态行时, 显示加载更多行并调用 loadMore.
     * 在滚动回调中不能改动数据, 所以推迟到下一帧.
     */
    void loadMoreAtEnd(final RecyclerView recyclerView, final LoadHost host) {
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                int count = getItemCount();
                GridLayoutManager manager = (GridLayoutManager) recyclerView.getLayoutManager();
                // Example: with 10 rows the last visible position must be 9; any status row
                // present, the done row included, returns early.
                if (count == 0 || manager.findLastVisibleItemPosition() != count - 1
                        || mDatas.contains(mLoadingModule) || mDatas.contains(mLoadingMoreModule)
                        || mDatas.contains(mLoadErrorModule) || mDatas.contains(mLoadMoreFailModule)
                        || mDatas.contains(mLoadDoneModule)) {
                    return;
                }
                show(mLoadingMoreModule);
                host.loadMore();
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void show(RVBaseModule module) {
        if (!mDatas.contains(module)) {
            mDatas.add((M) module);
            // The position is the new last index, matching the append above.
            notifyItemInserted(mDatas.size() - 1);
        }
    }

    private void hide(RVBaseModule module) {
        // Looked up by equals in the data list; a module that isn't shown is ignored.
        int index = mDatas.indexOf(module);
        if (index >= 0) {
            remove(index);
        }
    }
}
