/*
 * Pairs one page of PostBean entries with the PageBean that describes that page, for a paged list
 * response.
 */
package mm.com.yanketianxia.android.bean.post;

import java.util.ArrayList;

import mm.com.yanketianxia.android.bean.comm.PageBean;

public class PostRecordResult
{
	private ArrayList<PostBean> list;
	private PageBean paging;

	public ArrayList<PostBean> getList()
	{
		return list;
	}

	public void setList(ArrayList<PostBean> list)
	{
		this.list = list;
	}

	public PageBean getPaging()
	{
		return paging;
	}

	public void setPaging(PageBean paging)
	{
		this.paging = paging;
	}
}
