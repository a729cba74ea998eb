/*
 * Shows the home page banner as a recycler module that spans 2 and is backed by a list of Entry
 * items. The first bind wires up a CouponBanner with an EntryAdapter, a side buffer, the touch
 * listener, the start page and the indicator, then starts auto flow. Later binds only notify the
 * existing adapter. releaseResource stops auto flow before recycling and reshowResource refreshes
 * the data and restarts it, so the two are used as a pair. Touch moves are reported through
 * BannerMoveListener so a parent can react while the user drags.
 */
package com.lf.coupon.modules;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lf.activity.view.tools.CouponBanner;
import com.lf.activity.view.tools.RVBaseModule;
import com.lf.activity.view.tools.RVBaseViewHolder;
import com.lf.entry.Entry;
import com.lf.entry.helper.EntryAdapter;
import com.lf.entry.helper.FlowIndicator;
import com.mobi.tool.RTool;

import java.util.List;

public class BannerModule extends RVBaseModule<List<Entry>> {

    /**
     * Set by onBindViewHolder and again by reshowResource, so releaseResource finds it after the
     * first bind.
     */
    private CouponBanner banner;

    public void setBannerMoveListener(BannerMoveListener bannerMoveListener) {
        this.mBannerMoveListener = bannerMoveListener;
    }

    /**
     * Optional. While it is null, touch events are not reported.
     */
    public BannerMoveListener mBannerMoveListener;

    public interface BannerMoveListener{
        /**
         * Called with true while a finger moves on the banner, and with false on lift or cancel.
         */
        void bannerMove(boolean ismove);
    }
    public BannerModule(List<Entry> data) {
        super(data);
    }

    @Override
    public int span() {
        return 2;
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup viewgroup, int itemtype) {
        return RVBaseViewHolder.get(viewgroup.getContext(), RTool.layout(viewgroup.getContext(),"layout_home_banner"),viewgroup);
    }

    @Override
    public void onBindViewHolder(Context context, RVBaseViewHolder viewHolder, int position) {

        // The banner is looked up again on every bind, because the holder can differ between
        // binds.
        banner = (CouponBanner) viewHolder.getView(RTool.id(context,"fragment_home_header_banner"));
        // A new adapter is built on every bind but used only when the banner has none yet.
        // Otherwise it is discarded and the adapter already set is notified.
        EntryAdapter bannerAdapter = new EntryAdapter(context, mData);
        if (banner.getAdapter() == null) {
            banner.setAdapter(bannerAdapter);
            // The side buffer equals the item count. Example: 5 entries give a buffer of 5.
            banner.setSideBuffer(mData.size());
            banner.setOnTouchListener(mOnTouchListener);
            banner.setSelection(0); // 设置开始页面
            // Auto flow starts here only on the first bind. After recycling, reshowResource
            // restarts it.
            banner.startAutoFlow();
            banner.setFlowIndicator((FlowIndicator) viewHolder.getView(RTool.id(context,"fragment_home_header_viewflowindic")));
        } else {
            EntryAdapter adapter = (EntryAdapter) banner.getAdapter();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public int getItemType() {
        return RVItemType.TYPE_BANNER;
    }

    /**
     * 在回收前调用
     *
     * @param holder
     */
    public void releaseResource(RVBaseViewHolder holder) {
        // banner 停止 自动播放
        banner.stopAutoFlow();
    }

    /**
     * 重新显示 时调用
     *
     * @param holder
     */
    public void reshowResource(RVBaseViewHolder holder, Context context) {
        // Looks the banner up from the holder passed in, which may be a different view from the
        // one at the last bind.
        banner =  (CouponBanner) holder.getView(RTool.id(context,"fragment_home_header_banner"));
        EntryAdapter adapter = (EntryAdapter) banner.getAdapter();
        adapter.notifyDataSetChanged();
        // Restarts the auto flow that releaseResource stopped.
        banner.startAutoFlow();
    }

    View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                // ACTION_DOWN reports nothing, so the listener first hears true on the first move.
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mBannerMoveListener != null) {
                        mBannerMoveListener.bannerMove(true);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (mBannerMoveListener != null) {
                        mBannerMoveListener.bannerMove(false);
                    }
                    break;
            }
            // Returning false leaves the event unconsumed, so the banner still handles the swipe
            // itself.
            return false;
        }
    };
}
