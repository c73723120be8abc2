/*
 * Builds the home screen from one network response. Once the views are bound, onPageStart sets up
 * pull to refresh, the banner and a three-column grid for small videos, then requests the "index"
 * data through the hosting MainActivity. A successful response is parsed into HomeResult and fills
 * the banner, the category member rows, the videos and the certified stars, in that order. Each of
 * these clears its container before inflating new items, so a refresh replaces rather than
 * appends. Each navigation from the page first calls isUserLogout(true, false) on the activity and
 * goes on only when that returns false.
 */
package mm.com.yanketianxia.android.fragment;

import android.app.Fragment;
import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

import mm.com.yanketianxia.android.R;
import mm.com.yanketianxia.android.activity.CertificationStarActivity_;
import mm.com.yanketianxia.android.activity.CommonWebViewActivity;
import mm.com.yanketianxia.android.activity.CommonWebViewActivity_;
import mm.com.yanketianxia.android.activity.MainActivity;
import mm.com.yanketianxia.android.activity.MemberListActivity_;
import mm.com.yanketianxia.android.activity.OneStopServiceActivity_;
import mm.com.yanketianxia.android.activity.PostRecordActivity_;
import mm.com.yanketianxia.android.activity.PublishInformActivity_;
import mm.com.yanketianxia.android.activity.SearchArtistActivity_;
import mm.com.yanketianxia.android.activity.SpaceDetailActivity_;
import mm.com.yanketianxia.android.adapter.RvHomeVideoSmallAdapter;
import mm.com.yanketianxia.android.bean.banner.BannerBean;
import mm.com.yanketianxia.android.bean.home.HomeCategoryResult;
import mm.com.yanketianxia.android.bean.home.HomeResult;
import mm.com.yanketianxia.android.bean.home.HomeStarResult;
import mm.com.yanketianxia.android.bean.home.HomeVideoResult;
import mm.com.yanketianxia.android.bean.star.StarBean;
import mm.com.yanketianxia.android.bean.video.VideoBean;
import mm.com.yanketianxia.android.listener.OnRecyclerViewItemClickListener;
import mm.com.yanketianxia.android.net.NetResultOperate;
import mm.com.yanketianxia.android.utils.CommUtils;
import mm.com.yanketianxia.android.utils.ImageLoaderUtils;
import mm.com.yanketianxia.android.utils.JsonUtils;
import mm.com.yanketianxia.android.utils.StringUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_main_home)
public class MainHomeFragment extends Fragment {

    /**
     * Host activity, cast once in onPageStart; every setup method and click handler goes through
     * it, so a host that is not a MainActivity fails at that cast.
     */
    private MainActivity _activity;

    /**
     * Latest banner data; kept in a field because the banner click listener set up in initBanner
     * looks up the clicked position here at click time.
     */
    private List<BannerBean> bannerBeanList;
    /**
     * Backing list created once in initRecyclerView and handed to the small video adapter;
     * showVideo clears and refills this same instance instead of assigning a new list, and the
     * item click listener reads from it by position.
     */
    private List<VideoBean> videoSmallList;

    private RvHomeVideoSmallAdapter videoSmallAdapter;

    @ViewById(R.id.swipeRefreshView) SwipeRefreshLayout swipeRefreshView;
    @ViewById(R.id.bannerView) Banner bannerView;
    @ViewById(R.id.ll_homeMemberList) LinearLayout ll_homeMemberList;
    @ViewById(R.id.tv_videoTitle) TextView tv_videoTitle;
    @ViewById(R.id.ll_videoBig) LinearLayout ll_videoBig;
    @ViewById(R.id.rv_videoSmall) RecyclerView rv_videoSmall;
    @ViewById(R.id.tv_officialStarTitle) TextView tv_officialStarTitle;
    @ViewById(R.id.ll_officialStarLine1) LinearLayout ll_officialStarLine1;
    @ViewById(R.id.ll_officialStarLine2) LinearLayout ll_officialStarLine2;

    @AfterViews
    void onPageStart() {
        // Assigned before the init calls below, which all use it.
        _activity = (MainActivity) getActivity();
        //初始化
        initSwipeRefreshView();
        initBanner();
        initRecyclerView();

        // Runs after initRecyclerView so that showVideo finds videoSmallList and its adapter
        // already created.
        loadData();
    }

    private void initRecyclerView() {
        //初始化视频
        videoSmallList = new ArrayList<>();
        videoSmallAdapter = new RvHomeVideoSmallAdapter(_activity, videoSmallList);

        // Small videos are laid out three per row, and the grid is kept out of nested scrolling
        // with its parent.
        rv_videoSmall.setLayoutManager(new GridLayoutManager(_activity, 3));
        rv_videoSmall.setAdapter(videoSmallAdapter);
        rv_videoSmall.setNestedScrollingEnabled(false);
    }

    private void initSwipeRefreshView() {
        //swipeRefreshLayout设置
        CommUtils.initSwipeRefresh(swipeRefreshView);
        swipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull to refresh simply repeats the full home page request.
                loadData();
            }
        });
    }

    private void loadData() {
        _activity.getNetRefresh(_activity, "index", swipeRefreshView, true,
                new NetResultOperate() {
                    @Override
                    public void onSuccess(String result) {
                        // The spinner is stopped and the page rebuilt only for a non-null result;
                        // the empty, end and token callbacks do nothing here.
                        if(result != null) {
                            swipeRefreshView.setRefreshing(false);
                            //处理结果
                            handleNetResult(result);
                        }
                    }

                    @Override
                    public void onDataEmpty(String result) {}

                    @Override
                    public void onDataEnd(String result) {}

                    @Override
                    public void onTokenOfNoAvail(int code, String msg, Context context) {}
                });
    }

    private void handleNetResult(String result) {
        // Each section method below reads one part of the parsed bean, and they run in this fixed
        // order on every load.
        HomeResult bean = JsonUtils.parseJsonString(result, HomeResult.class);
        //轮播条
        showBanner(bean);
        //展示用户列表
        showMemberList(bean);
        //视频展示
        showVideo(bean);
        //官方认证明星
        showOfficialStar(bean);
    }

    private void showOfficialStar(HomeResult bean) {
        // Only the first certified star group is shown; when the list is empty the section keeps
        // whatever it showed before.
        List<HomeStarResult> starResultList = bean.getDaren();
        if(starResultList.size() > 0) {
            HomeStarResult starResult = starResultList.get(0);
            //标题
            tv_officialStarTitle.setText(starResult.getCatagoryname());
            //下面两行明星
            showOfficialStarSub(starResult.getRecommend1(), ll_officialStarLine1);
            showOfficialStarSub(starResult.getRecommend2(), ll_officialStarLine2);
        }
    }

    private void showOfficialStarSub(List<StarBean> starList, LinearLayout whichLine) {
        // Clearing first keeps a refresh from appending a second copy of the row.
        whichLine.removeAllViews();
        // The loop variable is final so each click listener captures its own star.
        for(final StarBean star: starList) {
            View rl_star = LayoutInflater.from(_activity).inflate(R.layout.item_home_official_star, null);
            ImageView iv_cover = (ImageView) rl_star.findViewById(R.id.iv_cover);
            TextView tv_name = (TextView) rl_star.findViewById(R.id.tv_name);
            //加载图片
            ImageLoader.getInstance().displayImage(star.getIcon(), iv_cover, ImageLoaderUtils.loadImage(_activity, 35, R.mipmap.memberlist_placeholder));
            //名字
            tv_name.setText(star.getName());
            rl_star.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //去用户主页
                    if (!_activity.isUserLogout(true, false)) {
                        // Opens the star's space page with the star's name as title.
                        SpaceDetailActivity_.intent(_activity).spaceId(star.getSpaceId())
                                .title(star.getName()).start();
                    }
                }
            });
            whichLine.addView(rl_star);
        }
    }

    private void showVideo(HomeResult bean) {
        List<HomeVideoResult> videoResultList = bean.getVideo();
        // As with the star section, only the first video group is used, and an empty list leaves
        // the previous videos in place.
        if(videoResultList.size() > 0) {
            //大视频
            ll_videoBig.removeAllViews();

            HomeVideoResult videoResult = videoResultList.get(0);
            tv_videoTitle.setText(videoResult.getCatagoryname());

            List<VideoBean> videoBigList = videoResult.getIndexvideoLarge();
            for (final VideoBean videoBig : videoBigList) {
                View rl_videoBigItem = LayoutInflater.from(_activity).inflate(R.layout.item_home_video_big, null);
                ImageView iv_videoCover = (ImageView) rl_videoBigItem.findViewById(R.id.iv_videoCover);
                TextView tv_videoName = (TextView) rl_videoBigItem.findViewById(R.id.tv_videoName);
                //封面图片
                ImageLoader.getInstance().displayImage(videoBig.getIcon(), iv_videoCover, ImageLoaderUtils.loadImageDefault(_activity));
                //视频名字
                tv_videoName.setText(videoBig.getName());
                //视频链接
                iv_videoCover.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(!_activity.isUserLogout(true, false)) {
                            // Only the cover image is clickable; it opens the video URL in the
                            // shared web view page in video mode, with the right menu shown and
                            // the video's space id passed along.
                            CommonWebViewActivity_.intent(_activity)
                                    .isNotFromScheme(true)
                                    .pageUrl(videoBig.getVideourl())
                                    .whichPage(CommonWebViewActivity.Page_ShowVideo)
                                    .isShowRightMenu(true)
                                    .spaceId(videoBig.getSpaceId())
                                    .start();
                        }
                    }
                });
                ll_videoBig.addView(rl_videoBigItem);
            }

            //小视频
            videoSmallList.clear();
            // Refilled in place and followed by notifyDataSetChanged so the grid redraws with the
            // new items.
            videoSmallList.addAll(videoResult.getIndexvideorowSmall());
            videoSmallAdapter.notifyDataSetChanged();
            //具体点击的视频
            videoSmallAdapter.setOnRecyclerViewItemClickListener(new OnRecyclerViewItemClickListener() {
                @Override
                public void onClick(int pos) {
                    // The listener is set again on every load; it reads videoSmallList at click
                    // time, so a position refers to the list currently shown.
                    if(!_activity.isUserLogout(true, false)) {
                        CommonWebViewActivity_.intent(_activity)
                                .isNotFromScheme(true)
                                .pageUrl(videoSmallList.get(pos).getVideourl())
                                .whichPage(CommonWebViewActivity.Page_ShowVideo)
                                .isShowRightMenu(true)
                                .spaceId(videoSmallList.get(pos).getSpaceId())
                                .start();
                    }
                }
                @Override
                public void onLongClick(int pos) {}
            });
        }
    }

    private void showMemberList(HomeResult bean) {
        // Five row backgrounds, reused in turn by the modulo below.
        int[] imgBackgroundArray = new int[]{
                R.mipmap.index_bgone,
                R.mipmap.index_bgtwo,
                R.mipmap.index_bgthree,
                R.mipmap.index_bgfour,
                R.mipmap.index_bgfive};

        List<HomeCategoryResult> categoryResultList = bean.getFenlei();
        // Cleared before the loop so a refresh replaces the category rows.
        ll_homeMemberList.removeAllViews();
        //添加用户列表
        for(int i = 0; i < categoryResultList.size(); i++) {
            final HomeCategoryResult res = categoryResultList.get(i);
            RelativeLayout rl_memberItem = (RelativeLayout) LayoutInflater.from(_activity)
                    .inflate(R.layout.item_home_member_list, null);
            // Cycles the backgrounds by position, e.g. the seventh category (i = 6) uses 6 % 5 =
            // 1, the second image.
            rl_memberItem.setBackgroundResource(imgBackgroundArray[i%5]);
            TextView tv_memberItemTitle = (TextView) rl_memberItem.findViewById(R.id.tv_memberItemTitle);
            LinearLayout ll_toAllBtn = (LinearLayout) rl_memberItem.findViewById(R.id.ll_toAllBtn);
            TextView tv_toMore = (TextView) rl_memberItem.findViewById(R.id.tv_toMore);
            LinearLayout ll_memberList = (LinearLayout) rl_memberItem.findViewById(R.id.ll_memberList);
            //标签
            tv_memberItemTitle.setText(res.getName());
            tv_toMore.setText(res.getMore());
            ll_toAllBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String name = res.getName();
                    if (!_activity.isUserLogout(true, false)) {
                        //去明星认证
                        if("\u8ba4\u8bc1\u660e\u661f".equals(name)){
                            // One fixed category name leads to the star certification page; any
                            // other non-empty name opens the member list filtered to that
                            // category, and an empty name does nothing.
                            CertificationStarActivity_.intent(_activity).start();
                        } else {
                            //去用户列表
                            if (!StringUtils.isEmpty(name)) {
                                MemberListActivity_.intent(_activity).isNotFromScheme(true).searchCategory(name).start();
                            }
                        }
                    }
                }
            });
            ll_homeMemberList.addView(rl_memberItem);
            //用户列表
            List<StarBean> starList = res.getSub();
            // Each category row carries its own member strip, filled from that category's sub
            // list.
            ll_memberList.removeAllViews();
            for (final StarBean star: starList) {
                View rl_starItem = LayoutInflater.from(_activity).inflate(R.layout.item_home_member, null);
                ImageView iv_starCover = (ImageView) rl_starItem.findViewById(R.id.iv_starCover);
                TextView tv_starName = (TextView) rl_starItem.findViewById(R.id.tv_starName);
                ImageView iv_vipStatus = (ImageView) rl_starItem.findViewById(R.id.iv_vipStatus);

                //图片加载
                ImageLoader.getInstance().displayImage(star.getIcon(), iv_starCover,
                        ImageLoaderUtils.loadImageWithCustomImage(_activity, R.mipmap.memberlist_placeholder));
                //名字
                tv_starName.setText(star.getName());
                //认证
                String isVip = star.getVip();
                // The badge shows only for the exact value "v"; null or any other value hides it.
                if("v".equals(isVip)) {
                    iv_vipStatus.setVisibility(View.VISIBLE);
                } else {
                    iv_vipStatus.setVisibility(View.GONE);
                }
                //链接
                rl_starItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //去用户主页
                        if (!_activity.isUserLogout(true, false)) {
                            SpaceDetailActivity_.intent(_activity).spaceId(star.getSpaceId())
                                    .title(star.getName()).start();
                        }
                    }
                });
                ll_memberList.addView(rl_starItem);
            }
        }
    }

    private void showBanner(HomeResult bean) {
        // Stored before the banner restarts so that clicks index into the list being displayed.
        bannerBeanList = bean.getBanner();
        bannerView.setImages(bannerBeanList);
        bannerView.start();
    }

    private void initBanner() {
        // Common banner setup comes from the activity; a click opens the clicked item's URL
        // through startActivityByUri.
        _activity.initCommBanner(bannerView);
        bannerView.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                if (!_activity.isUserLogout(true, false)) {
                    _activity.startActivityByUri(bannerBeanList.get(position).getUrl());
                }
            }
        });
    }

    @Click({R.id.rl_2SearchArtist})
    void rl_2SearchArtistClick() {
        // Each button handler below follows the same pattern: check the login state through the
        // activity, then start one activity with no extras.
        if(!_activity.isUserLogout(true, false)) {
            SearchArtistActivity_.intent(_activity).start();
        }
    }

    @Click({R.id.iBtn_service})
    void iBtn_serviceClick() {
        if(!_activity.isUserLogout(true, false)) {
            OneStopServiceActivity_.intent(_activity).start();
        }
    }

    @Click({R.id.iBtn_sendInform})
    void iBtn_sendInformClick() {
        if(!_activity.isUserLogout(true, false)) {
            PublishInformActivity_.intent(_activity).start();
        }
    }

    @Click({R.id.iBtn_informRecord})
    void iBtn_informRecordClick() {
        if(!_activity.isUserLogout(true, false)) {
            PostRecordActivity_.intent(_activity).start();
        }
    }

    @Click({R.id.ll_toAllMember})
    void ll_toAllMemberClick() {
        // Both the link area and the see-all row open the same unfiltered member list.
        rl_toSeeAllMemberClick();
    }

    @Click({R.id.rl_toSeeAllMember})
    void rl_toSeeAllMemberClick() {
        //去用户列表
        if (!_activity.isUserLogout(true, false)) {
            MemberListActivity_.intent(_activity).isNotFromScheme(true).start();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Auto play runs only while the fragment is started and is stopped again in onStop.
        bannerView.startAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        bannerView.stopAutoPlay();
    }

}
