// Stand-in for Alibaba Baichuan trade SDK (not served by any registry): show options (pages always open as H5 here).
package com.alibaba.baichuan.android.trade.model;

public class AlibcShowParams {
    public AlibcShowParams(OpenType openType, boolean backUrl) {
    }
}
