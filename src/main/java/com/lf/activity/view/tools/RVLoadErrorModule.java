/*
 * Error row spanning 2, inflated from the layout_robot_notice_nodata layout; tapping anywhere on
 * it calls the registered listener's loadMore. Its context comes from holder creation, is cleared
 * on detach and is reset on reattach.
 */
package com.lf.activity.view.tools;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lf.coupon.modules.RVItemType;
import com.mobi.tool.RTool;

public class RVLoadErrorModule extends RVBaseModule {

    private Context mContext;
    public LoadErrorListener mLoadErrorListener;

    /**
     * Reads mLoadErrorListener at click time, so a listener set after binding is still used; with
     * none set, a tap does nothing.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mLoadErrorListener != null) {
                mLoadErrorListener.loadMore();
            }
        }
    };


    public RVLoadErrorModule() {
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
        return RVBaseViewHolder.get(mContext, RTool.layout(mContext, "layout_robot_notice_nodata"), parent);
    }

    @Override
    public void onBindViewHolder(Context context, RVBaseViewHolder viewHolder, int position) {
        // The whole row view takes the click, and it is set again on every bind.
        viewHolder.mConvertView.setOnClickListener(mOnClickListener);
    }

    @Override
    public int getItemType() {
        return RVItemType.TYPE_LOADERROR;
    }

    public void setLoadErrorListener(LoadErrorListener loadErrorListener) {
        mLoadErrorListener = loadErrorListener;
    }

    public interface LoadErrorListener {
        void loadMore();
    }

    @Override
    public void reshowResource(RVBaseViewHolder holder, Context context) {
        mContext = context;
    }
}
