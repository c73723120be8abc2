/*
 * Describes one invitation code with its status, who used it and when it expires. State is a plain
 * int, so any value outside 0, 1 and 2 is kept as it is. A new bean starts with state 0, meaning
 * unused, a null user and an expiry of 0.
 */
package mm.com.yanketianxia.android.bean.invitation;

import mm.com.yanketianxia.android.bean.user.UserInfoBean;

/**
 * 邀请码
 */

public class InvitationBean {

    /**
     * 邀请码
     */
    private String inviteCode;

    /**
     * 状态
     * 0代表未使用 1代表已使用 2代表已过期
     */
    private int state;

    /**
     * 使用人
     */
    private UserInfoBean usedBy;

    /**
     * 失效时间
     * 毫秒值
     */
    private long invalidTime;

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public UserInfoBean getUsedBy() {
        return usedBy;
    }

    public void setUsedBy(UserInfoBean usedBy) {
        this.usedBy = usedBy;
    }

    public long getInvalidTime() {
        return invalidTime;
    }

    public void setInvalidTime(long invalidTime) {
        this.invalidTime = invalidTime;
    }
}
