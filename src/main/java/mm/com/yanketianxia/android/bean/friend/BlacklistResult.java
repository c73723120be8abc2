/*
 * Holds the users on the block list as one list, with no paging info, so the whole list comes in a
 * single result.
 */
package mm.com.yanketianxia.android.bean.friend;

import java.util.ArrayList;

import mm.com.yanketianxia.android.bean.user.UserInfoBean;

/**
 * 黑名单
 */

public class BlacklistResult {

    /**
     * 黑名单用户列表
     */
    private ArrayList<UserInfoBean> list;

    public ArrayList<UserInfoBean> getList() {
        return list;
    }

    public void setList(ArrayList<UserInfoBean> list) {
        this.list = list;
    }
}
