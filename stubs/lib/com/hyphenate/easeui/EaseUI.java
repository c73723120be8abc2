// A small working replacement of the app's customised EaseUI for this project (the served chat SDK cannot run on
// a JVM): holds the user profile provider that the lists and the chat screen ask for names.
package com.hyphenate.easeui;

import com.hyphenate.easeui.domain.EaseUser;

/**
 * EaseUI 入口
 */
public class EaseUI {
    private static final EaseUI instance = new EaseUI();

    private EaseUserProfileProvider userProvider;

    private EaseUI() {
    }

    public static EaseUI getInstance() {
        return instance;
    }

    public void setUserProfileProvider(EaseUserProfileProvider userProvider) {
        this.userProvider = userProvider;
    }

    public EaseUserProfileProvider getUserProfileProvider() {
        return userProvider;
    }

    /**
     * 用户信息提供者
     */
    public interface EaseUserProfileProvider {
        // 根据聊天名称返回用户信息，没有时返回 null
        EaseUser getUser(String username);
    }
}
