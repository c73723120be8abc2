/*
 * Pairs one page of orders with its paging info; callers read paging to decide whether to load
 * another page. Both fields stay null until set.
 */
package mm.com.yanketianxia.android.bean.order;

import java.util.ArrayList;

import mm.com.yanketianxia.android.bean.comm.PageBean;

/**
 * 订单列表
 */

public class OrderListResult {

    /**
     * 订单列表
     */
    private ArrayList<OrderBean> list;

    /**
     * 分页信息
     */
    private PageBean paging;

    public ArrayList<OrderBean> getList() {
        return list;
    }

    public void setList(ArrayList<OrderBean> list) {
        this.list = list;
    }

    public PageBean getPaging() {
        return paging;
    }

    public void setPaging(PageBean paging) {
        this.paging = paging;
    }
}
