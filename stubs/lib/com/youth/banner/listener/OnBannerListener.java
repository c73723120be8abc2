/*
 * Small working replacement of the banner library's listener (com.youth.banner) for this project:
 * only what the project's code uses.
 */
package com.youth.banner.listener;

/**
 * 轮播图点击监听
 */
public interface OnBannerListener {

    /**
     * @param position 被点击图片在 setImages 所给列表中的位置（从 0 开始）
     */
    void OnBannerClick(int position);
}
