/*
 * Shows a paged list of posts published by the user in the userId extra, fetched from
 * "show/byUser/{userId}?page=N". Pull-to-refresh reloads from page 1 and replaces the list. The
 * load-more gesture asks for the next page until the server's paging reports the end.
 * currentPageIndex and isEnd are shared by both paths and change only after a response parses.
 * Tapping a row opens that post's detail page, flagged as coming from the history page.
 */
package mm.com.yanketianxia.android.activity;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import mm.com.yanketianxia.android.R;
import mm.com.yanketianxia.android.adapter.RvPostRecordAdapter;
import mm.com.yanketianxia.android.bean.post.PostBean;
import mm.com.yanketianxia.android.bean.post.PostRecordResult;
import mm.com.yanketianxia.android.listener.OnRecyclerViewItemClickListener;
import mm.com.yanketianxia.android.net.NetResultOperate;
import mm.com.yanketianxia.android.ui.RefreshAndLoadLayout;
import mm.com.yanketianxia.android.utils.CMEToast;
import mm.com.yanketianxia.android.utils.CommUtils;
import mm.com.yanketianxia.android.utils.JsonUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_post_history_record)
public class PostHistoryRecordActivity extends AppBaseActivity {
	private PostHistoryRecordActivity _activity;
	
	/* views */
	@ViewById(R.id.rlLayout)      RefreshAndLoadLayout rlLayout;
	@ViewById(R.id.recyclerView)  RecyclerView recyclerView;
	private RvPostRecordAdapter adapter;
	
	/* data */
	private List<PostBean> dataList;
	/**
	 * Pages are numbered from 1; this holds the last page that loaded successfully.
	 */
	private int currentPageIndex = 1;
	/**
	 * Copied from the last parsed response's paging is_end flag; a later refresh resets it from
	 * its own response.
	 */
	private boolean isEnd = false;
	
	@Extra("userId")
	long userId;
	
	// ********************************************* init ************************************************
	@AfterViews
	void onPageStart() {
		_activity = this;
		setTitle(_activity, R.string.string_memberInfo_historyInform);
		
		initRecyclerView();
		// Shows the refresh spinner for the first load, which no user gesture triggers.
		rlLayout.setRefreshing(true);
		loadData(true);
	}
	
	/**
	 * 初始化RecyclerView
	 */
	private void initRecyclerView() {
		CommUtils.initSwipeRefresh(rlLayout);
		dataList = new ArrayList<>();
		adapter = new RvPostRecordAdapter(_activity, dataList);
		recyclerView.setLayoutManager(new LinearLayoutManager(_activity));
		recyclerView.setAdapter(adapter);
		rlLayout.setOnLoadListener(new RefreshAndLoadLayout.OnLoadListener() {
			@Override
			public void onLoad() {
				loadData(false);
			}
		});
		rlLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A refresh started during a load-more is dropped and its spinner stopped, so the
				// two requests do not run together.
				if(rlLayout.isLoading())
					rlLayout.setRefreshing(false);
				else
					loadData(true);
			}
		});
		adapter.setOnRecyclerViewItemClickListener(new OnRecyclerViewItemClickListener() {
			@Override
			public void onClick(int pos) {
				PostDetailReceivedActivity_.intent(_activity)
						.informId(dataList.get(pos).getObjectId())
						.isFromHistoryPostPage(true)
						.start();
			}
			
			@Override
			public void onLongClick(int pos) {}
		});
	}
	
	// ********************************************* load data ******************************************
	/**
	 * 加载相关数据
	 * @param isClear 是否从第一页重新加载并清空已有数据
	 */
	private void loadData(boolean isClear) {
		// Final so the callback can store the requested page. For example, with currentPageIndex 2
		// a load-more asks for page 3, and on success currentPageIndex becomes 3.
		final int pageIndex;
		if(isClear)
			pageIndex = 1;
		else if(isEnd) {
			// Once the end is reached, load-more only stops its indicator and shows a toast, and
			// no request is made.
			rlLayout.setLoading(false);
			CMEToast.toast(_activity, "没有更多数据了！");
			return;
		}
		else
			pageIndex = currentPageIndex + 1;
		
		getNetRefresh(_activity, "show/byUser/" + userId + "?page=" + pageIndex,
				rlLayout, isClear, new NetResultOperate() {
			@Override
			public void onSuccess(String content) {
				// Null content leaves the list and the paging state unchanged.
				if(content == null) return;
				PostRecordResult prr = JsonUtils.parseJsonString(content, PostRecordResult.class);
				if(prr != null) {
					currentPageIndex = pageIndex;
					isEnd = prr.getPaging().isIs_end();
					// Old rows are cleared only after a refresh succeeds, so they stay visible
					// while it runs or if it fails.
					if(isClear) dataList.clear();
					dataList.addAll(prr.getList());
					adapter.notifyDataSetChanged();
				}
			}
			
			@Override
			public void onDataEmpty(String content) {}
			
			@Override
			public void onDataEnd(String content) {}
			
			@Override
			public void onTokenOfNoAvail(int errorCode, String errorMsg, Context context) {
				// With an invalid token the page closes first, then the inherited handling runs.
				finish();
				super.onTokenOfNoAvail(errorCode, errorMsg, context);
			}
		});
	}
}
