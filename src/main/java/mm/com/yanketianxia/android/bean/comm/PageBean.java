/*
 * Holds the paging flag for list results; it is false until set.
 */
package mm.com.yanketianxia.android.bean.comm;

/**
 * 分页信息
 */

public class PageBean {

    /**
     * 是否最后一页
     */
    private boolean is_end;

    public boolean isIs_end() {
        return is_end;
    }

    public void setIs_end(boolean is_end) {
        this.is_end = is_end;
    }
}
