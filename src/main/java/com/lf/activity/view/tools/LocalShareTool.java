/*
 * Static helpers that build an ACTION_SEND intent, either plain text or an image stream read from
 * a file path, address it to one target app by package or activity class, and start it. When no
 * matching activity exists, a short toast is shown instead.
 */
package com.lf.activity.view.tools;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.io.File;

/**
 * 不经过分享 SDK, 直接用系统分享 Intent 打开 QQ / 微信 / 微博的分享页
 */
public class LocalShareTool {

    private static final String QQ = "com.tencent.mobileqq";
    private static final String QQ_SHARE = "com.tencent.mobileqq.activity.JumpActivity";
    private static final String WX = "com.tencent.mm";

    public static void shareQQText(Activity activity, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // setClassName pins one activity of the package, so no chooser appears; if that activity
        // is missing, start shows the toast.
        intent.setClassName(QQ, QQ_SHARE);
        start(activity, intent);
    }

    public static void shareQQImage(Activity activity, String filePath, String fileName) {
        Intent intent = imageIntent(filePath);
        intent.setClassName(QQ, QQ_SHARE);
        start(activity, intent);
    }

    public static void shareWeiBoImage(Activity activity, String filePath, String fileName, String text) {
        Intent intent = imageIntent(filePath);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // setPackage lets the system choose among that package's activities that accept the
        // intent.
        intent.setPackage("com.sina.weibo");
        start(activity, intent);
    }

    public static void shareWXImage(Activity activity, String filePath, String fileName) {
        Intent intent = imageIntent(filePath);
        intent.setClassName(WX, "com.tencent.mm.ui.tools.ShareImgUI");
        start(activity, intent);
    }

    public static void shareWXCircleImage(Activity activity, String filePath, String fileName) {
        Intent intent = imageIntent(filePath);
        intent.setClassName(WX, "com.tencent.mm.ui.tools.ShareToTimeLineUI");
        start(activity, intent);
    }

    private static Intent imageIntent(String filePath) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        // The stream is a file URI built directly from the path.
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));
        return intent;
    }

    /**
     * 目标应用未安装时提示
     */
    private static void start(Activity activity, Intent intent) {
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "未安装该应用", Toast.LENGTH_SHORT).show();
        }
    }
}
