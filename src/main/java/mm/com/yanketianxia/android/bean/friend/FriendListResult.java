/*
 * Carries a friend-list response: a type string plus two user lists, one of friends and one
 * blacklist. Each is stored and returned by the same reference, without copying.
 */
package mm.com.yanketianxia.android.bean.friend;

import java.util.ArrayList;

import mm.com.yanketianxia.android.bean.user.UserInfoBean;

/**
 * 获取好友列表
 */

public class FriendListResult {

    /**
     * 列表类型
     */
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * 好友列表
     */
    private ArrayList<UserInfoBean> friendList;

    /**
     * 黑名单
     */
    private ArrayList<UserInfoBean> blackList;

    /**
     * Returns the held list itself, so changes the caller makes show up in this result.
     */
    public ArrayList<UserInfoBean> getFriendList() {
        return friendList;
    }

    public void setFriendList(ArrayList<UserInfoBean> friendList) {
        this.friendList = friendList;
    }

    public ArrayList<UserInfoBean> getBlackList() {
        return blackList;
    }

    public void setBlackList(ArrayList<UserInfoBean> blackList) {
        this.blackList = blackList;
    }

}
