/*
 * Binds goods beans into list cells showing an image, a name, a coupon amount, the price after the
 * coupon and the struck-through original price. The coupon amount is parsed from the coupon text:
 * the threshold is the text between 满 and the first 元, and the discount is the text between 减 and
 * the last 元. The discount applies only when the price is strictly above the threshold; otherwise
 * the coupon label is empty and the plain price is shown.
 */
package com.lf.coupon.main;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lf.coupon.logic.GoodsBean;
import com.lf.view.tools.imagecache.MyImageView;
import com.mobi.tool.R;

import java.text.DecimalFormat;
import java.util.List;

public class GoodsAdapter extends ArrayAdapter<GoodsBean> {
    private String TAG = "GoodsAdapter";
    public GoodsAdapter(Context context, List<GoodsBean> objects) {
        super(context, 0, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout(getContext(),"activity_goods_listitem"),null);
            viewHolder.image = convertView.findViewById(R.id(getContext(),"activity_classification_listitem_image"));
            viewHolder.name = convertView.findViewById(R.id(getContext(),"activity_classification_listitem_name"));
            viewHolder.afterconpou = convertView.findViewById(R.id(getContext(),"activity_goods_listitem_afterconpon"));
            viewHolder.getcouponpersoncount = convertView.findViewById(R.id(getContext(),"classification_item_content_coupon_num"));
            viewHolder.goods_price = convertView.findViewById(R.id(getContext(),"cactivity_goods_listitem_oriprice"));
            viewHolder.conpouprice = convertView.findViewById(R.id(getContext(),"activity_goods_listitem_conpouprice"));
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        GoodsBean goodsBean = getItem(position);
        viewHolder.image.setImagePath(goodsBean.getGoods_image());
        viewHolder.name.setText(goodsBean.getGoods_name());
        String coupon = calculateCoupons(goodsBean);
        // With a coupon the label is its amount followed by 元券; without one it is empty.
        viewHolder.conpouprice.setText(coupon == null ? "" : coupon + "元券");

        // coupon is null when the price does not exceed the threshold. In that case the coupon
        // label stays empty and the plain price is shown as the after-coupon price.
        if (coupon != null) {
            // "#.#" keeps at most one decimal and drops a trailing zero: a price of 30 with a
            // coupon of "5" shows "25", and 59.9 with "10" shows "49.9".
            DecimalFormat df = new DecimalFormat("#.#");
            double aftercouponPrice = goodsBean.getGoods_price() - Double.valueOf(coupon);
            viewHolder.afterconpou.setText(df.format(aftercouponPrice) + "");
        }else {
            // The raw double is shown without formatting, so a price of 30 appears as "30.0".
            viewHolder.afterconpou.setText(goodsBean.getGoods_price() + "");
        }
        viewHolder.goods_price.setText("¥"+goodsBean.getGoods_price());
        // setFlags replaces all paint flags with the strike-through alone, so anti-aliasing must
        // be set again after it, as the next line does.
        viewHolder.goods_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//中间画一条线
        viewHolder.goods_price.getPaint().setAntiAlias(true);//设置抗锯齿
        return convertView;
    }

    class ViewHolder {
       MyImageView image;
       TextView name;
       TextView afterconpou;
       TextView getcouponpersoncount;
       TextView goods_price;
       TextView conpouprice;
    }

    /**
     * Example: for "满100元减20元", 满 is at 0, the first 元 at 4, 减 at 5 and the last 元 at 8. That
     * gives threshold "100" and discount "20". A price of 129 returns "20", while a price of 100
     * returns null. If the 元 mark is missing, the substring bounds fail with a runtime exception.
     */
    private String calculateCoupons(GoodsBean goodBean) {
        String coupon = null;
        int manIndex = goodBean.getCoupons_denomination().indexOf("满");
        int yuanIndex = goodBean.getCoupons_denomination().indexOf("元");
        int jianIndex = goodBean.getCoupons_denomination().indexOf("减");
        int lastyuanIndex = goodBean.getCoupons_denomination().lastIndexOf("元");
        String threshold = goodBean.getCoupons_denomination().substring(manIndex + 1, yuanIndex);
        String discount = goodBean.getCoupons_denomination().substring(jianIndex + 1, lastyuanIndex);
        double goods_price = goodBean.getGoods_price();
        // The comparison is strictly greater, so a price equal to the threshold gets no coupon.
        if (goods_price > Double.valueOf(threshold)) {//如果商品价格大于满
            coupon = discount;
        }
        return coupon;
    }
}
