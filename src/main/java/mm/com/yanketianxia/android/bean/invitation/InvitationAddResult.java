/*
 * Result of sending an invitation: the created InvitationBean, plus a remaining count that reads 0
 * if it was never set.
 */
package mm.com.yanketianxia.android.bean.invitation;

/**
 * 发送演约邀请结果
 */

public class InvitationAddResult {

    public InvitationBean getObject() {
        return object;
    }

    public void setObject(InvitationBean object) {
        this.object = object;
    }

    public int getRemaining() {
        return remaining;
    }

    public void setRemaining(int remaining) {
        this.remaining = remaining;
    }

    /**
     * 演约信息
     */
    private InvitationBean object;

    /**
     * 剩余数量
     */
    private int remaining;
}
