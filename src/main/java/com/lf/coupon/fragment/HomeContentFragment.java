/*
 * Builds the main home tab as one recycler list: a banner, an entrance grid, entrance items, a
 * recommendation title and a paged list of coupon goods. Content comes from two shared loaders,
 * EntryManager for the entry blocks and GoodsSortFenyeLoader for the goods, and both report back
 * by broadcast to mBroadcastReceiver. lazyLoad either rebuilds the list from what the loaders
 * already hold or starts initData, whose entry reply then triggers the goods request.
 * mLastDataIndex marks how much of the loader's growing goods list is already in the adapter.
 * mIsLoadMore and mNeedRefresh decide which indicator and which loader call the next goods reply
 * uses.
 */
package com.lf.coupon.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.lf.activity.view.tools.LoadMoreViewPagerFragment;
import com.lf.app.App;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.coupon.logic.goods.GoodsBean;
import com.lf.coupon.logic.goods.GoodsSortFenyeLoader;
import com.lf.coupon.modules.BannerModule;
import com.lf.coupon.modules.CouponModule;
import com.lf.coupon.modules.EntranceGridModule;
import com.lf.coupon.modules.EntranceModule;
import com.lf.coupon.modules.RecommendTitleModule;
import com.lf.entry.Entry;
import com.lf.entry.EntryManager;
import com.mobi.tool.RTool;

import java.util.ArrayList;
import java.util.List;

public class HomeContentFragment extends LoadMoreViewPagerFragment {
    private LoadParam mLoadParam;//直接加载分页数据的param
    private LoadParam mStoreParam;
    /**
     * Entry id of the banner block; it is joined with the grid and entrance ids when entries are
     * requested, and matched again by contains on the broadcast id.
     */
    private String mBannerId = "13";
    /**
     * Grid entry id, read from resources in lazyLoad; until then it stays empty.
     */
    private String mHeaderGridId = "";
    /**
     * True while mBroadcastReceiver is registered, so the receiver is never registered twice and
     * never unregistered when it is not registered.
     */
    private boolean mIsBrInit;
    private boolean mIsLoadMore = false;
    /**
     * Number of goods from the loader's list already added to the adapter; new goods are taken
     * from this index to the end of the list. Example: with 20 cached and index 0, all 20 are
     * added and the index becomes 20; after the next page the list holds 40, so only items 20 to
     * 39 are added. It must not exceed the list size, or subList throws.
     */
    private int mLastDataIndex = 0;
    /**
     * Set by pullToRefresh so that the goods request following the entry reply uses
     * refreshResource instead of loadResource; it is cleared once used.
     */
    private boolean mNeedRefresh=false;
    /**
     * Kept so the title row is added only once; getDataIndex returning -1 means it is not in the
     * adapter yet.
     */
    private RecommendTitleModule mRecommendTitleModule;
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
    @Override
    public void initData() {
        // Empties the list and shows the full-page loading state, then asks for all three entry
        // blocks in one call with comma-joined ids; goods are requested only when the entry reply
        // arrives.
        mLoadRVAdapter.clear();
        mLoadRVAdapter.showLoading();
        EntryManager.getInstance(App.mContext).load(mBannerId+","+mHeaderGridId+","+getString(RTool.string(getActivity(),"entrance_id_10")));
    }

    @Override
    public void loadMore() {
        // Marks the request as a page append, so the goods reply hides the load-more footer and
        // reports a failure in the footer instead of on the full page.
        mIsLoadMore=true;
        GoodsSortFenyeLoader.getInstance(App.mContext).loadResource(mLoadParam);
    }


    @Override
    public void pullToRefresh() {
        // Drops the cached entries so that initData fetches them again.
        EntryManager.getInstance(App.mContext).release();
        initData();
        // Resetting the index makes the next goods reply add the whole list again into the cleared
        // adapter.
        mLastDataIndex = 0;
        // The flag makes that goods reply come from refreshResource.
        mNeedRefresh = true;
        if (mNeedRefresh) {
            mLoadRVAdapter.clear();
        }
    }


    /**
     * 防止加载的过程中,中断fragment运行,注册广播的地方在这里
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!mIsBrInit) {
            // One receiver listens for both the goods action and the entry action.
            IntentFilter intentFilter = new IntentFilter(GoodsSortFenyeLoader.getInstance(App.mContext).getAction());
            intentFilter.addAction(EntryManager.getInstance(App.mContext).getAction());
            getActivity().registerReceiver(mBroadcastReceiver, intentFilter);
            mIsBrInit = true;
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops listening while paused; onResume and lazyLoad register again.
        if (mIsBrInit) {
            getActivity().unregisterReceiver(mBroadcastReceiver);
            mIsBrInit = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mLoadRVAdapter.clear();
        if (mIsBrInit) {
            getActivity().unregisterReceiver(mBroadcastReceiver);
            mIsBrInit = false;
        }
        // Clearing the init status and the index lets a rebuilt page run lazyLoad again and add
        // all cached goods from the start.
        setInitStatus(false);
        mLastDataIndex = 0;
    }

    @Override
    public void lazyLoad() {
        // onResume may have registered the receiver already, when the page was made off screen.
        if (!mIsBrInit) {
            IntentFilter intentFilter = new IntentFilter(GoodsSortFenyeLoader.getInstance(App.mContext).getAction());
            intentFilter.addAction(EntryManager.getInstance(App.mContext).getAction());
            getActivity().registerReceiver(mBroadcastReceiver, intentFilter);
            mIsBrInit = true;
        }
        // The grid id must be read before the entry lookups below and before initData builds its
        // id string.
        mHeaderGridId = getActivity().getResources().getString(RTool.string(getActivity(),"entrance_homegrid"));
        if (mLoadParam == null) {
            mLoadParam = new LoadParam();
        }
        if (mStoreParam == null) {
            mStoreParam = new LoadParam();
        }
        // The category and source parameters define this goods list; the same mLoadParam is the
        // key for get, isReachBottom, loadResource and refreshResource.
        mLoadParam.addParams("classify_id","8");
        mLoadParam.addParams("from_where",getString(RTool.string(getActivity(),"statistics_click_coupon_main")));
        // The page starts from scratch only when all three entry blocks and the goods past
        // mLastDataIndex are empty; otherwise it is rebuilt from cache.
        if (EntryManager.getInstance(getContext()).get(mBannerId).size()<=0&&
                EntryManager.getInstance(App.mContext).get(mHeaderGridId).size()<=0&&
                EntryManager.getInstance(App.mContext).get(getString(RTool.string(getActivity(),"entrance_id_10"))).size()<=0&&
                GoodsSortFenyeLoader.getInstance(App.mContext).get(mLoadParam).subList(mLastDataIndex, GoodsSortFenyeLoader.getInstance(App.mContext).get(mLoadParam).size()).size()<=0) {
            initData();
        } else {
            //banner
            if (EntryManager.getInstance(getContext()).get(mBannerId).size()>0) {
                BannerModule bannerModule = new BannerModule(EntryManager.getInstance(getContext()).get(mBannerId));
                // The listener lets a banner drag switch pull-to-refresh off.
                bannerModule.setBannerMoveListener(mBannerMoveListener);
                mLoadRVAdapter.add(bannerModule);

            }
            //grid
            if (EntryManager.getInstance(App.mContext).get(mHeaderGridId).size()>0) {
                EntranceGridModule entranceGridModule = new EntranceGridModule(EntryManager.getInstance(App.mContext).get(mHeaderGridId));
                mLoadRVAdapter.add(entranceGridModule);
            }
            //entrance
            if (EntryManager.getInstance(App.mContext).get(getString(RTool.string(getActivity(),"entrance_id_10"))).size()>0) {
                // Each entrance entry becomes its own row.
                ArrayList<Entry> entries = EntryManager.getInstance(App.mContext).get(getString(RTool.string(getActivity(),"entrance_id_10")));
                for (Entry entry : entries) {
                    EntranceModule entranceModule = new EntranceModule(entry);
                    mLoadRVAdapter.add(entranceModule);
                }
            }

            // Goods past mLastDataIndex exist, so the title row and the coupon rows are appended
            // from cache.
            if (GoodsSortFenyeLoader.getInstance(App.mContext).get(mLoadParam).subList(mLastDataIndex, GoodsSortFenyeLoader.getInstance(App.mContext).get(mLoadParam).size()).size()>0) {
                if (mLoadRVAdapter.getDataIndex(mRecommendTitleModule) == -1
                        && GoodsSortFenyeLoader.getInstance(App.mContext).get(mLoadParam).size() > 0) {
                    if (mRecommendTitleModule == null) {
                        mRecommendTitleModule = new RecommendTitleModule();
                    }
                    mLoadRVAdapter.add(mRecommendTitleModule);
                }
                List<GoodsBean> list = GoodsSortFenyeLoader.getInstance(App.mContext).get(mLoadParam).subList(mLastDataIndex, GoodsSortFenyeLoader.getInstance(App.mContext).get(mLoadParam).size());
                List<CouponModule> moduleList = new ArrayList<>();
                for (GoodsBean goodsBean : list) {
                    moduleList.add(new CouponModule(goodsBean));
                }
                mLoadRVAdapter.addAll(moduleList);
                // Moves the index to the end of the list so these goods are not added twice.
                mLastDataIndex = GoodsSortFenyeLoader.getInstance(App.mContext).get(mLoadParam).size();
            } else {
                // No goods cached (their first load failed), so they are requested now.
                GoodsSortFenyeLoader.getInstance(App.mContext).loadResource(mLoadParam);
            }
            // Built once: shown again, the page adds nothing more.
            setInitStatus(true);
        }
    }

    /**
     * Turns swipe-to-refresh off while the banner is being dragged and back on when it stops, so a
     * drag on the banner does not start a pull-to-refresh.
     */
    BannerModule.BannerMoveListener mBannerMoveListener= new BannerModule.BannerMoveListener() {
        @Override
        public void bannerMove(boolean isMove) {
            if (isMove) {
                mSwipeRefreshLayout.setEnabled(false);
            } else {
                mSwipeRefreshLayout.setEnabled(true);
            }
        }
    };
    BroadcastReceiver mBroadcastReceiver= new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Replies are ignored unless this page is the visible one; for each handled reply the
            // refresh spinner is stopped.
            if (getUserVisibleHint()) {
                setRefresh(false);
                // Entry reply: on success, each block is added when its id appears in the reply
                // id, which can hold several comma-joined ids.
                if (intent.getAction().equals(EntryManager.getInstance(App.mContext).getAction())) {
                    boolean status = intent.getBooleanExtra("baseloader_status", false);
                    if (status) {
                        String id = intent.getStringExtra("id");
                        Log.i("ccc","entry id  "+id);
                        //banner
                        if (id.contains(mBannerId)) {
                            ArrayList<Entry> entries = EntryManager.getInstance(getContext()).get(mBannerId);
                            if (entries != null && entries.size() > 0) {
                                BannerModule bannerModule = new BannerModule(entries);
                                bannerModule.setBannerMoveListener(mBannerMoveListener);
                                mLoadRVAdapter.add(bannerModule);
                            }
                        }
                        //grid
                        if (id.contains(mHeaderGridId)) {
                            ArrayList<Entry> entries = EntryManager.getInstance(App.mContext).get(mHeaderGridId);
                            EntranceGridModule entranceGridModule = new EntranceGridModule(entries);
                            mLoadRVAdapter.add(entranceGridModule);
                        }
                        //entrance
                        if (id.contains(getString(RTool.string(getActivity(),"entrance_id_10")))) {
                            ArrayList<Entry> entries = EntryManager.getInstance(App.mContext).get(getString(RTool.string(getActivity(),"entrance_id_10")));
                            for (Entry entry : entries) {
                                EntranceModule entranceModule = new EntranceModule(entry);
                                mLoadRVAdapter.add(entranceModule);
                            }
                            // The goods are requested only after the entrance rows are added, so
                            // the coupon rows land below the entry blocks.
                            if (mNeedRefresh) {
                                GoodsSortFenyeLoader.getInstance(App.mContext).refreshResource(mLoadParam);
                                mNeedRefresh=false;
                            } else {
                                GoodsSortFenyeLoader.getInstance(App.mContext).loadResource(mLoadParam);
                            }
                        }
                    } else {
                        // A failed entry load still requests the goods, so the list does not stay
                        // empty.
                        if (mNeedRefresh) {
                            GoodsSortFenyeLoader.getInstance(App.mContext).refreshResource(mLoadParam);
                            mNeedRefresh=false;
                        } else {
                            GoodsSortFenyeLoader.getInstance(App.mContext).loadResource(mLoadParam);
                        }
                    }
                } else {
                    // Goods reply: marks the page as built so lazyLoad does not build it again.
                    setInitStatus(true);
                    boolean status = intent.getBooleanExtra("baseloader_status", false);
                    // Adds the title row once, and only when goods exist.
                    if (mLoadRVAdapter.getDataIndex(mRecommendTitleModule) == -1
                            && GoodsSortFenyeLoader.getInstance(App.mContext).get(mLoadParam).size() > 0) {
                        if (mRecommendTitleModule == null) {
                            mRecommendTitleModule = new RecommendTitleModule();
                        }
                        mLoadRVAdapter.add(mRecommendTitleModule);
                    }
                    // Hides the footer after a page append, or the full-page loading view
                    // otherwise.
                    if (mIsLoadMore) {
                        mLoadRVAdapter.hideLoadingMore();
                    } else {

                            mLoadRVAdapter.hideLoading();
                    }
                    if (status) {
                        // On the last page the new goods are added and the footer shows that
                        // nothing more will load; otherwise they are only added.
                        if (GoodsSortFenyeLoader.getInstance(App.mContext).isReachBottom(mLoadParam)) {
                            List<GoodsBean> list = GoodsSortFenyeLoader.getInstance(App.mContext).get(mLoadParam).subList(mLastDataIndex, GoodsSortFenyeLoader.getInstance(App.mContext).get(mLoadParam).size());
                            List<CouponModule> moduleList = new ArrayList<>();
                            for (GoodsBean goodsBean : list) {
                                moduleList.add(new CouponModule(goodsBean));
                            }
                            mLoadRVAdapter.addAll(moduleList);
                            mLastDataIndex = GoodsSortFenyeLoader.getInstance(App.mContext).get(mLoadParam).size();
                            mLoadRVAdapter.showLoadDone();
                        } else {
                            List<GoodsBean> list = GoodsSortFenyeLoader.getInstance(App.mContext).get(mLoadParam).subList(mLastDataIndex, GoodsSortFenyeLoader.getInstance(App.mContext).get(mLoadParam).size());
                            List<CouponModule> moduleList = new ArrayList<>();
                            for (GoodsBean goodsBean : list) {
                                moduleList.add(new CouponModule(goodsBean));
                            }
                            mLoadRVAdapter.addAll(moduleList);
                            mLastDataIndex = GoodsSortFenyeLoader.getInstance(App.mContext).get(mLoadParam).size();
                        }
                    } else {
                        // On failure, an append shows the error in the footer and a first load
                        // shows the full-page error.
                        if (mIsLoadMore) {
                            mLoadRVAdapter.showLoadMoreFail();
                        } else {
                            mLoadRVAdapter.showLoadError();
                        }
                    }
                    // Reset so the next request counts as a first load unless loadMore sets it
                    // again.
                    mIsLoadMore = false;
                }
            }
        }
    };
}
