/*
 * Binds a list of Entry items into grid cells. Each cell shows a text label and an image that
 * Glide loads from the entry's image value. Cells are recycled through a ViewHolder kept in the
 * view's tag, so the resource-id lookups happen only once per inflated cell.
 */
package com.lf.coupon.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lf.entry.Entry;
import com.lf.view.tools.UnitConvert;
import com.mobi.tool.RTool;
import com.umeng.socialize.utils.Log;

import java.util.List;

public class HomeHeaderGridAdapter extends ArrayAdapter<Entry>{

	public HomeHeaderGridAdapter(Context context, List<Entry> objects) {
		super(context,0,objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Inflating with a null parent leaves the view without layout params, so the check
			// below normally applies.
			convertView = LayoutInflater.from(getContext()).inflate(RTool.layout(getContext(), "fragment_home_header_griditem"), null);
			viewHolder.image = convertView.findViewById(RTool.id(getContext(), "fragment_home_header_griditem_image"));
			viewHolder.name = convertView.findViewById(RTool.id(getContext(), "fragment_home_header_griditem_text"));
			AbsListView.LayoutParams lp = (AbsListView.LayoutParams) convertView.getLayoutParams();
			if (lp == null) {
				// Gives each new cell a fixed size of 80 by 89 dp, converted to pixels for the
				// current screen.
				AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(UnitConvert.DpToPx(getContext(), 80), UnitConvert.DpToPx(getContext(), 89));
				convertView.setLayoutParams(layoutParams);
			}
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Entry entry = getItem(position);
		viewHolder.name.setText(entry.getText());
		Log.d("HomeHeaderGridAdapter", "entry.getText()-->"+entry.getText());
		// Loading starts on every bind, including for recycled cells, so the image view always
		// gets the current entry's image.
		Glide.with(getContext()).load(entry.getImage()).into(viewHolder.image);
		Log.d("HomeHeaderGridAdapter", "entry.getImage()-->"+entry.getImage());
		return convertView;
	}

	class ViewHolder{
		private TextView name;
		private ImageView image;
	}
}
