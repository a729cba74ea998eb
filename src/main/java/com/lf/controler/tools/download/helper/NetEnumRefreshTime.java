package com.lf.controler.tools.download.helper;

/** 数据的刷新策略：None 不缓存，Server 由服务器决定；两者每次加载都请求网络 */
public enum NetEnumRefreshTime {
    None, Server
}
