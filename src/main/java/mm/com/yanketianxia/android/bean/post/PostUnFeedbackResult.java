/*
 * Pairs one page of PostDetailResult entries, each carrying its applications, space and owner,
 * with the PageBean that describes the page.
 */
package mm.com.yanketianxia.android.bean.post;

import java.util.ArrayList;

import mm.com.yanketianxia.android.bean.comm.PageBean;

public class PostUnFeedbackResult
{
	private ArrayList<PostDetailResult> list;
	private PageBean paging;

	public ArrayList<PostDetailResult> getList()
	{
		return list;
	}

	public void setList(ArrayList<PostDetailResult> list)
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
