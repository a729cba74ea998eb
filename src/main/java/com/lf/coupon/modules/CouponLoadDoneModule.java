/*
 * Footer module shown when the coupon list has no more data; it spans 2. onCreateViewHolder
 * records the parent's context and inflates the footer. Tapping the footer's notice area opens
 * customer chat for logged-in users and otherwise shows a toast. Bind and reshow refresh mContext
 * and release clears it. joinQQGroup starts the QQ add-group flow through an intent built from the
 * given key.
 */
package com.lf.coupon.modules;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lf.activity.view.tools.RVBaseModule;
import com.lf.activity.view.tools.RVBaseViewHolder;
import com.lf.chat.ChatMsgManager;
import com.lf.coupon.logic.account.CouponAccountManager;
import com.mobi.tool.RTool;

/**
 * 优惠券的 没有更多数据了 模块
 */
public class CouponLoadDoneModule extends RVBaseModule {
    /**
     * Shared by view creation, the click handler and joinQQGroup. It is null between
     * releaseResource and the next bind or reshow.
     */
    private Context mContext;

    public CouponLoadDoneModule() {
        super(null);
    }

    @Override
    public int span() {
        return 2;
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup viewgroup, int itemtype) {
        // Must be set before getLoadedView runs, because that method inflates with it.
        mContext = viewgroup.getContext();
        return RVBaseViewHolder.get(mContext, getLoadedView(), viewgroup);
    }

    @Override
    public void onBindViewHolder(Context context, RVBaseViewHolder viewHolder, int position) {
        mContext = context;
    }

    @Override
    public int getItemType() {
        return RVItemType.TYPE_COUPON_ADDQQ;
    }

    @Override
    public void releaseResource(RVBaseViewHolder holder) {
        // 防止 context 泄露
        mContext = null;
    }

    public View getLoadedView() {

        // Inflated with a null root, so the layout root's own layout params are not applied at
        // this point.
        View view = LayoutInflater.from(mContext).inflate(RTool.layout(mContext, "layout_adapter_goods_footerview"), null);

        // 咨询 客服
        View noticeLayout = view.findViewById(RTool.id(mContext, "layout_adapter_goods_footerview_noticelayout"));
        noticeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Login is checked at click time, not when the view is built, so logging in later
                // enables chat without a rebind.
                if (CouponAccountManager.getInstance(mContext).isLogin()) {
                    ChatMsgManager.getInstance(mContext).openChat(mContext);
                } else {
                    Toast.makeText(mContext, "请先登陆", Toast.LENGTH_SHORT).show();
                }
            }
        });

        return view;
    }

    /****************
     *
     * 发起手Q客户端申请加群流程
     *
     * @param key 由官网生成的key
     * @return 返回true表示呼起手Q成功，返回false表示呼起失败
     ******************/
    public boolean joinQQGroup(String key) {
        Intent intent = new Intent();
        // The key is appended as it is, at the end of an already URL-encoded query.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        try {
            // startActivity throws when no app handles this scheme; that case falls into the catch
            // and returns false.
            mContext.startActivity(intent);
            return true;
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
            return false;
        }
    }

    @Override
    public void reshowResource(RVBaseViewHolder holder, Context context) {
        mContext = context;
    }
}
