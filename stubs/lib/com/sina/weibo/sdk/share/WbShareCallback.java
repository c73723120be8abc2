/*
 * Stand-in for the Weibo SDK (com.sina.weibo.sdk) for this project: only what the project's code
 * uses.
 */
package com.sina.weibo.sdk.share;

/**
 * 微博分享结果回调
 */
public interface WbShareCallback {

    void onWbShareSuccess();

    void onWbShareCancel();

    void onWbShareFail();
}
