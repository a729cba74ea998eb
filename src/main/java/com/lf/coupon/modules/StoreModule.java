/*
 * Shows the store banner in the home list. Binding loads the store image with Glide and attaches a
 * click listener that starts StoreActivity. The context for that launch is kept in mContext, which
 * binding and reshowResource set and releaseResource clears.
 */
package com.lf.coupon.modules;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lf.activity.view.tools.RVBaseModule;
import com.lf.activity.view.tools.RVBaseViewHolder;
import com.lf.coupon.activity.goods.store.StoreActivity;
import com.lf.coupon.logic.goods.store.StoreBean;
import com.mobi.tool.RTool;

public class StoreModule extends RVBaseModule<StoreBean> {
  /**
   * Set by onBindViewHolder and reshowResource and cleared to null by releaseResource. The click
   * listener uses it, so a click works only between a bind or reshow and the next release.
   */
  private Context mContext;
  View.OnClickListener mOnClickListener = new View.OnClickListener() {
    @Override public void onClick(View v) {
      Intent intent = new Intent(mContext, StoreActivity.class);
      mContext.startActivity(intent);
    }
  };

  public StoreModule(StoreBean data) {
    super(data);
  }

  @Override public int span() {
    return 2;
  }

  @Override public RVBaseViewHolder onCreateViewHolder(ViewGroup viewgroup, int itemtype) {
    return RVBaseViewHolder.get(viewgroup.getContext(),
        RTool.layout(viewgroup.getContext(), "layout_home_store"), viewgroup);
  }

  @Override public void onBindViewHolder(Context context, RVBaseViewHolder viewHolder, int position) {
    mContext = context;
    Glide.with(context)
        .load(mData.getImage())
        .into((ImageView)viewHolder.getView(RTool.id(context,"layout_home_store_image")));
    // The whole item view gets the same listener on each bind.
    viewHolder.mConvertView.setOnClickListener(mOnClickListener);
  }

  @Override public int getItemType() {
    return RVItemType.TYPE_STORE;
  }

  @Override public void reshowResource(RVBaseViewHolder viewHolder,Context context) {
    mContext = context;
  }

  @Override public void releaseResource(RVBaseViewHolder holder){
    mContext = null;
  }
}
