/*
 * Shows a grid of goods from the shared paged loader, with pull-down to refresh and push-up to
 * load more. Every request goes to AllGoodFenyeLoader, and its outcome comes back as a broadcast
 * on the loader's action. The receiver turns that broadcast into a handler message with arg1 set
 * to 1 for success or 0 for failure. The handler then stops the progress indicators and either
 * fills the grid or shows the notice view. The receiver is registered in onCreate and unregistered
 * in onDestroy, and the loader is released there too.
 */
package com.lf.coupon.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lf.activity.view.tools.WaitDialog;
import com.lf.coupon.activity.SearchActivity;
import com.lf.coupon.logic.AllGoodFenyeLoader;
import com.lf.coupon.logic.GoodsBean;
import com.lf.coupon.logic.Statistics;
import com.lf.view.tools.activity.WebActivity;
import com.lf.view.tools.swiperefresh.OnPullRefreshListener;
import com.lf.view.tools.swiperefresh.OnPushLoadMoreListener;
import com.lf.view.tools.swiperefresh.SuperSwipeRefreshLayout;
import com.mobi.tool.R;
import com.umeng.socialize.utils.Log;

public class HomeFragment extends Fragment {
    private String TAG = "HomeFragment";
    private GoodsAdapter mGoodsAdapter;
    private WaitDialog mWaitDialog;
    private GridView mGridView;
    private SuperSwipeRefreshLayout mSwipeLayout;
    private TextView mHeaderText,mFooterText;
    private ImageView mTopRefreshArrow,mBtmRefreshArrow;
    private View mSearchView;
    private View mNodataView;

    /**
     * It is built without a Looper, so it handles messages on the looper of the thread that
     * constructs the fragment. Each message first dismisses the wait dialog and both swipe
     * indicators, whatever the result, so an arg1 other than 0 or 1 only does that.
     */
    Handler mInitHandler = new Handler (){
        public void handleMessage(Message msg) {
            mWaitDialog.onCancle();
            mSwipeLayout.setRefreshing(false);
            mSwipeLayout.setLoadMore(false);
            if (msg.arg1==1){
                mNodataView.setVisibility(View.GONE);
                Log.d(TAG,"HomeFragment---->刷新数据--个数"+ AllGoodFenyeLoader.getInstance(getActivity()).get().size());
                // The adapter is created once, on the first success, over the list returned by
                // get(). Later successes only notify it, so new items appear only if get() keeps
                // returning the list the adapter was given.
                if(mGoodsAdapter==null){
                    mGoodsAdapter=new GoodsAdapter(getActivity(), AllGoodFenyeLoader.getInstance(getActivity()).get());
                    mGridView.setAdapter(mGoodsAdapter);
                }else{
                    mGoodsAdapter.notifyDataSetChanged();
                }
            }else if (msg.arg1==0){
                // On failure the notice becomes visible, and tapping it retries through initData;
                // a later success hides it again.
                mNodataView.setVisibility(View.VISIBLE);
            }
        }
    };
    /**
     * A broadcast without the "baseloader_status" extra reads as false, so it is handled as a
     * failure and shows the notice. The receiver touches no views itself and leaves all UI work to
     * mInitHandler.
     */
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean status = intent.getBooleanExtra("baseloader_status",false);
            if (status){
            Message msg = mInitHandler.obtainMessage();
            msg.arg1 = 1;
            mInitHandler.sendMessage(msg);
            }else {
                Message msg = mInitHandler.obtainMessage();
                msg.arg1 = 0;
                mInitHandler.sendMessage(msg);
            }

        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout(getActivity(), "fragment_home"),null);
        mSwipeLayout = view.findViewById(R.id(getActivity(), "demo_recycler_image_super_swiperefresh"));

        // The header and footer are inflated apart from the page and handed to the swipe layout.
        // The pull listeners below keep their fields, updating the text and arrow as a drag
        // crosses the release threshold.
        final View header = LayoutInflater.from(getActivity()).inflate(R.layout(getActivity(), "layout_fenye_load_header"), null);
        mHeaderText = header.findViewById(R.id(getActivity(), "demo_fenye_load_header"));
        mTopRefreshArrow = header.findViewById(R.id(getActivity(), "layout_fenye_load_header_arrow"));

        final View footer = LayoutInflater.from(getActivity()).inflate(R.layout(getActivity(), "layout_fenye_load_footer"), null);
        mFooterText = footer.findViewById(R.id(getActivity(), "demo_fenye_load_footer"));
        mBtmRefreshArrow = footer.findViewById(R.id(getActivity(), "layout_fenye_load_footer_arrow"));

        mSwipeLayout.setHeaderView(header);
        mSwipeLayout.setFooterView(footer);
        mSwipeLayout.setOnPullRefreshListener(mRefreshListener);
        mSwipeLayout.setOnPullLoadMoreListener(mLoadListener);
        mGridView = view.findViewById(R.id(getActivity(), "activity_allgoods_contentview"));
        mGridView.setOnItemClickListener(mOnItemClickListener);

        mSearchView=view.findViewById(R.id(getActivity(), "fragment_home_search"));
        mSearchView.setOnClickListener(mOnClickListener);

        mNodataView=view.findViewById(R.id(getActivity(), "fragment_home_notice"));
        mNodataView.setOnClickListener(mOnClickListener);
        mWaitDialog=new WaitDialog(getActivity(),"正在加载",true,false);
        return view;
    }

    /**
     * The filter uses the loader's own action string, so only that loader's broadcasts reach
     * mBroadcastReceiver. This registration must stay paired with the unregister call in
     * onDestroy.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter=new IntentFilter(AllGoodFenyeLoader.getInstance(getActivity()).getAction());
        getActivity().registerReceiver(mBroadcastReceiver,intentFilter);
    }

    /**
     * It needs onCreateView to have run, because it uses mWaitDialog. The dialog stays up until
     * the loader's broadcast reaches mInitHandler, which dismisses it whether the load worked or
     * not.
     */
    public void initData(){
        mWaitDialog.onShow();
        Log.d(TAG,"getActivity()--->"+getActivity());
        AllGoodFenyeLoader.getInstance(getActivity()).loadResource();
    }


    /**
     * Pulling down calls refreshResource, unlike initData and load-more, which call loadResource.
     * onPullEnable(true) means releasing now starts a refresh, so the header shows the release
     * prompt with the up arrow; false shows the keep-dragging prompt with the down arrow.
     */
    private OnPullRefreshListener mRefreshListener = new OnPullRefreshListener() {
        @Override
        public void onRefresh() {
            mHeaderText.setText("正在刷新数据...");
            AllGoodFenyeLoader.getInstance(getActivity()).refreshResource();

        }

        @Override
        public void onPullDistance(int distance) {
        }

        @Override
        public void onPullEnable(boolean enable) {
            if (enable){
                mHeaderText.setText("松开手指，刷新数据");
                mTopRefreshArrow.setImageDrawable(getActivity().getResources().getDrawable(R.drawable(getActivity(), "image_refresh_arrow_up")));
            }else{
                mHeaderText.setText("继续拖动，刷新数据");
                mTopRefreshArrow.setImageDrawable(getActivity().getResources().getDrawable(R.drawable(getActivity(), "image_refresh_arrow_down")));
            }
        }
    };
    /**
     * Pushing up calls loadResource, the same call initData makes. The footer arrows run the other
     * way from the header: down when release will load, up while the user must keep dragging.
     */
    private OnPushLoadMoreListener mLoadListener = new OnPushLoadMoreListener() {
        @Override
        public void onLoadMore() {
            mFooterText.setText("正在加载数据...");
            AllGoodFenyeLoader.getInstance(getActivity()).loadResource();

        }

        @Override
        public void onPushDistance(int distance) {
        }

        @Override
        public void onPushEnable(boolean enable) {
            if (enable){
                mFooterText.setText("松开手指，加载数据");
                mBtmRefreshArrow.setImageDrawable(getActivity().getResources().getDrawable(R.drawable(getActivity(), "image_refresh_arrow_down")));
            }else{
                mFooterText.setText("继续拖动，加载数据");
                mBtmRefreshArrow.setImageDrawable(getActivity().getResources().getDrawable(R.drawable(getActivity(), "image_refresh_arrow_up")));
            }
        }
    };

    /**
     * The grid position is used directly as the adapter index. The click statistic is recorded
     * before the page opens, and the name and link travel in the bundle under the "title" and
     * "showUri" keys.
     */
    AdapterView.OnItemClickListener mOnItemClickListener=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            GoodsBean goodsBean=mGoodsAdapter.getItem(position);
            Statistics.clickCoupons(getActivity(),goodsBean.getGoods_id());
            Intent intent=new Intent();
            Bundle bundle=new Bundle();
            bundle.putString("title",goodsBean.getGoods_name());
            bundle.putString("showUri",goodsBean.getPromote_link());
            intent.putExtras(bundle);
            intent.setClass(getActivity(), WebActivity.class);
            startActivity(intent);
        }
    };

    /**
     * The shared loader is released and the receiver is unregistered in the same step. Android
     * throws IllegalArgumentException when a receiver that is not registered is unregistered, so
     * this must match the registration in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        AllGoodFenyeLoader.getInstance(getActivity()).release();
        getActivity().unregisterReceiver(mBroadcastReceiver);
    }



    /**
     * The search view and the notice view share one listener, told apart by identity. Tapping the
     * notice retries the load through initData.
     */
    View.OnClickListener mOnClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v==mSearchView){
                    Intent intent=new Intent(getActivity(), SearchActivity.class);
                    getActivity().startActivity(intent);
            }else if (v==mNodataView){
                    initData();
            }
        }
    };
}
