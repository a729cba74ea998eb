/*
 * Shows one product recommendation row. Binding loads the product picture and sets the title,
 * final price, commission rate text and shop nick, and it keeps the bind context in mContext. A
 * click packs the product fields into a Bundle and starts AliSdkWebViewProxyActivity with them.
 * The release and reshow hooks leave mContext as it is.
 */
package com.lf.coupon.modules;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lf.activity.view.tools.RVBaseModule;
import com.lf.activity.view.tools.RVBaseViewHolder;
import com.lf.coupon.activity.AliSdkWebViewProxyActivity;
import com.lf.coupon.logic.goods.TaoKeBean;
import com.mobi.tool.RTool;

public class TaokeModule extends RVBaseModule<TaoKeBean> {
  private Context mContext;
  /**
   * Reads mContext and mData when clicked, so it relies on onBindViewHolder having run first to
   * set mContext.
   */
  View.OnClickListener mOnClickListener = new View.OnClickListener() {
    @Override public void onClick(View v) {
      Intent intent = new Intent(mContext, AliSdkWebViewProxyActivity.class);
      Bundle bundle = new Bundle();
      bundle.putString("title",
          mContext.getResources()
              .getString(RTool.string(mContext, "layout_taobaohtml_title")));
      bundle.putString("url", mData.getItem_url());
      bundle.putString("goods_image", mData.getPict_url());
      // Concatenating with "" turns the numeric id into a String, because every extra here is sent
      // as a String.
      bundle.putString("goods_id", mData.getNum_iid() + "");
      bundle.putString("goods_name", mData.getTitle());
      bundle.putString("tkRate", mData.getTkRate());
      bundle.putString("from_where", mData.getFrom_where());
      // share_money is sent as its string form. coupons_money and zk_final_price on the next two
      // lines both carry getZk_final_price().
      bundle.putString("share_money", "" + mData.getShare_money());
      bundle.putString("coupons_money", mData.getZk_final_price());
      bundle.putString("zk_final_price", mData.getZk_final_price());
      // istk and need_share are always sent as "0" from this row.
      bundle.putString("istk","0");
      bundle.putString("need_share","0");
      intent.putExtras(bundle);
      mContext.startActivity(intent);
    }
  };
  public TaokeModule(TaoKeBean data) {
    super(data);
  }

  @Override public int span() {
    return -1;
  }

  @Override public RVBaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int itemtype) {
    return RVBaseViewHolder.get(viewGroup.getContext(), RTool.layout(viewGroup.getContext(), "layout_search_recommend_listitem"),viewGroup);
  }

  @Override public void onBindViewHolder(Context context, RVBaseViewHolder viewHolder, int position) {
    mContext = context;
    Glide.with(context)
        .load(mData.getPict_url())
        .into((ImageView) viewHolder.getView(RTool.id(context,"layout_search_recommend_listitem_image")));
    ((TextView)viewHolder.getView(RTool.id(context,"layout_search_recommend_listitem_name"))).setText(mData.getTitle());
    ((TextView)viewHolder.getView(RTool.id(context,"layout_search_recommend_listitem_afterconpon"))).setText("" + mData.getZk_final_price());
    ((TextView)viewHolder.getView(RTool.id(context,"layout_search_recommend_listitem_conpourebate"))).setText(mData.getTkRate() + context.getString(RTool.string(context,"activity_goods_listitem_couponrebate")));
    ((TextView)viewHolder.getView(RTool.id(context,"tx_shop_name"))).setText(mData.getNick());
    viewHolder.mConvertView.setOnClickListener(mOnClickListener);
  }

  @Override public int getItemType() {
    return RVItemType.TYPE_TAOKE;
  }

  @Override public void releaseResource(RVBaseViewHolder holder){
  }

  @Override public void reshowResource(RVBaseViewHolder holder,Context context){
  }
}
