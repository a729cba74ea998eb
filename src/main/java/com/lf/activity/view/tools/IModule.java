/*
 * Contract for one kind of RecyclerView item, with its span, item type, holder creation and
 * binding. Two hooks free and restore resources as holders go into and come out of the recycled
 * pool.
 */
package com.lf.activity.view.tools;

import android.content.Context;
import android.view.ViewGroup;

public interface IModule {
    int SPAN_DEFAULT = -1;

    int span();

    int getItemType();

    RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

    void onBindViewHolder(Context context, RVBaseViewHolder holder, int position);

    /***
     * view回收到池子中。可以释放资源
     */
    void releaseResource(RVBaseViewHolder holder);

    /***
     * view从池子里拿出来。如果之前释放了资源。要恢复
     */
    void reshowResource(RVBaseViewHolder holder, Context context);
}
