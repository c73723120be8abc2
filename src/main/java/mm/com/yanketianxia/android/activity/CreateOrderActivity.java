/*
 * Collects the fields of an order for the applicants handed in through intent extras and submits
 * it to the "order" endpoint. On start, initData builds one receiver entry per applicant and sums
 * their prices into the total fee; when the screen comes from a post, it also prefills the title,
 * city and dates. Each form item starts a sub-screen with its own request code. onActivityResult
 * writes the returned value into the matching result field, refreshes that item and re-checks
 * whether publishing is allowed. The result fields, not the views, are what gets validated and
 * sent. A successful submit opens the payment screen with the returned order ids and closes this
 * one.
 */
package mm.com.yanketianxia.android.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import mm.com.yanketianxia.android.R;
import mm.com.yanketianxia.android.adapter.RvPhotoAdapter;
import mm.com.yanketianxia.android.adapter.RvPostReceivedArtistAdapter;
import mm.com.yanketianxia.android.bean.calendar.SelectedDateBean;
import mm.com.yanketianxia.android.bean.category.CategoryBean;
import mm.com.yanketianxia.android.bean.order.CreateOrderResult;
import mm.com.yanketianxia.android.bean.photo.PhotoBean;
import mm.com.yanketianxia.android.bean.post.ApplyInfoBean;
import mm.com.yanketianxia.android.comparator.CalendarDayComparator;
import mm.com.yanketianxia.android.net.NetResultOperate;
import mm.com.yanketianxia.android.ui.UIPublishInformItem;
import mm.com.yanketianxia.android.utils.DateUtilsCME;
import mm.com.yanketianxia.android.utils.JsonUtils;
import mm.com.yanketianxia.android.utils.MoneyUtils;
import mm.com.yanketianxia.android.utils.StringUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_create_order)
public class CreateOrderActivity extends AppBaseActivity {

    /**
     * Set in onPageStart and used as the context for anonymous listeners and intent builders; it
     * is null until views are bound.
     */
    private CreateOrderActivity _activity;

    @ViewById(R.id.pii_orderTitle) UIPublishInformItem pii_orderTitle;
    @ViewById(R.id.pii_playDate) UIPublishInformItem pii_playDate;
    @ViewById(R.id.pii_playCity) UIPublishInformItem pii_playCity;
    @ViewById(R.id.pii_playAddress) UIPublishInformItem pii_playAddress;
    @ViewById(R.id.pii_major) UIPublishInformItem pii_major;
    @ViewById(R.id.pii_playFee) UIPublishInformItem pii_playFee;
    @ViewById(R.id.pii_remark) UIPublishInformItem pii_remark;
    @ViewById(R.id.btn_publish) Button btn_publish;
    @ViewById(R.id.pii_environment) UIPublishInformItem pii_environment;

    @ViewById(R.id.iv_agreeDealProtocolBtn) ImageView iv_agreeDealProtocolBtn;
    @ViewById(R.id.tv_orderTitleExtra) TextView tv_orderTitleExtra;
    @ViewById(R.id.tv_remarkContent) TextView tv_remarkContent;
    @ViewById(R.id.tv_playAddressExtra) TextView tv_playAddressExtra;
    @ViewById(R.id.tv_personCount) TextView tv_personCount;
    @ViewById(R.id.recyclerView) RecyclerView recyclerView;
    @ViewById(R.id.rv_environmentPic) RecyclerView rv_environmentPic;

    /**
     * Each request code is a distinct multiple of 0x400, so onActivityResult can tell which
     * sub-screen returned; a new code must not collide with these.
     */
    private final int RequestCode_FillPlayTitle = 0x400;
    private final int RequestCode_FillPlayAddress = 0x800;
    private final int RequestCode_FillRemark = 0xC00;
    private final int RequestCode_SelectCity = 0x1000;
    private final int RequestCode_SelectDate = 0x1400;
    private final int RequestCode_AddPhoto = 0x1800;
    private final int RequestCode_SelectMajor = 0x1C00;

    /**
     * Form state read by judgePublishBtnEnable and btn_publishClick; the form items only display
     * it.
     */
    private String resultOrderTitle = "";
    private SelectedDateBean resultSelectedDateBean = new SelectedDateBean(new ArrayList<CalendarDay>());
    private String resultPlayCity = "";
    /**
     * Total payment sent as "amount" and passed on to payment; it starts at 0, is accumulated per
     * applicant in initData and is replaced outright by manual input.
     */
    private Long resultPlayFee = 0L;
    private ArrayList<PhotoBean> resultPhotoList = new ArrayList<>();
    private boolean resultIsAgreeDealProtocol = false;
    private String resultPlayAddress = "";
    private String resultRemark = "";
    private CategoryBean categoryBean = null;
    /**
     * One map per applicant, holding "objectId" and, only for applicants with a positive quoted
     * price, "amount"; built once in initData and sent unchanged.
     */
    private ArrayList<HashMap<String, Object>> receivers;

    /** 来着邀约页，申请的从业者 */
    @Extra("applyInfoList") ArrayList<ApplyInfoBean> applyInfoList;
    /**
     * Preset from the intent and overwritten by the major picker; an empty value keeps publishing
     * disabled.
     */
    @Extra("mainCategoryString") String mainCategoryString = "";

    @Extra("isFromPost") boolean isFromPost;
    @Extra("titleFromPost") String titleFromPost;
    @Extra("cityFromPost") String cityFromPost;
    /**
     * Millisecond timestamps, since each one is wrapped directly in a Date; when isFromPost is
     * true the list must be non-empty because its first element labels the date item.
     */
    @Extra("dateListFromPost") ArrayList<Long> dateListFromPost;
    /**
     * Fallback price charged for any applicant whose own quoted price is zero or negative.
     */
    @Extra("commonPrice") long commonPrice;

    /**
     * Runs once after view binding: it stores the context reference, then starts the category
     * prefetch, then fills the form; initView reads the views, so it cannot run earlier.
     */
    @AfterViews void onPageStart() {
        _activity = this;

        setTitle(_activity, R.string.string_createOrder_title, new OnNavigationBtnClickListener() {
            @Override
            public void navigationClick() {
                _activity.onBackPressed();
            }

            @Override
            public void menuItemClick(MenuItem item) {

            }
        });

        // Passing false only caches the category tree, so a later tap on the major item can open
        // the picker at once instead of waiting for the network.
        loadCategory(false);

        initView();
    }

    private void initView() {
        pii_orderTitle.initWithHolder(getString(R.string.string_createOrder_playTitle), "", getString(R.string.string_tips_pleaseWrite));
        pii_playDate.initWithHolder(getString(R.string.string_createOrder_playDate), "", getString(R.string.string_tips_moreSelect));
        pii_playCity.initWithHolder(getString(R.string.string_createOrder_playCity), "", getString(R.string.string_tips_pleaseSelect));
        pii_playAddress.initWithHolder(getString(R.string.string_createOrder_playAddress), getString(R.string.string_tips_fillOrNot), getString(R.string.string_tips_pleaseWrite));
        // The major item is filled with content rather than a placeholder, because the major may
        // already arrive with the intent.
        pii_major.initWithContent(getString(R.string.string_createOrder_major), "", mainCategoryString);
        pii_remark.initWithHolder(getString(R.string.string_createOrder_remark), getString(R.string.string_tips_fillOrNot), getString(R.string.string_tips_pleaseWrite));
        pii_environment.initWithHolder(getString(R.string.string_createOrder_environmentLabel), "", getString(R.string.string_createOrder_environmentHint));

        // The applicant grid and count are only set up when applicants were passed in.
        if (applyInfoList != null) {
            tv_personCount.setText(applyInfoList.size() + "人");
            recyclerView.setLayoutManager(new GridLayoutManager(_activity, 3));
            RvPostReceivedArtistAdapter aAdapter = new RvPostReceivedArtistAdapter(_activity, applyInfoList);
            recyclerView.setAdapter(aAdapter);
            recyclerView.setNestedScrollingEnabled(false);
        }

        // 初始化数据
        initData();

    }

    /**
     * The total fee sums each applicant's own price or commonPrice. For example, prices 0 and 500
     * with commonPrice 300 give 300 + 500 = 800, and only the second receiver map gets an "amount"
     * entry.
     */
    private void initData() {
        receivers = new ArrayList<>();
        for (ApplyInfoBean bean : applyInfoList) {
            HashMap<String, Object> receiverMap = new HashMap<>();
            long price = bean.getApplyPrice();
            if (price <= 0) {
                resultPlayFee += commonPrice;
            } else {
                resultPlayFee += price;
                receiverMap.put("amount", price);
            }
            receiverMap.put("objectId", bean.getSpace().getOwner().getObjectId());
            receivers.add(receiverMap);
        }
        // Prefills title, city and dates from the post so the user does not re-enter them; the
        // dates are also loaded into resultSelectedDateBean so the date picker opens with them.
        if (isFromPost) {
            pii_playFee.hideArrowRightIcon();
            resultOrderTitle = titleFromPost;
            pii_orderTitle.setContent(resultOrderTitle);
            ArrayList<CalendarDay> calendarDayArrayList = new ArrayList<>();
            for (Long date : dateListFromPost) {
                calendarDayArrayList.add(CalendarDay.from(new Date(date)));
            }
            // The label uses the first timestamp as given, unsorted, with a "M月d日" pattern plus
            // the day count, giving, for three dates, the first day's month and day followed by
            // "...共 3 天".
            pii_playDate.setContent(DateUtilsCME.formatDate(dateListFromPost.get(0), "M月d日") + "..." + "共 " + dateListFromPost.size() + " 天");
            resultPlayCity = cityFromPost;
            pii_playCity.setContent(resultPlayCity);
            resultSelectedDateBean.setSelectedDayList(calendarDayArrayList);
        }

        // When coming from a post, the fee item is disabled and its arrow hidden, so the summed
        // applicant fee cannot be edited; otherwise a tap opens the fee dialog.
        pii_playFee.setEnabled(!isFromPost);
        pii_playFee.initWithContent(getString(R.string.string_createOrder_playFee), "", MoneyUtils.formatMoney(resultPlayFee, true) + "元");
    }

    /**
     * GETs "show/major" and caches the parsed tree in categoryBean. With isToNextPage true, it
     * also opens the category picker once parsing succeeds. If parsing yields null, the cache
     * stays empty and the next major tap fetches again.
     */
    private void loadCategory(final boolean isToNextPage) {
        getNet(_activity, "show/major", "", new NetResultOperate() {
            @Override
            public void onDataEnd(String jsonString) {

            }

            @Override
            public void onSuccess(String jsonString) {
                if (jsonString != null) {
                    categoryBean = JsonUtils.parseJsonString(jsonString, CategoryBean.class);
                    if (categoryBean != null && isToNextPage) {
                        SelectCategoryActivity_.intent(_activity)
                                .isShowAll(false)
                                .isShowSecondAll(true)
                                .categoryBean(categoryBean)
                                .startForResult(RequestCode_SelectMajor);
                    }
                }
            }

            @Override
            public void onDataEmpty(String jsonString) {

            }
        });
    }

    @Click({R.id.pii_orderTitle, R.id.pii_orderTitleClickBtn})
    void pii_orderTitleClick() {
        // Passes the current text so editing starts from it; the edited value comes back under
        // "fillContent".
        InputTextActivity_.intent(_activity)
                .fillContent(resultOrderTitle)
                .pageType(InputTextActivity.PageType_CreateOrder_OrderTitle)
                .startForResult(RequestCode_FillPlayTitle);
    }

    @Click({R.id.pii_playAddress, R.id.pii_playAddressClickBtn})
    void pii_playAddressClick() {
        InputTextActivity_.intent(_activity)
                .fillContent(resultPlayAddress)
                .pageType(InputTextActivity.PageType_CreateOrder_PlayAddress)
                .startForResult(RequestCode_FillPlayAddress);
    }

    @Click({R.id.pii_remark, R.id.pii_remarkClickBtn})
    void pii_remarkClick() {
        InputTextActivity_.intent(_activity)
                .fillContent(resultRemark)
                .pageType(InputTextActivity.PageType_CreateOrder_Remark)
                .startForResult(RequestCode_FillRemark);
    }

    @Click(R.id.pii_playCity)
    void pii_playCityClick() {
        // Opens the city list for a single choice; the chosen name returns under "city".
        SelectCityActivity_.intent(_activity)
                .showType(SelectCityActivity.ShowType_HotCity)
                .canSelectMultiple(false)
                .isShowAllCityData(true)
                .startForResult(RequestCode_SelectCity);
    }

    @Click(R.id.pii_playDate)
    void pii_playDateClick() {
        // Hands over the current selection so the picker starts from the dates already chosen,
        // including any prefilled from a post.
        DatePickActivity_.intent(_activity)
                .selectedDayArray(resultSelectedDateBean)
                .startForResult(RequestCode_SelectDate);
    }

    /**
     * Uses the prefetched tree when it is ready; otherwise it fetches now and lets loadCategory
     * open the picker after a successful response.
     */
    @Click(R.id.pii_major)
    void pii_majorClick() {
        if (categoryBean != null) {
            SelectCategoryActivity_.intent(_activity)
                    .isShowAll(false)
                    .isShowSecondAll(true)
                    .categoryBean(categoryBean)
                    .startForResult(RequestCode_SelectMajor);
        } else {
            loadCategory(true);
        }
    }

    @Click(R.id.pii_playFee)
    void pii_playFeeClick() {
        // The dialog only accepts numeric input. The callback returns false when the text cannot
        // be parsed, with the given error text passed to the parser, and returns true after
        // storing the value as the new total.
        showInputDialog(getString(R.string.string_createOrder_playFeeHint), null, getString(R.string.string_createOrder_playFeeContentHint), InputType.TYPE_CLASS_NUMBER, new OnInputDialogBtnClickListener() {
            @Override
            public boolean onLeftBtnClick(String inputContent) {
                Long inputFee = paresContent2Long(inputContent, "请输入正确的演出费用！");
                if (inputFee == null) return false;
                else {
                    resultPlayFee = inputFee;
                    pii_playFee.setContent("￥ " + String.valueOf(resultPlayFee) + " 元");
                    judgePublishBtnEnable();
                    return true;
                }
            }
        });
    }

    @Click({R.id.pii_environment, R.id.tv_2environmentPicAddBtn})
    void pii_environmentClick() {
        // Passes the current photo list so the upload screen can edit it; the result replaces the
        // list in onActivityResult.
        UploadPhotoActivity_.intent(_activity).photoList(resultPhotoList).startForResult(RequestCode_AddPhoto);
    }

    @Click(R.id.iv_agreeDealProtocolBtn)
    void iv_agreeDealProtocolBtnClick() {
        // The new agreement state is the inverse of the button's selected state, and it is kept in
        // both the view and the field so the two stay in step.
        resultIsAgreeDealProtocol = !iv_agreeDealProtocolBtn.isSelected();
        iv_agreeDealProtocolBtn.setSelected(resultIsAgreeDealProtocol);
        judgePublishBtnEnable();
    }

    @Click(R.id.tv_2DealProtocol)
    void tv_2DealProtocolClick() {
        CommonRulerActivity_.intent(_activity).showWhichPage(1115).start();
    }

    @Click(R.id.btn_publish)
    void btn_publishClick() {
        // Builds the request body from the result fields only. Address and remark are left out
        // when empty, while every other key is always sent, even when empty.
        HashMap<String, Object> map = new HashMap<>();

// 艺人编号
        map.put("receivers", receivers);
// 付款总额
        map.put("amount", resultPlayFee);
// 演出地点
        if (!StringUtils.isEmpty(resultPlayAddress))
            map.put("address", resultPlayAddress);
// 所属专业
        map.put("major", mainCategoryString);
// 所属城市
        map.put("city", resultPlayCity);
// 订单标题
        map.put("subject", resultOrderTitle);
// 备注
        if (!StringUtils.isEmpty(resultRemark))
            map.put("extraInfo", resultRemark);
// 订单图片
        ArrayList<String> imgList = new ArrayList<>();
        for (PhotoBean bean : resultPhotoList) {
            imgList.add(bean.getPhotoUrl());
        }
        map.put("imgs", imgList);

// 演出日期（秒）
        ArrayList<Long> resultPlayDayList = new ArrayList<>();
        for (CalendarDay day : resultSelectedDateBean.getSelectedDayList()) {
            // CalendarDay dates become whole epoch seconds by integer division, e.g. 86,400,000 ms
            // becomes 86,400.
            resultPlayDayList.add((day.getDate().getTime() / 1000));
        }
        map.put("datesList", resultPlayDayList);

        // On a response whose result equals Result_Success, opens payment with the deadlines,
        // title, total and returned order ids. It then finishes, so going back from payment does
        // not return to this form. Any other result leaves the form open and unchanged.
        postNetLoadingWithJson(_activity, "order", map, getString(R.string.string_loading_submitting), new NetResultOperate() {
            @Override
            public void onDataEnd(String jsonString) {
            }

            @Override
            public void onSuccess(String jsonString) {
                if (jsonString != null) {
                    CreateOrderResult createOrderResult = JsonUtils.parseJsonString(jsonString, CreateOrderResult.class);
                    if (createOrderResult != null) {
                        if (CreateOrderResult.Result_Success.equals(createOrderResult.getResult())) {
                            PayOrderActivity_.intent(_activity)
                                    .paymentDeadlines(createOrderResult.getPaymentDeadlines())
                                    .orderTitle(resultOrderTitle)
                                    .payMoney(resultPlayFee)
                                    .orderIdList(createOrderResult.getObjectIdList())
                                    .pageType(PayOrderActivity.PageType_Order)
                                    .start();
                            finish();
                        }
                    }
                }
            }

            @Override
            public void onDataEmpty(String jsonString) {

            }
        });
    }

    /**
     * Publishing needs all of these: a title, at least one date, a city, a major, a fee above 0,
     * at least one photo and the agreement ticked. Address and remark are optional. For example,
     * with every field set but no photo, the button stays disabled.
     */
    private void judgePublishBtnEnable() {
        btn_publish.setEnabled(!StringUtils.isEmpty(resultOrderTitle)
                && resultSelectedDateBean.getSelectedDayList().size() > 0
                && !StringUtils.isEmpty(resultPlayCity)
                && !StringUtils.isEmpty(mainCategoryString)
                && resultPlayFee > 0
                && resultPhotoList != null && resultPhotoList.size() > 0
                && resultIsAgreeDealProtocol);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled sub-screens are ignored, so their fields keep their previous values.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case RequestCode_FillPlayTitle:
                    resultOrderTitle = data.getStringExtra("fillContent");
                    // The text items then show the shared modify label, while the actual text
                    // appears in the extra TextView beneath them.
                    pii_orderTitle.setContent(getString(R.string.string_comm_modify));
                    tv_orderTitleExtra.setVisibility(View.VISIBLE);
                    tv_orderTitleExtra.setText(resultOrderTitle);
                    break;
                case RequestCode_FillRemark:
                    resultRemark = data.getStringExtra("fillContent");
                    pii_remark.setContent(getString(R.string.string_comm_modify));
                    tv_remarkContent.setVisibility(View.VISIBLE);
                    tv_remarkContent.setText(resultRemark);
                    break;
                case RequestCode_FillPlayAddress:
                    resultPlayAddress = data.getStringExtra("fillContent");
                    pii_playAddress.setContent(getString(R.string.string_comm_modify));
                    tv_playAddressExtra.setVisibility(View.VISIBLE);
                    tv_playAddressExtra.setText(resultPlayAddress);
                    break;
                case RequestCode_SelectCity:
                    resultPlayCity = data.getStringExtra("city");
                    pii_playCity.setContent(resultPlayCity);
                    break;
                case RequestCode_SelectDate:
                    // The returned bean replaces the stored one entirely, so deselecting all dates
                    // clears the selection. The label text is only rebuilt when at least one date
                    // remains.
                    resultSelectedDateBean = data.getParcelableExtra("selectedDayArray");
                    List<CalendarDay> calendarDayList = resultSelectedDateBean.getSelectedDayList();
                    int calendarDayListSize = calendarDayList.size();
                    if (calendarDayListSize > 0) {
                        // Sorting in place also reorders the list later sent as datesList, so the
                        // label and the submitted dates start with the same first day.
                        Collections.sort(calendarDayList, new CalendarDayComparator());
                        CalendarDay calendarDay = calendarDayList.get(0);
                        StringBuilder sb = new StringBuilder();
                        // The year keeps its last two digits through % 100, and the month gets + 1
                        // because CalendarDay months count from zero, so month 0 prints as 1.
                        sb.append(calendarDay.getYear() % 100).append("年")
                                .append(calendarDay.getMonth() + 1).append("月")
                                .append(calendarDay.getDay()).append("日");
                        // A single date shows just that day; with several dates the count is
                        // appended, e.g. five dates add " ... 共 5 天".
                        if (calendarDayListSize > 1) {
                            sb.append(" ... ").append("共 ").append(calendarDayListSize).append(" 天");
                        }
                        pii_playDate.setContent(sb.toString());
                    }
                    break;
                case RequestCode_AddPhoto:
                    // An empty list restores the placeholder and hides the grid; otherwise the
                    // count is shown and a new adapter is set on the grid for the returned list.
                    resultPhotoList = data.getParcelableArrayListExtra("photoList");
                    if (resultPhotoList.size() > 0) {
                        pii_environment.setContent(resultPhotoList.size() + "张");
                        rv_environmentPic.setVisibility(View.VISIBLE);
                        rv_environmentPic.setLayoutManager(new GridLayoutManager(_activity, 3));
                        rv_environmentPic.setAdapter(new RvPhotoAdapter(_activity, resultPhotoList, false));
                    } else {
                        pii_environment.setHolder(getString(R.string.string_createOrder_environmentHint));
                        rv_environmentPic.setVisibility(View.GONE);
                    }
                    break;
                case RequestCode_SelectMajor:
                    mainCategoryString = data.getStringExtra("category");
                    pii_major.setContent(mainCategoryString);
                    break;
                default:
                    break;
            }
            // Runs after every successful return, whatever the request code, so the publish button
            // reflects the newest field values.
            judgePublishBtnEnable();
        }
    }

    @Override
    public void onBackPressed() {
        // When the screen comes from a post, leaving asks for confirmation. The left button
        // finishes the activity, and the right button only dismisses the dialog; otherwise back
        // behaves normally.
        if (isFromPost) {
            showCommonDialog("暂不发布订单？", getString(R.string.string_comm_yes), "不，点错了", true, new OnCommonDialogBtnClickListener() {
                @Override
                public void setContentText(Dialog dialog, TextView tv_content) {

                }
                @Override
                public boolean onLeftBtnClick() {
                    _activity.finish();
                    return true;
                }
                @Override
                public boolean onRightBtnClick() {
                    return true;
                }
            });
        } else {
            super.onBackPressed();
        }
    }

}
