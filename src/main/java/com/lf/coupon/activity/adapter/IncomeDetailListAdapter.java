/*
 * Adapts a caller-supplied list of income detail beans to rows showing an icon, description, time
 * and signed amount. The list reference itself is kept, so the adapter reads whatever the list
 * holds at each call. getView reuses recycled rows through a ViewCache tag and formats negative
 * amounts as a minus sign followed by the positive value.
 */
package com.lf.coupon.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lf.coupon.logic.money.IncomeDetailBean;
import com.lf.view.tools.imagecache.MyImageView;
import com.mobi.tool.RTool;

import java.util.List;

/**
 * 收入明细Adapter
 */
public class IncomeDetailListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The caller's list is stored without copying.
     */
    private List<IncomeDetailBean> mList;

    public IncomeDetailListAdapter(Context context,
                                   List<IncomeDetailBean> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself as the item; getView reads the bean straight from mList.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewCache viewCache = null;

        // A new row inflates the layout and caches its four child views in a ViewCache tag; a
        // recycled row reads the cache back.
        if (convertView == null) {
            viewCache = new ViewCache();
            convertView = View.inflate(mContext,
                    RTool.layout(mContext, "layout_item_income_detail"), null);
            viewCache.icon = convertView
                    .findViewById(RTool.id(mContext, "item_icon"));
            viewCache.name = convertView.findViewById(RTool.id(mContext,
                    "layout_text_content"));
            viewCache.time = convertView
                    .findViewById(RTool.id(mContext, "layout_text_finish_time"));
            viewCache.income = convertView
                    .findViewById(RTool.id(mContext, "layout_text_income"));
            // The view was inflated with no parent, so list layout parameters are set here: full
            // width and wrapped height.
            convertView.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            convertView.setTag(viewCache);
        } else {
            viewCache = (ViewCache) convertView.getTag();
        }

        IncomeDetailBean bean = mList.get(position);
        viewCache.icon.setImagePath(bean.getIcon_url());
        viewCache.name.setText(bean.getInfo());
        String money = "";
        // Zero and positive amounts get "+ ￥". A negative amount is negated after "- ￥", so minus
        // five shows as "- ￥" followed by five, never with a doubled sign.
        if(bean.getMoney() >= 0){
            money = "+ ￥" + bean.getMoney();
        }else{
            money = "- ￥" + (-bean.getMoney());
        }
        viewCache.income.setText(money);
        viewCache.time.setText(bean.getCreate_time());

        return convertView;
    }

    public class ViewCache {
        public MyImageView icon;
        public TextView name;
        public TextView time;
        public TextView income;
    }

}
