/*
 * Adapter for a RecyclerView whose rows are module objects, each of which chooses its own view
 * type, builds its own holder and binds itself. getItemViewType reports a row's module type, and
 * onCreateViewHolder then hands holder creation to the first module in the list with that type and
 * records the parent's context. That context is later passed to modules on bind and on reattach.
 * Detach and attach events go to the module at the holder's position so it can drop and restore
 * resources. The add and remove methods change the list and send the matching fine-grained
 * notification.
 */
package com.lf.activity.view.tools;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class RVBaseAdapter<M extends RVBaseModule> extends RecyclerView.Adapter<RVBaseViewHolder> {


    /**
     * Set only in onCreateViewHolder, so it holds the parent's context and is null until the first
     * holder is made.
     */
    private Context mContext;
    protected List<M> mDatas = new ArrayList<M>();

    public M getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public int getItemCount() {
        return (mDatas == null) ? 0 : mDatas.size();
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder viewHolder, int position) {
        mDatas.get(position).onBindViewHolder(mContext, viewHolder, position);
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RVBaseViewHolder holder = null;
        for (M m : mDatas) {
            if (m.getItemType() == viewType) {
                mContext = parent.getContext();
                holder = m.onCreateViewHolder(parent, viewType);
                break;
            }
        }
        return holder;
    }


    @Override
    public void onViewDetachedFromWindow(RVBaseViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        int position = holder.getPosition();
        Log.d("RVBaseAdapter", "position--->" + "onViewDetachedFromWindow" + position);
        // The position can be -1 for a holder no longer tied to an item, or past the end after
        // removals, so it is range-checked before the module lookup.
        if (mDatas != null && position >= 0 && position < mDatas.size()) {
            mDatas.get(position).releaseResource(holder);
        }
    }

    @Override
    public void onViewAttachedToWindow(RVBaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        int position = holder.getPosition();
        if (mDatas != null && position >= 0 && position < mDatas.size()) {
            mDatas.get(position).reshowResource(holder, mContext);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return mDatas.get(position).getItemType();
    }

    public void addAll(List<M> datas) {
        if (mDatas != null) {
            mDatas.addAll(datas);
            // The start index is the old size: with 5 items and 3 added, the size becomes 8 and
            // the range starts at 5 with a count of 3.
            notifyItemRangeInserted(mDatas.size() - datas.size(), datas.size());
        }
    }

    public void add(M m) {
        if (mDatas != null) {
            mDatas.add(m);
            notifyItemInserted(mDatas.size() - 1);
        }
    }

    public void add(int index, M m) {
        // An index equal to the size appends at the end; larger indexes are ignored and nothing is
        // notified.
        if (mDatas != null && index <= mDatas.size()) {
            mDatas.add(index, m);
            notifyItemInserted(index);
        }
    }

    public void remove(M m) {
        if (mDatas != null) {
            int removeIndex = mDatas.indexOf(m);
            // A module not in the list is left alone.
            if (removeIndex >= 0) {
                remove(removeIndex);
            }
        }
    }

    /**
     * The index must lie within the list; ArrayList throws IndexOutOfBoundsException otherwise.
     */
    public void remove(int index) {
        mDatas.remove(index);
        notifyItemRemoved(index);
    }

    public int getDataIndex(M m) {
        return (mDatas != null && m != null) ? mDatas.indexOf(m) : -1;
    }

    protected void clearData() {
        mDatas.clear();
        notifyDataSetChanged();
    }

}
