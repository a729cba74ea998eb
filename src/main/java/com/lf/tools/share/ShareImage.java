/*
 * Turns either a drawable resource id or an image address into the Uri that ShareManager attaches
 * as EXTRA_STREAM.
 */
package com.lf.tools.share;

import android.content.Context;
import android.net.Uri;

/**
 * 分享的图片: 本应用的 drawable 或网络图片地址
 */
public class ShareImage {

    private Uri mUri;

    public ShareImage(Context context, int drawableRes) {
        mUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + drawableRes);
    }

    public ShareImage(Context context, String imageUrl) {
        mUri = Uri.parse(imageUrl);
    }

    Uri getUri() {
        return mUri;
    }
}
