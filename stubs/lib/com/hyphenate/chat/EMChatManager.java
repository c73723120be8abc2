// A small working replacement of the chat SDK's chat manager for this project (the served SDK cannot run on a JVM):
// sending stores the message in the sender's conversation (read) and the receiver's (unread), and tells the
// listeners when the receiver is the user logged in.
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息管理
 */
public class EMChatManager {
    private final EMClient client;
    private final List<EMMessageListener> listeners = new ArrayList<>();

    EMChatManager(EMClient client) {
        this.client = client;
    }

    public void addMessageListener(EMMessageListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    public void sendMessage(EMMessage message) {
        String from = message.getFrom();
        String to = message.getTo();

        EMMessage sent = message.copy();
        sent.setUnread(false);
        conversationOf(client.conversationsOf(from), to).appendMessage(sent);

        if (!to.equals(from)) {
            EMMessage received = message.copy();
            received.setUnread(true);
            conversationOf(client.conversationsOf(to), from).appendMessage(received);
            if (to.equals(client.getCurrentUser())) {
                List<EMMessage> messages = Collections.singletonList(received);
                for (EMMessageListener listener : new ArrayList<>(listeners)) {
                    listener.onMessageReceived(messages);
                }
            }
        }
    }

    /**
     * 当前登录用户的全部会话；未登录时为空
     */
    public Map<String, EMConversation> getAllConversations() {
        String user = client.getCurrentUser();
        if (user == null) {
            return new LinkedHashMap<>();
        }
        return new LinkedHashMap<>(client.conversationsOf(user));
    }

    /**
     * 当前登录用户与 id 的会话；createIfNotExists 为 false 且没有时返回 null
     */
    public EMConversation getConversation(String id, EMConversation.EMConversationType type, boolean createIfNotExists) {
        String user = client.getCurrentUser();
        if (user == null) {
            return createIfNotExists ? new EMConversation(id) : null;
        }
        Map<String, EMConversation> conversations = client.conversationsOf(user);
        if (!createIfNotExists) {
            return conversations.get(id);
        }
        return conversationOf(conversations, id);
    }

    private EMConversation conversationOf(Map<String, EMConversation> conversations, String id) {
        EMConversation conversation = conversations.get(id);
        if (conversation == null) {
            conversation = new EMConversation(id);
            conversations.put(id, conversation);
        }
        return conversation;
    }
}
