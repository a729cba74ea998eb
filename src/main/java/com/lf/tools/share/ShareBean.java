/*
 * Mutable holder for a title, content, link and optional image; public setters fill it, and
 * ShareManager reads it through package-private getters.
 */
package com.lf.tools.share;

/**
 * 一次分享的内容
 */
public class ShareBean {

    private String mTitle;
    private String mContent;
    private String mUrl;
    private ShareImage mImage;

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setImage(ShareImage image) {
        mImage = image;
    }

    String getTitle() {
        return mTitle;
    }

    ShareImage getImage() {
        return mImage;
    }

    /**
     * 分享出去的文字: 标题、内容和链接, 各占一行
     */
    String getText() {
        StringBuilder text = new StringBuilder();
        // Null parts are skipped and no leading newline is added: title "A", no content and url
        // "u" give "A\nu", and all null gives "".
        for (String part : new String[]{mTitle, mContent, mUrl}) {
            if (part != null) {
                text.append(text.length() > 0 ? "\n" : "").append(part);
            }
        }
        return text.toString();
    }
}
