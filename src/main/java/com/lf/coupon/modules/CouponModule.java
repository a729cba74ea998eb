/*
 * Renders one GoodsBean as a coupon list item and opens it in AliSdkWebViewProxyActivity when
 * tapped. onBindViewHolder fills in the platform badge, the Glide image, name, coupon amount,
 * prices, monthly sales, estimated rebate and shop name, then attaches a click listener that reads
 * mContext and mData. The click logs an analytics event for users with at least 2 days of use,
 * then passes the bean as a fastjson string along with a title. Reshow and release do nothing.
 */
package com.lf.coupon.modules;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.lf.activity.view.tools.RVBaseModule;
import com.lf.activity.view.tools.RVBaseViewHolder;
import com.lf.controler.tools.SoftwareData;
import com.lf.coupon.activity.AliSdkWebViewProxyActivity;
import com.lf.coupon.logic.goods.GoodsBean;
import com.mobi.tool.RTool;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;

/**
 * 优惠券的 陈列 模块
 */
public class CouponModule extends RVBaseModule<GoodsBean> {

    /**
     * Set on each bind. The click listener uses the context from the most recent bind.
     */
    private Context mContext;

    public CouponModule(GoodsBean data) {
        super(data);
    }

    @Override
    public int span() {
        // Returns a negative span, while the other modules in this package return 1 or 2.
        return -1;
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup viewgroup, int itemtype) {
        // Unlike the other modules in this package, this one passes null as the parent.
        return RVBaseViewHolder.get(viewgroup.getContext(), RTool.layout(viewgroup.getContext(), "activity_goods_listitem"), null);
    }

    @Override
    public void onBindViewHolder(Context context, RVBaseViewHolder viewHolder, int position) {
        mContext = context;
        // The literal is compared first, so a null shop type takes the else branch and shows the
        // second badge.
        if ("天猫".equals(mData.getShop_type())) {
            ((ImageView) viewHolder.getView(RTool.id(context, "activity_classification_listitem_name_platform"))).setImageDrawable(context.getResources().getDrawable(RTool
                    .drawable(context,
                            "activity_classification_listitem_name_platform")));
        } else {
            ((ImageView) viewHolder.getView(RTool.id(context, "activity_classification_listitem_name_platform"))).setImageDrawable(context.getResources().getDrawable(RTool
                    .drawable(context,
                            "activity_classification_listitem_name_platform_tb")));
        }
        // 图片
        Glide.with(context).load(mData.getGoods_image()).into((ImageView) viewHolder.getView(RTool.id(context,
                "activity_classification_listitem_image")));
        // 名称
        ((TextView) viewHolder.getView(RTool.id(context, "activity_classification_listitem_name"))).setText(mData.getGoods_name());
        // 券面额
        ((TextView) viewHolder.getView(RTool.id(context, "activity_goods_listitem_conpouprice"))).setText(mData.getCut_money() + "元券");
        // 价钱
        DecimalFormat df = new DecimalFormat("###################.###########");
        ((TextView) viewHolder.getView(RTool.id(context, "activity_goods_listitem_afterconpon"))).setText(df.format(mData.getCoupons_money()) + "");
        // 月销量
        ((TextView) viewHolder.getView(RTool.id(context, "text_coupons_num"))).setText("月销" + mData.getGoods_insales());
        // 原价
        TextView originPrice = (TextView) viewHolder.getView(RTool.id(context, "text_goods_price"));
        // df has no grouping, keeps up to 11 fraction digits and drops trailing zeros. Example:
        // 39.90 shows as ¥39.9 and 40.0 as ¥40. The coupon price above uses the same format.
        originPrice.setText("\u00a5" + df.format(mData.getGoods_price()));
        // Strike-through is added to the paint's flags, so anti-aliasing stays on.
        originPrice.getPaint().setFlags(originPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // 预估返利
        ((TextView) viewHolder.getView(RTool.id(context, "activity_goods_listitem_conpourebate"))).setText(mData.getCoupons_denomination());
        //商铺名称
        ((TextView) viewHolder.getView(RTool.id(context, "tx_shop_name"))).setText(mData.getShop_name());

        // The same listener object is attached on every bind; it reads this module's mData when
        // clicked.
        viewHolder.mConvertView.setOnClickListener(mOnClickListener);
    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the analytics event depends on user days. The page opens for every user.
            if (SoftwareData.getUserDays(mContext) >= 2) {
                // from_where is passed as the event label.
                MobclickAgent.onEvent(mContext, mContext.getString(RTool.string(mContext, "statistics_click_coupon")), mData.getFrom_where());
            }
            Intent intent = new Intent(mContext, AliSdkWebViewProxyActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("title", mContext.getResources().getString(RTool.string(mContext, "layout_taobaohtml_title")));
            // The whole bean is serialized with fastjson so the target activity receives all of
            // its fields in one extra.
            bundle.putString("goods", JSON.toJSONString(mData));
            intent.putExtras(bundle);
            mContext.startActivity(intent);
        }
    };

    @Override
    public int getItemType() {
        return RVItemType.TYPE_COUPON;
    }

    /**
     * The module keeps no state beyond mContext, so there is nothing to restore.
     */
    @Override
    public void reshowResource(RVBaseViewHolder holder, Context context) {

    }

    @Override
    public void releaseResource(RVBaseViewHolder holder) {

    }
}
