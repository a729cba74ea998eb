/*
 * Factory methods that each create a new DownloadCheckTask for one server endpoint, set its URL
 * and, for some, its request parameters, and return it without starting it. Most URLs are built
 * from the shared HOST constant. The update-check and goods tasks read values from string
 * resources through the passed Context. No state is kept between calls beyond the constants.
 */
package com.lf.coupon.update;

import android.content.Context;

import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.mobi.tool.R;

public class TaskCenterTest {
    /**更新服务器地址*/
    private static final String HOST = "http://www.app-server.example";
    /***获取分类的地址*/
    private static final String CLASSIFICATION_URL = HOST + "/AppConfig/classes.json";
    private static final String INCOME_URL = HOST + "/LafengOrderReturn/addOrderForm.json";
    /**从服务器上获取选择的分类对应的商品 */
    private static final String GOODS_URL = HOST + "/taobao/getShopList.json";
    
    private static final String SCREEN_URL = HOST + "/GetHotDownload.xml";
    private static final String CHECK_UPDATE_URL = HOST + "/money/moneyGetApk.json?id=45";
    /**
     * 获取收益
     */
    public static DownloadCheckTask getIncomeLoadTask(){
        // Unlike the other factories, this one leaves mIsSimple unset, and it registers parameter
        // names below without adding any values for them.
        DownloadCheckTask task = new DownloadCheckTask();
        task.mUrl = INCOME_URL; // 请求 获取收益
        task.addMustParams("userId");
        task.addMustParams("phone");
        task.addFreeParams("imei");
        return task;
    }

    /**
     * 获取热点点击广告的xml
     */
    public static DownloadCheckTask getScreenTask() {
        DownloadCheckTask task = new DownloadCheckTask();
        task.mIsSimple = true;
        task.mUrl =  SCREEN_URL;
        return task;
    }

    public static DownloadCheckTask getScreenTask2() {
        DownloadCheckTask task = new DownloadCheckTask();
        task.mIsSimple = true;
        task.mUrl =  SCREEN_URL;
        return task;
    }

    /***
     * 获取是否更新的下载信息
     */
    public static DownloadCheckTask getCheckUpdateTask(Context context) {
        DownloadCheckTask task = new DownloadCheckTask();
        task.mIsSimple = true;
        // The URL is resolved at call time from the string resource named update_url, looked up by
        // name, so a valid context is required.
        task.mUrl = context.getString(R.string(context, "update_url"));
        return task;
    }

    /**
     * 获取分类的信息
     */
    public static DownloadCheckTask getClassificationTask() {
        DownloadCheckTask task = new DownloadCheckTask();
        task.mIsSimple = true;
        task.mUrl = CLASSIFICATION_URL;
        return task;
    }

    /**
     * 获取商品列表
     */
    public static DownloadCheckTask getGoodsTask(Context context) {
        DownloadCheckTask task = new DownloadCheckTask();
        task.mIsSimple = true;
        task.mUrl = GOODS_URL;
        // The codeVersion and appKey values come from string resources looked up by name.
        // LoadUtils then adds its common parameters to the same task.
        task.addParams("codeVersion",
                context.getString(R.string(context, "coupon_codeVersion")));
        task.addParams("appKey", context.getString(R.string(context, "appkey")));
        LoadUtils.addUniversalParam(context, task);
        return task;
    }
}
