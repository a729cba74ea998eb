/*
 * Shows one home-screen entry tile. Binding loads the entry image with Glide and, when the image
 * file name ends in a WIDTHxHEIGHT suffix, sets the image view's height to keep that ratio at full
 * screen width. It also attaches one click listener to the whole item, which opens the entry
 * through EntryManager. The same listener object is reused on every bind and reads mData only at
 * click time.
 */
package com.lf.coupon.modules;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lf.activity.view.tools.RVBaseModule;
import com.lf.activity.view.tools.RVBaseViewHolder;
import com.lf.app.App;
import com.lf.entry.Entry;
import com.lf.entry.EntryManager;
import com.lf.view.tools.ScreenParameter;
import com.mobi.tool.RTool;

public class EntranceModule extends RVBaseModule<Entry> {

  /**
   * Passes App.mContext, not the bind context, so a click does not depend on any context kept by
   * this module.
   */
  View.OnClickListener mOnClickListener = new View.OnClickListener() {
    @Override public void onClick(View v) {
      EntryManager
          .getInstance(App.mContext)
          .goTo(App.mContext,mData);
    }
  };

  public EntranceModule(Entry data) {
    super(data);
  }

  @Override public int span() {
    return 1;
  }

  @Override public RVBaseViewHolder onCreateViewHolder(ViewGroup viewgroup, int itemtype) {
    return RVBaseViewHolder.get(viewgroup.getContext(),
        RTool.layout(viewgroup.getContext(), "layout_home_entrance"), viewgroup);
  }

  @Override
  public void onBindViewHolder(Context context, RVBaseViewHolder viewHolder, int position) {
    String imagePath = mData.getImage();
    String imageName = imagePath.substring(imagePath.lastIndexOf("/")+ 1 , imagePath.length()-1);
    imageName = imageName.substring(0, imageName.indexOf("."));
    ImageView imageView = (ImageView)viewHolder.getView(RTool.id(context,"layout_home_entrance_image"));
    // Image names of the form name_WIDTHxHEIGHT give the aspect ratio used to size the view
    if(imageName.matches(".*_\\d+x\\d+")) {
      // The size is the segment after the last underscore, digits on both sides of the "x".
      String[] w_h = imageName.split("_");
      w_h = w_h[w_h.length - 1].split("x");
      ViewGroup.LayoutParams para = imageView.getLayoutParams();
      int[] screen_wh = ScreenParameter.getDisplayWidthAndHeight(context);
      // The height keeps the image ratio at full screen width. With a 1080-pixel screen and
      // banner_750x300, 1080.0 / 750 * 300 = 432. Dividing as double keeps the fraction until the
      // final cast to int.
      para.height = (int)((double)screen_wh[0]/Integer.parseInt(w_h[0])*Integer.parseInt(w_h[1]));
      imageView.setLayoutParams(para);
    }
    // Any path that contains "gif" anywhere is loaded this way. DiskCacheStrategy.SOURCE caches
    // the downloaded source data rather than resized results.
    if(mData.getImage().contains("gif")) {
      Glide
          .with(context)
          .load(mData.getImage())
          .diskCacheStrategy(DiskCacheStrategy.SOURCE)
          .into((ImageView)viewHolder.getView(RTool.id(context,"layout_home_entrance_image")));
    }else{
      Glide
          .with(context)
          .load(mData.getImage())
          .into(imageView);
    }
    viewHolder.mConvertView.setOnClickListener(mOnClickListener);
  }

  @Override public int getItemType() {
    return RVItemType.TYPE_ENTRANCE;
  }

  @Override public void reshowResource(RVBaseViewHolder viewHolder,Context context) {
  }

  @Override public void releaseResource(RVBaseViewHolder holder){
  }

  public int getPosition() {
    return 1;
  }
}
