package com.lf.controler.tools.download;

import java.io.InputStream;

/** 下载回调，在下载线程中调用 */
public interface DownloadListener {

    void onDownloadStart(DownloadTask task);

    void onDownloadRefresh(DownloadTask task, int progress);

    /** flag 为 -3 时 is 为回复内容，否则为失败，is 为 null */
    void onDownloadOver(int flag, DownloadTask task, InputStream is);

    void onDownloadPause(DownloadTask task);
}
