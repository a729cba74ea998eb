/*
 * Footer row that shows mLoadOverText centred in a full-width view 40 dp high, with span()
 * returning 2. It keeps the parent's context from holder creation, drops it on detach and takes
 * the adapter's context on reattach; binding does nothing.
 */
package com.lf.activity.view.tools;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.lf.coupon.modules.RVItemType;
import com.lf.view.tools.UnitConvert;

public class RVLoadDoneModule extends RVBaseModule {
    /**
     * Static, so a change applies to every footer built afterwards, while views already built keep
     * their text.
     */
    public static String mLoadOverText = "~ End ~";
    private Context mContext;

    public RVLoadDoneModule() {
        super(null);
    }

    @Override
    public void releaseResource(RVBaseViewHolder holder) {
        mContext = null;
    }

    @Override
    public int span() {
        return 2;
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        return RVBaseViewHolder.get(mContext, getLoadedView(), parent);
    }

    @Override
    public void onBindViewHolder(Context context, RVBaseViewHolder viewHolder, int position) {

    }

    @Override
    public int getItemType() {
        return RVItemType.TYPE_LOADDONE;
    }

    /**
     * Uses mContext, which onCreateViewHolder sets just before calling this; 40 goes through
     * UnitConvert.DpToPx to give the row height.
     */
    public View getLoadedView() {
        int h = 40;
        int height = UnitConvert.DpToPx(mContext, h);
        TextView footerView = new TextView(mContext);
        footerView.setText(mLoadOverText);
        footerView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        footerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return footerView;
    }

    @Override
    public void reshowResource(RVBaseViewHolder holder, Context context) {
        mContext = context;
    }
}
