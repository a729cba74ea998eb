/*
 * ViewHolder whose getView looks a child up by id once and then serves it from a per-holder
 * SparseArray; the two get factories either inflate a layout or wrap an existing view.
 */
package com.lf.activity.view.tools;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 模块的 ViewHolder, 缓存查找过的子 View
 */
public class RVBaseViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> mViews = new SparseArray<>();
    public View mConvertView;

    public RVBaseViewHolder(View itemView) {
        super(itemView);
        mConvertView = itemView;
    }

    /**
     * parent 可以为 null, 此时布局参数由 RecyclerView 生成
     */
    public static RVBaseViewHolder get(Context context, int layoutId, ViewGroup parent) {
        // attachToRoot is false because the RecyclerView adds the item view itself.
        return new RVBaseViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    public static RVBaseViewHolder get(Context context, View itemView, ViewGroup parent) {
        // context and parent are not used here; the view is wrapped as given.
        return new RVBaseViewHolder(itemView);
    }

    public View getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            // A missing child is stored as null, which get reads as absent, so the next call
            // searches again.
            mViews.put(viewId, view);
        }
        return view;
    }
}
