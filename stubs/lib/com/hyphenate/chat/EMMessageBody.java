// A small working replacement of the chat SDK's message body for this project (the served SDK cannot run on a JVM).
package com.hyphenate.chat;

/**
 * 消息体
 */
public abstract class EMMessageBody {
}
