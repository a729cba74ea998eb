/*
 * Shows a layout, then asks GoodsTradeLoader to load with fixed user_id, taobao_id and order_num
 * values; nothing here handles the result.
 */
package com.lf.coupon.activity;

import android.app.Activity;
import android.os.Bundle;

import com.lf.coupon.logic.goods.GoodsTradeLoader;
import com.mobi.tool.RTool;

import java.util.HashMap;

public class CeshiActivity extends Activity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(RTool.layout(this, "activity_ceshi"));
		
		HashMap<String, String> params = new HashMap<>();
		params.put("user_id","1");
		params.put("taobao_id","2");
		params.put("order_num","3");
		GoodsTradeLoader.getInstance(this).loadWithParams(params);
		
		
	}

}
