/*
 * Adapts a list of entries to full-size image views for a banner. Glide loads each entry's image,
 * and a click hands the entry to EntryManager.goTo. The list is held by reference, so it must not
 * change without notifying the adapter.
 */
package com.lf.entry.helper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lf.entry.Entry;
import com.lf.entry.EntryManager;

import java.util.List;

/**
 * banner 的页面: 每个入口一张图片, 点击打开入口
 */
public class EntryAdapter extends BaseAdapter {

    private Context mContext;
    private List<Entry> mEntries;

    public EntryAdapter(Context context, List<Entry> entries) {
        mContext = context;
        mEntries = entries;
    }

    @Override
    public int getCount() {
        return mEntries.size();
    }

    @Override
    public Entry getItem(int position) {
        return mEntries.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as an ImageView; only a fresh view gets layout params and the
        // crop scale type.
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(mContext);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        final Entry entry = getItem(position);
        Glide.with(mContext).load(entry.getImage()).into(imageView);
        // The listener is set again on every bind, so a recycled view opens the entry now at this
        // position.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EntryManager.getInstance(mContext).goTo(mContext, entry);
            }
        });
        return imageView;
    }
}
