// A small working replacement of the app's customised EaseUI user helpers for this project (the served chat SDK
// cannot run on a JVM).
package com.hyphenate.easeui.utils;

import android.widget.TextView;

import com.hyphenate.easeui.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;

/**
 * 用户信息工具
 */
public class EaseUserUtils {

    /**
     * 从用户信息提供者取用户，没有提供者或没有该用户时返回 null
     */
    public static EaseUser getUserInfo(String username) {
        EaseUI.EaseUserProfileProvider provider = EaseUI.getInstance().getUserProfileProvider();
        return provider == null ? null : provider.getUser(username);
    }

    /**
     * 显示用户名称：有用户信息时显示其名称，否则显示聊天用户名
     */
    public static void setUserNick(String username, TextView textView) {
        EaseUser user = getUserInfo(username);
        if (user != null && user.getYankeName() != null) {
            textView.setText(user.getYankeName());
        } else {
            textView.setText(username);
        }
    }
}
