/*
 * Fragment that runs lazyLoad only when it is visible to the user, its activity has been created
 * and init is not marked done; whichever of the first two happens last triggers the call.
 */
package com.lf.activity.view.tools;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;

public abstract class ViewPagerFragment extends Fragment {
    private boolean mIsVisible;
    private boolean mViewPrepared;
    private boolean mInitDone;

    public ViewPagerFragment() {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.d("ViewPagerFragment", "setUserVisibleHint----" + isVisibleToUser);
        mIsVisible = isVisibleToUser;
        if (!mInitDone && mIsVisible && mViewPrepared) {
            lazyLoad();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d("ViewPagerFragment", "onActivityCreated----");
        mViewPrepared = true;
        if (!mInitDone && mIsVisible && mViewPrepared) {
            lazyLoad();
        }
    }

    /**
     * Subclasses set this to true once loading is done; while it stays false, each visible hint
     * after creation calls lazyLoad again.
     */
    public void setInitStatus(boolean init) {
        mInitDone = init;
    }

    public boolean getInitStatus() {
        return mInitDone;
    }

    /**
     * Clears all three flags, so a reused instance waits for both events again.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mIsVisible = false;
        mInitDone = false;
        mViewPrepared = false;
    }

    public abstract void lazyLoad();

}
