/*
 * One entry of an entry slot, parsed from JSON. EntryManager reads its id, text and URL directly
 * through the package-private fields.
 */
package com.lf.entry;

import org.json.JSONObject;

/**
 * 入口位(广告位)中的一项: 图片、文字和点击后打开的目标
 */
public class Entry {

    String mId;
    String mImage;
    String mText;
    String mUrl;

    /**
     * optString without a fallback yields an empty string for absent keys.
     */
    Entry(JSONObject json) {
        mId = json.optString("id");
        mImage = json.optString("image");
        mText = json.optString("text");
        mUrl = json.optString("url");
    }

    public String getImage() {
        return mImage;
    }

    public String getText() {
        return mText;
    }
}
