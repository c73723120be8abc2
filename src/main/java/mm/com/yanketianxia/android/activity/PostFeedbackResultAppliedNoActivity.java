/*
 * Screen for submitting a failure reason for a post, chosen from a list the server supplies.
 * onPageStart sets up the title bar and fills a post summary when isFromMainPage is set and a
 * PostDetailResult was passed. It then prepares the list and requests the reasons over the
 * network. Tapping a row selects just that row through lastClickIndex and enables the submit
 * button. Submitting sends state 2 with the chosen reason for postId, sends a local broadcast and
 * closes the screen. isFromMainPage also decides the back behaviour and whether the options menu
 * appears.
 */
package mm.com.yanketianxia.android.activity;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mm.com.yanketianxia.android.R;
import mm.com.yanketianxia.android.adapter.RvPostFailReasonAdapter;
import mm.com.yanketianxia.android.bean.post.PostDetailResult;
import mm.com.yanketianxia.android.bean.post.PostFailReasonBean;
import mm.com.yanketianxia.android.bean.post.PostFailReasonResult;
import mm.com.yanketianxia.android.listener.OnRecyclerViewItemClickListener;
import mm.com.yanketianxia.android.net.NetResultOperate;
import mm.com.yanketianxia.android.utils.DateUtilsCME;
import mm.com.yanketianxia.android.utils.JsonUtils;
import mm.com.yanketianxia.android.utils.MoneyUtils;
import mm.com.yanketianxia.android.utils.StringUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_post_feedback_result_applied_no)
public class PostFeedbackResultAppliedNoActivity extends AppBaseActivity {
    /**
     * Set at the start of onPageStart and used as the Context inside listeners and network calls.
     */
    private PostFeedbackResultAppliedNoActivity _activity;

    /**
     * When true, the tips and summary views are made visible, the menu is shown and back returns
     * RESULT_OK.
     */
    @Extra
    boolean isFromMainPage;
    @Extra
    long postId;
    /**
     * May be null. init() then leaves the summary views as the layout defines them.
     */
    @Extra("postDetailResult")
    PostDetailResult postDetailResult;

    @ViewById(R.id.include_tips)
    View include_tips;
    @ViewById(R.id.tv_tipsTitle)
    TextView tv_tipsTitle;
    @ViewById(R.id.tv_tipsContent)
    TextView tv_tipsContent;
    @ViewById(R.id.iv_divider)
    View iv_divider;
    @ViewById(R.id.include_postInfo)
    View include_postInfo;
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
     * The list handed to the adapter. loadFailReason appends to it in place rather than replacing
     * it.
     */
    private ArrayList<PostFailReasonBean> dataList;
    private RvPostFailReasonAdapter adapter;
    @ViewById(R.id.btn_submit)
    Button btn_submit;

    /**
     * Holds -1 while no reason is chosen. Submit reads the reason at this index.
     */
    private int lastClickIndex = -1;

    @AfterViews
    void onPageStart() {
        _activity = this;

        if (isFromMainPage) {
            // Only menuItem1 is handled; it acts as cancel by calling onBackPressed. Navigation
            // clicks do nothing.
            setTitle(_activity, getString(R.string.string_postFeedbackResultAppliedNo_title), null, false, new AppBaseActivity.OnNavigationBtnClickListener() {
                @Override
                public void navigationClick() {

                }

                @Override
                public void menuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.menuItem1:// “取消”
                            onBackPressed();
                            break;
                        default:
                            break;
                    }
                }
            });
        } else {
            setTitle(_activity, R.string.string_postFeedbackResultAppliedNo_title);
        }

        // Order matters: initRecyclerView creates dataList and the adapter, which the success
        // callback in loadFailReason then fills.
        init();
        initRecyclerView();
        loadFailReason();
    }

    private void init() {
        // The summary is filled only when both conditions hold.
        if (isFromMainPage && postDetailResult != null) {
            include_tips.setVisibility(View.VISIBLE);
            tv_tipsTitle.setVisibility(View.VISIBLE);

            include_postInfo.setVisibility(View.VISIBLE);
            iv_divider.setVisibility(View.VISIBLE);

            tv_tipsContent.setText(R.string.string_postFeedbackResultAppliedNo_tips);

            tv_publishDate.setText(DateUtilsCME.formatDate(postDetailResult.getCreationTime(), "yy年M月d日 HH:mm"));
            List<Long> playDayList = postDetailResult.getDates();
            StringBuilder sb = new StringBuilder();
            // Joins the play dates with a separator between items, not after the last one, then
            // appends the day count. Three dates give "d1、d2、d3 共 3 天".
            for (int i = 0, listSize = playDayList.size(); i < listSize; i++) {
                sb.append(DateUtilsCME.formatDate(playDayList.get(i), "M月d日"));
                if (i != listSize - 1) {
                    sb.append("、");//最后一天后面没有、
                }
            }
            sb.append(" 共 " + playDayList.size() + " 天");
            tv_playDate.setText(sb.toString());
            tv_playLocation.setText(postDetailResult.getCity());
            List<String> applyCityList = postDetailResult.getPlayerSourceCities();
            // A null city list shows the fixed fallback text. An empty list shows an empty string.
            if (applyCityList != null) {
                StringBuilder sb1 = new StringBuilder();
                for (int j = 0, listSize = applyCityList.size(); j < listSize; j++) {
                    sb1.append(applyCityList.get(j));
                    if (j != listSize - 1) {
                        sb1.append("、");//最后一个城市后面没有、
                    }
                }
                tv_applyLocation.setText(sb1.toString());
            } else {
                tv_applyLocation.setText("全国");
            }
            StringBuilder sb1 = new StringBuilder();
            sb1.append(postDetailResult.getMajor()).append(" (").append(postDetailResult.getGenderString()).append(") 人数 ").append(postDetailResult.getPeopleNumber());
            tv_playRequire.setText(sb1.toString());
            //价格
            String moneyString = postDetailResult.getPriceStr();
            // Any price string other than this literal is replaced by the formatted numeric price
            // plus a per-person-per-day suffix.
            if (!"艺人报价".equals(moneyString)) {
                moneyString = new StringBuilder().append("￥ ").append(MoneyUtils.formatMoney(postDetailResult.getPrice(), false)).append(" 元/人/天").toString();
            }
            tv_playMoney.setText(moneyString);
            //投档数
            int appliedCount = postDetailResult.getApplyedCount();
            // Zero or negative counts show the no-applicants text. Positive counts show the number
            // followed by a unit.
            if (appliedCount <= 0) {
                tv_applyCount.setText("无人应征");
            } else {
                tv_applyCount.setText(new StringBuilder().append(appliedCount).append(" 人"));
            }
            //备注信息
            String remark = postDetailResult.getExtraInfo();
            if (StringUtils.isEmpty(remark)) {
                remark = "无";
            }
            tv_remark.setText(remark);
        }
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(_activity));
        recyclerView.setNestedScrollingEnabled(false);
        dataList = new ArrayList<>();

        adapter = new RvPostFailReasonAdapter(_activity, dataList);
        recyclerView.setAdapter(adapter);
        adapter.setOnRvItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onClick(int pos) {
                // Tapping the row that is already selected is ignored, so a selection can't be
                // cleared, only moved. A new tap deselects the old row, selects the new one,
                // refreshes the whole list and enables submit. Tapping row 2 and then row 0 leaves
                // only row 0 selected, with lastClickIndex at 0.
                if (lastClickIndex != pos) {
                    //先原来的
                    if (-1 != lastClickIndex) {
                        dataList.get(lastClickIndex).setSelected(false);
                    }
                    //后改变的
                    lastClickIndex = pos;
                    dataList.get(lastClickIndex).setSelected(true);
                    adapter.notifyDataSetChanged();
                    btn_submit.setEnabled(true);
                }
            }

            @Override
            public void onLongClick(int pos) {
            }
        });
    }

    private void loadFailReason() {
        // Each string in the response becomes a new row. An empty response or a null parse result
        // leaves the list unchanged.
        getNetLoading(_activity, "show/reason", new NetResultOperate() {
            @Override
            public void onSuccess(String s) {
                if (!StringUtils.isEmpty(s)) {
                    PostFailReasonResult result = JsonUtils.parseJsonString(s, PostFailReasonResult.class);
                    if (result != null) {
                        for (String str : result.getList()) {
                            dataList.add(new PostFailReasonBean(str));
                        }
                        adapter.notifyDataSetChanged();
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

    @Click(R.id.btn_submit)
    void btn_submitClick() {
        // The request body is state 2 plus the reason text of the row at lastClickIndex.
        HashMap<String, Object> map = new HashMap<>();
        map.put("state", 2);
        map.put("failedReason", dataList.get(lastClickIndex).getReason());
        // Sends to the post's own path; postId 15 targets "show/15". The submitting hint shows
        // while the request is in flight.
        putNetLoadingWithJson(_activity, "show/" + postId, map, getString(R.string.string_loading_submitting), new NetResultOperate() {
            @Override
            public void onSuccess(String s) {
                //1.发送广播刷新"我的call"
                //2.关闭当前Activity
                LocalBroadcastManager.getInstance(_activity).sendBroadcast(new Intent("mm.com.yanketianxia.BChannel_PostStatusChangeSuccess_InMySendPost"));
                // The screen closes only on success. The empty and end callbacks leave it open.
                _activity.finish();
            }

            @Override
            public void onDataEmpty(String s) {
            }

            @Override
            public void onDataEnd(String s) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        // In main-page mode, back hands RESULT_OK to the caller, finishes and plays the exit
        // animation. Otherwise the default back handling applies.
        if (isFromMainPage) {
            setResult(RESULT_OK);
            finish();
            animUtils.popOutAnimation(_activity);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Shows only the cancel item. Returning isFromMainPage means the menu is displayed only in
        // main-page mode.
        menu.findItem(R.id.menuItem1).setVisible(true).setTitle(R.string.string_comm_cancel);
        menu.findItem(R.id.menuItem2).setVisible(false);
        return isFromMainPage;
    }
}
