/*
 * Shows one space's detail page. After the views are bound, it sets up the fading title bar and
 * the banner, then fetches space/{spaceId}. The parsed result is passed to a chain of show
 * methods, and each one reveals its section only when the result holds data for it. Loaded values
 * are kept in fields so the click handlers can act on them later: the owner, the videos, the
 * programme names, the history lines, the banner URLs and the collection state. The section
 * headers open follow-up screens, the collection button toggles through a POST and adjusts its
 * count locally, and the bottom buttons start a chat or an order for the owner.
 */
package mm.com.yanketianxia.android.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

import mm.com.yanketianxia.android.R;
import mm.com.yanketianxia.android.bean.comment.CommentBean;
import mm.com.yanketianxia.android.bean.photo.PhotoBean;
import mm.com.yanketianxia.android.bean.post.ApplyInfoBean;
import mm.com.yanketianxia.android.bean.programme.ProgrammeBean;
import mm.com.yanketianxia.android.bean.space.SpaceDetailResult;
import mm.com.yanketianxia.android.bean.user.UserInfoBean;
import mm.com.yanketianxia.android.bean.video.VideoBean;
import mm.com.yanketianxia.android.net.NetResultOperate;
import mm.com.yanketianxia.android.ui.FlowLayout;
import mm.com.yanketianxia.android.ui.ObservableScrollView;
import mm.com.yanketianxia.android.ui.UICategoryMain;
import mm.com.yanketianxia.android.ui.UICategorySecond;
import mm.com.yanketianxia.android.ui.UIDetailPersonalInfoItemInSpace;
import mm.com.yanketianxia.android.ui.UIShowExperienceItem;
import mm.com.yanketianxia.android.utils.AppUtils;
import mm.com.yanketianxia.android.utils.CMELog;
import mm.com.yanketianxia.android.utils.CMEToast;
import mm.com.yanketianxia.android.utils.DateUtilsCME;
import mm.com.yanketianxia.android.utils.ImageLoaderUtils;
import mm.com.yanketianxia.android.utils.JsonUtils;
import mm.com.yanketianxia.android.utils.MoneyUtils;
import mm.com.yanketianxia.android.utils.StringUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 空间详情
 */
@EActivity(R.layout.activity_space_detail)
public class SpaceDetailActivity extends AppBaseActivity {
    /**
     * Holds this activity as a context for adapters, intents and inner listeners; it is assigned
     * at the start of onPageStart, so it is null until the views are bound.
     */
    private SpaceDetailActivity _activity;
    private List<PhotoBean> bannerBeanList;
    private List<VideoBean> videoList;
    /**
     * These lists are filled during loading and read later by click handlers. They stay null when
     * the matching data is absent, which is why those handlers check for null first.
     */
    private ArrayList<String> bannerImgList, programmeNameList, historyStoryList;
    /**
     * Collection state from the server; the collection button flips it, and changeCollectionStatus
     * turns it into the icon and the counter.
     */
    private boolean isAlreadyCollection;
    private int collectionCount;
    /**
     * Both fields receive the same owner object from the result. person is used by the member,
     * comment and order actions, and mSpaceOwner by the base info, share and chat actions.
     */
    private UserInfoBean person, mSpaceOwner;
    /**
     * Set from the loaded result and passed unchanged to the order screen.
     */
    private String mainCategoryString;
    private LayoutInflater inflater;

    @Extra
    String title = "";

    @Extra
    long spaceId;

    @ViewById
    Banner bannerView;

    @ViewById
    LinearLayout ll_categoryLabel, ll_programmeLabel, ll_secondCategory, ll_historyLabel, ll_historyContent, ll_detailInfoLabel, ll_mainCategory,
            ll_payRange, ll_videoLabel, ll_introductionLabel, ll_commentLabel, ll_commentIcon, ll_oneWord, ll_detailInfoContent;

    @ViewById
    RelativeLayout rl_bottomBtn, rl_title, rl_videoLayout, rl_video1, rl_video2, rl_commentLayout, rl_programmeContent;
    @ViewById
    ImageView iv_aboveCategoryDivider, iv_aboveOneWordDivider, iv_gender, iv_collectionStatus, iv_publisherCover, iv_divider;

    @ViewById
    TextView tv_name, tv_location, tv_tag, tv_likeCount, tv_countYanke, tv_generalCount, tv_artCount, tv_commonCount, tv_programmeCount,
            tv_payRange, tv_introduction, tv_commentCount, tv_commentContent, tv_date, tv_source, tv_publisher, tv_oneWord, tv_collectionCunt, tv_videoCount;

    @ViewById
    ImageButton iBtn_back;

    @ViewById
    ObservableScrollView osv_content;

    @ViewById
    HorizontalScrollView hsv_commentIcon;

    @ViewById
    RatingBar ratingBar;

    @ViewById
    FlowLayout flowLayout;

    /**
     * Height in pixels of the top image area, used as the scroll distance over which the title bar
     * fades in. It is a float so that the scroll ratio is not integer division.
     */
    private float heightTopImage = 0;
    /**
     * Current title bar opacity. It starts at 0, so the bar is hidden and the back button fully
     * shown until the user scrolls.
     */
    private float alphaTitleBar = 0;

    /**
     * Defaults to empty so that sharing before loading, or for a space without a bio, falls back
     * to the fixed share text.
     */
    private String oneWord = "";

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Shows only the first menu item with the "more" icon and hides the second; returning true
        // keeps the menu displayed.
        MenuItem item = menu.findItem(R.id.menuItem1);
        item.setVisible(true).setIcon(R.mipmap.title_more);
        MenuItem item2 = menu.findItem(R.id.menuItem2);
        item2.setVisible(false);
        return true;
    }

    @AfterViews
    void onPageStart() {
        _activity = SpaceDetailActivity.this;
        // Must be read before the scroll listener is registered, because the listener divides by
        // it; while it is still 0, the ratio would not be a usable opacity.
        heightTopImage = getResources().getDimensionPixelOffset(R.dimen.size_heightSpaceTopImage);
        // Applies the initial opacities at once, so the page opens with an invisible title bar and
        // an opaque back button.
        rl_title.setAlpha(alphaTitleBar);
        iBtn_back.setAlpha(1.0f - alphaTitleBar);
        inflater = LayoutInflater.from(_activity);
        setTitle(_activity, title, new OnNavigationBtnClickListener() {
            @Override
            public void navigationClick() {
                iBtn_backClick();
            }

            @Override
            public void menuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menuItem1:
                        // Only the first two rows of the dialog have actions: sharing reuses the
                        // share button handler, and the second row opens a chat with the fixed
                        // support account.
                        showMultipleSelectDialog(true, "操作", "分享", "联系客服", null, null, new OnMultipleSelectDialogBtnClickListener() {
                            @Override
                            public void onLine1BtnClick() {
                                ll_shareBtnClick();
                            }

                            @Override
                            public void onLine2BtnClick() {
                                YKChatActivity_.intent(_activity).userName("演客客服").chatName("kefu001").start();
                            }

                            @Override
                            public void onLine3BtnClick() {

                            }

                            @Override
                            public void onLine4BtnClick() {

                            }
                        });
                        break;
                }
            }
        });

        osv_content.setOnMyScollChangedListener(new ObservableScrollView.OnMyScrollChangedListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                // The opacity is the scroll offset as a fraction of the top image height, and the
                // back button gets the complement. For example, with a 600px image, scrolling to y
                // = 300 gives a title bar at 0.5 and a back button at 0.5.
                alphaTitleBar = y / heightTopImage;
                rl_title.setAlpha(alphaTitleBar);
                iBtn_back.setAlpha(1.0f - alphaTitleBar);
            }
        });

        // The banner is configured before loading so that showBanner only needs to supply the
        // images and start it.
        initBanner();
        loadData();
    }

    private void initBanner() {
        initCommBanner(bannerView);
        bannerView.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // bannerImgList is built only when the photo list is non-empty, so clicks before
                // loading or on an empty banner do nothing.
                if (bannerImgList != null) {
                    Intent intent = new Intent(_activity, ImageBrowserActivity_.class);
                    intent.putStringArrayListExtra("imgList", bannerImgList);
                    intent.putExtra("index", position);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Issues a single GET for this space. Every section of the page is filled from the one
     * response in onSuccess; the empty-data and end-of-data callbacks do nothing.
     */
    private void loadData() {
        getNetLoading(_activity, "space/" + spaceId, new NetResultOperate() {
            @Override
            public void onSuccess(String content) {
                CMELog.log("details -> " + content);
                if (content != null) {
                    SpaceDetailResult result = JsonUtils.parseJsonString(content, SpaceDetailResult.class);
                    // Kept for the order button, which needs the category string from this
                    // response.
                    mainCategoryString = result.getMainCategoryString();
                    // 基本信息
                    person = result.getOwner();
                    isAlreadyCollection = result.isCollectioned();
                    collectionCount = result.getCollectionCount();
                    tv_collectionCunt.setText(String.valueOf(collectionCount));
                    // false means only the icon is updated here; the count was just set from the
                    // server value and must not be incremented or decremented.
                    changeCollectionStatus(false);
                    // 轮播图
                    showBanner(result);
                    // 基本信息
                    showBaseInfo(result);
                    // 一句话
                    showOneWord(result);
                    // 分类
                    showCategory(result);
                    // 收费范围
                    showMoneyRange(result);
                    // 体验故事
                    showHistoryStory(result);
                    // 视频
                    showVideo(result);
                    // 节目
                    showProgramme(result);
                    // 简介
                    showIntroduction(result);
                    // 个人资料
                    showDetailInfo(result);
                    // 评论
                    showComment(result);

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
     * Adds one row per personal detail that is present, in a fixed order: company, school, height,
     * weight and measurements.
     */
    private void showDetailInfo(SpaceDetailResult result) {
        String company = result.getCompany();
        String school = result.getSchool();
        long height = result.getHeight();
        long weight = result.getWeight();
        long chestCircum = result.getChestCircum();
        long waistLine = result.getWaistLine();
        long hipLine = result.getHipLine();
        // The section is shown if at least one row would be added. Measurements count only when
        // all three are positive. For example, with empty company and school, zero height and
        // weight, a positive chest and waist but hip 0, nothing qualifies and the section stays
        // hidden.
        if (!(StringUtils.isEmpty(company) && StringUtils.isEmpty(school) && height <= 0 && weight <= 0 && !(chestCircum > 0 && waistLine > 0 && hipLine > 0))) {
            ll_detailInfoLabel.setVisibility(View.VISIBLE);
            ll_detailInfoContent.setVisibility(View.VISIBLE);
            if (!StringUtils.isEmpty(company)) {
                UIDetailPersonalInfoItemInSpace uiView = new UIDetailPersonalInfoItemInSpace(_activity);
                uiView.init("公司院团", company);
                ll_detailInfoContent.addView(uiView);
            }
            if (!StringUtils.isEmpty(school)) {
                UIDetailPersonalInfoItemInSpace uiView = new UIDetailPersonalInfoItemInSpace(_activity);
                uiView.init("毕业学校", school);
                ll_detailInfoContent.addView(uiView);
            }
            // Height and weight are shown only when positive, so a 0 from the server is treated as
            // unset.
            if (height > 0) {
                UIDetailPersonalInfoItemInSpace uiView = new UIDetailPersonalInfoItemInSpace(_activity);
                uiView.init("身高", height + " cm");
                ll_detailInfoContent.addView(uiView);
            }
            if (weight > 0) {
                UIDetailPersonalInfoItemInSpace uiView = new UIDetailPersonalInfoItemInSpace(_activity);
                uiView.init("体重", weight + " Kg");
                ll_detailInfoContent.addView(uiView);
            }
            // The three measurements form a single "chest-waist-hip" row, e.g. 84-62-88, and are
            // omitted unless all three are positive.
            if (chestCircum > 0 && waistLine > 0 && hipLine > 0) {
                UIDetailPersonalInfoItemInSpace uiView = new UIDetailPersonalInfoItemInSpace(_activity);
                uiView.init("三围", chestCircum + "-" + waistLine + "-" + hipLine);
                ll_detailInfoContent.addView(uiView);
            }
        }
    }

    /**
     * The counter shows the total number of videos, but at most the first two are previewed. The
     * full list is kept for the video list screen and the two preview click handlers.
     */
    private void showVideo(SpaceDetailResult result) {
        videoList = result.getVideo();
        if (videoList != null && videoList.size() > 0) {
            int videoCount = videoList.size();
            tv_videoCount.setText(String.valueOf(videoCount));
            ll_videoLabel.setVisibility(View.VISIBLE);
            rl_videoLayout.setVisibility(View.VISIBLE);
            rl_video1.setVisibility(View.VISIBLE);
            ImageView videoCover1 = (ImageView) rl_video1.findViewById(R.id.iv_videoCover);
            ImageLoader.getInstance().displayImage(videoList.get(0).getThumbnailUrl(),
                    videoCover1, ImageLoaderUtils.loadImage(_activity, 0, R.mipmap.space_video_bg));
            TextView videoName1 = (TextView) rl_video1.findViewById(R.id.tv_videoName);
            videoName1.setText(videoList.get(0).getVideoName());
            // The second preview stays hidden with a single video, which keeps rl_video2Click,
            // reading index 1, unreachable in that case.
            if (videoCount > 1) {
                rl_video2.setVisibility(View.VISIBLE);
                ImageView videoCover2 = (ImageView) rl_video2.findViewById(R.id.iv_videoCover);
                ImageLoader.getInstance().displayImage(videoList.get(1).getThumbnailUrl(),
                        videoCover2, ImageLoaderUtils.loadImage(_activity, 0, R.mipmap.space_video_bg));
                TextView videoName2 = (TextView) rl_video2.findViewById(R.id.tv_videoName);
                videoName2.setText(videoList.get(1).getVideoName());
            }
        }
    }

    /**
     * Fills the four counters from the owner bean; it is called from showBaseInfo only after the
     * owner has been checked for null.
     */
    private void showMemberCount(UserInfoBean user) {
        int memberCount = user.getMemberCount();
        int generalCount = user.getMemberCountAmongContacts();
        int artCount = user.getPlayerCountAmongContacts();
        tv_countYanke.setText(String.valueOf(memberCount));
        tv_generalCount.setText(String.valueOf(generalCount));
        tv_artCount.setText(String.valueOf(artCount));
        tv_commonCount.setText(String.valueOf(user.getCommonFriendCount()));
    }

    private void showMoneyRange(SpaceDetailResult result) {
        long payRangeMin = result.getPayRange();
        long payRangeMax = result.getPayRangeMax();
        // The range is shown only when both ends are positive; a space with just a minimum, or
        // just a maximum, hides the row.
        if (payRangeMax > 0 && payRangeMin > 0) {
            ll_payRange.setVisibility(View.VISIBLE);
            tv_payRange.setText("￥ " + MoneyUtils.formatMoney(payRangeMin, false) + "-" + MoneyUtils.formatMoney(payRangeMax, false));
        }
    }

    /**
     * Fills the name, gender icon, city, space type tag and view count, then decides whether the
     * bottom action bar appears. Nothing is shown when the result has no owner.
     */
    private void showBaseInfo(SpaceDetailResult result) {
        mSpaceOwner = result.getOwner();
        if (mSpaceOwner != null) {
            tv_name.setText(mSpaceOwner.getCnName());

            int genderIconRes = mSpaceOwner.getSexIconRes();
            // A resource id of 0 means there is no gender icon, so the icon stays hidden.
            if (genderIconRes != 0) {
                iv_gender.setVisibility(View.VISIBLE);
                iv_gender.setImageResource(genderIconRes);
            }
            tv_location.setText(mSpaceOwner.getCity());
            AppUtils.showSpaceType(_activity, tv_tag, result.getSpaceType());
            tv_likeCount.setText("人气：" + result.getPageViewCount());

            // The bottom buttons are hidden only when the stored user id equals the owner's id, so
            // owners do not message or order themselves. When there is no stored id, they are
            // shown.
            Long myUserId = spUtils.getUserInfo().getObjectId();
            if (myUserId != null) {
                if (myUserId.equals(mSpaceOwner.getObjectId())) {
                    rl_bottomBtn.setVisibility(View.GONE);
                } else {
                    rl_bottomBtn.setVisibility(View.VISIBLE);
                }
            } else {
                rl_bottomBtn.setVisibility(View.VISIBLE);
            }
            showMemberCount(mSpaceOwner);
        }
    }

    /**
     * Shows only the single evaluation included in the result, while the counter shows the total
     * evaluation count from the result. The whole block stays hidden when the result has no
     * evaluation.
     */
    private void showComment(SpaceDetailResult result) {
        iv_divider.setVisibility(View.GONE);
        CommentBean comment = result.getEvaluation();
        if (comment != null) {
            ll_commentLabel.setVisibility(View.VISIBLE);
            rl_commentLayout.setVisibility(View.VISIBLE);
            tv_commentCount.setText(String.valueOf(result.getEvaluationCount()));
            String evaluation = comment.getEvaluation();
            if (!StringUtils.isEmpty(evaluation)) {
                tv_commentContent.setVisibility(View.VISIBLE);
                tv_commentContent.setText(evaluation);
            }
            List<String> imgList = comment.getImgs();
            if (imgList != null && imgList.size() > 0) {
                hsv_commentIcon.setVisibility(View.VISIBLE);
                for (String img : imgList) {
                    // Each thumbnail is inflated with attachToRoot false so that the container's
                    // layout params apply, and is then added explicitly. The same item is inflated
                    // once per image URL.
                    ImageView imgView = (ImageView) inflater.inflate(R.layout.item_comment_img,
                            ll_commentIcon, false);
                    ImageLoader.getInstance().displayImage(img, imgView,
                            ImageLoaderUtils.loadImageDefault(_activity));
                    ll_commentIcon.addView(imgView);
                }
            }
            ratingBar.setRating(comment.getScore());
            tv_source.setText(comment.getEvaluationTypeString());
            tv_source.setTextColor(getResources().getColor(comment.getEvaluationTypeRes()));
            // Creation time is formatted as a two-digit year plus month, day, hour and minute.
            tv_date.setText(DateUtilsCME.formatDate(comment.getCreationTime(), "yy年M月d日 HH:mm"));

            UserInfoBean user = comment.getPublisher();
            if (user != null) {
                tv_publisher.setText(user.getCnName());
                ImageLoader.getInstance().displayImage(user.getAvatar(), iv_publisherCover,
                        ImageLoaderUtils.loadImageWithCustomRoundCorner(_activity, 20));
            }
        }
    }

    private void showOneWord(SpaceDetailResult result) {
        oneWord = result.getBio();
        if (!StringUtils.isEmpty(oneWord)) {
            ll_oneWord.setVisibility(View.VISIBLE);
            iv_aboveOneWordDivider.setVisibility(View.VISIBLE);
            tv_oneWord.setText(oneWord);
        }
    }

    /**
     * Splits the story on newlines. Every line is kept for the full history screen, but only the
     * first seven become rows here. For example, a ten-line story shows seven rows, and tapping
     * the header passes all ten.
     */
    private void showHistoryStory(SpaceDetailResult result) {
        String historyStory = result.getHistoryStory();
        if (!StringUtils.isEmpty(historyStory)) {
            ll_historyLabel.setVisibility(View.VISIBLE);
            ll_historyContent.setVisibility(View.VISIBLE);
            historyStoryList = new ArrayList<>();
            String[] historyStoryArray = historyStory.split("\n");
            for (int i = 0; i < historyStoryArray.length; i++) {
                historyStoryList.add(historyStoryArray[i]);
                if (i < 7) {
                    UIShowExperienceItem item = new UIShowExperienceItem(_activity);
                    item.setContext(historyStoryArray[i]);
                    ll_historyContent.addView(item);
                }
            }
        }
    }

    private void showIntroduction(SpaceDetailResult result) {
        String introduction = result.getIntroduction();
        if (!StringUtils.isEmpty(introduction)) {
            ll_introductionLabel.setVisibility(View.VISIBLE);
            tv_introduction.setVisibility(View.VISIBLE);
            tv_introduction.setText(introduction);
        }
    }

    /**
     * Counts all programmes, renders at most the first five names as chips in the flow layout, and
     * collects every name so the header click can open the full list.
     */
    private void showProgramme(SpaceDetailResult result) {
        List<ProgrammeBean> programmeList = result.getProgramme();
        if (programmeList != null && programmeList.size() > 0) {
            ll_programmeLabel.setVisibility(View.VISIBLE);
            rl_programmeContent.setVisibility(View.VISIBLE);
            tv_programmeCount.setText(String.valueOf(programmeList.size()));
            programmeNameList = new ArrayList<>();
            for (int i = 0, len = programmeList.size(); i < len; i++) {
                if (i < 5) {
                    TextView tv = (TextView) inflater.inflate(R.layout.item_programme_in_space_detail,
                            flowLayout, false);
                    tv.setText(programmeList.get(i).getProgramName());
                    flowLayout.addView(tv);
                }
                programmeNameList.add(programmeList.get(i).getProgramName());
            }
        }
    }

    /**
     * Both category lists are dereferenced without a null check, so the result must supply lists,
     * possibly empty. The shared header appears if either list is non-empty, and each list then
     * gets its own row of views.
     */
    private void showCategory(SpaceDetailResult result) {
        List<String> mainCategoryList = result.getMainCategoryList();
        List<String> secondCategoryList = result.getSecondaryCategoryList();
        if (mainCategoryList.size() > 0 || secondCategoryList.size() > 0) {
            iv_aboveCategoryDivider.setVisibility(View.VISIBLE);
            ll_categoryLabel.setVisibility(View.VISIBLE);
        }
        if (mainCategoryList.size() > 0) {
            ll_mainCategory.setVisibility(View.VISIBLE);
            for (String main : mainCategoryList) {
                UICategoryMain mainView = new UICategoryMain(_activity);
                mainView.setContext(main);
                ll_mainCategory.addView(mainView);
            }
        }
        if (secondCategoryList.size() > 0) {
            ll_secondCategory.setVisibility(View.VISIBLE);
            for (String second : secondCategoryList) {
                UICategorySecond secondView = new UICategorySecond(_activity);
                secondView.setContext(second);
                ll_secondCategory.addView(secondView);
            }
        }
    }

    /**
     * Starts the banner even when the photo list is empty. The URL list for the image browser is
     * built only when there is at least one photo, and it keeps the order of the photos.
     */
    private void showBanner(SpaceDetailResult bean) {
        bannerBeanList = bean.getPhoto();
        if (bannerBeanList != null) {
            bannerView.setImages(bannerBeanList);
            bannerView.start();
            if (bannerBeanList.size() > 0) {
                bannerImgList = new ArrayList<>();
                for (PhotoBean photo : bannerBeanList) {
                    bannerImgList.add(photo.getPhotoUrl());
                }
            }
        }
    }

    @Click
    void ll_memberInfoClick() {
        // Does nothing until the owner has loaded.
        if (person != null) {
            MemberInfoActivity_.intent(_activity).memberId(person.getObjectId()).start();
        }
    }

    @Click
    void ll_programmeLabelClick() {
        // Opens the programme list only when showProgramme has collected at least one name.
        if (programmeNameList != null && programmeNameList.size() > 0) {
            Intent intent = new Intent(_activity, ProgrammeActivity_.class);
            intent.putStringArrayListExtra("programmeNameList", programmeNameList);
            startActivity(intent);
        }
    }

    @Click
    void ll_commentLabelClick() {
        if (person != null) {
            CommentListActivity_.intent(_activity).userId(person.getObjectId()).start();
        }
    }

    @Click
    void ll_historyLabelClick() {
        // Passes the complete list of story lines, including those beyond the seven rows shown.
        if (historyStoryList != null && historyStoryList.size() > 0) {
            Intent intent = new Intent(_activity, HistoryStoryActivity_.class);
            intent.putStringArrayListExtra("historyStoryList", historyStoryList);
            startActivity(intent);
        }
    }

    @Click
    void ll_videoLabelClick() {
        // Assumes videoList is non-null; the video header is made visible only after a non-empty
        // list has loaded. The list is copied into an array to travel as an intent extra.
        VideoBean[] videoArray = new VideoBean[videoList.size()];
        videoArray = videoList.toArray(videoArray);
        VideoListActivity_.intent(_activity).spaceId(spaceId).extra("videoArray", videoArray).start();
    }

    @Click
    void iBtn_backClick() {
        finish();
    }

    @Click
    void ll_collectionBtnClick() {
        // The endpoint is chosen from the current state: a collected space is uncollected,
        // otherwise it is collected. The state is flipped only after the server call succeeds.
        String pathUrl = isAlreadyCollection ? "space/unCollection/" : "space/collection/";
        postNetLoadingWithJson(_activity, pathUrl + spaceId, null, getString(R.string.string_loading_submitting), new NetResultOperate() {
            @Override
            public void onSuccess(String content) {
                // Flipping before changeCollectionStatus(true) makes the icon and the counter
                // follow the new state. For example, 5 collections with the space not yet
                // collected becomes 6 after a successful collect.
                isAlreadyCollection = !isAlreadyCollection;
                CMEToast.toast(_activity, isAlreadyCollection ? "已收藏" : "取消收藏");
                changeCollectionStatus(true);
            }

            @Override
            public void onDataEmpty(String content) {

            }

            @Override
            public void onDataEnd(String content) {

            }
        });
    }

    @Click
    void ll_shareBtnClick() {
        // Uses the title extra as the name in the share text; the link is built from spaceId
        // alone, so it works before loading finishes.
        String shareTitle = String.format("我是%s，上演客APP就能找到我哦!", title);
        String shareUrl = "https://www.showapp.example/space/" + spaceId;
        String s = StringUtils.isEmpty(oneWord) ? "演客在手 机遇常有" : oneWord;
        // The share image is the owner's avatar, or null if the owner has not loaded.
        String shareImgUrl = mSpaceOwner != null ? mSpaceOwner.getAvatar() : null;

        ShareActivity_.intent(_activity)
                .shareTitle(shareTitle)
                .shareContent(s)
                .shareImageUrl(shareImgUrl)
                .shareUrl(shareUrl).start();
        // Plays the pop-in transition after starting the share screen.
        animUtils.popInAnimation(_activity);
    }

    @Click
    void rl_video1Click() {
        // Opens the first video's URL in the shared web view in video mode. It is reachable only
        // after showVideo has made this preview visible, which requires at least one video.
        CommonWebViewActivity_.intent(_activity).whichPage(CommonWebViewActivity.Page_ShowVideo).isNotFromScheme(true)
                .isShowRightMenu(true).spaceId(String.valueOf(spaceId))
                .pageUrl(videoList.get(0).getVideoUrl()).start();
    }

    @Click
    void rl_video2Click() {
        // Reads index 1; this preview is visible only when there are at least two videos.
        CommonWebViewActivity_.intent(_activity).whichPage(CommonWebViewActivity.Page_ShowVideo).isNotFromScheme(true)
                .isShowRightMenu(true).spaceId(String.valueOf(spaceId))
                .pageUrl(videoList.get(1).getVideoUrl()).start();
    }

    /**
     * Always refreshes the icon. The counter is changed only when isChangeCount is true, going up
     * by one after collecting and down by one after uncollecting. The pre-increment stores and
     * displays the new value in one step.
     */
    private void changeCollectionStatus(boolean isChangeCount) {
        iv_collectionStatus.setImageResource(isAlreadyCollection ? R.mipmap.space_like_select : R.mipmap.space_like);
        if (isChangeCount) {
            tv_collectionCunt.setText(isAlreadyCollection ? String.valueOf(++collectionCount) : String.valueOf(--collectionCount));
        }
    }

    /**
     * Opens the chat directly if the current user has already accepted the messaging rules, which
     * are stored per user id. Otherwise it opens rules page 1117 with the same chat target
     * details.
     */
    @Click
    void tv_sendMessageBtn() {
        if (mSpaceOwner != null) {
            long userId = spUtils.getUserInfo().getObjectId();
            if (spUtils.getReadSendMsgProtocolStatus(String.valueOf(userId))) {
                YKChatActivity_.intent(_activity)
                        .chatName(mSpaceOwner.getUsername())
                        .userName(mSpaceOwner.getCnName())
                        .userId(mSpaceOwner.getObjectId())
                        .start();
            } else {
                CommonRulerActivity_.intent(_activity).isShowBottomBtn(true)
                        .showWhichPage(1117).chatName(mSpaceOwner.getUsername())
                        .chatUserId(mSpaceOwner.getObjectId())
                        .chatUserName(mSpaceOwner.getCnName()).start();
            }
        }
    }

    /**
     * Wraps the owner in a new SpaceDetailResult and an ApplyInfoBean, giving a one-item apply
     * list. isFromPost(false) marks the order as started from a space rather than from a post.
     */
    @Click
    void tv_createOrderBtnClick() {
        ArrayList<ApplyInfoBean> applyInfoList = new ArrayList<>();
        applyInfoList.add(new ApplyInfoBean(new SpaceDetailResult(person)));
        CreateOrderActivity_.intent(_activity).mainCategoryString(mainCategoryString)
                .applyInfoList(applyInfoList).isFromPost(false).start();
    }
}
