/*
 * Wraps one selectable failure reason with its selected flag. It starts unselected, and having no
 * no-argument constructor means every instance needs a reason string.
 */
package mm.com.yanketianxia.android.bean.post;

/**
 * 通告失败原因（可选项）
 */

public class PostFailReasonBean {

    public PostFailReasonBean(String reason) {
        this.reason = reason;
    }

    /**
     * 原因
     */
    private String reason;

    /**
     * 是否选中
     */
    private boolean selected;

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
