// A small working replacement of the chat SDK's text message body for this project (the served SDK cannot run on a JVM).
package com.hyphenate.chat;

/**
 * 文本消息体
 */
public class EMTextMessageBody extends EMMessageBody {
    private final String message;

    public EMTextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    // 形如 txt:"内容"（YKChatActivity 复制消息时去掉前 5 个和最后 1 个字符）
    @Override
    public String toString() {
        return "txt:\"" + message + "\"";
    }
}
