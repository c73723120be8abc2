/*
 * Holds block status in both directions between the current user and one other user. The two flags
 * are independent, so both, either or neither can be true, and each reads false until set.
 */
package mm.com.yanketianxia.android.bean.friend;

/**
 * 与对方的黑名单状态
 */

public class BlackListStatusBean {

    /**
     * 对方是否在我的黑名单中
     */
    private boolean heInBlackList;

    /**
     * 我是否在对方的黑名单中
     */
    private boolean iInBlackList;

    public boolean isHeInBlackList() {
        return heInBlackList;
    }

    public void setHeInBlackList(boolean heInBlackList) {
        this.heInBlackList = heInBlackList;
    }

    public boolean isiInBlackList() {
        return iInBlackList;
    }

    public void setiInBlackList(boolean iInBlackList) {
        this.iInBlackList = iInBlackList;
    }
}
