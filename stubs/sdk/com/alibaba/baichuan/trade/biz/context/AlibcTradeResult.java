// Stand-in for Alibaba Baichuan trade SDK (not served by any registry): result of a trade, carrying the paid order ids.
package com.alibaba.baichuan.trade.biz.context;

import java.util.List;

public class AlibcTradeResult {
    public final PayResult payResult = new PayResult();

    public static class PayResult {
        public List<String> paySuccessOrders;
    }
}
