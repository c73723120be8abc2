// A small working replacement of the chat SDK's callback type for this project (the served SDK cannot run on a JVM).
package com.hyphenate;

/**
 * 异步操作的回调
 */
public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
