/*
 * One page of invitations: a list of InvitationBean entries, PageBean paging data, and a remaining
 * count, all reached through plain getters and setters.
 */
package mm.com.yanketianxia.android.bean.invitation;

import java.util.ArrayList;

import mm.com.yanketianxia.android.bean.comm.PageBean;

/**
 * 演约列表
 */

public class InvitationListResult {

    /**
     * 演约列表
     */
    private ArrayList<InvitationBean> list;

    public ArrayList<InvitationBean> getList() {
        return list;
    }

    public void setList(ArrayList<InvitationBean> list) {
        this.list = list;
    }

    public PageBean getPaging() {
        return paging;
    }

    public void setPaging(PageBean paging) {
        this.paging = paging;
    }

    /**
     * remaining is a primitive, so it reads 0 when never set, while list and paging stay null.
     */
    public int getRemaining() {
        return remaining;
    }

    public void setRemaining(int remaining) {
        this.remaining = remaining;
    }

    /**
     * 分页信息
     */
    private PageBean paging;

    /**
     * 剩余数量
     */
    private int remaining;
}
