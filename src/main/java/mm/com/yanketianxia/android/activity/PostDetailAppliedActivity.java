/*
 * Shows one post, identified by informId, with its list of applicants, and lets the owner end the
 * post or open a feedback screen from a menu item. onPageStart sets the title callbacks, registers
 * a local broadcast receiver, builds the list and starts loadDate. loadDate stores its GET result
 * in informDetailResult, renders it through showInformInfo and copies the apply list into
 * dataList. changePostStatusOver sends state 1 with a PUT and then broadcasts the status-change
 * action that this same receiver listens for, so a successful change also triggers a reload.
 * showInformInfo needs menuItem, which onPrepareOptionsMenu captures, and it sets appliedCount,
 * which later decides which feedback screen opens.
 */
package mm.com.yanketianxia.android.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mm.com.yanketianxia.android.R;
import mm.com.yanketianxia.android.adapter.RvPostAppliedAdapter;
import mm.com.yanketianxia.android.bean.post.ApplyInfoBean;
import mm.com.yanketianxia.android.bean.post.PostDetailResult;
import mm.com.yanketianxia.android.bean.space.SpaceDetailResult;
import mm.com.yanketianxia.android.listener.OnRecyclerViewItemClickListener;
import mm.com.yanketianxia.android.net.NetResultOperate;
import mm.com.yanketianxia.android.utils.CommUtils;
import mm.com.yanketianxia.android.utils.DateUtilsCME;
import mm.com.yanketianxia.android.utils.JsonUtils;
import mm.com.yanketianxia.android.utils.MoneyUtils;
import mm.com.yanketianxia.android.utils.StringUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_post_detail_applied)
public class PostDetailAppliedActivity extends AppBaseActivity {

    /**
     * Set to this at the start of onPageStart. Every anonymous callback uses it as its Context, so
     * it must be set before bindReceiver, initView and loadDate run.
     */
    private PostDetailAppliedActivity _activity;

    /**
     * Read from the launching intent. It forms the show/<id> path for both the GET and the PUT and
     * is passed on to the no-applicant feedback screen.
     */
    @Extra("informId")
    long informId;

    /**
     * When true, the first successful load broadcasts an unread-count change with type iSend and
     * then clears this flag, so later refreshes do not send it again.
     */
    @Extra("thisPostInNotRead")
    boolean thisPostInNotRead;

    @ViewById(R.id.tv_tabFriend)
    TextView tv_tabFriend;
    @ViewById(R.id.view_tabFriend)
    View view_tabFriend;

    @ViewById(R.id.tv_tabHot)
    TextView tv_tabHot;
    @ViewById(R.id.view_tabHot)
    View view_tabHot;

    @ViewById(R.id.tv_tabNew)
    TextView tv_tabNew;
    @ViewById(R.id.view_tabNew)
    View view_tabNew;

    @ViewById(R.id.iv_arrowIcon)
    ImageView iv_arrowIcon;

    @ViewById(R.id.tv_deadLine)
    TextView tv_deadLine;

    @ViewById(R.id.swipeRefreshView)
    SwipeRefreshLayout swipeRefreshView;

    @ViewById(R.id.ll_informDetail)
    LinearLayout ll_informDetail;

    @ViewById(R.id.tv_publishDate)
    TextView tv_publishDate;

    @ViewById(R.id.tv_playDate)
    TextView tv_playDate;

    @ViewById(R.id.tv_playLocation)
    TextView tv_playLocation;

    @ViewById(R.id.tv_applyLocation)
    TextView tv_applyLocation;

    @ViewById(R.id.tv_playRequire)
    TextView tv_playRequire;

    @ViewById(R.id.tv_playMoney)
    TextView tv_playMoney;

    @ViewById(R.id.tv_applyCount)
    TextView tv_applyCount;

    @ViewById(R.id.tv_remark)
    TextView tv_remark;

    @ViewById(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * Parallel arrays indexed 0 to 2 in friend, hot, new order. changeSelectTab loops over exactly
     * three entries of both in that order.
     */
    private TextView[] tabTvArray;
    private View[] tabViewArray;
    /**
     * Captured in onPrepareOptionsMenu. showInformInfo sets its visibility and title from the post
     * state.
     */
    private MenuItem menuItem;

    /**
     * Starts at 0, so changeSelectTab(0) does nothing until another tab has been chosen.
     */
    private int currentSelectTab = 0;
    /**
     * Starts true to match the shown detail panel. Each header click swaps the arrow icon and then
     * flips this flag.
     */
    private boolean isInformDetailOpen = true;
    private LocalBroadcastManager lbm;
    private RvPostAppliedAdapter adapter;
    private List<ApplyInfoBean> dataList;
    /**
     * Copied from the response in showInformInfo. changePostStatusOver reads it to pick the
     * feedback screen, so it reflects the last successful load.
     */
    private int appliedCount;
    /**
     * Null until the first successful load. Until then, the menu click handler checks for null and
     * does nothing.
     */
    private PostDetailResult informDetailResult;
    /**
     * Reacts to the post status change action, including the one that changePostStatusOver sends.
     * Each receipt shows the refresh indicator and reloads the post.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "mm.com.yanketianxia.BChannel_PostStatusChangeSuccess_InMySendPost":
                    // Turns the indicator on by hand before reloading, the same way onPageStart
                    // does for the first load.
                    swipeRefreshView.setRefreshing(true);
                    loadDate();
                    break;
            }
        }
    };

    @AfterViews
    void onPageStart() {
        _activity = this;

        // The navigation click closes the screen. The menu handler acts only on menuItem1, and
        // what it does depends on the state from the last load.
        setTitle(_activity, R.string.string_informDetailApplied_title, new AppBaseActivity.OnNavigationBtnClickListener() {
            @Override
            public void navigationClick() {
                finish();
            }

            @Override
            public void menuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menuItem1:
                        if (informDetailResult != null) {
                            // For state 0, the user confirms in a dialog before the post is ended.
                            // For state 1, the user goes straight to feedback: an applied count of
                            // 0 opens the no-applicant screen with only the post id, while a count
                            // of 3 opens the other screen with the whole result. Other states do
                            // nothing.
                            switch (informDetailResult.getState()) {
                                case 0:
                                    showCommonDialog("是否需要结束通告", getString(R.string.string_comm_yes), getString(R.string.string_comm_cancel), true, new OnCommonDialogBtnClickListener() {
                                        @Override
                                        public void setContentText(Dialog dialog, TextView tv_content) {
                                            tv_content.setText("此刻结束通告，将不再接受艺人应征");
                                        }

                                        @Override
                                        public boolean onLeftBtnClick() {
                                            // The left (yes) button starts the state change. The
                                            // right button only closes.
                                            changePostStatusOver();
                                            return true;
                                        }

                                        @Override
                                        public boolean onRightBtnClick() {
                                            return true;
                                        }
                                    });
                                    break;
                                case 1:
                                    if (informDetailResult.getApplyedCount() <= 0) {
                                        PostFeedbackResultAppliedNoActivity_
                                                .intent(_activity)
                                                .postId(informId)
                                                .start();
                                    } else {
                                        PostFeedbackResultAppliedYesActivity_
                                                .intent(_activity)
                                                .postDetailResult(informDetailResult)
                                                .start();
                                    }
                                    break;
                            }
                        }
                        break;
                }
            }
        });
        // Sets lbm, which loadDate later uses to send the unread broadcast and onDestroy uses to
        // unregister, so this call must come before loadDate.
        bindReceiver();

        // Creates dataList and the adapter that loadDate's callback fills, so it must run before
        // the first load.
        initView();
        swipeRefreshView.setRefreshing(true);
        loadDate();
    }

    private void bindReceiver() {
        lbm = LocalBroadcastManager.getInstance(_activity);
        IntentFilter filter = new IntentFilter("mm.com.yanketianxia.BChannel_PostStatusChangeSuccess_InMySendPost");
        lbm.registerReceiver(receiver, filter);
    }

    /**
     * Sends a PUT to show/<informId> with body state=1 under a submitting dialog. On success it
     * broadcasts the status change action, which makes the receiver above reload this screen. It
     * then opens a feedback screen chosen by appliedCount from the last load. The empty and end
     * callbacks do nothing.
     */
    private void changePostStatusOver() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("state", 1);
        putNetLoadingWithJson(_activity, "show/" + informId, map, getString(R.string.string_loading_submitting), new NetResultOperate() {
            @Override
            public void onSuccess(String content) {
                LocalBroadcastManager
                        .getInstance(_activity)
                        .sendBroadcast(new Intent("mm.com.yanketianxia.BChannel_PostStatusChangeSuccess_InMySendPost"));
                if (appliedCount <= 0) {
                    PostFeedbackResultAppliedNoActivity_
                            .intent(_activity)
                            .postId(informId)
                            .start();
                } else {
                    PostFeedbackResultAppliedYesActivity_
                            .intent(_activity)
                            .postDetailResult(informDetailResult)
                            .start();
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
     * Fetches show/<informId> through getNetRefresh and passes swipeRefreshView along with the
     * request. A non-null body is parsed into PostDetailResult, rendered, and its apply list
     * replaces the contents of dataList. The list is refilled in place because the adapter holds
     * that same list object.
     */
    private void loadDate() {
        getNetRefresh(_activity, "show/" + informId, swipeRefreshView, true, new NetResultOperate() {
            @Override
            public void onSuccess(String content) {
                if (content != null) {
                    Object obj = JsonUtils.parseJsonString(content, PostDetailResult.class);
                    informDetailResult = (PostDetailResult) obj;
                    showInformInfo();
                    dataList.clear();
                    dataList.addAll(informDetailResult.getApplyList());
                    adapter.notifyDataSetChanged();

                    if (thisPostInNotRead) {
                        Intent intent = new Intent("mm.com.yanketianxia.BChannel_ChangeUnReadCount_Post");
                        intent.putExtra("type", "iSend");
                        lbm.sendBroadcast(intent);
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
     * Writes the fields of informDetailResult into the detail views and updates menuItem. It
     * expects both informDetailResult and menuItem to be set.
     */
    private void showInformInfo() {
        // States 0 and 1 show the menu item with different titles, and states 2 and 3 hide it. Any
        // other value leaves the item as it was.
        switch (informDetailResult.getState()) {
            case 0:
                menuItem.setVisible(true);
                menuItem.setTitle(R.string.string_informDetailApplied_menuIng);
                break;
            case 1:
                menuItem.setVisible(true);
                menuItem.setTitle(R.string.string_informDetailApplied_menuOver);
                break;
            case 2:
            case 3:
                menuItem.setVisible(false);
                break;
        }

        tv_deadLine.setText("应征截止日期：" + DateUtilsCME.formatDate(informDetailResult.getFailureTime(), "yy年M月d日 HH:mm"));
        tv_publishDate.setText(DateUtilsCME.formatDate(informDetailResult.getCreationTime(), "yy年M月d日 HH:mm"));
        List<Long> playDayList = informDetailResult.getDates();
        StringBuilder sb = new StringBuilder();
        int listSize = playDayList.size();
        // Joins the play days with 、 and appends the day count, so dates on 5 and 6 March give
        // "3月5日、3月6日 共 2 天". An empty list gives " 共 0 天".
        for (int i = 0; i < listSize; i++) {
            sb.append(DateUtilsCME.formatDate(playDayList.get(i), "M月d日"));
            if (i != listSize - 1) {
                sb.append("、");
            }
        }
        sb.append(" 共 ").append(listSize).append(" 天");
        tv_playDate.setText(sb.toString());
        tv_playLocation.setText(informDetailResult.getCity());

        StringBuilder sb1 = new StringBuilder();
        List<String> applyCityList = informDetailResult.getPlayerSourceCities();
        listSize = applyCityList.size();
        // Joins the source cities the same way but adds no count. An empty list leaves the text
        // empty.
        for (int i = 0; i < listSize; i++) {
            sb1.append(applyCityList.get(i));
            if (i != listSize - 1) {
                sb1.append("、");
            }
        }
        tv_applyLocation.setText(sb1.toString());

        StringBuilder sb2 = new StringBuilder();
        sb2.append(informDetailResult.getMajor()).append(" (").append(informDetailResult.getGenderString()).append(") 人数 ").append(informDetailResult.getPeopleNumber());
        tv_playRequire.setText(sb2.toString());

        String moneyString = informDetailResult.getPriceStr();
        // A price string equal to 艺人报价 is shown as it is. Any other string is replaced by the
        // formatted numeric price with a per-person, per-day suffix.
        if (!"艺人报价".equals(moneyString)) {
            moneyString = "￥ " + MoneyUtils.formatMoney(informDetailResult.getPrice(), false)
                    + " 元/人/天";
        }
        tv_playMoney.setText(moneyString);

        appliedCount = informDetailResult.getApplyedCount();
        // A count of zero or less shows a text with no number. Otherwise the count is shown
        // followed by 人, for example "4 人".
        if (appliedCount <= 0) {
            tv_applyCount.setText("无人应征");
        } else {
            tv_applyCount.setText(appliedCount + " 人");
        }

        String remark = informDetailResult.getExtraInfo();
        // An empty remark shows the not-filled placeholder string.
        if (StringUtils.isEmpty(remark)) {
            tv_remark.setText(R.string.string_tips_didNotFill);
        } else {
            tv_remark.setText(remark);
        }
    }

    /**
     * Fills the tab arrays, makes a pull gesture call loadDate, and creates dataList together with
     * the adapter that shares it.
     */
    private void initView() {
        tabTvArray = new TextView[]{tv_tabFriend, tv_tabHot, tv_tabNew};
        tabViewArray = new View[]{view_tabFriend, view_tabHot, view_tabNew};

        CommUtils.initSwipeRefresh(swipeRefreshView);
        swipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadDate();
            }
        });

        dataList = new ArrayList<>();
        adapter = new RvPostAppliedAdapter(_activity, dataList);
        recyclerView.setLayoutManager(new LinearLayoutManager(_activity));
        recyclerView.setAdapter(adapter);
        adapter.setOnRecyclerViewItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onClick(int pos) {
                // Opens the space page of the tapped applicant, using the owner's getCnName value
                // as title and the space object id.
                SpaceDetailResult space = dataList.get(pos).getSpace();
                SpaceDetailActivity_
                        .intent(_activity)
                        .title(space.getOwner().getCnName())
                        .spaceId(space.getObjectId())
                        .start();
            }

            @Override
            public void onLongClick(int pos) {

            }
        });
    }

    /**
     * Gives the chosen tab the main text color and a colored underline, and gives the other two
     * the body color and a transparent underline. Clicking the current tab again skips this. Only
     * colors change; the list is not reloaded or filtered.
     */
    private void changeSelectTab(int index) {
        if (currentSelectTab != index) {
            currentSelectTab = index;
            for (int i = 0; i < 3; i++) {
                if (i == index) {
                    tabTvArray[i].setTextColor(getResources().getColor(R.color.color_textMain));
                    tabViewArray[i].setBackgroundColor(getResources().getColor(R.color.color_textMain));
                } else {
                    tabTvArray[i].setTextColor(getResources().getColor(R.color.color_textBody));
                    tabViewArray[i].setBackgroundColor(Color.TRANSPARENT);
                }
            }
        }
    }

    @Click(R.id.ll_informDetailTitle)
    void ll_informDetailTitleClick() {
        // Collapsing shows the down arrow and hides the panel with GONE, so it takes no space.
        // Expanding reverses both.
        if (isInformDetailOpen) {
            iv_arrowIcon.setImageResource(R.drawable.ic_custom_arrow_bottom);
            ll_informDetail.setVisibility(View.GONE);
        } else {
            iv_arrowIcon.setImageResource(R.drawable.ic_custom_arrow_up);
            ll_informDetail.setVisibility(View.VISIBLE);
        }
        isInformDetailOpen = !isInformDetailOpen;
    }

    @Click(R.id.tv_tabFriend)
    void tv_tabFriendClick() {
        changeSelectTab(0);
    }

    @Click(R.id.tv_tabHot)
    void tv_tabHotClick() {
        changeSelectTab(1);
    }

    @Click(R.id.tv_tabNew)
    void tv_tabNewClick() {
        changeSelectTab(2);
    }

    /**
     * Captures menuItem1 for showInformInfo and hides menuItem2. Returning true keeps the menu
     * displayed.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menuItem = menu.findItem(R.id.menuItem1);
        menu.findItem(R.id.menuItem2).setVisible(false);
        return true;
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver through lbm before the base class teardown runs.
        unBindReceiver(lbm, receiver);
        super.onDestroy();
    }
}
