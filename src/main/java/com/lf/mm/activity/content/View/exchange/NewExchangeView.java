/*
 * Builds in code a view that shows the user's balance above a list of exchangeable products. The
 * exchange is driven through two NetLoaders sharing one endpoint: mListLoader with method=list and
 * mExchangeLoader with method=exchange. The host activity must implement ExchangeTabListener,
 * which each row's button calls with the product id. Results arrive as broadcasts to mReceiver,
 * which is registered in initData and unregistered when the view detaches, so initData has to run
 * before the view leaves the window. A successful exchange reloads IncomeLoader and keeps the wait
 * dialog up until that load reports back.
 */
package com.lf.mm.activity.content.View.exchange;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.NetLoader;
import com.lf.coupon.logic.account.UserTaskUrl;
import com.lf.coupon.logic.account.CouponAccountManager;
import com.lf.coupon.logic.money.IncomeLoader;
import com.lf.view.tools.RequestFailView;
import com.lf.view.tools.UnitConvert;
import com.lf.view.tools.WaitDialog;
import com.mobi.tool.RTool;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * 收益兑换（提现）界面：显示当前余额和可兑换的商品，点击兑换后向服务器提交，
 * 成功后广播 com.lf.mm.exchange.success，重新加载收益并广播 com.lf.income.refresh
 */
public class NewExchangeView {

    private final Activity mActivity;
    private final ExchangeTabListener mListener;
    private final LinearLayout mView;
    private final TextView mIncomeText;
    private final RequestFailView mFailView;
    private final ArrayAdapter<JSONObject> mAdapter;
    private final WaitDialog mWaitDialog;
    /**
     * Separate instances, so list and exchange requests keep their own state; mReceiver tells
     * their results apart by the broadcast's method extra.
     */
    private final ExchangeLoader mListLoader;
    private final ExchangeLoader mExchangeLoader;
    /** 兑换成功后等待收益重新加载 */
    private boolean mWaitIncome;

    /**
     * Builds the whole layout up front; no data is requested until initData.
     */
    public NewExchangeView(Activity activity) {
        mActivity = activity;
        // The cast throws ClassCastException at construction if the activity does not implement
        // ExchangeTabListener.
        mListener = (ExchangeTabListener) activity;
        mListLoader = new ExchangeLoader(activity);
        mExchangeLoader = new ExchangeLoader(activity);
        mWaitDialog = new WaitDialog(activity, "正在兑换...", false, false);

        // 16dp of padding, e.g. 48 pixels at density 3.
        int pad = UnitConvert.DpToPx(activity, 16);
        mView = new LinearLayout(activity);
        mView.setOrientation(LinearLayout.VERTICAL);
        mView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mIncomeText = new TextView(activity);
        mIncomeText.setPadding(pad, pad, pad, pad);
        mIncomeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mIncomeText.setTextColor(Color.WHITE);
        mIncomeText.setBackgroundColor(activity.getResources().getColor(RTool.color(activity, "main")));
        mView.addView(mIncomeText);

        // Starts hidden; its retry reloads the product list.
        mFailView = new RequestFailView(activity, null);
        mFailView.setVisibility(View.GONE);
        mFailView.setClickListener(new RequestFailView.ClickListener() {
            @Override
            public void refreshDatas() {
                loadList();
            }
        });
        mView.addView(mFailView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        // Resource id 0 is never inflated, because getView is overridden to build each row from
        // its JSON product.
        mAdapter = new ArrayAdapter<JSONObject>(activity, 0) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Builds a new row on every call and ignores convertView.
                return getItemView(getItem(position));
            }
        };
        ListView listView = new ListView(activity);
        listView.setAdapter(mAdapter);
        mView.addView(listView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        mView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Pairs with the registration in initData, so the receiver stops once the view
                // leaves the window.
                mActivity.unregisterReceiver(mReceiver);
            }
        });
    }

    /**
     * Builds one row: name and des on two lines, weighted to take the free width, followed by the
     * exchange button.
     */
    private View getItemView(final JSONObject product) {
        int pad = UnitConvert.DpToPx(mActivity, 12);
        LinearLayout item = new LinearLayout(mActivity);
        item.setGravity(Gravity.CENTER_VERTICAL);
        item.setPadding(pad, pad, pad, pad);
        TextView text = new TextView(mActivity);
        text.setText(product.optString("name") + "\n" + product.optString("des"));
        item.addView(text, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button button = new Button(mActivity);
        button.setText("兑换");
        // Not focusable, so the ListView row can still take focus and clicks.
        button.setFocusable(false);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the id to the activity instead of exchanging directly.
                mListener.requestData(product.optString("id"));
            }
        });
        item.addView(button);
        return item;
    }

    /**
     * 显示余额并加载可兑换的商品
     */
    public void initData() {
        IntentFilter filter = new IntentFilter(mListLoader.getAction());
        filter.addAction(IncomeLoader.getInstance(mActivity).getAction());
        // Registered before loadList starts, so the list result broadcast is not missed.
        mActivity.registerReceiver(mReceiver, filter);
        // The balance comes from memory, so it shows 0.0 until IncomeLoader has loaded.
        changeIncome();
        loadList();
    }

    public View getView() {
        return mView;
    }

    /**
     * 按内存中的收益刷新余额显示
     */
    public void changeIncome() {
        // Concatenates the double as is, e.g. 12.5 shows as 12.5 and 0 as 0.0.
        mIncomeText.setText("可兑换余额：" + IncomeLoader.getInstance(mActivity).getMemorySnapshot().getMoney() + "元");
    }

    /**
     * 兑换 id 对应的商品
     */
    public void requestData(String id) {
        // The dialog stays up until the exchange fails or the follow-up income load reports back.
        mWaitDialog.onShow();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("method", "exchange");
        params.put("id", id);
        params.put("user_id", getUserId());
        // mReceiver later reads the method and id extras of the result broadcast to match this
        // request.
        mExchangeLoader.loadWithParams(params);
    }

    private void loadList() {
        // Hides the fail view before each attempt, retries included.
        mFailView.setVisibility(View.GONE);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("method", "list");
        params.put("user_id", getUserId());
        mListLoader.loadWithParams(params);
    }

    private String getUserId() {
        // Reads the current account's user id on each call, so a change of account applies to the
        // next request.
        return CouponAccountManager.getInstance(mActivity).getCouponUser().getUser_id();
    }

    /**
     * Linear search by id text over the loaded products. It returns null when no loaded product
     * has that id, e.g. after a reload replaced the list.
     */
    private JSONObject findProduct(String id) {
        for (int i = 0; i < mAdapter.getCount(); i++) {
            if (mAdapter.getItem(i).optString("id").equals(id)) {
                return mAdapter.getItem(i);
            }
        }
        return null;
    }

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Counts as failure when the extra is absent.
            boolean success = intent.getBooleanExtra("baseloader_status", false);
            if (intent.getAction().equals(IncomeLoader.getInstance(mActivity).getAction())) {
                // Income broadcasts matter only while an exchange waits for the new balance.
                // Clearing the flag means one exchange closes the dialog once.
                if (mWaitIncome) {
                    mWaitIncome = false;
                    mWaitDialog.onCancle();
                    // Tells other screens that income has changed.
                    mActivity.sendBroadcast(new Intent("com.lf.income.refresh"));
                }
            } else if ("list".equals(intent.getStringExtra("method"))) {
                if (success) {
                    // Refills from the loader's last parsed array. parse keeps the previous array
                    // when data is missing, so a success without data shows the old list again.
                    mAdapter.clear();
                    JSONArray array = mListLoader.mData;
                    for (int i = 0; i < array.length(); i++) {
                        mAdapter.add(array.optJSONObject(i));
                    }
                } else {
                    mFailView.setVisibility(View.VISIBLE);
                }
            } else if ("exchange".equals(intent.getStringExtra("method"))) {
                if (success) {
                    Toast.makeText(mActivity, "兑换成功", Toast.LENGTH_SHORT).show();
                    JSONObject product = findProduct(intent.getStringExtra("id"));
                    Intent exchanged = new Intent("com.lf.mm.exchange.success");
                    // value is the product's money, or 0 when the id is no longer in the list or
                    // the product has no money field.
                    exchanged.putExtra("value", product == null ? 0 : product.optDouble("money", 0));
                    mActivity.sendBroadcast(exchanged);
                    // Set before loadResource, so the income broadcast that follows closes the
                    // dialog.
                    mWaitIncome = true;
                    // setUserId must precede loadResource, because IncomeLoader reads the id when
                    // it builds its task.
                    IncomeLoader.getInstance(mActivity).setUserId(getUserId());
                    IncomeLoader.getInstance(mActivity).loadResource();
                } else {
                    // A failed exchange closes the dialog at once, since no income reload follows.
                    mWaitDialog.onCancle();
                    Toast.makeText(mActivity, intent.getStringExtra("message"), Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * 兑换接口：method=list 返回 data 为商品数组 [{id,name,des,money}]；method=exchange 按 id 兑换
     */
    private static class ExchangeLoader extends NetLoader {

        private final Context mContext;
        /**
         * Starts as an empty array, so the list branch never iterates null; it is replaced only by
         * a non-null data array.
         */
        private JSONArray mData = new JSONArray();

        ExchangeLoader(Context context) {
            super(context);
            mContext = context.getApplicationContext();
        }

        @Override
        protected DownloadCheckTask initDownloadTask() {
            // Both loaders use this one endpoint; the method parameter decides what it does.
            return UserTaskUrl.create(mContext, "https://api.example/taobao/exchange.json");
        }

        @Override
        public String parse(String json, Object... object) {
            // Stores data as a side effect and returns null. A reply without data, or malformed
            // JSON, leaves mData unchanged.
            try {
                JSONArray data = new JSONObject(json).optJSONArray("data");
                if (data != null) {
                    mData = data;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
