/*
 * Renders goods rows for a paged list built on FenYeAdapter, and also supplies the footer view and
 * the progress-bar loading view that the base class asks for. Each bound row shows a platform
 * badge, image, name, coupon amount, price after the coupon, monthly sales, the crossed-out
 * original price, the rebate text and the shop name. In the footer, a click on the notice area
 * opens chat when the account is logged in. Otherwise it tries joinQQGroup, which starts an
 * external activity from a deep-link URI.
 */
package com.lf.coupon.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TableRow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lf.chat.ChatMsgManager;
import com.lf.coupon.logic.account.CouponAccountManager;
import com.lf.coupon.logic.goods.GoodsBean;
import com.lf.view.tools.FenYeAdapter;
import com.lf.view.tools.UnitConvert;
import com.mobi.tool.RTool;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 分类数据
 */
public class GoodsAdapter extends FenYeAdapter<GoodsBean> {
	private String TAG = "GoodsAdapter";

	public GoodsAdapter(Context context, List<GoodsBean> objects) {
		// The base class needs an ArrayList, so callers must pass one; any other List
		// implementation throws ClassCastException at this cast.
		super(context, (ArrayList<GoodsBean>) objects);
	}

	@Override
	public View getView(int position, View convertView) {
		ViewHolder viewHolder;
		// A new row inflates the layout and caches all nine child views in the holder; a recycled
		// row reuses the holder from its tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(getContext()).inflate(
					RTool.layout(getContext(), "activity_goods_listitem"),
					null);
			viewHolder.image = convertView.findViewById(RTool
					.id(getContext(), "activity_classification_listitem_image"));
			viewHolder.name = convertView.findViewById(RTool
					.id(getContext(), "activity_classification_listitem_name"));
			viewHolder.afterconpou = convertView
					.findViewById(RTool.id(getContext(),
							"activity_goods_listitem_afterconpon"));
			viewHolder.goods_price = convertView.findViewById(RTool
					.id(getContext(), "text_goods_price"));
			viewHolder.coupons_num = convertView.findViewById(RTool
					.id(getContext(), "text_coupons_num"));
			viewHolder.conpouprice = convertView
					.findViewById(RTool.id(getContext(),
							"activity_goods_listitem_conpouprice"));
			viewHolder.platform = convertView.findViewById(RTool
					.id(getContext(),
							"activity_classification_listitem_name_platform"));
			viewHolder.conpourebate = convertView
					.findViewById(RTool.id(getContext(),
							"activity_goods_listitem_conpourebate"));
			viewHolder.shopname = convertView
					.findViewById(RTool
							.id(getContext(), "tx_shop_name"));
			// The row gets full width, wrapped height and a layout weight of 1.
			TableRow.LayoutParams lp=new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
					TableRow.LayoutParams.WRAP_CONTENT,1);
			convertView.setLayoutParams(lp);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}


		// Only positions below getRealCount() are bound. Any other position returns the view as
		// freshly inflated or as it was last bound.
		if(position<getRealCount()){
			GoodsBean goodsBean = getItem(position);
			// 天猫
			if ("天猫".equals(goodsBean.getShop_type())) {
				viewHolder.platform
						.setImageDrawable(getContext().getResources().getDrawable(
								RTool.drawable(
										getContext(),
										"activity_classification_listitem_name_platform")));
			} else {
				viewHolder.platform
						.setImageDrawable(getContext().getResources().getDrawable(
								RTool.drawable(
										getContext(),
										"activity_classification_listitem_name_platform_tb")));
			}
			Glide.with(getContext()).load(goodsBean.getGoods_image())
					.into(viewHolder.image);
			viewHolder.name.setText(goodsBean.getGoods_name());
			viewHolder.conpouprice.setText(goodsBean.getCut_money() + "元券");
			// The pattern has no grouping and allows up to eleven fraction digits, with trailing
			// zeros dropped, so 19.90 shows as "19.9" and 20.0 as "20".
			DecimalFormat decimalFormat = new DecimalFormat(
					"###################.###########");
			viewHolder.afterconpou.setText("" + decimalFormat.format(goodsBean.getCoupons_money()));
			viewHolder.coupons_num.setText("月销" + goodsBean.getGoods_insales());
			viewHolder.goods_price.setText("¥"
					+ decimalFormat.format(goodsBean.getGoods_price()));
			// The strike-through flag is ORed into the existing paint flags so other flags
			// survive; every row needs it, so reused views stay correct.
			viewHolder.goods_price.getPaint().setFlags(
					viewHolder.goods_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			viewHolder.conpourebate.setText(goodsBean
					.getCoupons_denomination());
			viewHolder.shopname.setText(goodsBean.getShop_name());
		}

		return convertView;
	}

	class ViewHolder {
		ImageView image;//商品图片
		ImageView platform;//平台类型（天猫、淘宝等）
		TextView name;//商品名字
		TextView afterconpou;//使用优惠券价钱
		TextView goods_price;//商品原价
		TextView coupons_num;//商品销售量
		TextView conpouprice;//现金券额度
		TextView conpourebate;//满减券额度
		TextView shopname;//商店名稱
	}

	@Override
	public View getLoadedView() {

		// A new footer is inflated on every call, and none is cached.
		View layout = LayoutInflater
				.from(getContext()).inflate(
						RTool.layout(getContext(),
								"layout_adapter_goods_footerview"), null);//footerview视图
		layout.findViewById(RTool.id(getContext(),"layout_adapter_goods_footerview_noticelayout")).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Login state is checked when the click happens, not when the footer is
						// built.
						if (CouponAccountManager.getInstance(getContext())
								.isLogin()) {
							ChatMsgManager.getInstance(getContext())
									.openChat(getContext());
						} else {
							joinQQGroup("YOUR_QQ_GROUP_KEY");
						}
					}
				});
		return layout;
	}
	/****************
	 *
	 * 发起添加群流程。
	 *
	 * @param key
	 *            群的key
	 * @return 返回true表示呼起手Q成功，返回false表示呼起失败
	 ******************/
	public boolean joinQQGroup(String key) {
		// The intent carries only a data URI with the key appended unencoded to a fixed prefix.
		// The system resolves it to whichever app handles that scheme.
		Intent intent = new Intent();
		intent.setData(Uri
				.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D"
						+ key));
		// If no activity can handle the URI, startActivity throws; any exception here is caught
		// and reported as false rather than crashing the click.
		try {
			getContext().startActivity(intent);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public View getLoadingView() {
		// GridView(ListView) 底部显示的进度条

		int barHeight = UnitConvert.DpToPx(getContext(), 60);
		// If DpToPx returns 120 px, the bar is 120 px tall, with 24 px of padding above and below
		// (integer division by 5).
		ProgressBar bar = new ProgressBar(getContext());
		// AbsListView.LayoutParams are used because the bar is placed as an item of the list or
		// grid, spanning its full width.
		bar.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, barHeight));
		bar.setPadding(0, barHeight/5, 0, barHeight/5);
		return bar;
	}

}
