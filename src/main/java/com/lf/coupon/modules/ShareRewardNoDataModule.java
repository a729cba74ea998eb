/*
 * Supplies the empty-state row for the share-reward list. It has null data, inflates
 * layout_sharereward_nodata, and binds nothing, so every instance is identical and the release and
 * reshow hooks have nothing to do.
 */
package com.lf.coupon.modules;

import android.content.Context;
import android.view.ViewGroup;

import com.lf.activity.view.tools.RVBaseModule;
import com.lf.activity.view.tools.RVBaseViewHolder;
import com.mobi.tool.RTool;

public class ShareRewardNoDataModule extends RVBaseModule {
    public ShareRewardNoDataModule() {
        // There is no bean behind this row, so mData is never read here.
        super(null);
    }

    @Override
    public int span() {
        return 0;
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int itemtype) {
        return RVBaseViewHolder.get(viewGroup.getContext(),
                RTool.layout(viewGroup.getContext(), "layout_sharereward_nodata"), viewGroup);

    }

    @Override
    public void onBindViewHolder(Context context, RVBaseViewHolder viewHolder, int position) {

    }

    @Override
    public int getItemType() {
        return RVItemType.TYPE_SHARE_REWARD_NODATA;
    }

    @Override
    public void releaseResource(RVBaseViewHolder holder) {

    }

    @Override
    public void reshowResource(RVBaseViewHolder holder, Context context) {

    }
}
