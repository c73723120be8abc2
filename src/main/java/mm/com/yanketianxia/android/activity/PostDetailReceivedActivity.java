/*
 * Shows one received post, fetched by its id, and lets the user apply to it. After the views are
 * bound, onPageStart sets up the title bar with a share action, initView locks or unlocks the
 * publisher and friend rows for history mode, and loadDate sends a GET to "show/" plus informId. A
 * successful response is parsed into postDetailResult. showInformInfo renders it and also fills
 * the share fields and the price that the apply dialog reads. Submitting the dialog calls
 * applyPost, and its success runs loadDate again so the screen is rebuilt from fresh data.
 */
package mm.com.yanketianxia.android.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

import mm.com.yanketianxia.android.R;
import mm.com.yanketianxia.android.adapter.RvPostReceivedArtistAdapter;
import mm.com.yanketianxia.android.bean.post.ApplyInfoBean;
import mm.com.yanketianxia.android.bean.post.PostDetailResult;
import mm.com.yanketianxia.android.bean.post.ShowInboxBean;
import mm.com.yanketianxia.android.bean.user.UserInfoBean;
import mm.com.yanketianxia.android.net.NetResultOperate;
import mm.com.yanketianxia.android.utils.CMEToast;
import mm.com.yanketianxia.android.utils.DateUtilsCME;
import mm.com.yanketianxia.android.utils.ImageLoaderUtils;
import mm.com.yanketianxia.android.utils.JsonUtils;
import mm.com.yanketianxia.android.utils.StringUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * AndroidAnnotations generates the PostDetailReceivedActivity_ subclass, which injects the
 * ViewById and Extra fields; callers start this screen through that generated intent builder.
 */
@EActivity(R.layout.activity_post_detail_received)
public class PostDetailReceivedActivity extends AppBaseActivity {
    /**
     * Set first thing in onPageStart and used as the Context inside the anonymous callbacks; it is
     * null before that.
     */
    private PostDetailReceivedActivity _activity;
    @ViewById(R.id.tv_title)
    TextView tv_title;
    @ViewById(R.id.tv_postFailReasonTitle)
    TextView tv_postFailReasonTitle;
    @ViewById(R.id.tv_postFailReason)
    TextView tv_postFailReason;
    @ViewById(R.id.tv_date)
    TextView tv_date;
    @ViewById(R.id.tv_money)
    TextView tv_money;
    @ViewById(R.id.tv_remark)
    TextView tv_remark;
    @ViewById(R.id.tv_deadLine)
    TextView tv_deadLine;
    @ViewById(R.id.ll_publisher)
    LinearLayout ll_publisher;
    @ViewById(R.id.tv_publisher)
    TextView tv_publisher;
    @ViewById(R.id.iv_userCover)
    ImageView iv_userCover;
    @ViewById(R.id.tv_historyCount)
    TextView tv_historyCount;
    @ViewById(R.id.iv_arrowPoster)
    ImageView iv_arrowPoster;
    @ViewById(R.id.tv_historyDetail)
    TextView tv_historyDetail;

    //状态：2失败，3已公布参演人员
    @ViewById(R.id.iv_status)
    ImageView iv_status;

    @ViewById(R.id.ll_hisFriend)
    LinearLayout ll_hisFriend;
    @ViewById(R.id.tv_hisFriendCount)
    TextView tv_hisFriendCount;
    @ViewById(R.id.iv_arrowHisFriend)
    ImageView iv_arrowHisFriend;

    @ViewById(R.id.ll_commonFriend)
    LinearLayout ll_commonFriend;
    @ViewById(R.id.tv_commonFriendCount)
    TextView tv_commonFriendCount;
    @ViewById(R.id.iv_commonFriend)
    ImageView iv_commonFriend;

    @ViewById(R.id.ll_player)
    LinearLayout ll_player;
    //已公布参演人员个数
    @ViewById(R.id.tv_playerCount)
    TextView tv_playerCount;
    @ViewById(R.id.recyclerView)
    RecyclerView recyclerView;

    @ViewById(R.id.btn_commBottomBtn)
    Button btn_commBottomBtn;
    @ViewById(R.id.rl_commBottomBtn)
    RelativeLayout rl_commBottomBtn;

    /**
     * Forms the path of both the detail GET in loadDate and the apply PUT in applyPost, so both
     * requests always target the same post.
     */
    @Extra("informId")
    long informId;
    //是否来自历史信息,将不显示某些功能
    @Extra("isFromHistoryPostPage")
    boolean isFromHistoryPostPage;
    /**
     * The three share fields stay null until the first successful load, so tapping share earlier
     * passes null values to ShareActivity.
     */
    private String shareTitle;
    private String shareContent;
    private String shareUrl;
    /**
     * Replaced on every successful load; showBottomBtn and the dialog logic read it after
     * showInformInfo has run.
     */
    private PostDetailResult postDetailResult;
    /**
     * The post owner; it stays null until a load succeeds, which is why toMemberInfoPage checks
     * it.
     */
    private UserInfoBean user;
    /**
     * Starts at 0 and is reset to the post's price on each load. When it is 0 or less, the dialog
     * asks for a price; otherwise it shows the fixed price. The submit handler overwrites it with
     * the parsed input, and applyPost sends it as applyPrice. Example: a post priced 500 shows 500
     * locked; a post priced 0 lets the user type 300, which becomes resultPrice.
     */
    private long resultPrice = 0L;

    //是否从未读number点击进入
    @Extra("thisPostInNotRead")
    boolean thisPostInNotRead;

    /**
     * Runs after the views are injected, so every ViewById field is usable here; initView must
     * come before loadDate so the rows are locked or unlocked before data arrives.
     */
    @AfterViews
    void onPageStart() {
        _activity = this;

        setTitle(_activity, R.string.string_informDetail_title, new AppBaseActivity.OnNavigationBtnClickListener() {
            @Override
            public void navigationClick() {
                finish();
            }

            @Override
            public void menuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    // menuItem1 is the share entry that onPrepareOptionsMenu makes visible.
                    case R.id.menuItem1:
                        ShareActivity_.intent(_activity)
                                .isUseAppIcon(true)
                                .shareTitle(shareTitle)
                                .shareContent(shareContent)
                                .shareUrl(shareUrl)
                                .start();
                        animUtils.popInAnimation(_activity);
                        break;
                }
            }
        });
        initView();
        loadDate();
    }

    /**
     * In history mode the arrows are hidden and the three rows are disabled, and disabled views
     * deliver no clicks, so their Click handlers never reach toMemberInfoPage.
     */
    private void initView() {
        if(isFromHistoryPostPage){
            iv_arrowPoster.setVisibility(View.GONE);
            iv_arrowHisFriend.setVisibility(View.GONE);
            iv_commonFriend.setVisibility(View.GONE);
            ll_publisher.setEnabled(false);
            ll_hisFriend.setEnabled(false);
            ll_commonFriend.setEnabled(false);
        }else{
            iv_arrowPoster.setVisibility(View.VISIBLE);
            iv_arrowHisFriend.setVisibility(View.VISIBLE);
            iv_commonFriend.setVisibility(View.VISIBLE);
            ll_publisher.setEnabled(true);
            ll_hisFriend.setEnabled(true);
            ll_commonFriend.setEnabled(true);
        }
    }

    /**
     * Called at start and again after a successful application; each call replaces
     * postDetailResult and redraws the whole page.
     */
    private void loadDate() {
        getNetLoading(_activity, "show/" + informId, new NetResultOperate() {
            @Override
            public void onSuccess(String content) {
                // A null body is ignored and the empty and end callbacks do nothing, so the page
                // keeps its previous contents in those cases.
                if (content != null) {
                    PostDetailResult postDetailResult = JsonUtils.parseJsonString(content, PostDetailResult.class);
                    PostDetailReceivedActivity.this.postDetailResult = postDetailResult;
                    showInformInfo();
                    // The unread-count broadcast is sent at most once per activity instance:
                    // clearing the flag stops the reload after applyPost from sending it again.
                    if(thisPostInNotRead){
                        Intent intent = new Intent("mm.com.yanketianxia.BChannel_ChangeUnReadCount_Post");
                        intent.putExtra("type","iReceived");
                        LocalBroadcastManager.getInstance(_activity).sendBroadcast(intent);
                        thisPostInNotRead = false;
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
     * Requires postDetailResult to be set; it fills every view from it and also derives the share
     * texts and resultPrice.
     */
    private void showInformInfo() {
        //通告标题
        StringBuilder title = new StringBuilder();
        title.append(postDetailResult.getCity())
                .append("招募")
                .append(postDetailResult.getMajor())
                .append(postDetailResult.getPeopleNumber())
                .append("人");
        tv_title.setText(title.toString());

        int status = postDetailResult.getState();
        // State 2: shows the failure badge and the server's fail reason, and hides the performer
        // list.
        if (2 == status) {
            iv_status.setVisibility(View.VISIBLE);
            iv_status.setImageResource(R.mipmap.myreceive_failing);
            //发布失败
            tv_postFailReasonTitle.setVisibility(View.VISIBLE);
            tv_postFailReason.setVisibility(View.VISIBLE);
            tv_postFailReason.setText(postDetailResult.getFailedreason());

            ll_player.setVisibility(View.GONE);
        } else if (3 == status) {
            iv_status.setVisibility(View.VISIBLE);
            iv_status.setImageResource(R.mipmap.myreceive_success);
            ll_player.setVisibility(View.VISIBLE);

            recyclerView.setLayoutManager(new GridLayoutManager(_activity, 3));
            List<ApplyInfoBean> applyInfoList = postDetailResult.getApplyList();

            tv_playerCount.setText("公布参演艺人：" + applyInfoList.size());
            RvPostReceivedArtistAdapter aAdapter = new RvPostReceivedArtistAdapter(_activity, applyInfoList);
            recyclerView.setAdapter(aAdapter);
            recyclerView.setNestedScrollingEnabled(false);

            tv_postFailReasonTitle.setVisibility(View.GONE);
            tv_postFailReason.setVisibility(View.GONE);
        } else {
            iv_status.setVisibility(View.GONE);
            ll_player.setVisibility(View.GONE);
        }

        //应征截止
        StringBuilder deadline = new StringBuilder();
        deadline.append("应征截止：").append(DateUtilsCME.formatDate(postDetailResult.getFailureTime(), "yy年M月d日 HH:mm"));
        tv_deadLine.setText(deadline.toString());

        //日期
        StringBuilder showDates = new StringBuilder();
        // Dates are joined with a full-width comma, followed by a newline and the day count.
        // Example: two dates give "3月5日，3月6日\n共 2 天". An empty list gives only the "\n共 0 天" part.
        List<Long> dates = postDetailResult.getDates();
        int size = dates.size();
        for (int i = 0; i < size; i++) {
            showDates.append(DateUtilsCME.formatDate(dates.get(i), "M月d日"));
            if (i != size - 1) {
                showDates.append("，");
            }
        }
        showDates.append("\n共 ").append(size).append(" 天");
        tv_date.setText(showDates.toString());

        // The share title reuses size from the date loop as the day count; the share content
        // reuses the date text followed by the raw extra info, before the placeholder below
        // replaces an empty value.
        this.shareTitle = String.format("%s需要%s%s人/%s天, %s", postDetailResult.getCity(), postDetailResult.getMajor(),
                postDetailResult.getPeopleNumber(), size, postDetailResult.getPriceStr());
        this.shareUrl = "https://www.sample-shows.example/show/" + postDetailResult.getObjectId();
        this.shareContent = showDates.toString() + postDetailResult.getExtraInfo();

        //补充信息
        this.resultPrice = postDetailResult.getPrice();
        tv_money.setText(postDetailResult.getPriceStr());
        String extraInfo = postDetailResult.getExtraInfo();
        // The placeholder is used only for display; shareContent has already been built from the
        // original value.
        if (StringUtils.isEmpty(extraInfo)) {
            extraInfo = "无补充内容";
        }
        tv_remark.setText(extraInfo);

        // The owner object is dereferenced by every line below without a null check.
        user = postDetailResult.getOwner();
        //发布人
        StringBuilder publisher = new StringBuilder();
        publisher.append("发布人：").append(user.getCnName());
        tv_publisher.setText(publisher.toString());
        ImageLoader.getInstance().displayImage(user.getAvatar(), iv_userCover,
                ImageLoaderUtils.loadImageDefault(_activity));
        //历史通告
        StringBuilder historyCount = new StringBuilder();
        historyCount.append("历史通告：").append(user.getPostCount());
        tv_historyCount.setText(historyCount.toString());

        StringBuilder historyDetail = new StringBuilder();
        historyDetail.append("成功：").append(user.getSuccessfulPostCount())
                .append("    参演人数：").append(user.getShowPersonNumber());
        tv_historyDetail.setText(historyDetail.toString());

        //朋友 共同朋友
        tv_hisFriendCount.setText(String.valueOf(user.getMemberCount()));
        tv_commonFriendCount.setText(String.valueOf(user.getCommonFriendCount()));

        //是否已应征
        ShowInboxBean showInbox = postDetailResult.getShowInbox();
        // The apply button appears only when the post state is 0 and showInbox says not yet
        // applied (applyed 0). A missing showInbox or any other combination hides the whole bottom
        // bar.
        if (showInbox != null) {
            if(postDetailResult.getState() == 0 && showInbox.getApplyed() == 0){
                //未应征
                showBottomBtn();
            }else{
                rl_commBottomBtn.setVisibility(View.GONE);
            }
        } else {
            rl_commBottomBtn.setVisibility(View.GONE);
        }
    }

    /**
     * The bar is shown in both branches, and canApply decides whether the button is active or
     * disabled with a mismatch message.
     */
    private void showBottomBtn() {
        rl_commBottomBtn.setVisibility(View.VISIBLE);
        if (postDetailResult.isCanApply()) {
            btn_commBottomBtn.setEnabled(true);
            btn_commBottomBtn.setText("我要应征");
        } else {
            btn_commBottomBtn.setEnabled(false);
            btn_commBottomBtn.setText("您的空间专业与本通告不匹配");
        }
    }

    //跳转到会员信息页面
    private void toMemberInfoPage() {
        if (user != null) {
            MemberInfoActivity_.intent(_activity).
                    memberId(user.getObjectId())
                    .start();
        }
    }

    @Click(R.id.ll_publisher)
    void ll_publisherClick() {
        toMemberInfoPage();
    }

    @Click(R.id.ll_hisFriend)
    void ll_hisFriendClick() {
        toMemberInfoPage();
    }

    @Click(R.id.ll_commonFriend)
    void ll_commonFriendClick() {
        toMemberInfoPage();
    }

    /**
     * The dialog is not cancelable, so only its two buttons close it; the price field accepts
     * digits only.
     */
    @Click(R.id.btn_commBottomBtn)
    void btn_commBottomBtnClick() {
        final Dialog dialog = new Dialog(this, R.style.DialogStyle);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_input_style2);

        final EditText et_input = (EditText) dialog.findViewById(R.id.et_input);
        final EditText et_input2 = (EditText) dialog.findViewById(R.id.et_input2);
        et_input.setInputType(InputType.TYPE_CLASS_NUMBER);
        et_input2.setHint(R.string.string_informDetail_dialogRemarkHint);

        int titleId = R.string.string_informDetail_dialogTitleOnly;
        // A price of 0 or less selects the title that asks for a price and leaves the field
        // editable. A positive price is prefilled, greyed and locked, so the submit handler parses
        // the same number back.
        if (resultPrice <= 0) {
            titleId = R.string.string_informDetail_dialogTitle;
            et_input.setHint(R.string.string_informDetail_dialogPriceHint);
        } else {
            et_input.setText(String.valueOf(resultPrice));
            et_input.setEnabled(false);
            et_input.setTextColor(getResources().getColor(R.color.color_textTitle));
        }
        ((TextView) dialog.findViewById(R.id.tv_title)).setText(titleId);
        ((TextView) dialog.findViewById(R.id.tv_titleSub)).setText(R.string.string_informDetail_dialogTitleSub);

        TextView tv_leftBtn = (TextView) dialog.findViewById(R.id.tv_leftBtn);
        tv_leftBtn.setText(R.string.string_comm_submit);
        tv_leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input shows a toast and keeps the dialog open. Parsed input is stored in
                // resultPrice even when it is 0, and then the positive check below rejects it.
                String priceStr = et_input.getText().toString().trim();
                if (StringUtils.isEmpty(priceStr)) {
                    CMEToast.toast(_activity, "请输入应征单价！");
                } else {
                    resultPrice = Long.parseLong(priceStr);
                    if (resultPrice <= 0) {
                        CMEToast.toast(_activity, "请输入应征单价！");
                    } else {
                        String remark = et_input2.getText().toString().trim();
                        // applyPost runs before dismiss and reads resultPrice, which has just been
                        // set from the field.
                        applyPost(remark);
                        dialog.dismiss();
                    }
                }
            }
        });
        dialog.findViewById(R.id.tv_rightBtn).setOnClickListener(new View.OnClickListener() {
            //取消
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Builds the PUT body {"showInbox": {"applyed": 1, "applyPrice": resultPrice, "applyInfo":
     * remark}} and sends it to the same "show/" plus informId path. applyInfo is left out when the
     * remark is empty.
     */
    private void applyPost(String remark) {
        HashMap<String, Object> jsonParams = new HashMap<>();
        HashMap<String, Object> showInbox = new HashMap<>();
        showInbox.put("applyed", 1);
        showInbox.put("applyPrice", resultPrice);

        if (!StringUtils.isEmpty(remark)) {
            showInbox.put("applyInfo", remark);
        }
        jsonParams.put("showInbox", showInbox);

        putNetLoadingWithJson(_activity, "show/" + informId, jsonParams,
                getString(R.string.string_loading_submitting), new NetResultOperate() {
                    @Override
                    public void onSuccess(String content) {
                        CMEToast.toast(_activity, "应征成功！");
                        // Reloading rebuilds the page from the server response, so the bottom
                        // button is decided again from the updated showInbox.
                        loadDate();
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
     * Shows only the share item, with its icon, and hides the second slot; returning true keeps
     * the menu displayed.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.menuItem1).setVisible(true).setIcon(R.mipmap.title_share);
        menu.findItem(R.id.menuItem2).setVisible(false);
        return true;
    }
}
