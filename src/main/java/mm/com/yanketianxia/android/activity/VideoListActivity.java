/*
 * Shows a two-column grid of the videos passed in the videoArray extra and opens a tapped video in
 * CommonWebViewActivity. onPageStart copies the array into videoList, which backs the adapter and
 * is read again on each click to get the URL. When the extra is null or empty, no layout manager
 * or adapter is set and the list stays blank.
 */
package mm.com.yanketianxia.android.activity;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mm.com.yanketianxia.android.R;
import mm.com.yanketianxia.android.adapter.RvVideoDataInMySpaceAdapter;
import mm.com.yanketianxia.android.bean.video.VideoBean;
import mm.com.yanketianxia.android.listener.OnRecyclerViewItemClickListener;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 所有视频列表页面
 */
@EActivity(R.layout.activity_video_list)
public class VideoListActivity extends AppBaseActivity {

    private VideoListActivity _activity;

    // 列表
    @ViewById(R.id.recyclerView)
    RecyclerView recyclerView;

    // 所有视频集合
    @Extra("videoArray")
    VideoBean[] videoArray;

    // 视频列表数据集合
    private List<VideoBean> videoList;

    // 空间ID
    @Extra("spaceId")
    long spaceId;

    @AfterViews
    void onPageStart() {
        _activity = this;

        setTitle(_activity, R.string.string_videoList_title);

        // A null or zero-length array skips all setup below, so videoList stays null.
        if (videoArray != null && videoArray.length > 0) {
            videoList = new ArrayList<>();
            // 添加数据到集合
            Collections.addAll(videoList, videoArray);

            // 列表适配器
            final RvVideoDataInMySpaceAdapter adapter = new RvVideoDataInMySpaceAdapter(_activity, videoList);

            // 设置布局管理器
            recyclerView.setLayoutManager(new GridLayoutManager(_activity, 2));
            // 设置适配器
            recyclerView.setAdapter(adapter);

            // 设置点击事件
            adapter.setOnRvItemClickListener(new OnRecyclerViewItemClickListener() {
                @Override
                public void onClick(int position) {
                    // spaceId is sent as a string, so 42 becomes "42"; the page URL is the video
                    // URL at the tapped position in videoList.
                    CommonWebViewActivity_.intent(_activity)
                            .whichPage(CommonWebViewActivity.Page_ShowVideo)
                            .isNotFromScheme(true)
                            .spaceId(String.valueOf(spaceId))
                            .isShowRightMenu(true)
                            .pageUrl(videoList.get(position).getVideoUrl())
                            .start();
                }

                // Long clicks do nothing.
                @Override
                public void onLongClick(int position) {

                }
            });
        }
    }
}
