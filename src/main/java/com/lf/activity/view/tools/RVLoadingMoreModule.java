/*
 * Footer row spanning 2 that shows a ProgressBar while more items load. The context is captured
 * when the holder is created, cleared on detach and replaced on reattach; binding sets nothing.
 */
package com.lf.activity.view.tools;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ProgressBar;

import com.lf.coupon.modules.RVItemType;
import com.lf.view.tools.UnitConvert;

public class RVLoadingMoreModule extends RVBaseModule {

    private Context mContext;


    public RVLoadingMoreModule() {
        super(null);
    }

    @Override
    public int span() {
        return 2;
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        return RVBaseViewHolder.get(mContext, getLoadingView(), parent);
    }


    @Override
    public void onBindViewHolder(Context context, RVBaseViewHolder viewHolder, int position) {

    }

    @Override
    public int getItemType() {
        return RVItemType.TYPE_LOADINGMORE;
    }

    /**
     * Needs mContext from onCreateViewHolder. Top and bottom padding are each a fifth of the row
     * height: if 40 dp converts to 120 px, each pad is 24 px, leaving 72 px for the spinner.
     */
    public View getLoadingView() {
        int h = 40;
        int height = UnitConvert.DpToPx(mContext, h);
        ProgressBar progress = new ProgressBar(mContext);
        progress.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        progress.setPadding(0, height / 5, 0, height / 5);
        return progress;
    }

    @Override
    public void reshowResource(RVBaseViewHolder holder, Context context) {
        mContext = context;
    }

    @Override
    public void releaseResource(RVBaseViewHolder holder) {
        mContext = null;
    }
}
