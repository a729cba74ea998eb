/*
 * Groups income records into one IncomeDayDetail per day for the last seven days, ending with
 * today. toDayDetails first builds the seven date keys and the empty buckets in step, then files
 * each record into the bucket whose key matches its creation date. Records outside the window are
 * dropped, and a create_time that cannot be parsed stops the method with ParseException.
 */
package com.lf.mm.control.money.bean;

import com.lf.coupon.logic.money.IncomeDetailBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 把收益明细按天汇总
 */
public class IncomeAnalyze {
    /** 统计的天数，最后一天是今天 */
    private static final int DAYS = 7;

    /**
     * 按天汇总最近7天(旧的在前，最后一项为今天)。没有明细时返回空列表。
     */
    public static List<IncomeDayDetail> toDayDetails(List<IncomeDetailBean> list) throws ParseException {
        if (list == null || list.isEmpty()) {
            return new ArrayList<IncomeDayDetail>();
        }
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        SimpleDateFormat nameFormat = new SimpleDateFormat("MM-dd", Locale.CHINA);
        Calendar calendar = Calendar.getInstance();
        // Steps back six days so that the seventh pass of the loop lands on today.
        calendar.add(Calendar.DAY_OF_MONTH, 1 - DAYS);
        List<String> days = new ArrayList<String>();
        List<IncomeDayDetail> result = new ArrayList<IncomeDayDetail>();
        for (int i = 0; i < DAYS; i++) {
            Date date = calendar.getTime();
            days.add(dayFormat.format(date));
            result.add(new IncomeDayDetail(nameFormat.format(date)));
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        for (IncomeDetailBean bean : list) {
            // create_time 形如 "2017-08-17 10:00:00"，只取日期部分
            String day = dayFormat.format(dayFormat.parse(bean.getCreate_time()));
            // days and result share indices, so the position of the date key picks the bucket.
            int index = days.indexOf(day);
            if (index >= 0) {
                result.get(index).add(bean);
            }
        }
        return result;
    }
}
