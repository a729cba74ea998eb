/*
 * Parses paged goods results from the goods download task into GoodsBean objects. Only items whose
 * coupon text names a threshold after 满 and a discount after 减, with a price strictly above that
 * threshold, are kept. The overrides supply the base FenYeLoader with its download task, its
 * paging parameter names and its per-item parsing. onParseBean calls filter, which calls
 * calculateCoupons to split the denomination text. One lazily created static instance is shared
 * through getInstance until release clears it.
 */
package com.lf.coupon.logic;

import android.content.Context;

import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.FenYeLoader;
import com.lf.controler.tools.download.helper.NetEnumRefreshTime;
import com.lf.controler.tools.download.helper.NetRefreshBean;
import com.lf.coupon.update.TaskCenterTest;
import com.umeng.socialize.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class AllGoodFenyeLoader extends FenYeLoader<GoodsBean> {

	private String TAG="AllGoodFenyeLoader";
	private Context mContext;
	/**
	 * The field is static so every getInstance caller shares one loader, and the first caller's
	 * context is the one kept.
	 */
	private static AllGoodFenyeLoader mAllGoodFenyeLoader;

	public AllGoodFenyeLoader(Context context) {
		super(context);
		mContext=context;
		// Refresh timing is set to NetEnumRefreshTime.Server for every instance.
		NetRefreshBean netRefreshBean=new NetRefreshBean(NetEnumRefreshTime.Server);
		setRefreshTime(netRefreshBean);
	}

	public static AllGoodFenyeLoader getInstance(Context context) {
		if(mAllGoodFenyeLoader==null){
			mAllGoodFenyeLoader=new AllGoodFenyeLoader(context);
		}
		return mAllGoodFenyeLoader;
	}

	@Override
	protected DownloadCheckTask initDownloadTask() {
		return TaskCenterTest.getGoodsTask(mContext);
	}
	/**
	 * These two overrides supply start_page and size as the paging parameter names.
	 */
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

			String coupons_denomination=jsonObj.getString("coupons_denomination");
			goodsBean.setCoupons_denomination(coupons_denomination);

			double goods_price=jsonObj.getDouble("goods_price");
			goodsBean.setGoods_price(goods_price);
			// filter uses only the three fields set above. A true result drops the item before the
			// other keys are read, so a dropped item that lacks those keys does not throw.
			if(filter(goodsBean)){
				Log.d(TAG, "过滤");
				return null;
			}
			Log.d(TAG, "没有过滤");
			String coupons_id=jsonObj.getString("coupons_id");
			goodsBean.setCoupons_id(coupons_id);
			
			String coupons_link=jsonObj.getString("coupons_link");
			goodsBean.setCoupons_link(coupons_link);
			
			int coupons_num=jsonObj.getInt("coupons_num");
			goodsBean.setCoupons_num(coupons_num);
			
			int coupons_residual=jsonObj.getInt("coupons_residual");
			goodsBean.setCoupons_residual(coupons_residual);
			
			String end_time=jsonObj.getString("end_time");
			goodsBean.setEnd_time(end_time);
			
			String goods_id=jsonObj.getString("goods_id");
			goodsBean.setGoods_id(goods_id);
			
			String goods_image=jsonObj.getString("goods_image");
			goodsBean.setGoods_image(goods_image);
			
			String goods_info_url=jsonObj.getString("goods_info_url");
			goodsBean.setGoods_info_url(goods_info_url);
			
			// The JSON key is goods_insales, not goods_sales, and promote_links below fills the
			// singular promote_link field.
			int goods_sales=jsonObj.getInt("goods_insales");
			goodsBean.setGoods_sales(goods_sales);
			
			String goods_link=jsonObj.getString("goods_link");
			goodsBean.setGoods_link(goods_link);
			
			String goods_name=jsonObj.getString("goods_name");
			goodsBean.setGoods_name(goods_name);
			
			String goods_type=jsonObj.getString("goods_type");
			goodsBean.setGoods_type(goods_type);
			
			String id=jsonObj.getString("id");
			goodsBean.setId(id);
			
			double income_ratio=jsonObj.getDouble("income_ratio");
			goodsBean.setIncome_ratio(income_ratio);
			
			String promote_links=jsonObj.getString("promote_links");
			goodsBean.setPromote_link(promote_links);
			
			String shop_id=jsonObj.getString("shop_id");
			goodsBean.setShop_id(shop_id);
			
			String shop_name=jsonObj.getString("shop_name");
			goodsBean.setShop_name(shop_name);
			
			String shop_type=jsonObj.getString("shop_type");
			goodsBean.setShop_type(shop_type);
			
			String shop_wang=jsonObj.getString("shop_wang");
			goodsBean.setShop_wang(shop_wang);
			
			String start_time=jsonObj.getString("start_time");
			goodsBean.setStart_time(start_time);

		}catch (JSONException | IndexOutOfBoundsException | NumberFormatException e) {
			Log.d(TAG, "AllGoodFenye---onParseBean Exception"+e.toString());
			goodsBean=null;
			e.printStackTrace();
		}
		Log.d(TAG, "AllGoodFenye---onParseBean"+goodsBean);
		return goodsBean;
	}

	/**
	 * Drops the item when the denomination lacks 满 or 减, or when calculateCoupons finds the price
	 * not above the threshold. Exceptions from calculateCoupons pass up to onParseBean's catch.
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
	 * The threshold is the text between 满 and the first 元; the discount is the text between 减 and
	 * the last 元. Example: for 满100元减20元, the substrings are (1,4) giving 100 and (6,8) giving 20.
	 * A price of 120 returns 20, while a price of 100 returns null because the comparison is
	 * strict.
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
		if(price>Double.valueOf(tiaojian))
			value=jian;
		return value;
	}

	/**
	 * Nulling the static field lets the next getInstance build a new loader, and dropping mContext
	 * stops this one from holding the context.
	 */
	@Override
	public void release() {
		super.release();
		mContext=null;
		mAllGoodFenyeLoader=null;
	}
}
