// A small working replacement of the chat SDK's message for this project (the served SDK cannot run on a JVM):
// text messages only, kept in memory by EMClient.
package com.hyphenate.chat;

import java.util.HashMap;
import java.util.Map;

/**
 * 消息
 */
public class EMMessage {

    public enum Type {
        TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD
    }

    private Type type;
    private String from;
    private String to;
    private long msgTime;
    private boolean unread;
    private EMMessageBody body;
    private Map<String, Object> attributes = new HashMap<>();

    private EMMessage() {
    }

    /**
     * 创建一条发给 username 的文本消息，发送者为当前登录用户
     */
    public static EMMessage createTxtSendMessage(String content, String username) {
        EMMessage message = new EMMessage();
        message.type = Type.TXT;
        message.from = EMClient.getInstance().getCurrentUser();
        message.to = username;
        message.msgTime = System.currentTimeMillis();
        message.body = new EMTextMessageBody(content);
        return message;
    }

    // 存入另一方会话时用的副本
    EMMessage copy() {
        EMMessage message = new EMMessage();
        message.type = type;
        message.from = from;
        message.to = to;
        message.msgTime = msgTime;
        message.unread = unread;
        message.body = body;
        message.attributes = new HashMap<>(attributes);
        return message;
    }

    public Type getType() {
        return type;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    public EMMessageBody getBody() {
        return body;
    }

    /**
     * Unlike the SDK's EMMessage, which also overloads setAttribute for int, long, boolean and
     * JSON values and has getters for them, this stub takes only String values and cannot read
     * them back.
     */
    public void setAttribute(String attribute, String value) {
        attributes.put(attribute, value);
    }
}
