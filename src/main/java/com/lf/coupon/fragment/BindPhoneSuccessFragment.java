/*
 * Shown after a phone binding succeeds; tapping the done view ends the screen.
 */
package com.lf.coupon.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mobi.tool.RTool;

/**
 *绑定手机成功
 */
public class BindPhoneSuccessFragment extends Fragment {

    public static BindPhoneSuccessFragment newInstance(){
        return new BindPhoneSuccessFragment();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(RTool.layout(getActivity(),"fragment_bindphone_success"),container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(RTool.id(getActivity(),"fragment_bindphone_done")).setOnClickListener(mOnClickListener);
    }
    View.OnClickListener mOnClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(RTool.id(getActivity(),"fragment_bindphone_done")==v.getId()){
                // Finishes the host activity itself, not only this fragment, so the user leaves
                // the binding screen.
                getActivity().finish();
            }
        }
    };
}
