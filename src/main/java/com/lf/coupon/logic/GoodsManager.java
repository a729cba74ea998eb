/*
 * Fetches the category list as JSON through the shared download center, turns each entry into a
 * ClassificationBean and reports the result to a listener. One lazily created instance holds the
 * application context and the last parsed list. That list is replaced on each ok reply and is
 * handed to the listener on both the success and the failure paths, so a failure reports whatever
 * was held before (empty at first). release empties the list and drops the instance, so the next
 * getInstance starts fresh.
 */
package com.lf.coupon.logic;

import android.content.Context;

import com.lf.controler.tools.StringUtil;
import com.lf.controler.tools.download.DownloadCenter;
import com.lf.controler.tools.download.DownloadListener;
import com.lf.controler.tools.download.DownloadTask;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsManager {

    /**
     * Holds the application context rather than the caller's, so the long-lived instance does not
     * keep an activity alive; release sets it to null.
     */
    private Context mContext;
    public  String TAG = "GoodsManager";
    /**
     * Created by the first getInstance call and cleared only by release.
     */
    private static GoodsManager mGoodsManager;
    /**
     * Starts empty, so a failure before any successful load reports an empty list.
     */
    private ArrayList<ClassificationBean> mClassificationList = new ArrayList<ClassificationBean>();

    public GoodsManager(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Only the first call's context is used; later calls return the same instance and ignore their
     * argument until release clears it.
     */
    public static GoodsManager getInstance(Context context) {
        if (mGoodsManager == null) {
            mGoodsManager = new GoodsManager(context);
        }
        return mGoodsManager;
    }

    /**
     * Starts one download and returns at once; the listener hears the outcome later from
     * onDownloadOver. The flag it gets is FLAG_SUCCESS with the new list, -1 for a non-ok status
     * or a read or parse error, or the download center's own flag when the download fails.
     */
    public void requestClassification(final GoodsResultListener resultListener) {
        DownloadListener classificationListener = new DownloadListener() {

            @Override
            public void onDownloadStart(DownloadTask task) {
            }

            @Override
            public void onDownloadRefresh(DownloadTask task, int progress) {
            }

            @Override
            public void onDownloadOver(int flag, DownloadTask task, InputStream is) {
                if (flag == DownloadCenter.FLAG_SUCCESS) {
                    try {
                        // Reads the whole reply stream into one string before parsing.
                        String result = StringUtil.from(is);
                        JSONObject resultJson = new JSONObject(result);
                        String status = (String) resultJson.get("status");
                        if ("ok".equals(status)) {
                            JSONArray resultArray = (JSONArray) resultJson.get("data");
                            // The held list is replaced before the entries are read. If an entry
                            // lacks one of the four fields, the JSONException leaves this new list
                            // holding only the entries parsed so far, and that partial list is
                            // passed with -1.
                            mClassificationList = new ArrayList<ClassificationBean>();
                            for (int i = 0; i < resultArray.length(); i++) {
                                JSONObject jsonObject = (JSONObject) resultArray.get(i);
                                ClassificationBean classificationBean = new ClassificationBean();
                                classificationBean.setId(jsonObject.getInt("id"));
                                classificationBean.setName(jsonObject.getString("name"));
                                classificationBean.setDes(jsonObject.getString("des"));
                                classificationBean.setIcon(jsonObject.getString("icon"));
                                // Each ok reply fills a new list, so a repeated request does
                                // not hand out its entries twice.
                                mClassificationList.add(classificationBean);
                            }
                            // Passes the held list object itself, the same one later emptied by
                            // release.
                            resultListener.loadClassification(flag, mClassificationList);
                        } else {
                            // a reply that is not ok is a failed load
                            resultListener.loadClassification(-1, mClassificationList);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        resultListener.loadClassification(-1, mClassificationList);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        resultListener.loadClassification(-1, mClassificationList);
                    }
                } else {
                    // A failed download forwards the download center's flag unchanged, together
                    // with the previously held list.
                    resultListener.loadClassification(flag, mClassificationList);                
                }
            }

        	@Override
        	public void onDownloadPause(DownloadTask task) {
        	}
        };
        DownloadTask downloadTask = new DownloadTask();
        downloadTask.mUrl = "http://www.couponapp.example/AppConfig/classes.json";
        downloadTask.mIsSimple = true;
        // The task id is the current time in milliseconds.
        downloadTask.mId = System.currentTimeMillis();
        DownloadCenter.getInstance(mContext).start(downloadTask, classificationListener);
    }

    /**
     * Clears the shared instance so the next getInstance builds a new one. The list last handed to
     * listeners is this same object, so it is emptied too.
     */
    public void release() {
        // Each field is cleared in turn. Resetting the static instance last means the next
        // getInstance builds a new manager with a new context.
        mContext = null;
        if (mClassificationList != null) {
            mClassificationList.clear();
        }
        mGoodsManager = null;
    }


    /**
     * Only loadClassification is called from this class; the other three methods are part of the
     * contract for other callers.
     */
    public interface GoodsResultListener {
        public void loadAllGoodsSuccess(ArrayList<GoodsBean> goodsBeansMap);

        public void loadGoodSuccess(HashMap<String, ArrayList<GoodsBean>> goodMap);

        public void loadGoodFail();

        public void loadClassification(int flag, ArrayList<ClassificationBean> datas);

    }
}
