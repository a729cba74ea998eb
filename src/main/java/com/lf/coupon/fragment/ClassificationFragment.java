/*
 * Shows the goods classifications in a grid, loaded from GoodsManager the first time the fragment
 * becomes visible through onHiddenChanged. The load result arrives on a listener and is forwarded
 * as a Message to mInitHandler. The handler closes the wait dialog and either fills the grid or
 * shows a no-data view that retries when tapped. Tapping a classification opens GoodsActivity with
 * its name, and the search box opens SearchFragmentActivity.
 */
package com.lf.coupon.fragment;

import android.content.Intent;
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

import com.lf.controler.tools.download.DownloadCenter;
import com.lf.coupon.activity.GoodsActivity;
import com.lf.coupon.activity.SearchFragmentActivity;
import com.lf.coupon.activity.adapter.ClassificationAdapter;
import com.lf.coupon.logic.goods.ClassificationBean;
import com.lf.coupon.logic.goods.GoodsManager;
import com.lf.view.tools.WaitDialog;
import com.mobi.tool.RTool;

import java.util.ArrayList;
import java.util.List;

//分类页面
public class ClassificationFragment extends Fragment{

	private String TAG = "ClassificationFragment";
	private WaitDialog mWaitDialog;
	private boolean mIsInit;				//是否初始化过
	
	private View mSearchView;				//搜索框，跳转到搜索
	private View mNodataView;				//无数据页面
	GridView mGridView;						//分类列表
	ClassificationAdapter mAdapter;			//分类列表适配器
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(RTool.layout(getActivity(), "fragment_classification"), null);
		
		mGridView = view.findViewById(RTool.id(getActivity(), "activity_classification_contentview"));
		mGridView.setOnItemClickListener(mOnItemClickListener);
		mSearchView = view.findViewById(RTool.id(getActivity(), "fragment_classification_search"));
		mSearchView.setOnClickListener(mOnClickListener);
		mNodataView = view.findViewById(RTool.id(getActivity(), "fragment_classification_notice"));
		mNodataView.setOnClickListener(mOnClickListener);
		mWaitDialog = new WaitDialog(getActivity(), "正在加载", true, false);
		
		return view;
	}
	
	public void initData() {
		mWaitDialog.onShow();
		// The wait dialog stays up until mInitHandler handles the result message.
		GoodsManager.getInstance(getActivity()).requestClassification(mGoodsResultListener);
	}
	
	/**
	 * Created with the no-argument constructor, so results are handled on the looper of the thread
	 * that constructs this fragment, not on the thread that calls the listener.
	 */
	Handler mInitHandler = new Handler() {
		
		public void handleMessage(android.os.Message msg) {
			// 页面已销毁
			if (mWaitDialog == null) {
				return;
			}
			mWaitDialog.onCancle();
			// arg1 is 1, with the list in obj, for a successful load and 0 for a failed one, as
			// set in loadClassification.
			if (msg.arg1 == 1) {
				mAdapter = new ClassificationAdapter(getActivity(), (List<ClassificationBean>) msg.obj);
				mGridView.setAdapter(mAdapter);
			} else if (msg.arg1 == 0) {
				// The no-data view stays visible until tapped; its click hides it and calls
				// initData again.
				mNodataView.setVisibility(View.VISIBLE);
			}
		};
	};
	
	GoodsManager.ClassificationResultListener mGoodsResultListener = new GoodsManager.ClassificationResultListener() {
		
		@Override
		public void loadClassificationFail() {
			
		}
		
		@Override
		public void loadClassification(int loadState, ArrayList<ClassificationBean> list) {
			// Any state other than DownloadCenter.FLAG_SUCCESS is posted as a failure, with arg1 0
			// and no list.
			if (loadState == DownloadCenter.FLAG_SUCCESS) {
				Message msg = mInitHandler.obtainMessage();
				msg.arg1 = 1;
				msg.obj = list;
				mInitHandler.sendMessage(msg);
			} else {
				Message msg = mInitHandler.obtainMessage();
				msg.arg1 = 0;
				mInitHandler.sendMessage(msg);
			}
		}
	};
	
	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// mAdapter is set only after a successful load, which is also the only time the grid
			// has items to click.
			ClassificationBean classificationBean = mAdapter.getItem(position);
			
			Intent intent = new Intent(getActivity(), GoodsActivity.class);
			intent.putExtra("word", classificationBean.getName());
			intent.putExtra("title", classificationBean.getName());
			intent.putExtra("fromwhere", "classification");
			getActivity().startActivity(intent);
		}
	};
	
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (v == mSearchView) {
				Intent intent = new Intent(getActivity(), SearchFragmentActivity.class);
				getActivity().startActivity(intent);
			} else if (v == mNodataView) {
				mNodataView.setVisibility(View.GONE);
				initData();
			}
		}
	};
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Loads only the first time the fragment is shown, and later show or hide changes don't
		// reload. mIsInit is set even if that load fails, so retrying is left to the no-data view.
		if (!hidden && !mIsInit) {
			initData();
			mIsInit = true;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mWaitDialog != null) {
			// Clearing mWaitDialog also marks the fragment as destroyed for mInitHandler, which
			// then ignores late results.
			mWaitDialog.onCancle();
			mWaitDialog = null;
		}
	}
}
