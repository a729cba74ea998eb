/*
 * Shows one page of share-reward orders filtered by a status string, loaded page by page. lazyLoad
 * builds the loader and its parameters, registers the receiver and loads the first page. loadMore
 * fetches further pages until the bottom is reached. pullToRefresh clears the list and reloads.
 * The receiver draws only the items beyond mLastDataIndex, so each page's new entries are appended
 * to rows already shown.
 */
package com.lf.coupon.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.lf.activity.view.tools.ScrollableLoadMorePagerFragment;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.FenYeLoader;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.coupon.logic.account.CouponAccountManager;
import com.lf.coupon.logic.goods.GoodsTaskUrl;
import com.lf.coupon.logic.goods.ShareRewardOrderBean;
import com.lf.coupon.modules.ShareRewardArrivedModule;
import com.lf.coupon.modules.ShareRewardExpiryModule;
import com.lf.coupon.modules.ShareRewardNoDataModule;
import com.lf.coupon.modules.ShareRewardReceiveModule;

import org.json.JSONObject;

import java.util.List;

/**
 * 分享奖励订单页：status为"1"已到账，"0"待收货，"2"失效
 */
public class ShareRewardFragment extends ScrollableLoadMorePagerFragment {
    /**
     * "1" chooses arrived modules, "0" chooses receive modules, and any other value chooses expiry
     * modules.
     */
    private String mStatus;
    private ShareRewardOrderLoader mLoader;
    private LoadParam mLoadParam;
    /**
     * This is the number of loaded items already added to the adapter, and it marks where the next
     * batch starts.
     */
    private int mLastDataIndex;
    /**
     * It decides whether a failed load shows the load-more error or the full-page error.
     */
    private boolean mIsLoadMore;

    public static ShareRewardFragment newInstance(String status) {
        ShareRewardFragment fragment = new ShareRewardFragment();
        Bundle bundle = new Bundle();
        bundle.putString("status", status);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void lazyLoad() {
        // The status comes from the bundle written by newInstance.
        mStatus = getArguments().getString("status");
        mLoader = new ShareRewardOrderLoader(getActivity());
        mLoadParam = new LoadParam();
        mLoadParam.addParams("user_id", CouponAccountManager.getInstance(getActivity()).getCouponUser().getUser_id());
        mLoadParam.addParams("status", mStatus);
        // The receiver is registered before the first load so that the reply is caught.
        getActivity().registerReceiver(mReceiver, new IntentFilter(mLoader.getAction()));
        initData();
    }

    @Override
    public void initData() {
        mIsLoadMore = false;
        mLoadRVAdapter.showLoading();
        mLoader.loadResource(mLoadParam);
    }

    @Override
    public void loadMore() {
        // mLoader is null until lazyLoad runs, so this does nothing before the first load.
        if (mLoader != null && !mLoader.isReachBottom(mLoadParam)) {
            mIsLoadMore = true;
            mLoader.loadResource(mLoadParam);
        }
    }

    @Override
    public void pullToRefresh() {
        mIsLoadMore = false;
        // After clear the adapter is empty, so the index restarts at 0 to redraw the list from its
        // first item.
        mLastDataIndex = 0;
        mLoadRVAdapter.clear();
        mLoader.refreshResource(mLoadParam);
    }

    @Override
    public View getScrollableView() {
        return mRecyclerView;
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts for other statuses, or with no status extra, are ignored.
            if (!mStatus.equals(intent.getStringExtra("status"))) {
                return;
            }
            setRefresh(false);
            mLoadRVAdapter.hideLoading();
            mLoadRVAdapter.hideLoadingMore();
            if (!intent.getBooleanExtra("baseloader_status", false)) {
                if (mIsLoadMore) {
                    mLoadRVAdapter.showLoadMoreFail();
                } else {
                    mLoadRVAdapter.showLoadError();
                }
                return;
            }
            setInitStatus(true);
            // The list is treated as cumulative: 10 items then 20 items adds rows 0 to 9 first and
            // 10 to 19 next.
            List<ShareRewardOrderBean> list = mLoader.get(mLoadParam);
            // An empty result adds a no-data row and leaves mLastDataIndex unchanged.
            if (list.isEmpty()) {
                mLoadRVAdapter.add(new ShareRewardNoDataModule());
                return;
            }
            for (ShareRewardOrderBean bean : list.subList(mLastDataIndex, list.size())) {
                if ("1".equals(mStatus)) {
                    mLoadRVAdapter.add(new ShareRewardArrivedModule(bean));
                } else if ("0".equals(mStatus)) {
                    mLoadRVAdapter.add(new ShareRewardReceiveModule(bean));
                } else {
                    mLoadRVAdapter.add(new ShareRewardExpiryModule(bean));
                }
            }
            // Recording the full size keeps the next broadcast from adding rows twice.
            mLastDataIndex = list.size();
            // The "done" footer appears once the loader reports there are no more pages for these
            // parameters.
            if (mLoader.isReachBottom(mLoadParam)) {
                mLoadRVAdapter.showLoadDone();
            }
        }
    };

    @Override
    public void onDestroy() {
        // A null loader means lazyLoad never ran and the receiver was never registered, so
        // unregistering would throw.
        if (mLoader != null) {
            getActivity().unregisterReceiver(mReceiver);
            mLoader.release();
        }
        super.onDestroy();
    }

    /**
     * 分享订单分页列表(method=getShareOrders)
     */
    static class ShareRewardOrderLoader extends FenYeLoader<ShareRewardOrderBean> {
        private Context mContext;

        ShareRewardOrderLoader(Context context) {
            super(context);
            // The application context is stored so the loader does not hold the activity.
            mContext = context.getApplicationContext();
        }

        @Override
        protected DownloadCheckTask initDownloadTask() {
            return GoodsTaskUrl.getShareRewardTask(mContext, "getShareOrders");
        }

        @Override
        public ShareRewardOrderBean onParseBean(JSONObject jsonObj) {
            return new ShareRewardOrderBean(jsonObj);
        }
    }
}
