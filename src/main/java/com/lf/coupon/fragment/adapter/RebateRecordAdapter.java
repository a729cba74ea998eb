/*
 * Adapts a list of rebate records to an expandable list. Each record is one group with exactly one
 * child, and getGroup and getChild both return that record. Views are built fresh on every call
 * and convertView is not used. The child's delete button sends a delete request through the shared
 * DelRebateLoader, then calls the callback at once, without waiting for the reply. The button is
 * shown only when a callback is set.
 */
package com.lf.coupon.fragment.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lf.coupon.fragment.RebateDoneFragment;
import com.lf.coupon.logic.account.CouponAccountManager;
import com.lf.coupon.logic.rebate.DelRebateLoader;
import com.lf.coupon.logic.rebate.RebateRecord;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 返利订单列表：每个订单一组，组头为订单号和时间，子项为商品、金额、状态和删除
 */
public class RebateRecordAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    /**
     * The list is kept by reference, so the caller's later changes appear after the adapter is
     * notified.
     */
    private ArrayList<RebateRecord> mList;
    private RebateDoneFragment.DelRebateCallBack mDelRebateCallBack;

    public RebateRecordAdapter(Context context, ArrayList<RebateRecord> list) {
        mContext = context;
        mList = list;
    }

    public void setDelRebateCallBack(RebateDoneFragment.DelRebateCallBack callBack) {
        mDelRebateCallBack = callBack;
    }

    @Override
    public int getGroupCount() {
        return mList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // There is always one child per group, holding the record's details.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The child and the group are the same record.
        return mList.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // childPosition is always 0 here, and hasStableIds is false, so ids are not relied on
        // across changes.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A new TextView is made each time, even when a convertView is passed in.
        RebateRecord record = mList.get(groupPosition);
        TextView title = new TextView(mContext);
        title.setPadding(20, 16, 20, 8);
        // The header reads the order number, then four spaces, then the creation time.
        title.setText("订单号：" + record.getOrder_num() + "    " + record.getCreate_time());
        return title;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final RebateRecord record = mList.get(groupPosition);
        LinearLayout row = new LinearLayout(mContext);
        row.setPadding(20, 8, 20, 16);
        ImageView icon = new ImageView(mContext);
        row.addView(icon, new LinearLayout.LayoutParams(120, 120));
        // Glide loads the image asynchronously into the new ImageView.
        Glide.with(mContext).load(record.getIcon_url()).into(icon);
        TextView info = new TextView(mContext);
        info.setPadding(16, 0, 16, 0);
        String text = record.getGoods_name() + "\n¥" + record.getGoods_price();
        // With a rebate the text is like "name\n¥9.9    返利 ¥1.2", and without one that part is
        // left out.
        if (record.getRebate_money() != null) {
            text += "    返利 ¥" + record.getRebate_money();
        }
        // Failure info goes on its own line, and only when it is non-empty.
        if (record.getFailure_info() != null && record.getFailure_info().length() > 0) {
            text += "\n" + record.getFailure_info();
        }
        info.setText(text);
        // Width 0 with weight 1 lets the text take all the space left beside the icon and the
        // button.
        row.addView(info, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button del = new Button(mContext);
        del.setText("删除");
        del.setTextColor(Color.WHITE);
        del.setBackgroundColor(Color.rgb(0xcc, 0x33, 0x33));
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> params = new HashMap<>();
                params.put("user_id", CouponAccountManager.getInstance(mContext).getCouponUser().getUser_id());
                params.put("id", String.valueOf(record.getId()));
                // The callback below runs right after the request is sent, whatever the server
                // answers.
                DelRebateLoader.getInstance(mContext).loadWithParams(params);
                if (mDelRebateCallBack != null) {
                    mDelRebateCallBack.delRebate(record);
                }
            }
        });
        // 只有给了删除回调的列表（已返利、全部）才能删除
        del.setVisibility(mDelRebateCallBack == null ? View.GONE : View.VISIBLE);
        row.addView(del);
        return row;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
