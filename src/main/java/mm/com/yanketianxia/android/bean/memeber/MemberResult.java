/*
 * Pairs one page of performer spaces with its paging info; callers read paging to decide whether
 * more pages exist. Both fields stay null until set.
 */
package mm.com.yanketianxia.android.bean.memeber;

import java.util.ArrayList;

import mm.com.yanketianxia.android.bean.comm.PageBean;

/**
 * 演客列表
 */

public class MemberResult {

    /**
     * 演客列表
     */
    private ArrayList<MemberBean> list;

    /**
     * 分页信息
     */
    private PageBean paging;

    public ArrayList<MemberBean> getList() {
        return list;
    }

    public void setList(ArrayList<MemberBean> list) {
        this.list = list;
    }

    public PageBean getPaging() {
        return paging;
    }

    public void setPaging(PageBean paging) {
        this.paging = paging;
    }
}
