/*
 * An ImageView that loads an image from a URL through Glide, tied to the view's context. The
 * downloaded source data is cached on disk.
 */
package com.lf.view.tools.imagecache;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * 显示网络图片的 ImageView（Glide 异步加载并缓存）
 */
public class MyImageView extends ImageView {

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImagePath(String url) {
        Glide.with(getContext()).load(url).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(this);
    }
}
