/*
 * Lays out a flat item list as rows of mColumnCount cells and adds one footer row that shows the
 * loading, loaded or failed state. The ListView sees rows, not items: getCount is the row count
 * plus the footer, and the three-argument getView fills each row by calling the subclass's
 * per-item getView once per cell. Binding the loading footer calls OnLoadListener once and sets
 * mLoading. Only notifyDataSetChanged, or setLoadType which calls it, clears that flag, so one of
 * them must follow each page to allow the next request.
 */
package com.lf.view.tools;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 分页列表适配器：每行放 columnCount 个条目，末尾一行为加载中 / 已加载完 / 加载失败的提示。
 * 加载中提示显示时通过 OnLoadListener 请求下一页
 */
public abstract class FenYeAdapter<T> extends BaseAdapter {

    /** 可以继续加载 */
    private static final int LOAD_TYPE_LOADING = 1;
    /** 已全部加载 */
    private static final int LOAD_TYPE_LOADED = 2;
    /** 加载失败 */
    private static final int LOAD_TYPE_FAIL = 3;

    public interface OnLoadListener {
        void onLoad();
    }

    private final Context mContext;
    /**
     * Held by reference. Callers append each page to this same list, then notify.
     */
    private final ArrayList<T> mList;
    private int mColumnCount = 1;
    /**
     * Starts as loading, so the first bind of the footer requests a page if a listener is set.
     */
    private int mLoadType = LOAD_TYPE_LOADING;
    /** 已请求下一页、尚未收到结果 */
    private boolean mLoading;
    private OnLoadListener mOnLoadListener;
    private AdapterView.OnItemClickListener mOnItemClickListener;

    public FenYeAdapter(Context context, ArrayList<T> list) {
        mContext = context;
        mList = list;
    }

    /**
     * 条目视图，position 为条目序号；position >= getRealCount() 时为补齐末行的空位
     */
    public abstract View getView(int position, View convertView);

    /** 已加载完全部数据时的底部视图 */
    public View getLoadedView() {
        return footerText("没有更多了");
    }

    /** 加载中的底部视图 */
    public View getLoadingView() {
        ProgressBar bar = new ProgressBar(mContext);
        int pad = UnitConvert.DpToPx(mContext, 10);
        bar.setPadding(0, pad, 0, pad);
        return bar;
    }

    /** 加载失败的底部视图，点击重新加载 */
    protected View getLoadFailView() {
        View view = footerText("加载失败，点击重试");
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The notify inside setLoadType clears mLoading and rebinds the footer, which then
                // calls onLoad again.
                setLoadType(LOAD_TYPE_LOADING);
            }
        });
        return view;
    }

    private View footerText(String text) {
        TextView view = new TextView(mContext);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        int pad = UnitConvert.DpToPx(mContext, 14);
        view.setPadding(0, pad, 0, pad);
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        return view;
    }

    public Context getContext() {
        return mContext;
    }

    /** 实际条目数 */
    public int getRealCount() {
        return mList.size();
    }

    private int getRowCount() {
        // Ceiling division: 7 items in 3 columns gives (7+2)/3 = 3 rows, the last with one item
        // and two blank cells. An empty list gives 0 rows, leaving just the footer.
        return (mList.size() + mColumnCount - 1) / mColumnCount;
    }

    @Override
    public int getCount() {
        return getRowCount() + 1;
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // 0 for item rows and 1 for the footer, matching the 2 returned by getViewTypeCount.
        return position < getRowCount() ? 0 : 1;
    }

    @Override
    public boolean isEnabled(int position) {
        // Rows are never selectable as a whole. Item clicks come only from the per-cell listeners.
        return false;
    }

    @Override
    public View getView(int row, View convertView, final ViewGroup parent) {
        if (row >= getRowCount()) {
            if (mLoadType == LOAD_TYPE_LOADED) {
                return getLoadedView();
            }
            if (mLoadType == LOAD_TYPE_FAIL) {
                return getLoadFailView();
            }
            // Repeated binds of the loading footer, as happens while scrolling, ask for a page
            // only once until notifyDataSetChanged resets the flag.
            if (!mLoading && mOnLoadListener != null) {
                mLoading = true;
                mOnLoadListener.onLoad();
            }
            return getLoadingView();
        }
        // ListView 有时把底部视图当作条目行的 convertView 传回 (数据增长后原底部位置变为条目行)
        LinearLayout rowView = convertView instanceof LinearLayout ? (LinearLayout) convertView : null;
        if (rowView == null) {
            rowView = new LinearLayout(mContext);
        }
        for (int i = 0; i < mColumnCount; i++) {
            // Item index of this cell: row 2, column 1 with 3 columns is 2*3+1 = 7.
            final int position = row * mColumnCount + i;
            View old = rowView.getChildAt(i);
            // The subclass gets the cell already at this column as its convertView and may reuse
            // it or return a new view.
            View cell = getView(position, old);
            if (cell != old) {
                if (old != null) {
                    rowView.removeViewAt(i);
                }
                if (cell.getLayoutParams() == null) {
                    // Width 0 with weight 1 splits the row width equally among the cells.
                    cell.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                }
                rowView.addView(cell, i);
            }
            // Cells past the last item stay in the row but are INVISIBLE, so they keep their width
            // share and a short last row lines up with full rows.
            cell.setVisibility(position < getRealCount() ? View.VISIBLE : View.INVISIBLE);
            if (mOnItemClickListener != null && position < getRealCount()) {
                cell.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The item index is passed as both position and id.
                        mOnItemClickListener.onItemClick((AdapterView<?>) parent, v, position, position);
                    }
                });
            }
        }
        return rowView;
    }

    @Override
    public void notifyDataSetChanged() {
        // Resetting the pending flag is what lets the next footer bind request another page.
        mLoading = false;
        super.notifyDataSetChanged();
    }

    public void setOnLoadListener(OnLoadListener listener) {
        mOnLoadListener = listener;
    }

    /** 每行条目数 */
    public void setColumnCount(int count) {
        mColumnCount = count;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * @param type 1 可继续加载；2 已全部加载；3 加载失败
     */
    public void setLoadType(int type) {
        // Any value other than 2 or 3 makes the footer act as loading.
        mLoadType = type;
        notifyDataSetChanged();
    }
}
