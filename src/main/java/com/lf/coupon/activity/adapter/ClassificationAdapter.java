/*
 * Supplies list rows for classification beans, where each row shows only the bean's icon, loaded
 * with Glide into a recycled view. The constructor resolves thirteen colour resources by name
 * through RTool and keeps their values in colors. getView inflates a row the first time and
 * afterwards reuses the recycled view through a ViewHolder stored as its tag.
 */
package com.lf.coupon.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lf.coupon.logic.goods.ClassificationBean;
import com.mobi.tool.RTool;

import java.util.List;

/**
 * 分类Adapter
 */
public class ClassificationAdapter extends ArrayAdapter<ClassificationBean> {

	private String TAG = "ClassificationAdapter";

	/**
	 * Colour values filled in the constructor, in the order of the resource names listed there, so
	 * index i holds the colour of the i-th name.
	 */
	int[] colors;
	public ClassificationAdapter(Context context,
			List<ClassificationBean> objects) {
		// The resource id is 0 because getView is overridden and inflates its own layout, so
		// ArrayAdapter's default view creation is never used.
		super(context, 0, objects);
		// Each name is turned into a resource id by RTool.color at runtime, and then into a colour
		// value through Resources.getColor.
		colors = new int[] {
				context.getResources()
						.getColor(
								RTool.color(getContext(),
										"activity_classification_listitem_clothing")),
				context.getResources()
						.getColor(
								RTool.color(getContext(),
										"activity_classification_listitem_shoe")),
				context.getResources()
						.getColor(
								RTool.color(getContext(),
										"activity_classification_listitem_overseas")),
				context.getResources()
						.getColor(
								RTool.color(getContext(),
										"activity_classification_listitem_food")),
				context.getResources()
						.getColor(
								RTool.color(getContext(),
										"activity_classification_listitem_beauty")),
				context.getResources()
						.getColor(
								RTool.color(getContext(),
										"activity_classification_listitem_baby")),
				context.getResources()
						.getColor(
								RTool.color(getContext(),
										"activity_classification_listitem_electronic")),
				context.getResources()
						.getColor(
								RTool.color(getContext(),
										"activity_classification_listitem_generalmerchandise")),
				context.getResources()
						.getColor(
								RTool.color(getContext(),
										"activity_classification_listitem_sport")),
				context.getResources()
						.getColor(
								RTool.color(getContext(),
										"activity_classification_listitem_furniture")),
				context.getResources()
						.getColor(
								RTool.color(getContext(),
										"activity_classification_listitem_office")),
				context.getResources()
						.getColor(
								RTool.color(getContext(),
										"activity_classification_listitem_textiles")),
				context.getResources()
						.getColor(
								RTool.color(getContext(),
										"activity_classification_listitem_hardware")) };
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new row inflates the layout once and caches its image view in a holder set as the tag;
		// a recycled row reads the holder back, so findViewById is not repeated on every bind.
		if (convertView == null) {
			viewHolder = new ViewHolder();

			// Inflating with a null parent means the layout root's XML layout parameters are not
			// applied.
			convertView = LayoutInflater.from(getContext()).inflate(
					RTool.layout(getContext(), "activity_classification_listitem"),
					null);
			viewHolder.imageView = convertView
					.findViewById(RTool
							.id(getContext(), "activity_classification_listitem_image"));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		ClassificationBean classificationBean = getItem(position);

		// Glide replaces any earlier request on the same ImageView, so a recycled row will not
		// later show the icon of the item it held before.
		Glide.with(getContext()).load(classificationBean.getIcon())
				.into(viewHolder.imageView);
		return convertView;
	}

	/**
	 * Only imageView is assigned in getView; the two text fields stay null.
	 */
	class ViewHolder {
		ImageView imageView;// 商品缩略图
		TextView nametext;// 商品名称
		TextView destext;// 广告语
	}
}
