/*
 * Footer row shown after a failed load-more: a full-width, 40 dp high text view with
 * mLoadLoadFailedText, spanning 2, whose tap calls the registered LoadFailListener's loadMore. The
 * context is taken at holder creation, cleared on detach and replaced on reattach.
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

public class RVLoadMoreFailModule extends RVBaseModule {

    /**
     * Static and shared by all instances; only views built after a change show the new text.
     */
    public static String mLoadLoadFailedText = "Load failed，try again!";

    private Context mContext;
    public LoadFailListener mLoadFailListener;

    /**
     * Looks up mLoadFailListener at click time, so setLoadFailListener may be called before or
     * after binding; without a listener the tap is ignored.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mLoadFailListener != null) {
                mLoadFailListener.loadMore();
            }
        }
    };


    public RVLoadMoreFailModule() {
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
        return RVBaseViewHolder.get(mContext, getLoadFailedView(), parent);
    }

    @Override
    public void onBindViewHolder(Context context, RVBaseViewHolder viewHolder, int position) {
        // Set on each bind, so a recycled holder sends taps to the listener of the module it was
        // last bound to.
        viewHolder.mConvertView.setOnClickListener(mOnClickListener);
    }

    @Override
    public int getItemType() {
        return RVItemType.TYPE_LOADFAIL;
    }

    /**
     * Depends on mContext being set, which onCreateViewHolder does immediately before calling it.
     */
    public View getLoadFailedView() {
        int h = 40;
        int height = UnitConvert.DpToPx(mContext, h);
        TextView footerView = new TextView(mContext);
        footerView.setText(mLoadLoadFailedText);
        footerView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        footerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return footerView;
    }

    public void setLoadFailListener(LoadFailListener loadFailListener) {
        mLoadFailListener = loadFailListener;
    }

    public interface LoadFailListener {
        void loadMore();
    }

    @Override
    public void reshowResource(RVBaseViewHolder holder, Context context) {
        mContext = context;
    }

}
