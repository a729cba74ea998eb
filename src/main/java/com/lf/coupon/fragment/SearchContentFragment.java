/*
 * Shows search results in one RecyclerView: coupon pages from GoodsSortFenyeLoader first, then
 * Taoke recommendations from SearchRecommendLoader once coupons run short. Results arrive as
 * broadcasts, registered in onResume and unregistered in onPause. Each loader returns the full
 * list held for its LoadParam, so the fragment keeps an index per loader and appends only the new
 * tail. searchData starts a query; changeSort and pullToRefresh restart it and set mNeedRefresh so
 * the adapter is cleared on the next success. The host activity must implement SearchListener.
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
import android.widget.Toast;

import com.lf.activity.view.tools.LoadMoreFragment;
import com.lf.activity.view.tools.LoadRVAdapter;
import com.lf.chat.ChatMsgManager;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.coupon.logic.account.CouponAccountManager;
import com.lf.coupon.logic.goods.GoodsBean;
import com.lf.coupon.logic.goods.GoodsSortFenyeLoader;
import com.lf.coupon.logic.goods.SearchRecommendLoader;
import com.lf.coupon.logic.goods.TaoKeBean;
import com.lf.coupon.modules.CouponLoadRVAdapter;
import com.lf.coupon.modules.CouponModule;
import com.lf.coupon.modules.RVItemType;
import com.lf.coupon.modules.TaokeModule;
import com.mobi.tool.RTool;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class SearchContentFragment extends LoadMoreFragment {

	/**
	 * Each LoadParam keys one loader's cached results and carries the query parameters set in
	 * searchData.
	 */
	private LoadParam mCouponLp = new LoadParam();
	private LoadParam mTaokeLp = new LoadParam();
	private String mCurrentSearch = "";
	private String mSort = "";
	/**
	 * Set by pullToRefresh and changeSort, so the adapter is cleared only once new data arrives
	 * successfully. pullToRefresh relies on this to keep old items visible in the meantime.
	 */
	private boolean mNeedRefresh = false;
	/**
	 * Count of loader items already added. Example: after a first page of 36 the index is 36; the
	 * next page grows the list to 72, and subList(36, 72) adds the 36 new items.
	 */
	private int mCouponDataIndex = 0;
	private int mTaokeDataIndex = 0;
	/**
	 * Chooses which spinner to hide and which error to show when a broadcast arrives.
	 */
	private boolean mIsLoadMore;

	public SearchListener mSearchListener;

	public interface SearchListener {
		public void saveSearchRecord(String content);

		public void showSortLayout();

		public void hideSortLayout();

	}

	BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra counts as failure. The refresh indicator is stopped in every case.
			boolean status = intent.getBooleanExtra("baseloader_status",
					false);
			setRefresh(false);
			if (status) {
				if (mNeedRefresh) {
					mLoadRVAdapter.clear();
					mNeedRefresh = false;
				}
				
				
		
				// Both loaders send to this receiver, so the action tells which list grew.
				if (GoodsSortFenyeLoader.getInstance(getActivity()).getAction()
						.equals(intent.getAction())) {
					if (mIsLoadMore) {
						mLoadRVAdapter.hideLoadingMore();

					} else {
						mLoadRVAdapter.hideLoading();
					}
				
					
					List<GoodsBean> list = GoodsSortFenyeLoader.getInstance(
							getActivity()).get(mCouponLp).subList(
							mCouponDataIndex,
							GoodsSortFenyeLoader.getInstance(getActivity())
									.get(mCouponLp).size());

					ArrayList<CouponModule> moduleList = new ArrayList<CouponModule>();
					for (GoodsBean goodsBean : list) {
						CouponModule couponModule = new CouponModule(
								goodsBean);
						moduleList.add(couponModule);
					}

					// Fewer than 5 new coupons reveals the notice header, which opens a chat about
					// the search text; more hide it again.
					if (moduleList.size() < 5) {
						getView().findViewById(
								RTool.id(
										getActivity(),
										"layout_search_recommend_listheader_noticelayout"))
								.setVisibility(View.VISIBLE);
					} else {
						getView().findViewById(
								RTool.id(
										getActivity(),
										"layout_search_recommend_listheader_noticelayout"))
								.setVisibility(View.GONE);
					}
					// Updated only after slicing, so the next page starts where this one ended.
					mCouponDataIndex = GoodsSortFenyeLoader.getInstance(
							getActivity()).get(mCouponLp).size();
					mLoadRVAdapter.addAll(moduleList);
					// A coupon batch under 36 starts the Taoke load at once. For example, a batch
					// of 12 coupons is followed directly by recommendations.
					if (moduleList.size() < 36) {
						// 加载淘宝客
						SearchRecommendLoader.getInstance(getActivity())
								.loadResource(mTaokeLp);
					}
					
				} else if (SearchRecommendLoader.getInstance(getActivity())
						.getAction().equals(intent.getAction())) {
					if (mIsLoadMore) {
						mLoadRVAdapter.hideLoadingMore();

					} else {
						mLoadRVAdapter.hideLoading();
					}
					List<TaoKeBean> list = SearchRecommendLoader.getInstance(
							getActivity()).get(mTaokeLp).subList(
							mTaokeDataIndex,
							SearchRecommendLoader.getInstance(getActivity())
									.get(mTaokeLp).size());

					ArrayList<TaokeModule> moduleList = new ArrayList<TaokeModule>();
					for (TaoKeBean taoKeBean : list) {
						TaokeModule taoKeModule = new TaokeModule(taoKeBean);
						moduleList.add(taoKeModule);
					}
					mTaokeDataIndex = SearchRecommendLoader.getInstance(
							getActivity()).get(mTaokeLp).size();
					mLoadRVAdapter.addAll(moduleList);
					// The same 36 threshold on Taoke batches marks the whole list as done.
					if (moduleList.size() < 36) {
						mLoadRVAdapter.showLoadDone();
					}
				
				}
			} else {
				// A failure from either loader goes here. mIsLoadMore decides whether the footer
				// or the full-list error is shown.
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
	public void onAttach(Context context) {
		super.onAttach(context);
		// Throws ClassCastException if the host does not implement SearchListener.
		mSearchListener = (SearchListener) context;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(RTool.layout(getActivity(),
				"fragment_search_content"), null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The chat opens with mSearchContent, the last text passed to searchData, and only for a
		// logged-in user.
		view.findViewById(
				RTool.id(getActivity(),
						"layout_search_recommend_listheader_noticelayout"))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (CouponAccountManager.getInstance(getActivity())
								.isLogin()) {
							ChatMsgManager.getInstance(getActivity()).openChat(
									getActivity(), mSearchContent);
						} else {
							Toast.makeText(getActivity(), "请先登陆",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Both loader actions are registered. Broadcasts sent while the fragment is paused are not
		// received, and the indexes do not advance for them.
		IntentFilter intentFilter = new IntentFilter(GoodsSortFenyeLoader
				.getInstance(getActivity()).getAction());
		intentFilter.addAction(SearchRecommendLoader.getInstance(getActivity())
				.getAction());
		getActivity().registerReceiver(mBroadcastReceiver, intentFilter);
	}

	@Override
	public void onPause() {
		super.onPause();
		getActivity().unregisterReceiver(mBroadcastReceiver);
	}

	@Override
	public void initData() {
		// Uses whatever parameters mCouponLp holds, which are none until searchData runs.
		GoodsSortFenyeLoader.getInstance(getActivity()).loadResource(mCouponLp);
	}

	@Override
	public void loadMore() {
		mIsLoadMore = true;
		if (GoodsSortFenyeLoader.getInstance(getActivity()).isReachBottom(
				mCouponLp)) {
			// 加载淘宝客
			SearchRecommendLoader.getInstance(getActivity()).loadResource(
					mTaokeLp);
		} else {
			GoodsSortFenyeLoader.getInstance(getActivity())
					.loadResource(mCouponLp);
		}
	}

	@Override
	public void pullToRefresh() {
		SearchRecommendLoader.getInstance(getActivity()).release();
		GoodsSortFenyeLoader.getInstance(getActivity())
				.refreshResource(mCouponLp);
		mNeedRefresh = true;
		mIsLoadMore = false;
		mCouponDataIndex = 0;
		mTaokeDataIndex = 0;
	}

	private String mSearchContent = "";

	/**
	 * Resets the list and indexes, sets the parameters, starts the coupon load, and then records
	 * the search in the host. Taoke loading follows only from a short coupon batch or from
	 * loadMore.
	 */
	public void searchData(String search, String sort) {
		mSearchContent = search;
		mLoadRVAdapter.clear();
		SearchRecommendLoader.getInstance(getActivity()).release();
		mIsLoadMore = false;
		mCouponDataIndex = 0;
		mTaokeDataIndex = 0;
		mLoadRVAdapter.showLoading();
		mCurrentSearch = search;
		mSort = sort;
		String encodeSearch = "";
		try {
			// If encoding fails, the exception is printed and the word parameter gets the initial
			// value of encodeSearch.
			encodeSearch = URLEncoder.encode(search, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// Both loaders get the same encoded word; only the coupon request carries the sort.
		mCouponLp.addParams("word", encodeSearch);
		mCouponLp.addParams("sort", sort);
		mCouponLp.addParams(
				"from_where",
				getString(RTool.string(getActivity(),
						"statistics_click_coupon_search")));

		mTaokeLp.addParams("word", encodeSearch);
		mTaokeLp.addParams(
				"from_where",
				getString(RTool.string(getActivity(),
						"statistics_click_coupon_search")));
		GoodsSortFenyeLoader.getInstance(getActivity()).loadResource(mCouponLp);
		mSearchListener.saveSearchRecord(search);
	}

	/**
	 * Clears at once and shows loading. mNeedRefresh clears again when the refreshed data arrives,
	 * dropping anything appended in between.
	 */
	public void changeSort(String sort) {
		mLoadRVAdapter.clear();
		mSort = sort;
		mCouponLp.addParams("sort", mSort);
		SearchRecommendLoader.getInstance(getActivity()).release();
		GoodsSortFenyeLoader.getInstance(getActivity()).refreshResource(
				mCouponLp);
		mNeedRefresh = true;
		mIsLoadMore = false;
		mCouponDataIndex = 0;
		mTaokeDataIndex = 0;
		mLoadRVAdapter.showLoading();
	}

	/**
	 * Shows the sort bar while the first visible item is a coupon, and hides it once Taoke items
	 * reach the top. It casts the layout manager to GridLayoutManager.
	 */
	class SearchContentScrollListener extends LoadMoreScrollListener {
		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);
			GridLayoutManager gridLayoutManager = null;
			if (mRecyclerView != null) {
				gridLayoutManager = (GridLayoutManager) mRecyclerView
						.getLayoutManager();
			}
			int firstposition = gridLayoutManager.findFirstVisibleItemPosition();
			// Guards getItem against positions outside the adapter, such as -1 when nothing is
			// visible.
			if (firstposition >= 0
					&& firstposition <= mLoadRVAdapter.getItemCount() - 1) {
				if (mLoadRVAdapter.getItem(firstposition)
						.getItemType() == RVItemType.TYPE_COUPON) {
					mSearchListener.showSortLayout();
				} else {
					mSearchListener.hideSortLayout();
				}

			}
		}

	}

	@Override
	protected RecyclerView.OnScrollListener initScrollListener() {
		return new SearchContentScrollListener();
	}

	@Override
	public LoadRVAdapter initAdapter() {
		return new CouponLoadRVAdapter();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases both loaders' cached data along with the indexes, so a new fragment starts from
		// page one.
		mCouponDataIndex = 0;
		mTaokeDataIndex = 0;
		GoodsSortFenyeLoader.getInstance(getActivity()).release(mCouponLp);
		SearchRecommendLoader.getInstance(getActivity()).release();
	}

}
