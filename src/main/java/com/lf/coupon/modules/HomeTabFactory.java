/*
 * Maps a tab id to a new fragment: id 1 gives a CouponFragment, and every other id returns null.
 */
package com.lf.coupon.modules;

import android.support.v4.app.Fragment;

import com.lf.coupon.fragment.CouponFragment;

public class HomeTabFactory {

    public static Fragment createTabItem(int id){
      Fragment itemFragment = null;
      switch(id){
        case 1:
          itemFragment = new CouponFragment();
          break;
      }
      return itemFragment;
    }
}
