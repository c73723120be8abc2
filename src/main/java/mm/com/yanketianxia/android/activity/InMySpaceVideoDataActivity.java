/*
 * Lets the user manage the video list of a space, shown as a two-column grid backed by one shared
 * videoList. A pasted video address is sent to the server for analysis, and an analysable result
 * is appended to the list. Each item can be opened for editing in InMySpaceVideoEditActivity,
 * played in a web page, or deleted. After each add or delete, the whole list is sent to
 * "space/<id>" and a local broadcast reports the update. The edit screen saves on its own and
 * hands back the updated list, which replaces the local contents. initView must run before
 * initData, because initData fills the list and adapter that initView creates.
 */
package mm.com.yanketianxia.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;

import mm.com.yanketianxia.android.R;
import mm.com.yanketianxia.android.adapter.RvVideoDataInMySpaceAdapter;
import mm.com.yanketianxia.android.bean.space.SpaceDetailResult;
import mm.com.yanketianxia.android.bean.video.VideoBean;
import mm.com.yanketianxia.android.listener.OnRecyclerViewItemClickListener;
import mm.com.yanketianxia.android.net.NetResultOperate;
import mm.com.yanketianxia.android.ui.UIAddBtn;
import mm.com.yanketianxia.android.utils.CMEToast;
import mm.com.yanketianxia.android.utils.JsonUtils;
import mm.com.yanketianxia.android.utils.StringUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * Function: 空间视频编辑页面
 */
@EActivity(R.layout.activity_in_my_space_video_data)
public class InMySpaceVideoDataActivity extends AppBaseActivity {
    /**
     * Supplied by the calling screen; initData allows it to be null.
     */
    @Extra("spaceDetail")
    SpaceDetailResult spaceDetail = null;
    @ViewById(R.id.addBtn)
    UIAddBtn addBtn;
    @ViewById(R.id.rv_video)
    RecyclerView rv_video;
    /**
     * Holds this activity so the anonymous listeners below can pass it as a context.
     */
    private InMySpaceVideoDataActivity _activity;
    private RvVideoDataInMySpaceAdapter adapter;
    /**
     * The adapter keeps this same instance, so the code edits it in place and then calls notify to
     * refresh the grid; it is never reassigned after initView.
     */
    private ArrayList<VideoBean> videoList;
    /**
     * Matched in onActivityResult to recognise the list returned by the edit screen.
     */
    private final int RequestCode_ModifyVideoInfo = 10000;

    @AfterViews
    void onPageStart() {
        // Assigned first because the title listener and the listeners set up in initView use it.
        _activity = this;
        setTitle(_activity, R.string.string_videoDate_title, new OnNavigationBtnClickListener() {
            @Override
            public void navigationClick() {
                finish();
            }

            @Override
            public void menuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menuItem1:    // 跳过
                        finish();   // 销毁本页面
                        // The skip item closes this page and opens the money settings page with
                        // the same spaceDetail, leaving the video list unchanged.
                        InMySpaceMoneySettingActivity_.intent(_activity)
                                .spaceDetail(spaceDetail)
                                .start();
                        break;
                }
            }
        });

        // Creates videoList and the adapter, which initData needs, so this call must come first.
        initView();

        initData();
    }

    private void initView() {
        addBtn.initDefault(R.string.string_videoDate_addBtn, new UIAddBtn.OnBtnClickListener() {
            @Override
            public void btnClick(LinearLayout ll_btn) {
                showInputDialog(getString(R.string.string_videoDate_addBtn), null,
                        getString(R.string.string_videoDate_dialogHint), 1,
                        new OnInputDialogBtnClickListener() {
                            @Override
                            public boolean onLeftBtnClick(String content) {
                                boolean isCheckTrue = false;

                                // The returned flag reports whether the input passed the check;
                                // analysis starts only for non-empty text.
                                if (StringUtils.isEmpty(content)) {
                                    CMEToast.toast(_activity, "请输入视频地址！");
                                } else {
                                    isCheckTrue = true;
                                    // Analysis is asynchronous; the video is added only later, in
                                    // the server callback.
                                    analysisVideoUrl(content);
                                }

                                return isCheckTrue;
                            }
                        });
            }
        });

        videoList = new ArrayList<>();
        adapter = new RvVideoDataInMySpaceAdapter(this, videoList);
        rv_video.setLayoutManager(new GridLayoutManager(_activity, 2));
        rv_video.setAdapter(adapter);
        // Keeps the grid from dispatching nested scrolls to its parent, so the page scrolls as
        // one.
        rv_video.setNestedScrollingEnabled(false);
        adapter.setOnRvItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onClick(final int pos) {
                _activity.showMultipleSelectDialog(true, null,
                        getString(R.string.string_videoDate_menuUpdateVideoInfo),
                        getString(R.string.string_videoDate_menuPlayVideo),
                        getString(R.string.string_comm_del),
                        null,
                        new OnMultipleSelectDialogBtnClickListener() {
                            @Override
                            public void onLine1BtnClick() {
                                // Sends the whole list and the clicked index; the edited list
                                // comes back through onActivityResult.
                                InMySpaceVideoEditActivity_.intent(_activity)
                                        .clickIndex(pos)
                                        .spaceId(spaceDetail.getObjectId())
                                        .videoList(videoList)
                                        .startForResult(RequestCode_ModifyVideoInfo);
                            }

                            @Override
                            public void onLine2BtnClick() {
                                CommonWebViewActivity_.intent(_activity)
                                        .whichPage(CommonWebViewActivity.Page_ShowVideo)
                                        .spaceId(String.valueOf(spaceDetail.getObjectId()))
                                        .isNotFromScheme(true)
                                        .pageUrl(videoList.get(pos).getVideoUrl())
                                        .start();
                            }

                            @Override
                            public void onLine3BtnClick() {
                                // Removes the item and renumbers the later ones so each sort
                                // equals its index. For example, deleting pos 1 from four items
                                // moves the old items 2 and 3 to indexes 1 and 2 with sort 1 and
                                // 2, then refreshes 3 - 1 = 2 rows from pos.
                                videoList.remove(pos);
                                for (int i = pos; i < videoList.size(); i++) {
                                    videoList.get(i).setSort(i);
                                }
                                adapter.notifyItemRemoved(pos);
                                adapter.notifyItemRangeChanged(pos, videoList.size() - pos);

                                // Saves the deletion on the server right away.
                                uploadVideo();
                            }

                            @Override
                            public void onLine4BtnClick() {

                            }
                        });
            }

            @Override
            public void onLongClick(int pos) {

            }
        });
    }

    /**
     * 视频解析
     */
    private void analysisVideoUrl(String videoUrl) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("videoUrl", videoUrl);
        putNetLoadingWithJson(_activity, "videoAnalysis", map,
                getString(R.string.string_loading_analysing), new NetResultOperate() {
                    @Override
                    public void onSuccess(String content) {
                        if (content != null) {
                            // A null body, or JSON that does not parse, is ignored without any
                            // message.
                            VideoBean video = JsonUtils.parseJsonString(content, VideoBean.class);
                            if (video != null) {
                                if (!video.isAnalysis()) {
                                    CMEToast.toast(_activity, "视频解析失败，请重新输入视频地址！");
                                } else {
                                    // Appends first and then uploads, so the request already
                                    // includes the new video.
                                    showVideo(video);
                                    uploadVideo();
                                }
                            }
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

    /**
     * 显示视频数据
     */
    private void showVideo(VideoBean video) {
        // The new sort is the current size, which is the index the item is about to take; with 3
        // items it gets sort 3.
        video.setSort(videoList.size());
        videoList.add(video);
        adapter.notifyDataSetChanged();
    }

    /**
     * 提交视频
     */
    private void uploadVideo() {
        HashMap<String, Object> map = new HashMap<>();
        // The entire list is sent rather than a change, so the server copy follows the local order
        // and sort values.
        map.put("video", videoList);
        putNetLoadingWithJson(_activity, "space/" + spaceDetail.getObjectId(), map,
                getString(R.string.string_loading_uploading), new NetResultOperate() {
                    @Override
                    public void onSuccess(String content) {
                        CMEToast.toast(_activity, "视频更新成功！");
                        // Notifies any local listener for this action that the space data has
                        // changed.
                        LocalBroadcastManager.getInstance(_activity).sendBroadcast(new Intent("mm.com.yanketianxia.BChannel_UpdateMySpaceSuccess"));
                    }

                    @Override
                    public void onDataEmpty(String content) {

                    }

                    @Override
                    public void onDataEnd(String content) {

                    }
                });
    }

    private void initData() {
        if (spaceDetail != null) {  // 传入的参数可能为null
            ArrayList<VideoBean> tempVideoList = spaceDetail.getVideo();
            if (tempVideoList != null) {
                // Copies the stored videos into the adapter's list instead of replacing the
                // reference.
                videoList.addAll(spaceDetail.getVideo());
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results are handled; the edit screen has already saved to the server, so the
        // list is just replaced here without another upload.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case RequestCode_ModifyVideoInfo:
                    ArrayList<VideoBean> tempVideoList = data.getParcelableArrayListExtra("videoList");
                    if (tempVideoList != null) {
                        // Clears and refills the same instance so that the adapter's reference
                        // stays valid.
                        videoList.clear();
                        videoList.addAll(tempVideoList);
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Shows only the first menu item, relabelled as skip, and hides the second.
        menu.findItem(R.id.menuItem1).setVisible(true).setTitle(R.string.string_comm_skip);
        menu.findItem(R.id.menuItem2).setVisible(false);

        return true;
    }
}
