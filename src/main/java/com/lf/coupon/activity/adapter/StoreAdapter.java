/*
 * Paged adapter over store beans that shows each store's icon, name and image. Clicks on either
 * the row layout or the "enter" view go to one shared StoreClickListener. That listener reads the
 * position from the clicked view's tag and passes it on to the OnStoreClickListener registered
 * through setOnStoreClickListener, if one exists.
 */
package com.lf.coupon.activity.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lf.coupon.logic.goods.store.StoreBean;
import com.lf.view.tools.FenYeAdapter;
import com.mobi.tool.RTool;

import java.util.ArrayList;

/**
 * 分类数据
 */
public class StoreAdapter extends FenYeAdapter<StoreBean> {

	/**
	 * Stays null until setOnStoreClickListener is called; while it is null, clicks do nothing.
	 */
	private OnStoreClickListener mOnStoreClickListener;
	/**
	 * 专题点击监听
	 */
	public interface OnStoreClickListener {
		/**
		 * 专题条目点击事件
		 * @param position
		 */
		void onStoreClick(int position);
	}

	public StoreAdapter(Context context,
						ArrayList<StoreBean> objects) {
		super(context, objects);
	}

	@Override
	public View getView(int position, View convertView) {
		ViewHolder viewHolder;
		// A new row inflates the layout and caches five views in the holder; a recycled row reuses
		// the holder from its tag.
		if (convertView == null) {
			convertView = View.inflate(getContext(),
					RTool.layout(getContext(), "activity_store_listitem"), null);
			viewHolder = new ViewHolder();
			viewHolder.layout = convertView
					.findViewById(RTool.id(getContext(), "activity_store_listitem"));
			viewHolder.icon = convertView.findViewById(RTool.id(getContext(),
					"activity_store_listitem_icon"));
			viewHolder.name = convertView.findViewById(RTool.id(getContext(), "activity_store_listitem_name"));
			viewHolder.enter = convertView.findViewById(RTool.id(getContext(), "activity_store_listitem_enter"));
			viewHolder.image = convertView.findViewById(RTool.id(getContext(),
					"activity_store_listitem_image"));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		StoreBean storeBean = getItem(position);

		Glide.with(getContext()).load(storeBean.getIcon())
				.into(viewHolder.icon);
		viewHolder.name.setText(storeBean.getName());
		Glide.with(getContext()).load(storeBean.getImage())
				.into(viewHolder.image);

		// The position tags are rewritten on every bind, so a recycled row reports its current
		// position and not the one it was first created for.
		viewHolder.enter.setTag(position);
		viewHolder.enter.setOnClickListener(mStoreClickListener);
		viewHolder.layout.setTag(position);
		viewHolder.layout.setOnClickListener(mStoreClickListener);
		return convertView;
	}

	class ViewHolder {
		private LinearLayout layout;
		private ImageView icon;
		private TextView name;
		private TextView enter;
		private ImageView image;
	}

	/**
	 * Can be called at any time, even after rows are bound, because the listener is looked up at
	 * click time.
	 */
	public void setOnStoreClickListener(OnStoreClickListener onStoreClickListener){
		mOnStoreClickListener = onStoreClickListener;
	}


	/**
	 * Depends on the clicked view's tag being an Integer position, as getView sets it; the cast
	 * unboxes it.
	 */
	abstract class StoreClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int index = (int) v.getTag();
			clickStore(index);
		}

		/**
		 * 点击专题
		 * @param position
		 */
		abstract void clickStore(int position);
	}

	/**
	 * One instance serves every row, because the position comes from the clicked view rather than
	 * from the listener.
	 */
	StoreClickListener mStoreClickListener = new StoreClickListener() {

		@Override
		void clickStore(int position) {
			if (mOnStoreClickListener != null) {
				mOnStoreClickListener.onStoreClick(position);
			}
		}
	};
}
