/*
 * Stand-in for the Weibo SDK (com.sina.weibo.sdk) for this project: share content; only what the
 * project's code uses.
 */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

/**
 * 分享的网页
 */
public class WebpageObject {

    public String title;
    public String description;
    public String actionUrl;
    private Bitmap thumbImage;

    public void setThumbImage(Bitmap bitmap) {
        this.thumbImage = bitmap;
    }
}
