/*
 * Binds category beans into list cells that each show an icon, a name and a description, and
 * reuses cell views through a holder kept in the view's tag. The name color is taken in turn from
 * a fixed palette of thirteen colors resolved once in the constructor. So the color depends on the
 * cell's position, not on which category it shows.
 */
package com.lf.coupon.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lf.coupon.logic.ClassificationBean;
import com.lf.view.tools.imagecache.MyImageView;
import com.mobi.tool.R;
import com.umeng.socialize.utils.Log;

import java.util.List;

public class ClassificationAdapter extends ArrayAdapter<ClassificationBean> {

	/**
	 * Thirteen colors in a fixed order. Their order decides which position gets which color.
	 */
	int[] colors;
	private String TAG = "ClassificationAdapter";

	public ClassificationAdapter(Context context, List<ClassificationBean> objects) {
		// The resource id is 0 because getView is overridden and inflates its own layout, so
		// ArrayAdapter never inflates that id.
		super(context, 0, objects);

		colors = new int[] {
				context.getResources().getColor(R.color(getContext(), "activity_classification_listitem_clothing")),
				context.getResources().getColor(R.color(getContext(), "activity_classification_listitem_shoe")),
				context.getResources().getColor(R.color(getContext(), "activity_classification_listitem_overseas")),
				context.getResources().getColor(R.color(getContext(), "activity_classification_listitem_food")),
				context.getResources().getColor(R.color(getContext(), "activity_classification_listitem_beauty")),
				context.getResources().getColor(R.color(getContext(), "activity_classification_listitem_baby")),
				context.getResources().getColor(R.color(getContext(), "activity_classification_listitem_electronic")),
				context.getResources()
						.getColor(R.color(getContext(), "activity_classification_listitem_generalmerchandise")),
				context.getResources().getColor(R.color(getContext(), "activity_classification_listitem_sport")),
				context.getResources().getColor(R.color(getContext(), "activity_classification_listitem_furniture")),
				context.getResources().getColor(R.color(getContext(), "activity_classification_listitem_office")),
				context.getResources().getColor(R.color(getContext(), "activity_classification_listitem_textiles")),
				context.getResources().getColor(R.color(getContext(), "activity_classification_listitem_hardware")) };
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new cell is inflated and its views are looked up once, then the holder is stored in
		// the tag; a recycled cell reads the holder back instead of searching again.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(getContext())
					.inflate(R.layout(getContext(), "activity_classification_listitem"), null);
			viewHolder.imageView = convertView
					.findViewById(R.id(getContext(), "activity_classification_listitem_image"));
			viewHolder.nametext = convertView
					.findViewById(R.id(getContext(), "activity_classification_listitem_name"));
			viewHolder.destext = convertView
					.findViewById(R.id(getContext(), "activity_classification_listitem_des"));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ClassificationBean classificationBean = getItem(position);
		Log.d(TAG, "分类名--->" + classificationBean.getName());
		Log.d(TAG, "分类图片网址--->" + classificationBean.getIcon());
		// The icon string is handed to the image view as its image path.
		viewHolder.imageView.setImagePath(classificationBean.getIcon());
		// The palette wraps by position: position 14 gives 14 % 13 = 1, the second color, the same
		// as position 1.
		viewHolder.nametext.setTextColor(colors[position % colors.length]);
		viewHolder.destext.setText(classificationBean.getDes());
		viewHolder.nametext.setText(classificationBean.getName());
		return convertView;
	}

	/**
	 * Caches the three child views of one cell so that binding does not call findViewById again.
	 */
	class ViewHolder {
		MyImageView imageView;
		TextView nametext;
		TextView destext;
	}

}
