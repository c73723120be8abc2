/*
 * Stand-in for the Weibo SDK (com.sina.weibo.sdk) for this project. There is no Weibo app here:
 * authorize answers at once with an identity made from the app (its package name) and the device
 * (Settings.Secure.ANDROID_ID), so the app's own code goes on to its server. Only the members the
 * project's code calls.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;

import java.security.MessageDigest;

public class SsoHandler {

    /** 微博授权有效期：30 天 */
    private static final long EXPIRES_IN_MILLIS = 30L * 24 * 60 * 60 * 1000;

    private final Activity activity;

    public SsoHandler(Activity activity) {
        this.activity = activity;
    }

    /**
     * 授权：在主线程回调 onSuccess
     */
    public void authorize(final WbAuthListener listener) {
        String device = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (device == null) device = "device";
        String app = activity.getPackageName();
        // 微博 uid 为 10 位数字
        long number = Long.parseLong(md5("uid:" + app + ":" + device).substring(0, 12), 16);
        String uid = String.valueOf(1000000000L + number % 9000000000L);
        String token = "2.00" + md5("access_token:" + app + ":" + device).toLowerCase();
        final Oauth2AccessToken accessToken = new Oauth2AccessToken(uid, token,
                System.currentTimeMillis() + EXPIRES_IN_MILLIS);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(accessToken);
            }
        });
    }

    /** 结果已直接回调，这里没有要处理的 Activity 结果 */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) sb.append(String.format("%02X", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
