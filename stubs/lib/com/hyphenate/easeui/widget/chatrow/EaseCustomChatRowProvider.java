// A small working replacement of the app's customised EaseUI for this project (the served chat SDK cannot run on
// a JVM). The replacement shows text messages only, so custom rows have no members here.
package com.hyphenate.easeui.widget.chatrow;

/**
 * 自定义消息行的提供者
 */
public interface EaseCustomChatRowProvider {
}
