/*
 * Shows one category's goods as a paged coupon list inside a view pager, loaded from
 * GoodsSortFenyeLoader with parameters taken from the fragment's arguments. setData turns a
 * category's JSON extra into arguments, onCreate keeps that bundle or its saved copy, and init,
 * run from lazyLoad, URL-encodes selected entries into mLoadParam. The loader's cached list is
 * shared, so mLastDataIndex records how many items are already shown and each broadcast appends
 * only the tail. The receiver is registered in lazyLoad or onResume and removed in onPause or
 * onDestroy, and mIsBrInit prevents registering it twice.
 */
package com.lf.coupon.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lf.activity.view.tools.LoadMoreViewPagerFragment;
import com.lf.activity.view.tools.LoadRVAdapter;
import com.lf.app.App;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.coupon.logic.goods.GoodsBean;
import com.lf.coupon.logic.goods.GoodsSortFenyeLoader;
import com.lf.coupon.logic.goods.HomeClassificationBean;
import com.lf.coupon.modules.CouponLoadRVAdapter;
import com.lf.coupon.modules.CouponModule;
import com.mobi.tool.RTool;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponFragment extends LoadMoreViewPagerFragment {

    /**
     * The arguments bundle, kept across recreation through onSaveInstanceState because init reads
     * every parameter from it.
     */
    private Bundle mBundle;

    /**
     * mIsBrInit records whether mBroadcastReceiver is currently registered; mIsLoadMore picks the
     * indicator to hide and the failure view to show, and is reset after each handled broadcast.
     */
    private boolean mIsBrInit, mIsLoadMore = false;

    private LoadParam mLoadParam;

    private boolean mNeedRefresh = false;
    /**
     * Number of loader items already in the adapter, used as the start of the next subList.
     */
    private int mLastDataIndex = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mBundle = savedInstanceState.getBundle("bundle");
        } else {
            mBundle = getArguments();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the bundle so onCreate restores it instead of falling back to getArguments.
        outState.putBundle("bundle", mBundle);
        super.onSaveInstanceState(outState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(RTool.layout(getActivity(), "fragment_coupon"), null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d("Fragment", "CouponFragment====onViewCreated" + this);
    }

    /**
     * Each array element becomes one bundle entry named by its "key" field and holding its "value"
     * field, e.g. [{"key":"word","value":"shoes"}] gives word=shoes. The map is shared across
     * elements, so an element without "key" reuses the previous element's key. A JSONException
     * stops parsing, but entries already put are still set as arguments.
     */
    public void setData(HomeClassificationBean bean) {
        Bundle bundle = new Bundle();
        try {
            JSONArray jsonArray = new JSONArray(bean.getExtra());
            HashMap<String, String> map = new HashMap<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    map.put(key, jsonObject.getString(key));
                }
                bundle.putString(map.get("key"), map.get("value"));

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setArguments(bundle);
    }

    private void init() {
        // The parameters are built once per instance; later calls reuse them, so the loader is
        // always queried with the same object.
        if (mLoadParam == null) {
            mLoadParam = new LoadParam();
            if (getEncoderData("word") != null) {
                mLoadParam.addParams("word", getEncoderData("word"));
            }
            if (getEncoderData("classify_id") != null) {
                mLoadParam.addParams("classify_id", getEncoderData("classify_id"));
            }
            // sort is always present: empty unless the bundle supplies one.
            mLoadParam.addParams("sort", "");
            if (getEncoderData("sort") != null) {
                mLoadParam.addParams("sort", getEncoderData("sort"));
            }

            if (getEncoderData("title") != null) {
                mLoadParam.addParams("title", getEncoderData("title"));
            }
            if (getEncoderData("price_above") != null) {
                mLoadParam.addParams("price_above", getEncoderData("price_above"));
            }

            if (getEncoderData("price_below") != null) {
                mLoadParam.addParams("price_below", getEncoderData("price_below"));
            }

            // from_where is read from the "fromwhere" entry without URL encoding, unlike the other
            // parameters.
            if (getData("fromwhere") != null) {
                mLoadParam.addParams("from_where", getData("fromwhere"));
            }
        }
        // If the loader already holds data for these params, e.g. after the page was swiped away
        // and back, it is shown from cache without a request, adding only items past
        // mLastDataIndex.
        if (GoodsSortFenyeLoader.getInstance(App.mContext).get(mLoadParam).size() > 0) {
            List<GoodsBean> list = GoodsSortFenyeLoader.getInstance(App.mContext).get(mLoadParam).
                    subList(mLastDataIndex, GoodsSortFenyeLoader.getInstance(App.mContext).get(mLoadParam).size());
            List<CouponModule> moduleList = new ArrayList<>();
            for (GoodsBean goodsBean : list) {
                moduleList.add(new CouponModule(goodsBean));
            }
            mLoadRVAdapter.addAll(moduleList);
            mLastDataIndex = GoodsSortFenyeLoader.getInstance(App.mContext).get(mLoadParam).size();
            setInitStatus(true);
        } else {
            initData();
        }
    }

    @Override
    public void initData() {
        mLoadRVAdapter.showLoading();
        GoodsSortFenyeLoader.getInstance(App.mContext).loadResource(mLoadParam);
    }

    private void refreshData() {
        GoodsSortFenyeLoader.getInstance(App.mContext).refreshResource(mLoadParam);
    }

    /**
     * URL-encodes as UTF-8, e.g. "a b" becomes "a+b". Returns null when the entry is absent or
     * encoding throws.
     */
    private String getEncoderData(String param) {
        if (mBundle.getString(param) != null) {
            try {
                return URLEncoder.encode(mBundle.getString(param), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private String getData(String param) {
        return mBundle.getString(param);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d("CouponFragment", "onDestroyView--->");
    }

    @Override
    public void loadMore() {
        mIsLoadMore = true;
        GoodsSortFenyeLoader.getInstance(App.mContext).loadResource(mLoadParam);
    }

    @Override
    public void pullToRefresh() {
        // Zeroing the index together with mNeedRefresh makes the next successful broadcast clear
        // the adapter and re-add the whole list.
        mLastDataIndex = 0;
        refreshData();
        mNeedRefresh = true;
    }

    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the visible pager page handles broadcasts; on hidden pages nothing changes,
            // including mIsLoadMore.
            if (getUserVisibleHint()) {
                setRefresh(false);
                if (mIsLoadMore) {
                    mLoadRVAdapter.hideLoadingMore();
                } else {
                    mLoadRVAdapter.hideLoading();
                }
                boolean status = intent.getBooleanExtra("baseloader_status", false);
                // mLoadParam is null until init runs, so a broadcast before lazyLoad changes only
                // the indicators.
                if (mLoadParam != null) {
                    if (status) {
                        setInitStatus(true);
                        // Both branches clear if needed and append the new tail; reaching the
                        // bottom also shows the done footer.
                        if (GoodsSortFenyeLoader.getInstance(App.mContext).isReachBottom(mLoadParam)) {
                            if (mNeedRefresh) {
                                mLoadRVAdapter.clear();
                                mNeedRefresh = false;
                            }
                            List<GoodsBean> list = GoodsSortFenyeLoader.getInstance(App.mContext).get(mLoadParam).
                                    subList(mLastDataIndex, GoodsSortFenyeLoader.getInstance(App.mContext).get(mLoadParam).size());
                            List<CouponModule> moduleList = new ArrayList<>();
                            for (GoodsBean goodsBean : list) {
                                moduleList.add(new CouponModule(goodsBean));
                            }
                            mLoadRVAdapter.addAll(moduleList);
                            mLastDataIndex = GoodsSortFenyeLoader.getInstance(App.mContext).get(mLoadParam).size();
                            mLoadRVAdapter.showLoadDone();
                        } else {
                            if (mNeedRefresh) {
                                mLoadRVAdapter.clear();
                                mNeedRefresh = false;
                            }
                            List<GoodsBean> list = GoodsSortFenyeLoader.getInstance(App.mContext).get(mLoadParam).
                                    subList(mLastDataIndex, GoodsSortFenyeLoader.getInstance(App.mContext).get(mLoadParam).size());
                            List<CouponModule> moduleList = new ArrayList<>();
                            for (GoodsBean goodsBean : list) {
                                moduleList.add(new CouponModule(goodsBean));
                            }
                            mLoadRVAdapter.addAll(moduleList);
                            mLastDataIndex = GoodsSortFenyeLoader.getInstance(App.mContext).get(mLoadParam).size();
                        }
                    } else {
                        if (mIsLoadMore) {
                            mLoadRVAdapter.showLoadMoreFail();
                        } else {
                            mLoadRVAdapter.showLoadError();
                        }
                    }
                }
                // Reset after every handled broadcast, success or failure.
                mIsLoadMore = false;
            }
        }
    };

    @Override
    public LoadRVAdapter initAdapter() {
        return new CouponLoadRVAdapter();
    }


    @Override
    public void lazyLoad() {
        // Registers the receiver before init so the response to any request init starts is
        // received.
        IntentFilter intentFilter = new IntentFilter(GoodsSortFenyeLoader.getInstance(App.mContext).getAction());
        getActivity().registerReceiver(mBroadcastReceiver, intentFilter);
        mIsBrInit = true;
        init();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers only when not already registered, so lazyLoad followed by onResume does not
        // register twice.
        if (!mIsBrInit) {
            IntentFilter intentFilter = new IntentFilter(GoodsSortFenyeLoader.getInstance(App.mContext).getAction());
            getActivity().registerReceiver(mBroadcastReceiver, intentFilter);
            mIsBrInit = true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mIsBrInit) {
            getActivity().unregisterReceiver(mBroadcastReceiver);
            mIsBrInit = false;
        }
    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == RTool.id(getActivity(), "activity_goods_backtop")) {

            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        mLoadRVAdapter.clear();
        Log.d("Fragment", "CouponFragment====onDestory" + this);
        if (mIsBrInit) {
            getActivity().unregisterReceiver(mBroadcastReceiver);
            mIsBrInit = false;
        }
        // Marks the page as not initialised and zeroes the index, so the next init re-adds the
        // whole cached list from position 0.
        setInitStatus(false);
        mLastDataIndex = 0;
    }
}
