// A small working replacement of the chat SDK's message listener for this project (the served SDK cannot run on a JVM).
package com.hyphenate;

import com.hyphenate.chat.EMMessage;

import java.util.List;

/**
 * 消息监听
 */
public interface EMMessageListener {
    // 收到消息
    void onMessageReceived(List<EMMessage> messages);

    // 收到透传消息
    void onCmdMessageReceived(List<EMMessage> messages);

    // 收到已读回执
    void onMessageRead(List<EMMessage> messages);

    // 收到已送达回执
    void onMessageDelivered(List<EMMessage> messages);

    // 消息被撤回
    void onMessageRecalled(List<EMMessage> messages);

    // 消息状态变动
    void onMessageChanged(EMMessage message, Object change);
}
