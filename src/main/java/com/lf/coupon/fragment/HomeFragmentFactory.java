/*
 * Maps a classification bean to its tab page by class id: "1" gives a coupon list and "2" a web
 * page, both handed the bean, while "-1" gives the home content page.
 */
package com.lf.coupon.fragment;

import android.support.v4.app.Fragment;

import com.lf.coupon.logic.goods.HomeClassificationBean;

public class HomeFragmentFactory {
    public static Fragment createFragment(HomeClassificationBean homeClassificationBean) {
        Fragment fragment=null;
        if ("1".equals(homeClassificationBean.getClassid())) {
            fragment= new CouponFragment();
            ((CouponFragment)fragment).setData(homeClassificationBean);
        }
        else if ("-1".equals(homeClassificationBean.getClassid())) {
            fragment= new HomeContentFragment();
        }
        else if ("2".equals(homeClassificationBean.getClassid())) {
            fragment=new WebFragment();
            ((WebFragment)fragment).setData(homeClassificationBean);
        }

        // Any other class id returns null.
        return fragment;
    }
}
