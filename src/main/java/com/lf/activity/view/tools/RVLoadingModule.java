/*
 * Loading placeholder row spanning 2 whose view, inflated from the layout_wait layout, is sized to
 * the parent's current height so that it fills the list area. It holds no context, so release,
 * reshow and bind have nothing to do.
 */
package com.lf.activity.view.tools;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lf.coupon.modules.RVItemType;
import com.mobi.tool.RTool;

public class RVLoadingModule extends RVBaseModule {


    public RVLoadingModule() {
        super(null);
    }

    @Override
    public void releaseResource(RVBaseViewHolder holder) {

    }

    @Override
    public int span() {
        return 2;
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no root, so the layout params are set here rather than taken from the
        // layout file.
        View v = LayoutInflater.from(parent.getContext()).inflate(RTool.layout(parent.getContext(), "layout_wait"), null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Replaces MATCH_PARENT with the parent's height in pixels at creation time; later size
        // changes of the parent are not applied.
        params.height = parent.getHeight();
        Log.d("RVLoadingModule", " params.height--->" + parent.getHeight());
        v.setLayoutParams(params);
        return RVBaseViewHolder.get(parent.getContext(), v, parent);
    }

    @Override
    public void onBindViewHolder(Context context, RVBaseViewHolder viewHolder, int position) {
    }

    @Override
    public int getItemType() {
        return RVItemType.TYPE_LOADING;
    }

    @Override
    public void reshowResource(RVBaseViewHolder holder, Context context) {

    }
}
