/*
 * Parses and filters goods items the same way as AllGoodFenyeLoader, but builds on FenYeMapLoader
 * so results are addressed by a key. SearchActivity passes its search text as that key to
 * loadResource, refreshResource and get on the instance from getInstance. Each JSON item becomes a
 * GoodsBean, or null when it is filtered out or malformed. The static instance lives until
 * release, which SearchActivity calls in onDestroy.
 */
package com.lf.coupon.logic;

import android.content.Context;
import android.util.Log;

import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.FenYeMapLoader;
import com.lf.controler.tools.download.helper.NetEnumRefreshTime;
import com.lf.controler.tools.download.helper.NetRefreshBean;
import com.lf.coupon.update.TaskCenterTest;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodFenyeLoader extends FenYeMapLoader<GoodsBean> {

	private String TAG="GoodFenyeLoader";
	private Context mContext;
	/**
	 * The field is static so the activity and any other caller share one loader and its per-term
	 * data; the first caller's context is kept.
	 */
	private static GoodFenyeLoader mGoodFenyeLoader;

	public GoodFenyeLoader(Context context) {
		super(context);
		mContext=context;
		// Refresh timing is set to NetEnumRefreshTime.Server for every instance.
		NetRefreshBean netRefreshBean=new NetRefreshBean(NetEnumRefreshTime.Server);
		setRefreshTime(netRefreshBean);
	}

	public static GoodFenyeLoader getInstance(Context context) {
		if(mGoodFenyeLoader==null){
			mGoodFenyeLoader=new GoodFenyeLoader(context);
		}
		return mGoodFenyeLoader;
	}
	/**
	 * Returns word as the class-id key name. The id values are the search strings SearchActivity
	 * passes in.
	 */
	@Override
	protected String getClassIdKey() {
		return "word";
	}
	@Override
	protected DownloadCheckTask initDownloadTask() {
		// This uses the same goods download task as AllGoodFenyeLoader; the base class and the key
		// are what differ.
		return TaskCenterTest.getGoodsTask(mContext);
	}
	@Override
	protected String getPageIndexNameOnWeb() {
		return "start_page";
	}

	@Override
	protected String getPageCountNameOnWeb() {
		return "size";
	}

	/**
	 * The three fields filter needs are read first, so dropped items skip the rest. Returns null
	 * when filtered, when a field is missing or has the wrong type, or when the denomination has
	 * no 元 or a threshold that is not a number.
	 */
	@Override
	public GoodsBean onParseBean(JSONObject jsonObj) {
		GoodsBean goodsBean=new GoodsBean();
		try{
			double commission=jsonObj.getDouble("commission");
			goodsBean.setCommission(commission);

			String coupons_denomination=jsonObj.getString("coupons_denomination");//优惠券面额
			goodsBean.setCoupons_denomination(coupons_denomination);

			double goods_price=jsonObj.getDouble("goods_price");
			goodsBean.setGoods_price(goods_price);
			// filter reads only the three fields set above. A true result returns null before the
			// remaining keys are read, so a dropped item lacking them does not throw.
			if(filter(goodsBean)){
				Log.d(TAG, "过滤");
				return null;
			}
			Log.d(TAG, "没有过滤");
			String coupons_id=jsonObj.getString("coupons_id");//优惠券id
			goodsBean.setCoupons_id(coupons_id);

			String coupons_link=jsonObj.getString("coupons_link");//优惠券链接
			goodsBean.setCoupons_link(coupons_link);

			int coupons_num=jsonObj.getInt("coupons_num");//优惠券总数
			goodsBean.setCoupons_num(coupons_num);

			int coupons_residual=jsonObj.getInt("coupons_residual");//优惠券剩余数
			goodsBean.setCoupons_residual(coupons_residual);

			String end_time=jsonObj.getString("end_time");//结束时间
			goodsBean.setEnd_time(end_time);

			String goods_id=jsonObj.getString("goods_id");//商品id
			goodsBean.setGoods_id(goods_id);

			String goods_image=jsonObj.getString("goods_image");//商品主图url
			goodsBean.setGoods_image(goods_image);

			String goods_info_url=jsonObj.getString("goods_info_url");//商品介绍详情url
			goodsBean.setGoods_info_url(goods_info_url);

			// The JSON key is goods_insales, and promote_links below fills setPromote_link.
			int goods_sales=jsonObj.getInt("goods_insales");//销量
			goodsBean.setGoods_sales(goods_sales);

			String goods_link=jsonObj.getString("goods_link");//商品链接
			goodsBean.setGoods_link(goods_link);

			String goods_name=jsonObj.getString("goods_name");//商品标题
			goodsBean.setGoods_name(goods_name);

			String goods_type=jsonObj.getString("goods_type");//所属行业类型
			goodsBean.setGoods_type(goods_type);

			String id=jsonObj.getString("id");//id
			goodsBean.setId(id);

			double income_ratio=jsonObj.getDouble("income_ratio");//佣金比例
			goodsBean.setIncome_ratio(income_ratio);

			String promote_links=jsonObj.getString("promote_links");//推广链接
			goodsBean.setPromote_link(promote_links);

			String shop_id=jsonObj.getString("shop_id");//店铺id
			goodsBean.setShop_id(shop_id);

			String shop_name=jsonObj.getString("shop_name");//店铺名称
			goodsBean.setShop_name(shop_name);

			String shop_type=jsonObj.getString("shop_type");
			goodsBean.setShop_type(shop_type);

			String shop_wang=jsonObj.getString("shop_wang");//阿里旺旺
			goodsBean.setShop_wang(shop_wang);

			String start_time=jsonObj.getString("start_time");//开始时间
			goodsBean.setStart_time(start_time);

		}catch (JSONException | IndexOutOfBoundsException | NumberFormatException e) {
			goodsBean=null;
			e.printStackTrace();
		}
		return goodsBean;
	}

	/**
	 * Drops items whose denomination lacks 满 or 减, or whose price is not above the parsed
	 * threshold. A substring or number error thrown inside calculateCoupons reaches onParseBean's
	 * catch instead.
	 */
	private boolean filter(GoodsBean goodBean){
		if(!goodBean.getCoupons_denomination().contains("满") || !goodBean.getCoupons_denomination().contains("减")){
			return true;
		}
		String value=calculateCoupons(goodBean);
		if(value==null){
			return true;
		}
		return false;
	}

	/**
	 * Splits the denomination at 满, the first 元, 减 and the last 元. Example: for 满50元减5元, the
	 * threshold is substring(1,3) giving 50 and the discount is substring(5,6) giving 5. A price
	 * of 60 returns 5, while 49.9 returns null and the item is filtered.
	 */
	private String calculateCoupons(GoodsBean goodBean){
		String value=null;
		int start=goodBean.getCoupons_denomination().indexOf("满");
		int end=goodBean.getCoupons_denomination().indexOf("元");
		int jianStart=goodBean.getCoupons_denomination().indexOf("减");
		int jianEnd=goodBean.getCoupons_denomination().lastIndexOf("元");

		String tiaojian=goodBean.getCoupons_denomination().substring(start+1, end);
		String jian=goodBean.getCoupons_denomination().substring(jianStart+1, jianEnd);
		double price=goodBean.getGoods_price();
		// The comparison is strict, so a price equal to the threshold is dropped.
		if(price>Double.valueOf(tiaojian))
			value=jian;
		return value;
	}

	@Override
	public void release() {
		// After super.release, nulling the static field makes the next getInstance create a new
		// loader, and mContext is dropped.
		super.release();
		mContext=null;
		mGoodFenyeLoader=null;
	}
}
