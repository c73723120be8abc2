/*
 * Shows a paged list of evaluations for the user given by userId, fetched from
 * order/evaluations/<userId>?page=N. Pull-to-refresh asks for page 1 and replaces the list, while
 * reaching the bottom asks for the next page and appends it, until the server's paging marks the
 * end. currentPageIndex and isEnd change only inside a successful response, so a failed request
 * leaves the next attempt asking for the same page. Tapping an image in a comment opens the image
 * browser on that comment's images.
 */
package mm.com.yanketianxia.android.activity;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import java.util.ArrayList;

import mm.com.yanketianxia.android.R;
import mm.com.yanketianxia.android.adapter.RvCommentListAdapter;
import mm.com.yanketianxia.android.bean.comment.CommentBean;
import mm.com.yanketianxia.android.bean.comment.CommentListResult;
import mm.com.yanketianxia.android.net.NetResultOperate;
import mm.com.yanketianxia.android.ui.RefreshAndLoadLayout;
import mm.com.yanketianxia.android.utils.CMEToast;
import mm.com.yanketianxia.android.utils.CommUtils;
import mm.com.yanketianxia.android.utils.JsonUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_comment_list)
public class CommentListActivity extends AppBaseActivity {
    /**
     * Assigned first in onPageStart and used as the Context by the listeners below.
     */
    private CommentListActivity _activity;
    @ViewById(R.id.rlLayout) RefreshAndLoadLayout rlLayout;
    @ViewById(R.id.recyclerView) RecyclerView recyclerView;
    /**
     * Selects whose evaluations are listed; it forms part of every request path.
     */
    @Extra("userId") long userId;

    private ArrayList<CommentBean> dataList;
    private RvCommentListAdapter adapter;

    /**
     * Pages start at 1. loadData(true) resets the page to 1, and loadData(false) requests the next
     * page and advances the index once that page has loaded.
     */
    private int currentPageIndex = 1;
    private boolean isEnd = false;//是否到底部了

    @AfterViews
    void onPageStart() {
        _activity = this;
        setTitle(_activity,R.string.string_commentList_title);
        initRecyclerView();
        rlLayout.setRefreshing(true);
        loadData(true);
    }

    private void loadData(final boolean isClear){
        // For example, with page 2 loaded a load-more asks for page 3, while a refresh always asks
        // for page 1.
        final int pageIndex = isClear ? 1 : currentPageIndex + 1;
        if(isClear){
            rlLayout.setRefreshing(true);
        }else {
            // Once the server has reported the end, a load-more stops the loading indicator and
            // shows a toast without any request.
            if (isEnd) {
                rlLayout.setLoading(false);
                CMEToast.toast(_activity, "没有更多数据了！");
                return;
            }
        }
        getNetRefresh(_activity, "order/evaluations/" + userId + "?page=" + pageIndex , rlLayout,isClear, new NetResultOperate() {
            @Override
            public void onSuccess(String content) {
                // A null body changes neither the list nor the paging state.
                if(content != null){
                    CommentListResult result = JsonUtils.parseJsonString(content,CommentListResult.class);
                    isEnd = result.getPaging().isIs_end();
                    // The page index advances only here, after the page has arrived.
                    currentPageIndex = pageIndex;
                    if(isClear) {
                        // A refresh clears the old rows only once the new first page has arrived,
                        // so the list is not left empty while the request runs.
                        dataList.clear();
                    }
                    dataList.addAll(result.getList());
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onDataEmpty(String content) {

            }

            @Override
            public void onDataEnd(String content) {

            }
        });
    }

    private void initRecyclerView() {
        CommUtils.initSwipeRefresh(rlLayout);
        recyclerView.setLayoutManager(new LinearLayoutManager(_activity));
        dataList = new ArrayList<>();
        adapter = new RvCommentListAdapter(_activity, dataList);
        recyclerView.setAdapter(adapter);
        adapter.setOnImageClickListener(new RvCommentListAdapter.OnImageClickListener() {
            @Override
            public void onImageClick(final int commentPos, ImageView imageView) {
                // The tag is unboxed as an int, so it must hold an Integer giving the image's
                // index within that comment's images.
                int imgPos = (int) imageView.getTag();
                Intent intent = new Intent(_activity, ImageBrowserActivity_.class);
                intent.putStringArrayListExtra("imgList",dataList.get(commentPos).getImgs());
                intent.putExtra("index",imgPos);
                startActivity(intent);
            }
        });

        rlLayout.setOnLoadListener(new RefreshAndLoadLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                loadData(false);
            }
        });
        rlLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh is ignored while a load-more is running, so two requests never work on
                // the list at once.
                if(rlLayout.isLoading()){
                    rlLayout.setRefreshing(false);
                }else {
                    loadData(true);
                }
            }
        });
    }
}
