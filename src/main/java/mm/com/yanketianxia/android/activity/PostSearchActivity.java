/*
 * Searches posts by keyword and shows the results as a paged list with pull-to-refresh and
 * load-more. Typing only records the key. The editor action or a pull refresh runs a fresh search
 * from page 1, while scrolling to the end asks for the next page of the key that last loaded
 * successfully. loadData builds each request, and its success callback updates the shared paging
 * state, the list behind the adapter, and which of the list or the empty view is visible.
 */
package mm.com.yanketianxia.android.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mm.com.yanketianxia.android.R;
import mm.com.yanketianxia.android.adapter.RvPostRecordAdapter;
import mm.com.yanketianxia.android.bean.post.PostBean;
import mm.com.yanketianxia.android.bean.post.PostRecordResult;
import mm.com.yanketianxia.android.listener.OnRecyclerViewItemClickListener;
import mm.com.yanketianxia.android.net.NetResultOperate;
import mm.com.yanketianxia.android.ui.RefreshAndLoadLayout;
import mm.com.yanketianxia.android.utils.CMEToast;
import mm.com.yanketianxia.android.utils.CommUtils;
import mm.com.yanketianxia.android.utils.EncodeUtils;
import mm.com.yanketianxia.android.utils.JsonUtils;
import mm.com.yanketianxia.android.utils.StringUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_post_search)
public class PostSearchActivity extends AppBaseActivity {
	
	private PostSearchActivity _activity;
	
	@ViewById(R.id.et_inputKey)
	EditText et_inputKey;
	
	@ViewById(R.id.rlLayout)
	RefreshAndLoadLayout rlLayout;

	@ViewById(R.id.recyclerView)
	RecyclerView recyclerView;

	@ViewById(R.id.ll_dataEmpty)
	LinearLayout ll_dataEmpty;
	
	@ViewById(R.id.tv_tipsLin1)
	TextView tv_tipsLin1;
	
	@ViewById(R.id.tv_tipsLin2)
	TextView tv_tipsLin2;
	
	private RvPostRecordAdapter adapter;
	/**
	 * Backs the adapter and is cleared and refilled in place, so the adapter keeps seeing the same
	 * list object.
	 */
	private ArrayList<PostBean> dataList;
	
	/**
	 * Text currently in the input box, updated on every keystroke; a new search reads it.
	 */
	private String mSearchKey = "";
	/**
	 * Key of the last search whose first page arrived; load-more pages use it, so editing the box
	 * without submitting does not mix results from two keys.
	 */
	private String mLoadedKey = "";
	/**
	 * Last page received and whether the server marked it as the final one; both change only
	 * inside the success callback.
	 */
	private int currentPageIndex = 1;
	private boolean isEnd = false;
	
	@AfterViews
	void onPageStart() 
	{
		_activity = this;
		setTitle(_activity, R.string.string_postSearch_title);
		_init();
	}
	
	private void _init()
	{
		et_inputKey.setHint(R.string.string_postSearch_searchHint);
		tv_tipsLin1.setText(R.string.string_postSearch_searchResultEmpty);
		tv_tipsLin2.setText(R.string.string_postSearch_searchResultEmpty2);
		
		et_inputKey.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				mSearchKey = s.toString();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		et_inputKey.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Consume the action only when there is no key to search for
				boolean consumed = true;
				if(StringUtils.isEmpty(PostSearchActivity.this.mSearchKey)){
					CMEToast.toast(_activity, "请输入关键词！");
				} else {
					loadData(true);
					rlLayout.setRefreshing(true);
					consumed = false;
				}
				return consumed;
			}
		});
		
		CommUtils.initSwipeRefresh(rlLayout);
		
		recyclerView.setLayoutManager(new LinearLayoutManager(_activity));
		
		dataList = new ArrayList<PostBean>();
		adapter = new RvPostRecordAdapter(_activity, dataList);
		recyclerView.setAdapter(adapter);
		adapter.setOnRecyclerViewItemClickListener(new OnRecyclerViewItemClickListener() {
			
			@Override
			public void onLongClick(int pos) {
				
			}
			
			@Override
			public void onClick(int pos) {
				// Posts made by the signed-in user open the applied-detail screen, and other posts
				// open the received-detail screen; both screens get the post id.
				PostBean post = dataList.get(pos);
				
				long userId = spUtils.getUserInfo().getObjectId();
				long posterId = post.getPosterUid();
				if(posterId == userId){
					PostDetailAppliedActivity_.intent(_activity)
					.informId(post.getObjectId()).start();
				} else {
					PostDetailReceivedActivity_.intent(_activity)
					.informId(post.getObjectId())
					.isFromHistoryPostPage(false)
					.start();
				}
			}
		});
		
		rlLayout.setOnLoadListener(new RefreshAndLoadLayout.OnLoadListener() {
			
			@Override
			public void onLoad() {
				
				// Before any search has succeeded there is nothing to page through, so the load
				// spinner is just stopped.
				if(StringUtils.isEmpty(mLoadedKey)){
					rlLayout.setLoading(false);
				} else {
					loadData(false);	
				}
			}
		});
		
		rlLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				
				// A refresh is refused when the box is empty or a load-more is still running; the
				// spinner is stopped instead.
				if(StringUtils.isEmpty(mSearchKey) || rlLayout.isLoading()){
					rlLayout.setRefreshing(false);
				} else {
					loadData(true);	
				}
			}
		});
	}
	
	/**
	 * isClear true starts a new search from page 1 with the typed key and replaces the list. False
	 * appends the next page for mLoadedKey, or stops at once with a toast when the last page was
	 * already reached.
	 */
	private void loadData(final boolean isClear)
	{
		if(isClear){
			rlLayout.setRefreshing(true);
		} else {
			
			if(isEnd) {
				rlLayout.setLoading(false);
				CMEToast.toast(_activity, "没有更多数据了！");
				return;
			}
		}
		// The index moves only once the page arrives, so after page 1 a load-more asks for page 2.
		final int page = isClear ? 1 : currentPageIndex + 1;
		// For example, a search for "abc" succeeds on page 1, giving currentPageIndex 1 and
		// mLoadedKey "abc"; typing "xyz" and then scrolling still requests page 2 of "abc".
		final String key = isClear ? mSearchKey : mLoadedKey;
		Map<String, String> param = new HashMap<String, String>();
		param.put("keys", key);
		
		try {
			// The key map is encoded into the where query value; if encoding throws, no request is
			// sent and the exception is only printed.
			String where = EncodeUtils.toStringByMap(param);
			getNetRefresh(_activity, 
					"show?where=" + where + "&page=" + page, 
					rlLayout, isClear, new NetResultOperate() {
						
						@Override
						public void onSuccess(String content) {
							// A null body changes nothing, so the paging state and the list stay
							// as they were.
							if(content != null){
								PostRecordResult result = JsonUtils.parseJsonString(content, PostRecordResult.class);
								isEnd = result.getPaging().isIs_end();
								currentPageIndex = page;
								
								// The key is committed only once its first page arrives, so a new
								// search that fails keeps load-more on the previous key.
								if(isClear){
									dataList.clear();
									mLoadedKey = key;
								}
								
								List<PostBean> temp = result.getList();
								
								// When the page holds no items, the list area is hidden and the
								// empty tips are shown; otherwise the items are appended and the
								// adapter is refreshed.
								if(temp.size() > 0){
									rlLayout.setVisibility(View.VISIBLE);
									ll_dataEmpty.setVisibility(View.GONE);

									dataList.addAll(result.getList());
									adapter.notifyDataSetChanged();
								} else {
									rlLayout.setVisibility(View.GONE);
									ll_dataEmpty.setVisibility(View.VISIBLE);
								}
							}
						}
						
						@Override
						public void onDataEnd(String content) {
						}
						
						@Override
						public void onDataEmpty(String content) {
						}
					});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	@Click(R.id.iv_clearKeyBtn)
	void iv_clearKeyBtnClick()
	{
		// Clearing the text fires onTextChanged, which empties mSearchKey, so enter and
		// pull-refresh stop searching until a new key is typed; mLoadedKey is left untouched.
		et_inputKey.setText("");
	}
}
