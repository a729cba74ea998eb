/*
 * Builds a shareable goods card from intent extras, captures it as a JPEG in the public Downloads
 * folder and passes that file to a platform share helper or the media store. onCreate fills the
 * card, requests a short link for the escaped shareUrl extra and registers mBroadcastReceiver,
 * which turns the matching reply into a code image on the card and stores it in mShortUrl. Both
 * the save button and shareCoupon derive the file name from getShareImageName and write the file
 * only if it is absent. onDestroy unregisters the receiver that onCreate registered.
 */
package com.lf.coupon.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lf.activity.view.tools.LocalShareTool;
import com.lf.app.App;
import com.lf.controler.tools.BitmapUtils;
import com.lf.controler.tools.MyMD5;
import com.lf.coupon.logic.goods.share.ShortUrlLoader;
import com.lf.tools.datacollect.DataCollect;
import com.lf.view.tools.UnitConvert;
import com.lf.view.tools.barcode.Code;
import com.lf.view.tools.imagecache.MyImageView;
import com.mobi.tool.RTool;
import com.tencent.tauth.Tencent;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.DecimalFormat;
import java.util.HashMap;

public class ImageShareActivity extends Activity{
    private MyImageView mGoodsImage;
    /**
     * Set only by mBroadcastReceiver; it stays null until a matching short-link broadcast arrives,
     * and shareCoupon's SINA branch falls back to the raw shareUrl extra while it is null or
     * empty.
     */
    private String mShortUrl;
    /**
     * One listener serves all five buttons wired in initPage; it tells them apart by resolving
     * each layout id by name through RTool and comparing the result with the clicked view's id.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
                if (v.getId() == RTool.id(App.mContext,"layout_coupondetail_share_qq")) {
                  shareCoupon(SHARE_MEDIA.QQ);
                } else if (v.getId() == RTool.id(App.mContext,"layout_coupondetail_share_qqzone")) {
                    shareCoupon(SHARE_MEDIA.SINA);
                } else if (v.getId()==RTool.id(App.mContext,"layout_coupondetail_share_weixin")){
                    shareCoupon(SHARE_MEDIA.WEIXIN);
                } else if (v.getId()==RTool.id(App.mContext,"layout_coupondetail_share_wxcircle")){
                    shareCoupon(SHARE_MEDIA.WEIXIN_CIRCLE);
                }else if (v.getId()==RTool.id(App.mContext,"layout_coupondetail_share_image")){
                    //保存图片

                    String fileName = getShareImageName();
					// 首先保存图片
			        String filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + fileName;
			        // The name depends only on the shareUrl extra, so once saved the file is found
			        // here and is neither recaptured nor re-registered; later changes to the card,
			        // such as the code image arriving, do not reach the saved file.
			        File file = new File(filePath);
			        if (!file.exists()) {
			            file.getParentFile().mkdirs();
			            View goodsView = findViewById(RTool.id(ImageShareActivity.this, "layout_goods"));
			            // The drawing cache must be enabled and built before getDrawingCache
			            // returns a bitmap of layout_goods as it is currently drawn.
			            goodsView.setDrawingCacheEnabled(true);
			            goodsView.buildDrawingCache();
			        	Bitmap bitmap = goodsView.getDrawingCache();
			            BitmapUtils.saveBitmap(bitmap, filePath);

                        try {
                            // insertImage adds a copy of the saved file to the media store and
                            // throws FileNotFoundException if the path cannot be read; the scan
                            // broadcast then asks the media scanner to index the file in Downloads
                            // itself.
                            MediaStore.Images.Media.insertImage(getContentResolver(), filePath, fileName, "分享");
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(filePath))));
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            Toast.makeText(ImageShareActivity.this,"保存失败",Toast.LENGTH_SHORT).show();
                            // Returning here skips the success toast below.
                            return;
                        }
                    }
			        // The toast is shown whether the file was just written or already existed, not
			        // when writing it failed.
			        Toast.makeText(ImageShareActivity.this,"已经保存",Toast.LENGTH_SHORT).show();
                }



            }
    };
    Tencent mTencent;
    Bundle params;
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Repeats the check of the action that the receiver was registered for in onCreate.
            if(intent.getAction().equals(ShortUrlLoader.getInstance(ImageShareActivity.this).getAction()))
            {
                String longlink = intent.getStringExtra("long_link");
                // Uses the same escaping as onCreate, e.g. x?a=1&b=2 becomes x%3Fa=1%26b=2, so
                // only the reply for the long link this activity requested passes the comparison.
                String shareUrl = getIntent().getStringExtra("shareUrl").replaceAll("&", "%26").replaceAll("[?]", "%3F");

                if (longlink.equals(shareUrl))
                {
                    String shortLink = ShortUrlLoader.getInstance(ImageShareActivity.this).getShortUrl();
                    mShortUrl = shortLink;
                    // The matching short link is kept for the caption text and drawn through
                    // Code.create2DCode at 70 dp converted to pixels.
                    Bitmap bitmap = Code.create2DCode(shortLink, UnitConvert.DpToPx(context, 70));
                    ((ImageView) findViewById(RTool.id(context, "image_code"))).setImageBitmap(bitmap); //二维码

                }
            }
        }
    };
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(RTool.layout(getApplicationContext(),"activity_image_share"));
        mGoodsImage = findViewById(RTool.id(this,"activity_classification_listitem_image"));
        mGoodsImage.setImagePath(getIntent().getStringExtra("goods_image"));
        // coupon_type 1 shows the platform badge, the formatted coupons_money, a cut_money coupon
        // label and coupons_denomination. Type 0 hides the badge, image_quanhou and the coupon
        // label and shows rebate_money with a suffix string. Any other value leaves those views as
        // the layout defines them.
        if (getIntent().getStringExtra("coupon_type").equals("1")) {
            // The badge drawable is chosen by comparing shop_type with a fixed literal; any other
            // or missing value gets the _tb drawable.
            if ("天猫".equals(getIntent().getStringExtra("shop_type"))) {
                ((ImageView) findViewById(RTool.id(this, "activity_classification_listitem_name_platform"))).setImageDrawable(getResources().getDrawable(RTool.drawable(this, "activity_classification_listitem_name_platform")));
            } else {
                ((ImageView) findViewById(RTool.id(this, "activity_classification_listitem_name_platform"))).setImageDrawable(getResources().getDrawable(RTool.drawable(this, "activity_classification_listitem_name_platform_tb")));
            }
        // The pattern has no grouping and no fixed fraction digits, so 30.0 prints as 30 and 12.50
        // as 12.5; at most 11 fraction digits are kept.
        DecimalFormat format = new DecimalFormat("###################.###########");
        ((TextView)findViewById(RTool.id(this,"activity_goods_listitem_afterconpon"))).setText(format.format(Double.parseDouble(getIntent().getStringExtra("coupons_money"))));
        ((TextView)findViewById(RTool.id(this,"activity_goods_listitem_conpouprice"))).setText(getIntent().getStringExtra("cut_money")+"元券");
        ((TextView)findViewById(RTool.id(this,"activity_goods_listitem_conpourebate"))).setText(getIntent().getStringExtra("coupons_denomination"));
        }else if (getIntent().getStringExtra("coupon_type").equals("0")){
            findViewById(RTool.id(this,"activity_classification_listitem_name_platform")).
                    setVisibility(View.GONE);
            findViewById(RTool.id(this,"image_quanhou")).setVisibility(View.GONE);
            findViewById(RTool.id(this,"activity_goods_listitem_conpouprice")).setVisibility(View.GONE);
            DecimalFormat format = new DecimalFormat("###################.###########");
            ((TextView)findViewById(RTool.id(this,"activity_goods_listitem_afterconpon"))).setText(format.format(Double.parseDouble(getIntent().getStringExtra("coupons_money"))));
            ((TextView)findViewById(RTool.id(this,"activity_goods_listitem_conpourebate"))).setText(getIntent().getStringExtra("rebate_money")+getString(RTool.string(this,"activity_goods_listitem_couponrebate")));
        }

        ((TextView)findViewById(RTool.id(this,"activity_classification_listitem_name"))).setText(getIntent().getStringExtra("goods_name"));
        initShare();
        //请求短连接
        HashMap<String,String> requestParams = new HashMap<String,String>();
        // Escaping ? and & keeps the long link a single parameter value; the receiver recomputes
        // this exact string to recognise the reply.
        String shareUrl = getIntent().getStringExtra("shareUrl").replaceAll("&", "%26").replaceAll("[?]", "%3F");
        requestParams.put("long_link",shareUrl);
        ShortUrlLoader.getInstance(ImageShareActivity.this).loadWithParams(requestParams);


        IntentFilter intentFilter = new IntentFilter(ShortUrlLoader.getInstance(ImageShareActivity.this).getAction());
        // Paired with unregisterReceiver in onDestroy, so the receiver is registered once per
        // activity instance.
        registerReceiver(mBroadcastReceiver, intentFilter);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBroadcastReceiver);
    }

    private void initShare()
    {
        findViewById(RTool.id(this, "layout_coupondetail_share_qq")).setOnClickListener(mOnClickListener);
        findViewById(RTool.id(this, "layout_coupondetail_share_qqzone")).setOnClickListener(mOnClickListener);
        findViewById(RTool.id(this, "layout_coupondetail_share_weixin")).setOnClickListener(mOnClickListener);
        findViewById(RTool.id(this, "layout_coupondetail_share_wxcircle")).setOnClickListener(mOnClickListener);
        findViewById(RTool.id(this, "layout_coupondetail_share_image")).setOnClickListener(mOnClickListener);

    }
    /**
     * 获取分享图片的名字
     */
    private String getShareImageName() {
        // Hashing the share URL gives the same file name for the same goods, which lets the exists
        // checks reuse a saved image; without a URL the current time is hashed, so the name
        // changes from call to call.
        String nameSource = getIntent().getStringExtra("shareUrl");
        if (nameSource == null || nameSource.equals("")) {
            nameSource = "" + System.currentTimeMillis();
        }
        return MyMD5.generator(nameSource) + ".jpg";
    }
    private void shareCoupon(SHARE_MEDIA platform) {
        String fileName = getShareImageName();
		// 首先保存图片
        String filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + fileName;
        File file = new File(filePath);
        // Captures only when this name has no file yet; unlike the save button, this path does not
        // add the file to the media store.
        if (!file.exists()) {
            file.getParentFile().mkdirs();
            View goodsView = findViewById(RTool.id(ImageShareActivity.this, "layout_goods"));
            goodsView.setDrawingCacheEnabled(true);
            goodsView.buildDrawingCache();
        	Bitmap bitmap = goodsView.getDrawingCache();
            BitmapUtils.saveBitmap(bitmap, filePath);
        }

        // QQ, WEIXIN and WEIXIN_CIRCLE pass only the image path and name; the SINA branch also
        // builds caption text.
        if (platform == SHARE_MEDIA.QQ) {
            LocalShareTool.shareQQImage(this, filePath, fileName);
        } else if (platform == SHARE_MEDIA.SINA) {
            // The caption depends on coupon_type: 1 lists name, coupon amount, formatted price and
            // link; 0 lists name, formatted price and link; any other value lists only name and
            // link.
            String shareUrl = mShortUrl != null && !mShortUrl.equals("") ? mShortUrl : getIntent().getStringExtra("shareUrl");
            if (getIntent().getStringExtra("coupon_type").equals("1")) {
                DecimalFormat format = new DecimalFormat("###################.###########");
                shareUrl = getIntent().getStringExtra("goods_name") + "\n"
                        + "【优惠券】" + getIntent().getStringExtra("cut_money") + "元" + "\n"
                        + "【券后价】" + format.format(Double.parseDouble(getIntent().getStringExtra("coupons_money"))) + "元" + "\n"
                        +
                        "【下单链接 】" + shareUrl;
            }else if (getIntent().getStringExtra("coupon_type").equals("0")){
                DecimalFormat format = new DecimalFormat("###################.###########");
                shareUrl = getIntent().getStringExtra("goods_name") + "\n"
                        +"【商品价格】"+format.format(Double.parseDouble(getIntent().getStringExtra("coupons_money"))) + "元" + "\n"
                        +"【下单链接 】 "+shareUrl;
            }else {
                shareUrl = getIntent().getStringExtra("goods_name") + "\n"
                        +"【下单链接 】 "+shareUrl;
            }
            LocalShareTool.shareWeiBoImage(this, filePath, fileName, shareUrl);
        } else if (platform == SHARE_MEDIA.WEIXIN) {
            LocalShareTool.shareWXImage(this, filePath, fileName);
        } else if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
            LocalShareTool.shareWXCircleImage(this, filePath, fileName);
        }

        // The statistics event is recorded on every call, whichever platform was passed, even one
        // that matches no branch above.
        DataCollect.getInstance(this).addEvent(this, this.getString(RTool.string(this, "statistics_sharecoupon")),"长图");
    }

}
