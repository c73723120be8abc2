// A small working replacement of the chat SDK's client for this project (the served SDK cannot run on a JVM):
// log in/out and an in-memory store, in this process, of each user's conversations keyed by the other's chat name.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 聊天客户端
 */
public class EMClient {
    private static final EMClient instance = new EMClient();

    // 用户名 -> (对方聊天名称 -> 会话)
    private final Map<String, Map<String, EMConversation>> store = new HashMap<>();
    private final EMChatManager chatManager = new EMChatManager(this);
    private String currentUser;

    private EMClient() {
    }

    public static EMClient getInstance() {
        return instance;
    }

    /**
     * 登录：任何非空用户名都可登录，回调在调用线程上直接执行
     */
    public void login(String username, String password, EMCallBack callback) {
        if (username == null || username.length() == 0) {
            callback.onError(101, "用户名不能为空");
            return;
        }
        currentUser = username;
        callback.onSuccess();
    }

    public void logout(boolean unbindToken) {
        currentUser = null;
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    // 某用户的全部会话（没有则新建一个空表）
    Map<String, EMConversation> conversationsOf(String username) {
        Map<String, EMConversation> conversations = store.get(username);
        if (conversations == null) {
            conversations = new LinkedHashMap<>();
            store.put(username, conversations);
        }
        return conversations;
    }
}
