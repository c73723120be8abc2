// A small working replacement of the app's customised EaseUI user for this project (the served chat SDK cannot
// run on a JVM).
package com.hyphenate.easeui.domain;

/**
 * 聊天用户
 */
public class EaseUser {
    private final String yankeName;   // 显示名称
    private final String username;    // 聊天用户名
    private final String avatar;
    private final String chatName;    // 聊天名称（会话 id）
    private final String userType;
    private final boolean isContacts;
    private final long objectId;      // 用户 id

    public EaseUser(String yankeName, String username, String avatar, String chatName, String userType, boolean isContacts, long objectId) {
        this.yankeName = yankeName;
        this.username = username;
        this.avatar = avatar;
        this.chatName = chatName;
        this.userType = userType;
        this.isContacts = isContacts;
        this.objectId = objectId;
    }

    public String getYankeName() {
        return yankeName;
    }

    public String getChatName() {
        return chatName;
    }

    public long getObjectId() {
        return objectId;
    }
}
