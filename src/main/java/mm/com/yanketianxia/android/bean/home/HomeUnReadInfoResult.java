/*
 * Carries five unread or pending counters for the home screen: the box total, unread chat
 * messages, new applications, received applications and sent applications. Each is an int that
 * reads 0 when it was never set, with a plain getter and setter.
 */
package mm.com.yanketianxia.android.bean.home;

/**
 * 首页未读消息和拼箱总数
 */

public class HomeUnReadInfoResult {

    /**
     * 演客盒子中的拼箱总数
     */
    private int boxCount;

    /**
     * 未读聊天消息数量
     */
    private int count;

    /**
     * 新申请未读数量
     */
    private int newApplyCount;

    public int getBoxCount() {
        return boxCount;
    }

    public void setBoxCount(int boxCount) {
        this.boxCount = boxCount;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getNewApplyCount() {
        return newApplyCount;
    }

    public void setNewApplyCount(int newApplyCount) {
        this.newApplyCount = newApplyCount;
    }

    /**
     * The received and sent counters are declared below their accessors; this placement has no
     * effect on behaviour.
     */
    public int getReceivedCount() {
        return receivedCount;
    }

    public void setReceivedCount(int receivedCount) {
        this.receivedCount = receivedCount;
    }

    public int getSendCount() {
        return sendCount;
    }

    public void setSendCount(int sendCount) {
        this.sendCount = sendCount;
    }

    /**
     * 未读已收到的申请数量
     */
    private int receivedCount;

    /**
     * 未读已申请数量
     */
    private int sendCount;

}
