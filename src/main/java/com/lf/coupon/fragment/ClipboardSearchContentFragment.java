/*
 * Shows clipboard search results as a paged list: coupon goods from ClipboardSearchLoader first,
 * then recommendation items from SearchRecommendLoader once the coupon source runs short or
 * reaches its bottom. Both loaders are shared singletons queried with the two LoadParam objects
 * built in onCreate, and their results arrive as broadcasts that the receiver handles while the
 * fragment is resumed. Two index fields record how much of each loader's list is already in the
 * adapter, so each broadcast appends only the new tail. pullToRefresh and changeSort zero the
 * indices and set a flag so the next successful broadcast clears the adapter first, and the host
 * activity must implement SearchListener to show or hide the sort bar.
 */
package com.lf.coupon.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lf.activity.view.tools.LoadMoreFragment;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.coupon.logic.goods.ClipboardSearchLoader;
import com.lf.coupon.logic.goods.GoodsBean;
import com.lf.coupon.logic.goods.SearchRecommendLoader;
import com.lf.coupon.logic.goods.TaoKeBean;
import com.lf.coupon.modules.CouponModule;
import com.lf.coupon.modules.RVItemType;
import com.lf.coupon.modules.TaokeModule;
import com.mobi.tool.RTool;

import java.util.ArrayList;
import java.util.List;

public class ClipboardSearchContentFragment extends LoadMoreFragment {

    /**
     * Separate parameter sets for the two loaders; both carry the same word and from_where, and
     * only mCouponLp ever gets a sort.
     */
    private LoadParam mCouponLp = new LoadParam(), mTkLp = new LoadParam();
    /**
     * mIsLoadMore picks which loading indicator is hidden and which failure view is shown;
     * mNeedRefresh makes the next successful broadcast clear the adapter before appending.
     */
    private boolean mIsLoadMore , mNeedRefresh = false;
    /**
     * Count of items from each loader list already in the adapter, used as the subList start. E.g.
     * after a first coupon page of 36 the index is 36, and if the list grows to 72, items 36 to 71
     * are appended.
     */
    private int mCouponDataIndex = 0, mTaokeDataIndex = 0;
    public SearchListener mSearchListener;

    public interface SearchListener {
        void showSortLayout();

        void hideSortLayout();
    }

    /**
     * Packs the three values into the arguments bundle under the keys onCreate reads back.
     */
    public static ClipboardSearchContentFragment newInstance(String word, String from_where, String tkl) {
        ClipboardSearchContentFragment clipboardSearchContentFragment = new ClipboardSearchContentFragment();
        Bundle bundle = new Bundle();
        bundle.putString("word", word);
        bundle.putString("from_where", from_where);
        bundle.putString("search_tkl", tkl);
        clipboardSearchContentFragment.setArguments(bundle);
        return clipboardSearchContentFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host context does not implement
        // SearchListener.
        mSearchListener = (SearchListener) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mCouponLp.addParams("word", getArguments().getString("word"));
            mCouponLp.addParams("from_where", getArguments().getString("from_where"));
            mTkLp.addParams("word", getArguments().getString("word"));
            mTkLp.addParams("from_where", getArguments().getString("from_where"));

            // The clipboard token is added to both parameter sets only when it is non-null and
            // non-empty, so a plain word search sends no search_tkl.
            if (getArguments().getString("search_tkl") != null && !getArguments().getString("search_tkl").equals("")) {
                mCouponLp.addParams("search_tkl", getArguments().getString("search_tkl"));
                mTkLp.addParams("search_tkl", getArguments().getString("search_tkl"));
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(RTool.layout(getActivity(),"fragment_search_content"), container, false);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Shows whatever the loader already holds for these params, e.g. when the view is
        // recreated, without waiting for a broadcast.
        ArrayList<GoodsBean> couponList = ClipboardSearchLoader.getInstance(getActivity()).get(mCouponLp);
        if (couponList != null && couponList.size() > 0) {
            ArrayList<CouponModule> moduleList = new ArrayList<>();
            for (GoodsBean goodsBean : couponList) {
                CouponModule couponModule = new CouponModule(goodsBean);
                moduleList.add(couponModule);
            }
            // The index is set to the full cached size so later broadcasts append only what comes
            // after it.
            mCouponDataIndex = ClipboardSearchLoader.getInstance(getActivity()).get(mCouponLp).size();
            mLoadRVAdapter.addAll(moduleList);
            mSearchListener.showSortLayout();
        } else {
            SearchRecommendLoader.getInstance(getActivity()).get(mTkLp);
            List<TaoKeBean> list = SearchRecommendLoader.getInstance(getActivity()).get(mTkLp);
            ArrayList<TaokeModule> moduleList = new ArrayList<>();
            for (TaoKeBean taoKeBean : list) {
                TaokeModule taoKeModule = new TaokeModule(taoKeBean);
                moduleList.add(taoKeModule);
            }
            mTaokeDataIndex = SearchRecommendLoader.getInstance(getActivity()).get(mTkLp).size();
            mLoadRVAdapter.addAll(moduleList);
            mSearchListener.hideSortLayout();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so results that arrive while paused are not
        // delivered to this receiver.
        IntentFilter intentFilter = new IntentFilter(ClipboardSearchLoader.getInstance(getActivity()).getAction());
        intentFilter.addAction(ClipboardSearchLoader.getInstance(getActivity()).getAction());
        intentFilter.addAction(SearchRecommendLoader.getInstance(getActivity()).getAction());
        getActivity().registerReceiver(mBroadcastReceiver, intentFilter);
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public void initData() {
        // Starts only the coupon request; recommendations are requested later, from the receiver
        // or from loadMore.
        ClipboardSearchLoader.getInstance(getActivity()).loadResource(mCouponLp);
    }

    @Override
    public void loadMore() {
        mIsLoadMore = true;
        // Once the coupon loader reports its bottom, further pages come from the recommendation
        // loader.
        if(ClipboardSearchLoader.getInstance(getActivity()).isReachBottom(mCouponLp)){
            SearchRecommendLoader.getInstance(getActivity()).loadResource(mTkLp);
        }else{
            ClipboardSearchLoader.getInstance(getActivity()).loadResource(mCouponLp);
        }
    }

    @Override
    public void pullToRefresh() {
        // Zeroing both indices below means the next broadcasts append each list from its start.
        SearchRecommendLoader.getInstance(getActivity()).release();
        ClipboardSearchLoader.getInstance(getActivity()).refreshResource(mCouponLp);
        // The adapter is not cleared here; the old items stay visible until a successful response
        // arrives.
        mNeedRefresh = true;
        mIsLoadMore = false;
        mCouponDataIndex = 0;
        mTaokeDataIndex = 0;
    }

    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing status extra counts as failure.
            boolean status = intent.getBooleanExtra("baseloader_status", false);
            // Ends the pull-to-refresh indicator for every result, success or failure.
            setRefresh(false);
            if (status) {
                // Clears on whichever loader answers first, then drops the flag so later pages
                // append.
                if (mNeedRefresh) {
                    mLoadRVAdapter.clear();
                    mNeedRefresh = false;
                }
                if(ClipboardSearchLoader.getInstance(getActivity()).getAction().equals(intent.getAction())){
                    if (mIsLoadMore) {
                        mLoadRVAdapter.hideLoadingMore();
                    } else {
                        mLoadRVAdapter.hideLoading();
                    }
                    List<GoodsBean> list = ClipboardSearchLoader.getInstance(getActivity()).get(mCouponLp).
                            subList(mCouponDataIndex, ClipboardSearchLoader.getInstance(getActivity()).get(mCouponLp).size());
                    ArrayList<CouponModule> moduleList = new ArrayList<>();
                    for (GoodsBean goodsBean : list) {
                        CouponModule couponModule = new CouponModule(goodsBean);
                        moduleList.add(couponModule);
                    }
                    mCouponDataIndex = ClipboardSearchLoader.getInstance(getActivity()).get(mCouponLp).size();
                    mLoadRVAdapter.addAll(moduleList);
                    //如果返回的数据不足一页，说明淘宝没有更多数据了，就去请求淘客的数据
                    if (moduleList.size() < 36) {
                        // E.g. a response adding 20 new coupons appends them and then requests
                        // recommendations, which appear below them.
                        SearchRecommendLoader.getInstance(getActivity()).loadResource(mTkLp);
                    }
                }else if(SearchRecommendLoader.getInstance(getActivity()).getAction().equals(intent.getAction())){
                    if(mIsLoadMore){
                        mLoadRVAdapter.hideLoadingMore();
                    }else{
                        mLoadRVAdapter.hideLoading();
                    }
                    List<TaoKeBean> list = SearchRecommendLoader.getInstance(getActivity()).get(mTkLp).
                            subList(mTaokeDataIndex, SearchRecommendLoader.getInstance(getActivity()).get(mTkLp).size());
                    ArrayList<TaokeModule> moduleList = new ArrayList<>();
                    for(TaoKeBean taoKeBean : list){
                        TaokeModule taoKeModule = new TaokeModule(taoKeBean);
                        moduleList.add(taoKeModule);
                    }
                    mTaokeDataIndex = SearchRecommendLoader.getInstance(getActivity()).get(mTkLp).size();
                    mLoadRVAdapter.addAll(moduleList);
                    // Fewer than 36 new recommendation items ends paging with the done footer.
                    if (moduleList.size() < 36) {
                        mLoadRVAdapter.showLoadDone();
                    }
                }
            } else {
                // The failure view matches the request kind: a footer for load-more, a full error
                // view otherwise.
                if (mIsLoadMore) {
                    mLoadRVAdapter.hideLoadingMore();
                    mLoadRVAdapter.showLoadMoreFail();
                } else {
                    mLoadRVAdapter.hideLoading();
                    mLoadRVAdapter.showLoadError();
                }
            }
        }
    };

    @Override
    protected RecyclerView.OnScrollListener initScrollListener() {
        return new SearchContentScrollListener();
    }

    class SearchContentScrollListener extends LoadMoreFragment.LoadMoreScrollListener {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // The cast throws ClassCastException if the recycler view uses another layout manager
            // type.
            GridLayoutManager gridLayoutManager = null;
            if (mRecyclerView != null) {
                gridLayoutManager = (GridLayoutManager) mRecyclerView.getLayoutManager();
            }
            int firstposition = gridLayoutManager.findFirstVisibleItemPosition();
            // Keeps getItem within the adapter's range; a position of -1, which means no visible
            // item, is skipped.
            if (firstposition >= 0 && firstposition <= mLoadRVAdapter.getItemCount() - 1){
                    // The sort bar follows the type of the topmost visible item: shown over coupon
                    // rows, hidden once recommendation rows reach the top.
                    if(mLoadRVAdapter.getItem(firstposition).getItemType() == RVItemType.TYPE_COUPON){
                        mSearchListener.showSortLayout();
                    }else{
                        mSearchListener.hideSortLayout();
                    }
            }
        }
    }

    /**
     * Sorting changes only the coupon params. The reset matches pullToRefresh.
     */
    public void changeSort(String sort){
        mCouponLp.addParams("sort", sort);
        SearchRecommendLoader.getInstance(getActivity()).release();
        ClipboardSearchLoader.getInstance(getActivity()).refreshResource(mCouponLp);
        // As with pullToRefresh, the old list stays until the first successful broadcast clears
        // it.
        mNeedRefresh = true;
        mIsLoadMore = false;
        mCouponDataIndex = 0;
        mTaokeDataIndex = 0;
    }
}
