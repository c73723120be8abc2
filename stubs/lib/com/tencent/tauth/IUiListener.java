/*
 * Stand-in for the QQ sign-in/share SDK (com.tencent.tauth) for this project: only what the
 * project's code uses.
 */
package com.tencent.tauth;

/**
 * QQ 登录、分享结果回调
 */
public interface IUiListener {

    /** 成功：登录时为 JSONObject（openid、access_token、expires_time 等） */
    void onComplete(Object response);

    void onError(UiError uiError);

    void onCancel();
}
