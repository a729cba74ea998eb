/*
 * Holds one parse outcome: bean, success flag and message.
 */
package com.lf.controler.tools.download.helper;

/** 一次解析的结果 */
public class Result<T> {

    public T mBean;
    public boolean mIsSuccess;
    /** 失败时的提示，作为广播的 message */
    public String mMessage;
}
