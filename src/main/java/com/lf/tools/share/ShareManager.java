/*
 * Routes a ShareBean to another app. openShare lists every SharePlatform in a dialog and passes
 * the choice to directShare, while localShare opens the system chooser, and both build their send
 * Intent through sendIntent. directShare calls the listener only after starting an activity, and
 * shows a not-installed toast when no target app is found.
 */
package com.lf.tools.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

/**
 * 分享: 面板选择平台、直接分享到平台、系统分享.
 * QQ 和 QQ 空间用 ACTION_SEND 发给对应应用; 微信把内容复制到剪贴板后打开微信由用户粘贴
 */
public class ShareManager {

    /**
     * 分享已交给平台时回调
     */
    public interface ShareListener {
        void onShare(SharePlatform platform);
    }

    private static ShareManager mShareManager;

    public static ShareManager getInstance(Context context) {
        if (mShareManager == null) {
            mShareManager = new ShareManager();
        }
        return mShareManager;
    }

    /**
     * 声明了微信回调页 <包名>.wxapi.WXEntryActivity 的是官方包, 可以使用平台分享
     */
    public static boolean isOffical(Context context) {
        // resolveActivity returns null when no such activity is declared, so this reports whether
        // that entry page exists in the installed package.
        Intent intent = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity");
        return context.getPackageManager().resolveActivity(intent, 0) != null;
    }

    /**
     * 分享面板: 列出各平台, 选中后直接分享
     */
    public void openShare(final Activity activity, final ShareBean bean, final ShareListener listener) {
        // Dialog rows follow enum declaration order, so the clicked index maps straight into
        // platforms.
        final SharePlatform[] platforms = SharePlatform.values();
        String[] names = new String[platforms.length];
        for (int i = 0; i < platforms.length; i++) {
            names[i] = platforms[i].mName;
        }
        new AlertDialog.Builder(activity).setTitle(bean.getTitle())
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        directShare(activity, bean, platforms[which], listener);
                    }
                }).show();
    }

    /**
     * 系统分享, 由用户选择应用
     */
    public void localShare(Activity activity, ShareBean bean) {
        activity.startActivity(Intent.createChooser(sendIntent(bean), bean.getTitle()));
    }

    public void directShare(Activity activity, ShareBean bean, SharePlatform platform, ShareListener listener) {
        Intent intent;
        // Both WeChat entries use one package and only open the app: the text goes to the
        // clipboard, and the image is not passed.
        if (platform == SharePlatform.WEIXIN || platform == SharePlatform.WEIXIN_FRIEND) {
            ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setPrimaryClip(ClipData.newPlainText("share", bean.getText()));
            // Returns null when the package has no launch activity, as when it is not installed.
            intent = activity.getPackageManager().getLaunchIntentForPackage(platform.mPackage);
        } else {
            intent = sendIntent(bean).setPackage(platform.mPackage);
            // Checks that the named package can handle ACTION_SEND before starting it, so that
            // startActivity does not throw ActivityNotFoundException.
            if (intent.resolveActivity(activity.getPackageManager()) == null) {
                intent = null;
            }
        }
        if (intent == null) {
            Toast.makeText(activity, platform.mName + "未安装", Toast.LENGTH_SHORT).show();
            return;
        }
        activity.startActivity(intent);
        if (listener != null) {
            listener.onShare(platform);
        }
    }

    private Intent sendIntent(ShareBean bean) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, bean.getTitle());
        intent.putExtra(Intent.EXTRA_TEXT, bean.getText());
        if (bean.getImage() != null) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, bean.getImage().getUri());
        }
        return intent;
    }
}
