/*
 * Pairs one page of notices with its paging info; callers read paging to decide whether to load
 * another page. Both fields stay null until set.
 */
package mm.com.yanketianxia.android.bean.notification;

import java.util.ArrayList;

import mm.com.yanketianxia.android.bean.comm.PageBean;

/**
 * 通知列表
 */

public class NotificationListResult {

    /**
     * 通知列表
     */
    private ArrayList<NotificationBean> list;

    /**
     * 分页信息
     */
    private PageBean paging;

    public ArrayList<NotificationBean> getList() {
        return list;
    }

    public void setList(ArrayList<NotificationBean> list) {
        this.list = list;
    }

    public PageBean getPaging() {
        return paging;
    }

    public void setPaging(PageBean paging) {
        this.paging = paging;
    }
}
