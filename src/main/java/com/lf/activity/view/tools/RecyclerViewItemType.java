/*
 * Maps item types to layout ids and positions to view types.
 */
package com.lf.activity.view.tools;

public interface RecyclerViewItemType {
    int getLayoutId(int itemType);

    int getViewType(int position);
}
