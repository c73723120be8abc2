/*
 * Holds the count returned after uploading contacts; it reads 0 until set.
 */
package mm.com.yanketianxia.android.bean.contacts;

/**
 * 上传通讯录结果
 */

public class UploadContactsResult {

    /**
     * 通讯录中已注册的用户数
     */
    private int memberCount;

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }
}
