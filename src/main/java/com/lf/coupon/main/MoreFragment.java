/*
 * Builds a menu page whose rows share one click listener that tells them apart by identity. The
 * update row runs an update check through UpdateManager with a task from TaskCenterTest. The
 * feedback row opens FeedbackActivity.
 */
package com.lf.coupon.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lf.coupon.activity.FeedbackActivity;
import com.lf.coupon.update.TaskCenterTest;
import com.lf.view.tools.update.UpdateManager;
import com.mobi.tool.R;

public class MoreFragment extends Fragment{

    private RelativeLayout mUpdateLayout,mAboutLayout,mFeedBackLayout;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout(getActivity(), "fragment_more"),null);
        mUpdateLayout= view.findViewById(R.id(getActivity(), "fragment_more_update_layout"));
        mUpdateLayout.setOnClickListener(mOnClickListener);
        mFeedBackLayout= view.findViewById(R.id(getActivity(), "fragment_more_feedback_layout"));
        mFeedBackLayout.setOnClickListener(mOnClickListener);
        mAboutLayout= view.findViewById(R.id(getActivity(), "fragment_more_about_layout"));
        mAboutLayout.setOnClickListener(mOnClickListener);

        return view;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    View.OnClickListener mOnClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v==mUpdateLayout){
                // getContext() is cast to Activity, so this assumes the fragment is attached to an
                // activity host.
                UpdateManager updateManager=new UpdateManager((Activity) getContext());
                updateManager.checkUpdate(TaskCenterTest.getCheckUpdateTask(getActivity()),false);
            }else if (v==mFeedBackLayout){
                    Intent intent=new Intent(getContext(), FeedbackActivity.class);
                    // The activity is started from the fragment's context with
                    // FLAG_ACTIVITY_NEW_TASK set.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(intent);

            }
        }
    };
}
