/*
 * Stand-in for the Weibo SDK (com.sina.weibo.sdk) for this project: the sign-in result; only the
 * members the project's code calls.
 */
package com.sina.weibo.sdk.auth;

import android.text.TextUtils;

/**
 * 微博授权结果：uid、access_token、过期时间（毫秒时间戳）
 */
public class Oauth2AccessToken {

    private final String uid;
    private final String token;
    private final long expiresTime;

    public Oauth2AccessToken(String uid, String token, long expiresTime) {
        this.uid = uid;
        this.token = token;
        this.expiresTime = expiresTime;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(token);
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public long getExpiresTime() {
        return expiresTime;
    }
}
