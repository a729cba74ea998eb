/*
 * Maps each goods-related server action to a request task. Every getter joins HOST with one
 * endpoint name and passes it to UserTaskUrl.create, so all of these tasks share its codeVersion,
 * appKey and universal parameters. The loaders in this package call these getters from
 * initDownloadTask.
 */
package com.lf.coupon.logic.goods;

import android.content.Context;

import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.coupon.logic.account.UserTaskUrl;

/**
 * 商品相关的请求任务
 */
public class GoodsTaskUrl {
    /**
     * Base for every endpoint here; it ends in a slash so each name is appended directly.
     */
    private static final String HOST = "https://coupon-api.example/taobao/";

    /** 分类/排序商品列表 */
    public static DownloadCheckTask getGoodsSortTask(Context context) {
        return UserTaskUrl.create(context, HOST + "goodsSortGet.json");
    }

    /** 剪贴板内容搜索优惠券 */
    public static DownloadCheckTask getClipboardSearchTask(Context context) {
        return UserTaskUrl.create(context, HOST + "clipboardSearch.json");
    }

    /** 搜索返利(淘客)商品 */
    public static DownloadCheckTask getSearchRecommendTask(Context context) {
        return UserTaskUrl.create(context, HOST + "searchRecommend.json");
    }

    /** 按商品id查询 */
    public static DownloadCheckTask getSearchCouponByIdTask(Context context) {
        return UserTaskUrl.create(context, HOST + "searchCouponById.json");
    }

    /** 首页分类标签 */
    public static DownloadCheckTask getHomeClassTask(Context context) {
        return UserTaskUrl.create(context, HOST + "homeClassGet.json");
    }

    /** 商品分享配置 */
    public static DownloadCheckTask getGoodsShareTask(Context context) {
        return UserTaskUrl.create(context, HOST + "goodsShareConfig.json");
    }

    /** 上报失效的优惠券 */
    public static DownloadCheckTask getCheckCouponPeriodTask(Context context) {
        return UserTaskUrl.create(context, HOST + "checkCouponPeriod.json");
    }

    /** 服务器统计 */
    public static DownloadCheckTask getServerStatisticTask(Context context) {
        return UserTaskUrl.create(context, HOST + "serverStatistic.json");
    }

    /** 上报成交订单 */
    public static DownloadCheckTask getGoodsTradeTask(Context context) {
        return UserTaskUrl.create(context, HOST + "goodsTrade.json");
    }

    /** 分享奖励，由method区分接口 */
    public static DownloadCheckTask getShareRewardTask(Context context, String method) {
        // Built like the others, then given method, which picks the operation on this one
        // endpoint.
        DownloadCheckTask task = UserTaskUrl.create(context, HOST + "shareReward.json");
        // Added after the shared parameters, so method travels alongside codeVersion and appKey.
        task.addParams("method", method);
        return task;
    }
}
