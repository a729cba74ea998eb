/*
 * Shown after a phone binding fails; its only action opens FeedbackActivity when the contact view
 * is tapped.
 */
package com.lf.coupon.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lf.coupon.activity.FeedbackActivity;
import com.mobi.tool.RTool;

/**
 *绑定手机失败
 */
public class BindPhoneFailFragment extends Fragment{

    public static BindPhoneFailFragment newInstance(){
        return new BindPhoneFailFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(RTool.layout(getActivity(),"fragment_bindphone_fail"),container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The click listener is attached once the inflated view exists, so the lookup by RTool id
        // finds the contact view.
        view.findViewById(RTool.id(getActivity(),"fragment_bindphone_contact")).setOnClickListener(mClickListener);
    }

    View.OnClickListener mClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The id is resolved by name through RTool on each click and compared with the clicked
            // view's id.
            if(RTool.id(getActivity(),"fragment_bindphone_contact")==v.getId()){
                Intent intent=new Intent(getActivity(),FeedbackActivity.class);
                getActivity().startActivity(intent);
            }
        }
    };
}
