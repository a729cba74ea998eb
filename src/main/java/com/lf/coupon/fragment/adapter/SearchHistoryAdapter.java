/*
 * Shows each search history entry as a single text row, taking the text from
 * SearchHistoryBean.getHistoryName. Inflated rows are reused, with their TextView cached in a
 * ViewHolder kept in the view tag, so rebinding only sets the text.
 */
package com.lf.coupon.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lf.coupon.logic.goods.SearchHistoryBean;
import com.mobi.tool.RTool;

import java.util.List;

public class SearchHistoryAdapter extends ArrayAdapter<SearchHistoryBean> {
	
	public SearchHistoryAdapter(Context context, List<SearchHistoryBean> objects) {
		super(context, 0, objects);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(getContext()).inflate(RTool.layout(getContext(), "activity_search_history_item"), null);
			viewHolder.mHistoryName = convertView.findViewById(RTool.id(getContext(), "activity_search_history_item_text"));
			// The tag is read back in the else branch, so every row created here must store its
			// holder.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		SearchHistoryBean historyBean = getItem(position);
		viewHolder.mHistoryName.setText(historyBean.getHistoryName());
		return convertView;
	}

	class ViewHolder{
		TextView mHistoryName;
	}
}
