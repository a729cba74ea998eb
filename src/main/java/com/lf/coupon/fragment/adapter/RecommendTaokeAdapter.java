/*
 * Adapter for a paged list of TaoKeBean goods, built on FenYeAdapter. Each item shows an image, a
 * title, a final price and a rebate-rate label. Cell views are recycled through a ViewHolder in
 * the tag, and getLoadingView supplies a spinner footer for the paging base class.
 */
package com.lf.coupon.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ProgressBar;
import android.widget.TableRow;
import android.widget.TextView;

import com.lf.coupon.logic.goods.TaoKeBean;
import com.lf.view.tools.FenYeAdapter;
import com.lf.view.tools.UnitConvert;
import com.lf.view.tools.imagecache.MyImageView;
import com.mobi.tool.RTool;

import java.util.ArrayList;

public class RecommendTaokeAdapter extends FenYeAdapter<TaoKeBean>{

	public RecommendTaokeAdapter(Context context, ArrayList<TaoKeBean> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView) {
		ViewHolder viewHolder = null;
		if(convertView==null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(getContext()).inflate(RTool.layout(getContext(), "layout_search_recommend_listitem"), null);
			viewHolder.image = convertView.findViewById(RTool.id(getContext(), "layout_search_recommend_listitem_image"));
			viewHolder.name = convertView.findViewById(RTool.id(getContext(), "layout_search_recommend_listitem_name"));
			viewHolder.afterconpou = convertView.findViewById(RTool.id(getContext(), "layout_search_recommend_listitem_afterconpon"));
			viewHolder.conpourebate = convertView.findViewById(RTool.id(getContext(), "layout_search_recommend_listitem_conpourebate"));
			// Weight 1 with MATCH_PARENT width lets cells share a table row. Margins are chosen by
			// position parity only when the view is first created: position 4 gets a 3 dp right
			// margin, and position 5 gets a 3 dp left margin.
			TableRow.LayoutParams lp = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,TableRow.LayoutParams.WRAP_CONTENT, 1);
			if(position%2==0){
				lp.rightMargin = UnitConvert.DpToPx(getContext(), 3);
			}else{
				lp.leftMargin = UnitConvert.DpToPx(getContext(), 3);
			}
			convertView.setLayoutParams(lp);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Positions at or beyond getRealCount are left unbound, so the returned view keeps
		// whatever content it already had.
		if (position < getRealCount()) {
			TaoKeBean taokeBean = getItem(position);
			viewHolder.image.setImagePath(taokeBean.getPict_url());
			viewHolder.name.setText(taokeBean.getTitle());
			viewHolder.afterconpou.setText(taokeBean.getZk_final_price()+"");
			// The rate is joined with a localized suffix string taken from the app's resources.
			viewHolder.conpourebate.setText(taokeBean.getTkRate()+getContext().getString(RTool.string(getContext(), "activity_goods_listitem_couponrebate")));
		}
		return convertView;
	}
	
	@Override
	public View getLoadingView() {
		// The footer is 60 dp tall. Its padding of px/5 uses integer division, so a 180 px footer
		// gets 36 px of padding at top and bottom.
		int px = UnitConvert.DpToPx(getContext(), 60);
		ProgressBar footer = new ProgressBar(getContext());
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,px);
		footer.setLayoutParams(lp);
		footer.setPadding(0, px/5, 0, px/5);
		return footer;
	}
	
	class ViewHolder{
		MyImageView image;
		TextView name;
		TextView afterconpou;
		TextView conpourebate;
	}
}
