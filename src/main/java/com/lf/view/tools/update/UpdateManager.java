/*
 * Checks for a newer app version. It runs the given task through DownloadCenter, parses the
 * response as JSON, and on the main thread compares data.version_code with this package's
 * versionCode. A newer version opens a dialog whose update button sends apk_url in an ACTION_VIEW
 * intent. When there is no newer version, or on any failure, a toast appears only for manual
 * checks.
 */
package com.lf.view.tools.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.lf.controler.tools.StringUtil;
import com.lf.controler.tools.download.DownloadCenter;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.DownloadListener;
import com.lf.controler.tools.download.DownloadTask;

import org.json.JSONObject;

import java.io.InputStream;

/**
 * 检查更新：请求版本信息 {"status":"ok","data":{"version_code","version_name","des","apk_url"}}，
 * 比本应用 versionCode 新时弹出更新提示，更新时打开 apk_url 下载
 */
public class UpdateManager {

    private final Activity mActivity;
    /**
     * Bound to the main looper, so the result is handled on the UI thread whatever thread delivers
     * the listener callback.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public UpdateManager(Activity activity) {
        mActivity = activity;
    }

    /**
     * @param auto 自动检查时不提示"已是最新版本"和失败
     */
    public void checkUpdate(DownloadCheckTask task, final boolean auto) {
        DownloadCenter.getInstance(mActivity).start(task, new DownloadListener() {
            @Override
            public void onDownloadStart(DownloadTask task) {
            }

            @Override
            public void onDownloadRefresh(DownloadTask task, int progress) {
            }

            @Override
            public void onDownloadPause(DownloadTask task) {
            }

            @Override
            public void onDownloadOver(int flag, DownloadTask task, InputStream is) {
                // Stays null on a non-success flag, a status other than "ok", or any exception
                // while reading or parsing. onResult treats null as a failed check.
                JSONObject data = null;
                try {
                    if (flag == DownloadCenter.FLAG_SUCCESS) {
                        JSONObject json = new JSONObject(StringUtil.from(is));
                        if ("ok".equals(json.getString("status"))) {
                            data = json.getJSONObject("data");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A final copy that the Runnable can capture.
                final JSONObject result = data;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onResult(result, auto);
                    }
                });
            }
        });
    }

    private void onResult(JSONObject data, boolean auto) {
        // The check can finish after the Activity starts closing. The toast and dialog are then
        // skipped.
        if (mActivity.isFinishing()) {
            return;
        }
        if (data == null) {
            if (!auto) {
                Toast.makeText(mActivity, "检查更新失败", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        int versionCode;
        try {
            versionCode = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // With 0, any positive remote version_code counts as newer.
            versionCode = 0;
        }
        // optInt gives 0 when version_code is missing or not a number, and 0 is never newer than
        // an installed versionCode of 0 or more.
        if (data.optInt("version_code") > versionCode) {
            final String apkUrl = data.optString("apk_url");
            new AlertDialog.Builder(mActivity)
                    .setTitle("发现新版本 " + data.optString("version_name"))
                    .setMessage(data.optString("des"))
                    .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The URL goes to whichever app handles ACTION_VIEW for it. No
                            // download happens in this class.
                            mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(apkUrl)));
                        }
                    })
                    .setNegativeButton("取消", null)
                    .show();
        } else if (!auto) {
            Toast.makeText(mActivity, "当前已是最新版本", Toast.LENGTH_SHORT).show();
        }
    }
}
