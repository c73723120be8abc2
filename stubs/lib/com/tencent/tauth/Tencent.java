/*
 * Stand-in for the QQ sign-in/share SDK (com.tencent.tauth) for this project. There is no QQ app
 * here: sign-in answers at once with an identity made from the app id and the device
 * (Settings.Secure.ANDROID_ID), in the JSON shape of a QQ sign-in result, so the app's own code
 * goes on to its server; share answers success. Only the members the project's code calls.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;

public class Tencent {

    /** QQ 登录授权有效期：90 天（秒） */
    private static final long EXPIRES_IN = 90L * 24 * 60 * 60;

    private final String appId;
    private final Context context;
    private String accessToken;
    private long expiresTime;

    private Tencent(String appId, Context context) {
        this.appId = appId;
        this.context = context.getApplicationContext();
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    public boolean isSessionValid() {
        return accessToken != null && System.currentTimeMillis() < expiresTime;
    }

    /** 注销：丢弃本次授权，之后 isSessionValid() 为 false */
    public void logout(Context context) {
        accessToken = null;
        expiresTime = 0;
    }

    /**
     * 登录：回调 onComplete，参数为 {"ret":0,"openid":..,"access_token":..,"expires_in":..,"expires_time":..}
     */
    public int login(Activity activity, String scope, final IUiListener listener) {
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (device == null) device = "device";
        final JSONObject result = new JSONObject();
        try {
            accessToken = md5("access_token:" + appId + ":" + device);
            expiresTime = System.currentTimeMillis() + EXPIRES_IN * 1000L;
            result.put("ret", 0);
            result.put("openid", md5("openid:" + appId + ":" + device));
            result.put("access_token", accessToken);
            result.put("pay_token", md5("pay_token:" + appId + ":" + device));
            result.put("expires_in", EXPIRES_IN);
            result.put("expires_time", expiresTime);
            result.put("msg", "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        answer(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(result);
            }
        });
        return 0;
    }

    /**
     * 分享给 QQ 好友：回调 onComplete（分享成功）
     */
    public void shareToQQ(Activity activity, Bundle params, final IUiListener listener) {
        final JSONObject result = new JSONObject();
        try {
            result.put("ret", 0);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        answer(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(result);
            }
        });
    }

    /** 结果已直接回调，这里没有要处理的 Activity 结果 */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    /** 结果已直接回调，这里没有要处理的 Activity 结果 */
    public static void handleResultData(Intent data, IUiListener listener) {
    }

    /** 像真正的 SDK 一样在主线程、稍后回调（shareToQQ 可能在后台线程调用） */
    private static void answer(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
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
