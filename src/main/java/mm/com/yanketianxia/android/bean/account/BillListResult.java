/*
 * Pairs one page of ledger entries with its paging data. Unlike the other result types here it is
 * not Parcelable, so it cannot be put in a Parcel as it stands.
 */
package mm.com.yanketianxia.android.bean.account;

import java.util.ArrayList;

import mm.com.yanketianxia.android.bean.comm.PageBean;

public class BillListResult {
    private ArrayList<BillBean> list;
    private PageBean paging;

    public ArrayList<BillBean> getList() {
        return list;
    }

    public void setList(ArrayList<BillBean> list) {
        this.list = list;
    }

    public PageBean getPaging() {
        return paging;
    }

    public void setPaging(PageBean paging) {
        this.paging = paging;
    }
}
