/*
 * Stand-in for the Weibo SDK (com.sina.weibo.sdk) for this project: share content; only what the
 * project's code uses.
 */
package com.sina.weibo.sdk.api;

/**
 * 分享的文字
 */
public class TextObject {

    public String text;
}
