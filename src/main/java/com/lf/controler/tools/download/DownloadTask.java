package com.lf.controler.tools.download;

/** 一个下载任务，由 DownloadCenter 执行 */
public class DownloadTask {

    public String mUrl;
    /** 简单任务：回复内容直接以流交给监听者 */
    public boolean mIsSimple;
    public long mId;

    String getRequestUrl() {
        return mUrl;
    }

    /** POST 表单内容，null 表示 GET */
    String getPostBody() {
        return null;
    }
}
