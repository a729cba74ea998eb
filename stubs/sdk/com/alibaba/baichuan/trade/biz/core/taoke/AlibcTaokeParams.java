// Stand-in for Alibaba Baichuan trade SDK (not served by any registry): affiliate (taoke) ids, not used by the stand-in.
package com.alibaba.baichuan.trade.biz.core.taoke;

public class AlibcTaokeParams {
    public AlibcTaokeParams(String pid, String subPid, String unionId) {
    }
}
