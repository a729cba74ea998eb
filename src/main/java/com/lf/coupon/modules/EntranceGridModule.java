/*
 * Shows the home page entry grid as a module with span 1, built from a list of Entry. Each bind
 * finds the MyGridView, gives it a fresh HomeHeaderGridAdapter over mData, and attaches the shared
 * click listener. A tap logs a DataCollect event and hands the tapped Entry to EntryManager for
 * navigation. releaseResource drops the grid reference and reshowResource does nothing.
 */
package com.lf.coupon.modules;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.lf.activity.view.tools.MyGridView;
import com.lf.activity.view.tools.RVBaseModule;
import com.lf.activity.view.tools.RVBaseViewHolder;
import com.lf.app.App;
import com.lf.coupon.fragment.adapter.HomeHeaderGridAdapter;
import com.lf.entry.Entry;
import com.lf.entry.EntryManager;
import com.lf.tools.datacollect.DataCollect;
import com.mobi.tool.RTool;

import java.util.List;

/**
 * 首页的入口 方块 模块
 */
public class EntranceGridModule extends RVBaseModule<List<Entry>> {

    /**
     * Set on bind and cleared on release.
     */
    private MyGridView mGridView;

    public EntranceGridModule(List<Entry> data) {
        super(data);
    }

    /**
     * 在回收前调用
     *
     * @param holder
     */
    public void releaseResource(RVBaseViewHolder holder) {
        // Only the reference is cleared; the grid keeps its adapter and listener.
        this.mGridView = null;
    }

    /**
     * 判断 跨度大小 负值为 占据正行
     *
     * @return
     */
    @Override
    public int span() {
        return 1;
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup viewgroup, int itemtype) {

        return RVBaseViewHolder.get(viewgroup.getContext(), RTool.layout(viewgroup.getContext(),"layout_home_entrance_grid"),viewgroup);
    }

    @Override
    public void onBindViewHolder(Context context, RVBaseViewHolder viewHolder, int position) {
        mGridView = (MyGridView) viewHolder.getView(RTool.id(context,"fragment_home_header_grid"));
        // A new adapter is created on every bind, so a rebind shows the current contents of mData.
        final HomeHeaderGridAdapter adapter = new HomeHeaderGridAdapter(context, mData);
        mGridView.setOnItemClickListener(mOnItemClickListener);
        mGridView.setAdapter(adapter);
    }

    /**
     * moduel 的 类型
     *
     * @return
     */
    @Override
    public int getItemType() {
        return RVItemType.TYPE_ENTRANCE_GRID;
    }

    /**
     * 重新显示 时调用
     *
     * @param holder
     */
    public void reshowResource(RVBaseViewHolder holder, Context context) {

    }
    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(final AdapterView<?> adapterView, View view, int position, long id) {
            // Logs the same event name and grid label for every item; the position is not
            // recorded.
            DataCollect.getInstance(adapterView.getContext()).addEvent(adapterView.getContext(), adapterView.getContext().getString(RTool.string(adapterView.getContext(), "statistics_clickentry")), adapterView.getContext().getString(RTool.string(adapterView.getContext(),
                    "statistics_entry_grid")));
            // The Entry is taken from the grid's own adapter at the tapped position.
            Entry entry = (Entry) adapterView.getAdapter().getItem(position);
            // Navigation uses the static App.mContext rather than the grid's context.
            EntryManager.getInstance(App.mContext).goTo(App.mContext, entry);

        }
    };

}
