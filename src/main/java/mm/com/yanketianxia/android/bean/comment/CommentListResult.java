/*
 * Pairs one page of reviews with its paging info; callers read paging to decide whether to ask for
 * the next page. Both fields stay null until set.
 */
package mm.com.yanketianxia.android.bean.comment;

import java.util.ArrayList;

import mm.com.yanketianxia.android.bean.comm.PageBean;

/**
 * 评价列表
 */

public class CommentListResult {

    /**
     * 评价列表
     */
    private ArrayList<CommentBean> list;

    /**
     * 分页信息
     */
    private PageBean paging;

    public ArrayList<CommentBean> getList() {
        return list;
    }

    public void setList(ArrayList<CommentBean> list) {
        this.list = list;
    }

    public PageBean getPaging() {
        return paging;
    }

    public void setPaging(PageBean paging) {
        this.paging = paging;
    }
}
