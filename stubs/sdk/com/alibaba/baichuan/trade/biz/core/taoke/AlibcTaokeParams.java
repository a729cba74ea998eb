// Stand-in for Alibaba Baichuan trade SDK (not served by any registry): affiliate (taoke) ids; the pid marks item pages.
package com.alibaba.baichuan.trade.biz.core.taoke;

public class AlibcTaokeParams {
    public final String pid;

    public AlibcTaokeParams(String pid, String subPid, String unionId) {
        this.pid = pid;
    }
}
