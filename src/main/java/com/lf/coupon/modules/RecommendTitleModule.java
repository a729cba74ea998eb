/*
 * Supplies a title row for the home list that carries no data. It inflates
 * layout_home_recommend_title and binds nothing, so every instance looks the same, and its
 * resource hooks do nothing.
 */
package com.lf.coupon.modules;

import android.content.Context;
import android.view.ViewGroup;

import com.lf.activity.view.tools.RVBaseModule;
import com.lf.activity.view.tools.RVBaseViewHolder;
import com.mobi.tool.RTool;

public class RecommendTitleModule extends RVBaseModule {

  public RecommendTitleModule() {
    // The data is null, and nothing in this class reads mData.
    super(null);
  }

  @Override public int span() {
    return 2;
  }

  @Override public RVBaseViewHolder onCreateViewHolder(ViewGroup viewgroup, int itemtype) {
    return RVBaseViewHolder.get(viewgroup.getContext(),
        RTool.layout(viewgroup.getContext(), "layout_home_recommend_title"), viewgroup);
  }

  @Override public void onBindViewHolder(Context context, RVBaseViewHolder viewHolder, int position) {

  }

  @Override public int getItemType() {
    return RVItemType.TYPE_HOME_TITLE;
  }

  @Override public void releaseResource(RVBaseViewHolder holder) {

  }

  @Override public void reshowResource(RVBaseViewHolder holder, Context context) {

  }
}
