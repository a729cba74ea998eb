/*
 * Draws the analyzed per-day income as a bar chart, plus a pie chart of totals per income type.
 * The layout and setIsNeedLoad(false) come before super.onCreate, because the base onCreate runs
 * init and initData straight away. init is extended here to find both charts. initData first
 * reuses data the loader already holds and goes to the network only if that yields no days.
 * dataLoadOver fills both charts from the same day list.
 */
package com.lf.mm.activity.content;

import android.os.Bundle;
import android.util.Log;

import com.lf.app.App;
import com.lf.coupon.logic.money.IncomeDetailBean;
import com.lf.mm.control.charts.BarChart;
import com.lf.mm.control.charts.ChartData;
import com.lf.mm.control.charts.PieChart;
import com.lf.mm.control.money.bean.IncomeDayDetail;
import com.mobi.tool.RTool;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的收益统计
 * */
public class IncomeDetailChartActivity extends BaseIncomeDetailActivity {
	/** 柱状图 */
	private BarChart mIncomeBarChart;
	/** 饼状图 */
	private PieChart mIncomePieChart;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 父类加载的有解析结果 所以在解析前给予值
		setContentView(RTool.layout(IncomeDetailChartActivity.this,
				"ssmm_activity_income_detail_chart"));
		// With false, the base initData tries the loader's held records before starting a network
		// load.
		setIsNeedLoad(false);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void init() {
		super.init();

		// Looked up right after the base init, so the charts exist before dataLoadOver runs.
		mIncomeBarChart = findViewById(App.id("layout_bar_chart"));
		mIncomePieChart = findViewById(App.id("layout_pei_chart"));
	}

	@Override
	public void dataLoadOver(List<IncomeDayDetail> dayList) {
		List<ChartData> incomeBarList = new ArrayList<ChartData>();
		// 从后往前遍历，每项插入到列表头部
		for (int i = dayList.size() - 1; i >= 0; i--) {
			IncomeDayDetail incomeDayDetail = dayList.get(i);
			ChartData chartData = new ChartData();
			// The last day is labelled today and the one before it yesterday; for three days,
			// index 2 gets today, 1 gets yesterday, and 0 gets its time string.
			if (i == dayList.size() - 2) {
				chartData.setName(getString(RTool.string(
						IncomeDetailChartActivity.this,
						"activity_incomedetail_chat_yesterday")));
			} else if (i == dayList.size() - 1) {
				chartData.setName(getString(RTool.string(
						IncomeDetailChartActivity.this,
						"activity_incomedetail_chat_today")));
			} else {
				chartData.setName(incomeDayDetail.getTime());
				
			}
			Log.d("IncomeDetailChart", "incomeDayDetail.getTime()--->"+incomeDayDetail.getTime());
			chartData.setValue((float) incomeDayDetail.getValue());
			Log.d("IncomeDetailChart", "incomeDayDetail.getValue()--->"+incomeDayDetail.getValue());
			incomeBarList.add(0, chartData);
		}
		mIncomeBarChart.setBarColor(0xffff7d01);
		mIncomeBarChart.setData(incomeBarList);

		// 初始化分类饼图图数据
		List<ChartData> incomePieList;
		// Sums money per getInfo value across all days; two entries with the same info worth 1.5
		// and 2.0 become one slice worth 3.5.
		HashMap<String, Double> detailMap = new HashMap<String, Double>();
		// getDayList returns mDayList, the same list passed in as dayList.
		for (IncomeDayDetail dayDetail : getDayList()) {
			List<IncomeDetailBean> incomeList = dayDetail.getDataList();
			for (IncomeDetailBean detail : incomeList) {
				String type = detail.getInfo();
				if (detailMap.containsKey(type)) {
					double v = detailMap.get(type) + detail.getMoney();
					detailMap.put(type, v);
				} else
					detailMap.put(type, detail.getMoney());
			}
		}
		incomePieList = new ArrayList<ChartData>();
		// HashMap iteration order is unspecified, so the slice order is not fixed.
		for (String key : detailMap.keySet()) {
			ChartData c = new ChartData();
			c.setName(key);
			double value = detailMap.get(key);
			c.setValue((float) value);
			incomePieList.add(c);
		}
		mIncomePieChart.setData(incomePieList);
	}
}
