/*
 * Small working replacement of the banner library's image loader (com.youth.banner) for this
 * project: only what the project's code uses.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * 轮播图图片加载器：Banner 为每一项建一个 ImageView，再交给 displayImage 加载。
 */
public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);

    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
