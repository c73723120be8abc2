/*
 * Stand-in for the Weibo SDK (com.sina.weibo.sdk) for this project. There is no Weibo app here:
 * a share answers success the way the SDK does, by handing the activity a new intent carrying the
 * result (onNewIntent), which doResultIntent then reads. Only the members the project's code calls.
 */
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {

    private static final String KEY_ERR_CODE = "_weibo_resp_errcode";
    private static final int ERR_OK = 0;
    private static final int ERR_CANCEL = 1;

    private final Activity activity;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    public boolean registerApp() {
        return true;
    }

    /**
     * 分享：稍后在主线程把结果（成功）作为新的 Intent 交给发起分享的 Activity（onNewIntent）
     */
    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        final Intent result = new Intent(activity, activity.getClass());
        result.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        result.putExtra(KEY_ERR_CODE, ERR_OK);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing()) {
                    new Instrumentation().callActivityOnNewIntent(activity, result);
                }
            }
        });
    }

    /**
     * 读取 onNewIntent 收到的分享结果；不是分享结果的 Intent 不回调
     */
    public void doResultIntent(Intent intent, WbShareCallback callback) {
        if (intent == null || callback == null || !intent.hasExtra(KEY_ERR_CODE)) return;
        switch (intent.getIntExtra(KEY_ERR_CODE, -1)) {
            case ERR_OK:
                callback.onWbShareSuccess();
                break;
            case ERR_CANCEL:
                callback.onWbShareCancel();
                break;
            default:
                callback.onWbShareFail();
                break;
        }
    }
}
