/*
 * Collects a phone number and a verification code. It requests the code through VerifyGetLoader
 * and submits the binding through BindPhoneLoader. Both loaders report back by broadcast to one
 * receiver registered on the host activity. That receiver either restores the code button after a
 * failed request or passes the binding result to the host through BindPhoneFragmentListener. A
 * 60-second countdown on the code button is driven by a Handler posting one message per second,
 * and mCountDownTime doubles as the guard that blocks a new code request while a countdown runs.
 */
package com.lf.coupon.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.coupon.logic.account.BindPhoneLoader;
import com.lf.coupon.logic.account.CouponAccountManager;
import com.lf.coupon.logic.account.VerifyGetLoader;
import com.lf.tool.RegularMatchTool;
import com.mobi.tool.RTool;

import java.util.HashMap;

public class BindPhoneFragment extends Fragment {

    private BindPhoneFragmentListener mBindPhoneFragmentListener;
    private VerifyGetLoader mVerifyGetLoader;
    private BindPhoneLoader mBindPhoneLoader;
    private EditText mPhoneNumber;	//电话号码
    private EditText mVerifyNumber;	//验证码

    /**
     * Holds 60 only while no countdown is running. Each tick lowers it by one, and it is reset to
     * 60 when the countdown ends or the code request fails.
     */
    private int mCountDownTime = 60;		// 获取验证码间隔时间

    TextView mTimeLeft;

    public BindPhoneFragment() {
    }
    public static BindPhoneFragment newInstance() {
        BindPhoneFragment fragment = new BindPhoneFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(RTool.layout(getActivity(), "fragment_bindphone"), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTimeLeft = view.findViewById(RTool.id(getActivity(), "activity_bindphone_verify_get"));
        mTimeLeft.setOnClickListener(mOnClickListener);

        mPhoneNumber = view.findViewById(RTool.id(getActivity(), "activity_bindphone_number_tip"));
        mVerifyNumber = view.findViewById(RTool.id(getActivity(), "activity_bindphone_verify_tip"));
        view.findViewById(RTool.id(getActivity(), "activity_bindphone_commit"))
                .setOnClickListener(mOnClickListener);

        /**验证码接口**/
        mVerifyGetLoader = new VerifyGetLoader(getActivity());
        // The binding loader is built with the account manager's current user, and the commit
        // click also reads that user's id.
        mBindPhoneLoader = new BindPhoneLoader(getActivity(), CouponAccountManager.getInstance(getActivity()).getCouponUser());

        IntentFilter intentFilter = new IntentFilter(mVerifyGetLoader.getAction());
        intentFilter.addAction(mBindPhoneLoader.getAction());
        getActivity().registerReceiver(mBroadcastReceiver, intentFilter);
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement BindPhoneFragmentListener, because binding results are
        // delivered only through it; any other host throws at attach time.
        if(context instanceof BindPhoneFragmentListener){
            mBindPhoneFragmentListener=(BindPhoneFragmentListener)context;
        }else{
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mBindPhoneFragmentListener = null;
        // Drops any pending countdown tick so the handler does not update the views after the
        // fragment leaves its activity.
        mHandler.removeCallbacksAndMessages(null);
    }
    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if(v == mTimeLeft){
                if(isPhoneNumberLegal()){
                    // Requests a code only when the countdown is idle at 60, so taps during a
                    // countdown are ignored. The countdown starts right away, without waiting for
                    // the request's result.
                    if (mCountDownTime == 60) {
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("phone", mPhoneNumber.getText().toString());
                        mVerifyGetLoader.loadWithParams(params);
                        countDown();
                    }
                }
            } else if (RTool.id(getActivity(), "activity_bindphone_commit") == v.getId()) {
                // The phone check runs first, so an invalid number shows its toast even when the
                // code is empty. A valid number with an empty code does nothing.
                if (isPhoneNumberLegal() && mVerifyNumber.getText().toString().length() > 0) {
                    LoadParam loadParam = new LoadParam();
                    loadParam.addPostParams("phone", mPhoneNumber.getText().toString());
                    loadParam.addPostParams("obtain", mVerifyNumber.getText().toString());
                    loadParam.addPostParams("user_id", CouponAccountManager.getInstance(getActivity())
                            .getCouponUser().getUser_id());

                    // If the host activity's "change" extra equals "change_phone",
                    // method=changephone is added to the same post; otherwise the request is sent
                    // without a method parameter.
                    String isChangePhone = getActivity().getIntent().getStringExtra("change");
                    if (isChangePhone != null && isChangePhone.equals("change_phone")) {
                        loadParam.addPostParams("method", "changephone");
                    }

                    mBindPhoneLoader.addLoadParam(loadParam);
                    mBindPhoneLoader.loadResource();

                }
            }
        }
    };
    private boolean isPhoneNumberLegal(){
        boolean isPhoneNumberLegal=false;
        // Validity is decided by RegularMatchTool.isChinaPhoneLegal, and the error toast is shown
        // here on failure, so callers don't show one.
        if(RegularMatchTool.isChinaPhoneLegal(mPhoneNumber.getText().toString())){
            isPhoneNumberLegal=true;
        }else{
            Toast.makeText(getActivity(),RTool.string(getActivity(),"activity_bindphone_number_error"),Toast.LENGTH_SHORT).show();
        }
        return isPhoneNumberLegal;
    }
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction()
                    .equals(mVerifyGetLoader.getAction())) {
                boolean status = intent.getBooleanExtra("baseloader_status", false);
                if (status) {
                    Log.d("BindPhoneFragment","VerifyPhoneNumber---Success");
                } else {
                    // The code request failed: the pending tick is dropped, the label is restored
                    // and the value reset to 60.
                    mHandler.removeCallbacksAndMessages(null);
                    showGetVerify();
                    mCountDownTime = 60;
                }
            } else if (intent.getAction()
                    .equals(mBindPhoneLoader.getAction())) {
                boolean status = intent.getBooleanExtra("baseloader_status", false);
                if (status) {
                    // Both outcomes are handed to the host; this fragment changes none of its own
                    // views for the binding result.
                    mBindPhoneFragmentListener.bindPhoneSuccess();
                } else {
                    mBindPhoneFragmentListener.bindPhoneFail();
                }
            }
        }
    };



    /**
     * 验证码倒计时
     */
    private void countDown() {

        String format = getString(RTool.string(getActivity(), "activity_bindphone_countdown"));
        // Example: a tap at 60 shows 60 and leaves 59. Ticks then show 59 down to 1, and the tick
        // that finds 0 restores the label and resets the count to 60, about 60 seconds after the
        // tap.
        mTimeLeft.setText(String.format(format, mCountDownTime));
        mCountDownTime--;
        mHandler.sendEmptyMessageDelayed(0, 1000);
    }
    private Handler mHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each delayed message either shows the next number through countDown, which posts the
            // next tick, or at 0 ends the countdown.
            if (mCountDownTime > 0) {
                countDown();
            } else {
                showGetVerify();
                mCountDownTime = 60;
            }
        }
    };

    private void showGetVerify() {
        mTimeLeft.setText(getString(RTool.string(getActivity(), "activity_bindphone_verify_get")));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 接收器在 onViewCreated 中注册
        if (mVerifyGetLoader != null) {
            getActivity().unregisterReceiver(mBroadcastReceiver);
        }
    }

    /**
     * 回调
     */
    public interface BindPhoneFragmentListener {
        void bindPhoneSuccess();
        void bindPhoneFail();
    }
}
