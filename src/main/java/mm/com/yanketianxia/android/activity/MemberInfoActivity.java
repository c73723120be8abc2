/*
 * Shows one member's profile loaded from the server path "user/{memberId}", plus a grid of friends
 * the viewer has in common with that member. onPageStart sets up the title bar and the grid, shows
 * the optional space button, and then sends the request. A successful response fills the user,
 * space, post-history and contacts sections, and shows the hidden sections only when their data is
 * present. The name and space id from that response are kept in fields, so the button handlers can
 * open the member's space or post history.
 */
package mm.com.yanketianxia.android.activity;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import mm.com.yanketianxia.android.R;
import mm.com.yanketianxia.android.adapter.RvMemberInfoCommonFriendAdapter;
import mm.com.yanketianxia.android.bean.memeber.MemberInfoResult;
import mm.com.yanketianxia.android.bean.space.SpaceDetailResult;
import mm.com.yanketianxia.android.bean.user.UserInfoBean;
import mm.com.yanketianxia.android.listener.OnRecyclerViewItemClickListener;
import mm.com.yanketianxia.android.net.NetResultOperate;
import mm.com.yanketianxia.android.utils.ImageLoaderUtils;
import mm.com.yanketianxia.android.utils.JsonUtils;
import mm.com.yanketianxia.android.utils.StringUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 成员信息页面
 */
@EActivity(R.layout.activity_member_info)
public class MemberInfoActivity extends AppBaseActivity {
    /**
     * Set at the start of onPageStart and used as the Context for every listener, adapter and
     * intent that follows.
     */
    private MemberInfoActivity _activity;
    private RvMemberInfoCommonFriendAdapter adapter;
    private ArrayList<UserInfoBean> dataList;
    /**
     * Filled from the loaded user's display name and passed as the title to the space screen; it
     * stays "" until a load succeeds.
     */
    private String userName = "";
    /**
     * Object id of the member's space, taken from the loaded result; it stays 0 until a load
     * succeeds, and the space button passes it on as it is.
     */
    private long spaceId;

    @ViewById(R.id.btn_2SpaceDetail)
    Button btn_2SpaceDetail;
    @ViewById(R.id.rl_topView)
    RelativeLayout rl_topView;
    @ViewById(R.id.recyclerView)
    RecyclerView recyclerView;
    @ViewById(R.id.iv_cover)
    ImageView iv_cover;
    @ViewById(R.id.iv_gender)
    ImageView iv_gender;
    @ViewById(R.id.tv_name)
    TextView tv_name;
    @ViewById(R.id.tv_location)
    TextView tv_location;
    @ViewById(R.id.tv_isArt)
    TextView tv_isArt;
    @ViewById(R.id.tv_mainCategory)
    TextView tv_mainCategory;
    @ViewById(R.id.tv_secondCategory)
    TextView tv_secondCategory;
    @ViewById(R.id.ll_post)
    LinearLayout ll_post;
    @ViewById(R.id.tv_historyPost)
    TextView tv_historyPost;
    @ViewById(R.id.tv_postInfoDetail)
    TextView tv_postInfoDetail;
    @ViewById(R.id.ll_friend)
    LinearLayout ll_friend;
    @ViewById(R.id.tv_friendCount)
    TextView tv_friendCount;
    @ViewById(R.id.tv_friendDetail)
    TextView tv_friendDetail;
    @ViewById(R.id.tv_friendCommon)
    TextView tv_friendCommon;
    @ViewById(R.id.view_bottomDivider)
    View view_bottomDivider;

    /**
     * initView makes the divider and the space button visible only when this is true; nothing here
     * ever hides them again.
     */
    @Extra("isShow2SpaceDetailBtn")
    boolean isShow2SpaceDetailBtn = false;

    /**
     * Used both as the request path, so 42 gives "user/42", and as the user id sent to the
     * post-history screen.
     */
    @Extra("memberId")
    long memberId;

    /**
     * Runs once the injected views are bound. initRecyclerView must come before loadData, because
     * onSuccess appends to dataList and notifies the adapter.
     */
    @AfterViews
    void onPageStart() {

        _activity = this;
        setTitle(_activity, R.string.string_memberInfo_title, new OnNavigationBtnClickListener() {
            @Override
            public void navigationClick() {
                finish();
            }

            @Override
            public void menuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.menuItem1:

                        // Only sends a local broadcast with this action string; this activity does
                        // not finish itself here.
                        LocalBroadcastManager.getInstance(_activity).sendBroadcast(new Intent("mm.com.yanketianxia.BChannel_GoBack2Home"));

                        break;
                }
            }
        });

        initRecyclerView();

        initView();

        loadData();
    }

    private void initView() {

        if (isShow2SpaceDetailBtn) {

            view_bottomDivider.setVisibility(View.VISIBLE);
            btn_2SpaceDetail.setVisibility(View.VISIBLE);
        }
    }

    private void initRecyclerView() {

        // The same list is given to the adapter and used by the click listener, so position n in
        // the grid maps to dataList.get(n).
        dataList = new ArrayList<>();
        adapter = new RvMemberInfoCommonFriendAdapter(_activity, dataList);
        recyclerView.setNestedScrollingEnabled(false);//不让recyclerview滚动
        // Four friends per row, and scrolling is left to the parent layout.
        recyclerView.setLayoutManager(new GridLayoutManager(_activity, 4));
        recyclerView.setAdapter(adapter);

        adapter.setOnRecyclerViewItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onClick(int pos) {

                UserInfoBean user = dataList.get(pos);

                // The chat screen gets the friend's username as chatName, the display name as
                // userName and the object id as userId.
                YKChatActivity_.intent(_activity)
                        .chatName(user.getUsername())
                        .userName(user.getCnName())
                        .userId(user.getObjectId())
                        .start();
            }

            @Override
            public void onLongClick(int pos) {

            }
        });
    }

    private void loadData() {

        // The onDataEmpty and onDataEnd handlers do nothing, so on those outcomes the top view
        // stays as the layout defines it.
        getNetLoading(_activity, "user/" + memberId, new NetResultOperate() {

            @Override
            public void onSuccess(String rlt) {

                // Nothing is shown unless both the raw response and its parsed form are non-null.
                if (rlt != null) {

                    MemberInfoResult result = JsonUtils.parseJsonString(rlt, MemberInfoResult.class);

                    if (result != null) {

                        // The top section becomes visible only after a result has parsed.
                        rl_topView.setVisibility(View.VISIBLE);

                        /**
                         * 用户信息、空间信息
                         */
                        UserInfoBean user = result.getUser();
                        ImageLoader.getInstance().displayImage(user.getAvatar(), iv_cover, ImageLoaderUtils.loadImageDefault(_activity));
                        userName = user.getCnName();
                        tv_name.setText(userName);
                        iv_gender.setImageResource(user.getSexIconRes());
                        tv_location.setText(user.getCity());

                        // This is an exact, case-sensitive match; calling equals on the literal
                        // also handles a null user type.
                        if ("Artists".equals(user.getUserType())) {

                            tv_isArt.setVisibility(View.VISIBLE);
                        }

                        /**
                         * 空间
                         */
                        SpaceDetailResult space = result.getSpace();
                        spaceId = space.getObjectId();
                        tv_mainCategory.setText(space.getMainCategoryString());
                        String secondCategory = space.getSecondaryCategoryString();

                        // The secondary category view is shown only when the string is non-empty;
                        // otherwise it keeps its layout visibility.
                        if (!StringUtils.isEmpty(secondCategory)) {

                            tv_secondCategory.setVisibility(View.VISIBLE);
                            tv_secondCategory.setText(secondCategory);
                        }

                        /**
                         * 历史通告信息
                         */
                        int postCount = user.getPostCount();
                        // With a post count of 0 the post section stays hidden, so its click
                        // handler cannot be reached.
                        if (postCount > 0) {

                            ll_post.setVisibility(View.VISIBLE);
                            tv_historyPost.setText("历史通告：" + postCount);
                            tv_postInfoDetail.setText("成功：" + user.getSuccessfulPostCount() + "    参演人数：" + user.getShowPersonNumber());
                        }

                        /**
                         * 人脉
                         */
                        tv_friendCount.setText(String.valueOf(user.getMemberCount()));
                        // The contact totals are always written, while the common-friend section
                        // below depends on its count.
                        tv_friendDetail.setText("普通：" + user.getMemberCountAmongContacts() + "    艺人：" + user.getPlayerCountAmongContacts());
                        int friendCount = user.getCommonFriendCount();
                        // Friends are appended without clearing, since this page loads only once
                        // per onPageStart.
                        if (friendCount > 0) {

                            ll_friend.setVisibility(View.VISIBLE);
                            tv_friendCommon.setText(String.valueOf(friendCount));

                            dataList.addAll(user.getCommonFriends());
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }

            @Override
            public void onDataEmpty(String s) {

            }

            @Override
            public void onDataEnd(String s) {

            }
        });
    }

    @Click(R.id.ll_post)
    void ll_postClick() {

        // Sends the id from the extra, not an id read from the loaded user.
        PostHistoryRecordActivity_.intent(_activity).userId(memberId).start();
    }

    @Click(R.id.btn_2SpaceDetail)
    void btn_2SpaceDetailClick() {

        // Uses the name and space id saved by the last successful load.
        SpaceDetailActivity_.intent(_activity).title(userName).spaceId(spaceId).start();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // Shows only the first menu item, with the home icon; returning true lets the menu
        // display.
        menu.findItem(R.id.menuItem1).setIcon(R.mipmap.title_index).setVisible(true);
        menu.findItem(R.id.menuItem2).setVisible(false);

        return true;
    }

}
