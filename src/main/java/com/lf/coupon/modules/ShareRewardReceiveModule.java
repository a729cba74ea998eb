/*
 * Binds one share-reward order that is in the receive state into a list row. It shows the order
 * date inside the ordertime resource format, the receive state label, the goods image, name and
 * price, and a rebate line with the share money in red. It has no order-source field, unlike the
 * arrived row. Everything comes from the ShareRewardOrderBean given to the constructor.
 */
package com.lf.coupon.modules;

import android.content.Context;
import android.text.Html;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lf.activity.view.tools.RVBaseModule;
import com.lf.activity.view.tools.RVBaseViewHolder;
import com.lf.coupon.logic.goods.ShareRewardOrderBean;
import com.mobi.tool.RTool;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ShareRewardReceiveModule extends RVBaseModule<ShareRewardOrderBean> {

    public ShareRewardReceiveModule(ShareRewardOrderBean shareRewardOrderBean) {
        super(shareRewardOrderBean);
    }

    @Override
    public int span() {
        return 0;
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int itemtype) {
        return RVBaseViewHolder.get(viewGroup.getContext(),
                RTool.layout(viewGroup.getContext(), "fragment_sharereward_recycleritem_receive"), viewGroup);

    }

    @Override
    public void onBindViewHolder(Context context, RVBaseViewHolder viewHolder, int position) {
        TextView timeText = (TextView)viewHolder.getView(RTool.id(context,"fragment_sharereward_recycleritem_ordertime"));
        String timeFormat = context.getString(RTool.string(context,"fragment_sharereward_recycleritem_ordertime"));
        SimpleDateFormat orisdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss.0");
        Date oriDate = null;
        try {
            oriDate = orisdf.parse(mData.getCreate_time());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Only the calendar date is shown, or create_time as sent when it did not parse, inside
        // the timeFormat resource string.
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
        timeText.setText(String.format(timeFormat,oriDate == null ? mData.getCreate_time() : sdf.format(oriDate)));
        TextView stateText = (TextView)viewHolder.getView(RTool.id(context,"fragment_sharereward_recycleritem_statedes"));
        stateText.setText(context.getString(RTool.string(context,"fragment_sharereward_recycleritem_receive")));
        ImageView imageView = (ImageView)viewHolder.getView(RTool.id(context,"fragment_sharereward_recycleritem_image"));
        Glide.with(context).load(mData.getGoods_image()).into(imageView);
        TextView nameText = (TextView)viewHolder.getView(RTool.id(context,"fragment_sharereward_recycleritem_name"));
        nameText.setText(mData.getGoods_name());
        // Always shows one decimal place, so a share money of 5 is shown as "5.0" and 1.26 as
        // "1.3".
        NumberFormat numberFormat = new DecimalFormat("0.0");
        String rewardHtml = context.getString(RTool.string(context,"fragment_sharereward_recycleritem_arriveddes")) + "<font color='#cc0000'>" + numberFormat.format(mData.getShare_money()) + "</font>" + context.getString(RTool.string(context,"fragment_sharereward_recycleritem_arrivedmoney"));
        TextView rewardMoney = (TextView)viewHolder.getView(RTool.id(context,"fragment_sharereward_recycleritem_rebatemoney"));
        rewardMoney.setText(Html.fromHtml(rewardHtml));
        TextView money = (TextView)viewHolder.getView(RTool.id(context,"fragment_sharereward_recycleritem_money"));
        // The goods price is prefixed with ¥ and not formatted.
        money.setText("¥" + mData.getGoods_price());
    }

    @Override
    public int getItemType() {
        return RVItemType.TYPE_SHARE_REWARD_RECEIVE;
    }

    @Override
    public void releaseResource(RVBaseViewHolder holder) {

    }

    @Override
    public void reshowResource(RVBaseViewHolder holder, Context context) {

    }
}
