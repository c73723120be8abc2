/*
 * Stand-in for the Weibo SDK (com.sina.weibo.sdk) for this project: only what the project's code
 * uses.
 */
package com.sina.weibo.sdk.auth;

/**
 * 微博登录授权回调
 */
public interface WbAuthListener {

    void onSuccess(Oauth2AccessToken oauth2AccessToken);

    void cancel();

    void onFailure(WbConnectErrorMessage wbConnectErrorMessage);
}
