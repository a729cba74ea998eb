/*
 * Main tab screen built on TabClickActivity: initPage adds four fragment pages with their titles
 * and tab icon names, and getContentView and getTab give the layout and tab grid. onCreate starts
 * an update check and checkClipBoard. A back press exits only when a second press follows within
 * 800 ms; otherwise it shows a toast. onPause cancels that toast, and onDestroy releases several
 * shared loaders and managers.
 */
package com.lf.coupon.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.Toast;

import com.lf.activity.view.tools.TabClickActivity;
import com.lf.app.App;
import com.lf.coupon.fragment.ClassificationFragment;
import com.lf.coupon.fragment.MyAccountFragment;
import com.lf.coupon.fragment.NewHomeFragment;
import com.lf.coupon.fragment.ReceiveRebateFragment;
import com.lf.coupon.logic.account.CouponAccountManager;
import com.lf.coupon.logic.goods.GoodsManager;
import com.lf.coupon.logic.goods.GoodsSortFenyeLoader;
import com.lf.coupon.logic.goods.store.StoreLoader;
import com.lf.coupon.logic.update.UpdateTaskUrl;
import com.lf.entry.EntryManager;
import com.lf.view.tools.DialogManager;
import com.lf.view.tools.update.UpdateManager;
import com.mobi.tool.RTool;

public class NewMainActivity extends TabClickActivity {
  private Toast mToast;
  private UpdateManager mUpdateManager;

  /**
   * Static, so the last back-press time is shared by all instances and survives recreation of the
   * activity.
   */
  private static long mLastClickTime = 0;

  public interface OnClickHomeListener {
    public void clickHome();
  }

  /**
   * Handed to the rebate fragment to switch tabs; index 0 is the home page only because initPage
   * adds it first.
   */
  OnClickHomeListener mOnClickHomeListener = new OnClickHomeListener() {
    public void clickHome() {
      clickPosition(0);
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    mUpdateManager = new UpdateManager(this);
    mUpdateManager.checkUpdate(UpdateTaskUrl.getCheckUpdateTask(this), true);
    checkClipBoard();
  }

  @Override
  protected void initPage() {
    NewHomeFragment homeFragment = new NewHomeFragment();
    addPage(getString(RTool.string(this, "activity_main_home")), "activity_main_btm_home", homeFragment);

    ClassificationFragment classificationfragment = new ClassificationFragment();
    addPage(getString(RTool.string(this, "activity_main_classification")), "activity_main_btm_classification", classificationfragment);

    ReceiveRebateFragment receiveRebatefragment = new ReceiveRebateFragment();
    receiveRebatefragment.setClickHomeListener(mOnClickHomeListener);
    addPage(getString(RTool.string(this, "activity_main_rebate")), "activity_main_btm_rebate", receiveRebatefragment);

    MyAccountFragment accountFragment = new MyAccountFragment();
    addPage(getString(RTool.string(this, "activity_main_myaccount")), "activity_main_btm_myaccount", accountFragment);

  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean superResult = true;
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      long curClickTime = System.currentTimeMillis();
      // Math.abs keeps the gap non-negative if the clock moves backwards. Example: presses at 1000
      // and 1500 ms give a gap of 500, which exits; a press at 1900 after one at 1000 gives 900
      // and only shows the toast.
      long gap = curClickTime - mLastClickTime;
      gap = Math.abs(gap);
      mLastClickTime = curClickTime;
      if (gap < 800) { // 连续两次
        CouponAccountManager.getInstance(this).release();
        finish();
      } else {
        mToast = Toast.makeText(NewMainActivity.this, "连续点击退出程序", Toast.LENGTH_SHORT);
        mToast.show();
      }
    }
    else {
      // Only non-back keys reach the superclass; back always returns true, so the default finish
      // never runs.
      superResult = super.onKeyDown(keyCode, event);
    }
    return superResult;
  }

  @Override
  protected int getContentView() {
    return RTool.layout(this, "activity_main");
  }

  @Override
  public GridView getTab() {
    return findViewById(RTool.id(this, "main_grid_tab"));
  }


  @Override
  protected void onPause() {
    super.onPause();
    // Cancels the exit hint so it does not stay on screen after the activity leaves the
    // foreground.
    if (mToast != null){
      mToast.cancel();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // These singletons are released with the application context, so each call reaches the same
    // instance that was obtained through that context.
    GoodsSortFenyeLoader.getInstance(App.mContext).release();
    StoreLoader.getInstance(App.mContext).release();
    EntryManager.getInstance(App.mContext).release();
    GoodsManager.getInstance(this).release();
    DialogManager.getDialogManager().onDestory();
  }
}
