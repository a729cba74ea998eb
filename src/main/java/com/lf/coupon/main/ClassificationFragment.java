/*
 * Shows the category grid. initData shows a wait dialog and asks the GoodsManager singleton for
 * categories; the listener turns the result into a Handler message, and the handler closes the
 * dialog and either sets a fresh adapter or shows the no-data view. Tapping a category opens
 * GoodsActivity for it, the search view opens SearchActivity, and tapping the no-data view runs
 * initData again. initData relies on the dialog and views built in onCreateView, so it must run
 * after that.
 */
package com.lf.coupon.main;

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

import com.lf.activity.view.tools.WaitDialog;
import com.lf.controler.tools.download.DownloadCenter;
import com.lf.coupon.activity.GoodsActivity;
import com.lf.coupon.activity.SearchActivity;
import com.lf.coupon.logic.ClassificationBean;
import com.lf.coupon.logic.GoodsBean;
import com.lf.coupon.logic.GoodsManager;
import com.mobi.tool.R;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ClassificationFragment extends Fragment {

	private String TAG = "ClassificationFragment";
	GridView mGridView;
	ClassificationAdapter mAdapter;
	private WaitDialog mWaitDialog;
	private View mSearchView;
	private View mNodataView;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout(getActivity(), "fragment_classification"), null);
		mGridView = view.findViewById(R.id(getActivity(), "activity_classification_contentview"));
		mGridView.setOnItemClickListener(mOnItemClickListener);
		mSearchView = view.findViewById(R.id(getActivity(),"fragment_classification_search"));
		mSearchView.setOnClickListener(mOnClickListener);
		mNodataView = view.findViewById(R.id(getActivity(),"fragment_classification_notice"));
		mNodataView.setOnClickListener(mOnClickListener);
		// Built here, so mWaitDialog stays null until the view exists.
		mWaitDialog = new WaitDialog(getActivity(), "正在加载", true, false);
		return view;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Within this class it is called only by the retry click, so the first load depends on an
	 * outside caller.
	 */
	public void initData() {
		mWaitDialog.onShow();
		Log.d(TAG, "ClassificationFragment--->initData");
		GoodsManager.getInstance(getActivity()).requestClassification(mGoodsResultListener);
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the fragment. Routing
	 * results through it moves the dialog and grid updates onto that thread, whichever thread the
	 * download callback runs on.
	 */
	Handler mInitHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			mWaitDialog.onCancle();
			// arg1 is 1 for success and 0 for failure, set in loadClassification below; any other
			// value only closes the dialog.
			if (msg.arg1 == 1) {
				mNodataView.setVisibility(View.GONE);
				// msg.obj is the manager's own list, and each successful load wraps it in a new
				// adapter.
				mAdapter = new ClassificationAdapter(getActivity(), (List<ClassificationBean>) msg.obj);
				Log.d(TAG, "ClassificationFragment设置分类数据");
				mGridView.setAdapter(mAdapter);
			}else if (msg.arg1 == 0) {
				mNodataView.setVisibility(View.VISIBLE);
			}
		}
	};

	GoodsManager.GoodsResultListener mGoodsResultListener = new GoodsManager.GoodsResultListener() {
		@Override
		public void loadAllGoodsSuccess(ArrayList<GoodsBean> goodsBeansMap) {

		}

		@Override
		public void loadGoodSuccess(HashMap<String, ArrayList<GoodsBean>> goodMap) {

		}

		@Override
		public void loadGoodFail() {

		}

		@Override
		public void loadClassification(int flag, ArrayList<ClassificationBean> datas) {
			// -3 marks a finished download
			if (flag == DownloadCenter.FLAG_SUCCESS) {
				// Only the success flag carries the list. -1, or any download failure flag, goes
				// to the else branch, which sends no data and leads to the no-data view.
				Message msg = mInitHandler.obtainMessage();
				msg.arg1 = 1;
				msg.obj = datas;
				mInitHandler.sendMessage(msg);
			}else {
				Message msg = mInitHandler.obtainMessage();
				msg.arg1 = 0;
				mInitHandler.sendMessage(msg);
			}

		}
	};

	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// mAdapter exists only after a successful load, which is also the only time the grid
			// has items to click.
			ClassificationBean classificationBean = mAdapter.getItem(position);
			Intent intent = new Intent(getActivity(),GoodsActivity.class);
			// The category name serves as both the search word and the title, the keys GoodsActivity reads.
			intent.putExtra("word",classificationBean.getName());
			// The same name goes under both keys.
			intent.putExtra("title",classificationBean.getName());
			getActivity().startActivity(intent);
		}
	};
	
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Compares by identity against the two views stored in onCreateView.
			if (v == mSearchView) {
				Intent intent = new Intent(getActivity(),SearchActivity.class);
				getActivity().startActivity(intent);
			}
			else if (v == mNodataView) {//重新加载
				// Retrying shows the wait dialog again and sends a new request with the same
				// listener.
				initData();
			}
		}
	};
}
