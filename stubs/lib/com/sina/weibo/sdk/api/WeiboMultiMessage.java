/*
 * Stand-in for the Weibo SDK (com.sina.weibo.sdk) for this project: share content; only what the
 * project's code uses.
 */
package com.sina.weibo.sdk.api;

/**
 * 一条微博分享：文字 + 网页
 */
public class WeiboMultiMessage {

    public TextObject textObject;
    public WebpageObject mediaObject;
}
