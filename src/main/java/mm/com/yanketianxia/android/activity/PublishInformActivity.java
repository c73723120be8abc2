/*
 * Collects the fields of a performance notice (major, gender, headcount, dates, play city,
 * recruiting cities, fee, remark) and posts them as JSON to the "show" endpoint. Once views are
 * bound, onPageStart requests the major categories and the play cities and gives each row its
 * default label. Each row click then opens a picker activity or dialog, and onActivityResult
 * routes the returned value by request code into a result field and refreshes that row. The
 * recruiting-city data depends on the chosen major, so its cache is cleared and fetched again
 * whenever the major changes. Publishing checks the required fields in a fixed order, and only a
 * successful post saves a history that the toolbar menu can restore later.
 */
package mm.com.yanketianxia.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mm.com.yanketianxia.android.R;
import mm.com.yanketianxia.android.bean.calendar.SelectedDateBean;
import mm.com.yanketianxia.android.bean.category.CategoryBean;
import mm.com.yanketianxia.android.bean.post.CityResult;
import mm.com.yanketianxia.android.bean.post.PostHistoryBean;
import mm.com.yanketianxia.android.comparator.CalendarDayComparator;
import mm.com.yanketianxia.android.net.NetResultOperate;
import mm.com.yanketianxia.android.ui.UIPublishInformItem;
import mm.com.yanketianxia.android.utils.CMELog;
import mm.com.yanketianxia.android.utils.CMEToast;
import mm.com.yanketianxia.android.utils.EncodeUtils;
import mm.com.yanketianxia.android.utils.JsonUtils;
import mm.com.yanketianxia.android.utils.SharePreferenceUtils_;
import mm.com.yanketianxia.android.utils.StringUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_publish_inform)
public class PublishInformActivity extends AppBaseActivity {

    /**
     * Set at the start of onPageStart and used as the Context inside the anonymous callbacks, so
     * nothing may read it before views are bound.
     */
    private PublishInformActivity _activity;

    @ViewById(R.id.pii_profession)
    UIPublishInformItem pii_profession;
    @ViewById(R.id.pii_sex)
    UIPublishInformItem pii_sex;
    @ViewById(R.id.pii_count)
    UIPublishInformItem pii_count;
    @ViewById(R.id.pii_date)
    UIPublishInformItem pii_date;
    @ViewById(R.id.pii_playCity)
    UIPublishInformItem pii_playCity;
    @ViewById(R.id.pii_pickCity)
    UIPublishInformItem pii_pickCity;
    @ViewById(R.id.pii_money)
    UIPublishInformItem pii_money;
    @ViewById(R.id.pii_remark)
    UIPublishInformItem pii_remark;
    @ViewById(R.id.tv_remarkContent)
    TextView tv_remarkContent;

    /**
     * The codes differ from one another so that onActivityResult can tell which picker returned;
     * each picker is started with exactly one of them.
     */
    private final int RequestCode_SelectDate = 110;
    private final int RequestCode_InputPlayRequire = 111;
    private final int RequestCode_SelectPlayerCity = 112;
    private final int RequestCode_SelectMajor = 113;
    private final int RequestCode_SelectCityPlay = 114;

    // 返回的数据
    private SelectedDateBean resultSelectedDateBean;
    /**
     * An empty string means no major has been chosen; both the recruiting-city click and publish
     * test it with StringUtils.isEmpty.
     */
    private String resultMajor = "";
    /**
     * Gender codes as mapped in showGender and the sex dialog: 1 male, 2 female, 4 no limit, with
     * 4 as the default.
     */
    private int resultGender = 4;
    /**
     * The default of 1 matches the "1人" text that initViews puts in the count row.
     */
    private Long resultPlayPersonCount = 1L;
    private String resultPlayCity = "";
    /**
     * Never edited in place; the city picker and the history restore each replace the whole list.
     */
    private ArrayList<String> resultPlayerSourceCities = new ArrayList<>();
    /**
     * -1 marks a fee that has not been chosen, and publish refuses it; the second option sets 0
     * and the input dialog sets the entered number.
     */
    private Long resultPlayMoney = -1L;
    private String resultPlayRequireContent = "";

    // 辅助
    private CategoryBean categoryBean;
    /**
     * Cached server responses for the two city pickers; null means not loaded yet or cleared, and
     * the click handlers then load on demand.
     */
    private CityResult cityResultPlay;
    private CityResult cityResultPlayerSrc;

    /**
     * Runs after view binding; initDatas must run here because pii_dateClick and publish both read
     * resultSelectedDateBean.
     */
    @AfterViews
    void onPageStart() {
        _activity = this;

        // 设置标题
        setTitle(_activity, R.string.string_publishInform_title, new OnNavigationBtnClickListener() {

            @Override
            public void navigationClick() {
                finish();
            }

            @Override
            public void menuItemClick(MenuItem item) {
                // 点击加载上次发布的历史
                switch (item.getItemId()) {
                    case R.id.menuItem1:
                        // The history holds no dates and no fee, so those two rows keep their
                        // current values when it is restored.
                        PostHistoryBean postHistory = spUtils.getPostHistory();
                        if (null != postHistory) {
                            // 专业
                            resultMajor = postHistory.major;
                            pii_profession.setContent(resultMajor);
                            // Clearing the cache before reloading makes the recruiting-city data
                            // match the restored major rather than the previous one.
                            cityResultPlayerSrc = null;
                            loadPlayerCity(false);
                            // 性别
                            resultGender = postHistory.gender;
                            showGender();
                            //人数
                            resultPlayPersonCount = postHistory.playerCount;
                            pii_count.setContent(String.valueOf(resultPlayPersonCount) + getString(R.string.string_comm_person));
                            // 城市
                            resultPlayCity = postHistory.playCity;
                            pii_playCity.setContent(resultPlayCity);
                            // 招聘城市
                            resultPlayerSourceCities = postHistory.resultPlayerSourceCities;
                            showPlayerSouceCitys();
                            // 要求备注
                            resultPlayRequireContent = postHistory.remark;
                            showRemark();
                        }
                        break;
                }
            }
        });

        // 加载专业数据
        loadMajor(false);

        // 加载演出城市
        loadCityPlay(false);

        // 初始化
        initDatas();
        initViews();

    }

    /**
     * 加载专业
     */
    private void loadMajor(final boolean isToSelectPage) {
        // With isToSelectPage false the response is only cached; with true it also opens the
        // single-select category picker once the data arrives. A null json leaves the cache
        // unchanged.
        getNet(_activity, "space/major", null, new NetResultOperate() {

            @Override
            public void onSuccess(String json) {
                if (null != json) {
                    // If parsing fails to produce a CategoryBean, categoryBean becomes null and no
                    // picker opens.
                    Object parseJsonString = JsonUtils.parseJsonString(json, CategoryBean.class);
                    categoryBean = (CategoryBean) parseJsonString;

                    if (isToSelectPage) {
                        if (null != categoryBean) {
                            SelectCategoryActivity_.intent(_activity).isMultiple(false)
                                    .isShowAll(false).isShowSecondAll(true)
                                    .categoryBean(categoryBean)
                                    .startForResult(RequestCode_SelectMajor);
                        }
                    }
                }
            }

            @Override
            public void onDataEnd(String json) {
            }

            @Override
            public void onDataEmpty(String json) {
            }
        });

    }

    /**
     * 加载演员城市
     *
     * @param isToSelectPage 是否在加载完成后，进入到选择页面
     */
    private void loadPlayerCity(final boolean isToSelectPage) {

        //判断专业是否为空
        Map<String, String> param = new HashMap<>();
        // With no major the map stays empty, so the where clause carries no major filter.
        if (!StringUtils.isEmpty(resultMajor)) {
            param.put("major", resultMajor);
        }
        try {
            // If encoding the parameters throws, no request is sent and cityResultPlayerSrc stays
            // null.
            getNet(_activity, "space/city?where=" + EncodeUtils.toStringByMap(param), null, new NetResultOperate() {

                @Override
                public void onSuccess(String json) {
                    if (null != json) {
                        Object parseJsonString = JsonUtils.parseJsonString(json, CityResult.class);
                        cityResultPlayerSrc = (CityResult) parseJsonString;

                        if (isToSelectPage) {
                            if (null != cityResultPlayerSrc) {
                                SelectCityActivity_.intent(_activity).isShowAllCityData(false)
                                        .showType(SelectCityActivity.ShowType_Normal).canSelectMultiple(true)
                                        .cityResult(cityResultPlayerSrc)
                                        .startForResult(RequestCode_SelectPlayerCity);
                            } else {
                                // A response that parses to null gets the same "no actors for this
                                // major" toast as an empty response, but only when a picker was
                                // requested.
                                CMEToast.toast(_activity, "「" + resultMajor + "」专业没有匹配到演员！\n换一个专业试试吧！");
                            }
                        }
                    }
                }

                @Override
                public void onDataEnd(String json) {
                }

                @Override
                public void onDataEmpty(String json) {
                    if (isToSelectPage) {
                        CMEToast.toast(_activity, "「" + resultMajor + "」专业没有匹配到演员！\n换一个专业试试吧！");
                    }
                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载演出城市
     *
     * @param isToSelectPage 是否在加载完成后，进入到选择页面
     */
    private void loadCityPlay(final boolean isToSelectPage) {

        // Fetches the play-city list; the picker opened from here shows hot cities and allows a
        // single choice.
        getNet(_activity, "show/city", null, new NetResultOperate() {

            @Override
            public void onSuccess(String json) {
                if (null != json) {
                    Object parseJsonString = JsonUtils.parseJsonString(json, CityResult.class);
                    cityResultPlay = (CityResult) parseJsonString;

                    if (isToSelectPage) {
                        if (null != cityResultPlay) {
                            SelectCityActivity_.intent(_activity).isShowAllCityData(false)
                                    .showType(SelectCityActivity.ShowType_HotCity).canSelectMultiple(false)
                                    .cityResult(cityResultPlay)
                                    .startForResult(RequestCode_SelectCityPlay);
                        }
                    }
                }
            }

            @Override
            public void onDataEnd(String json) {
            }

            @Override
            public void onDataEmpty(String json) {
            }
        });

    }

    /**
     * 初始化数据
     */
    private void initDatas() {
        // Starts with an empty day list, so the date picker opens with nothing selected and
        // publish fails its date check until days are picked.
        resultSelectedDateBean = new SelectedDateBean(new ArrayList<CalendarDay>());
    }

    /**
     * 初始化Views
     */
    private void initViews() {
        // 专业
        pii_profession.initDefault(getString(R.string.string_publishInform_profession),
                getString(R.string.string_tips_pleaseSelect));
        // 性别
        pii_sex.initWithContent(getString(R.string.string_publishInform_sex),
                null, getString(R.string.string_tips_noLimit));
        // 人数
        pii_count.initWithContent(getString(R.string.string_publishInform_count),
                null, "1人");
        // 日期
        pii_date.initDefault(getString(R.string.string_publishInform_date),
                getString(R.string.string_tips_moreSelect));
        // 演出城市
        pii_playCity.initDefault(getString(R.string.string_publishInform_playCity),
                getString(R.string.string_tips_pleaseSelect));
        // 招聘城市
        pii_pickCity.initDefault(getString(R.string.string_publishInform_pickCity),
                getString(R.string.string_tips_moreSelect));
        // 金额
        pii_money.initDefault(getString(R.string.string_publishInform_money),
                getString(R.string.string_tips_pleaseSelect));
        //备注
        pii_remark.initWithHolder(getString(R.string.string_publishInform_remark),
                getString(R.string.string_tips_fillOrNot), getString(R.string.string_tips_pleaseWrite));
    }

    /**
     * 专业点击
     */
    @Click(R.id.pii_profession)
    void pii_professionClick() {
        // Passes whatever categoryBean is cached at the moment; unlike the city rows, this handler
        // triggers no reload.
        SelectCategoryActivity_.intent(_activity).isMultiple(false)
                .isShowAll(false).isShowSecondAll(true)
                .categoryBean(categoryBean)
                .startForResult(RequestCode_SelectMajor);
    }

    /**
     * 演出城市
     */
    @Click(R.id.pii_playCity)
    void pii_playCityClick() {

        // Loads the cities on first use and opens the picker from the callback; afterwards the
        // cached result opens the picker at once.
        if (null == cityResultPlay) {
            loadCityPlay(true);
        } else {
            SelectCityActivity_.intent(_activity).isShowAllCityData(false)
                    .showType(SelectCityActivity.ShowType_HotCity).canSelectMultiple(false)
                    .cityResult(cityResultPlay)
                    .startForResult(RequestCode_SelectCityPlay);
        }

    }

    /**
     * 招聘城市
     */
    @Click(R.id.pii_pickCity)
    void pii_pickCityClick() {

        // The recruiting cities are filtered by major, so a major is required before the list can
        // be fetched.
        if (StringUtils.isEmpty(resultMajor)) {
            CMEToast.toast(_activity, "请先选择专业！");
        } else if (null == cityResultPlayerSrc) {
            loadPlayerCity(true);
        } else {
            SelectCityActivity_.intent(_activity).isShowAllCityData(false)
                    .showType(SelectCityActivity.ShowType_Normal).canSelectMultiple(true)
                    .cityResult(cityResultPlayerSrc)
                    .startForResult(RequestCode_SelectPlayerCity);
        }

    }

    /**
     * 性别选择
     */
    @Click(R.id.pii_sex)
    void pii_sexClick() {
        // Rows map to gender codes: first 4 (no limit), second 1 (male), third 2 (female); the
        // fourth row is null and its handler does nothing.
        showMultipleSelectDialog(false, getString(R.string.string_publishInform_selectSexTitle),
                getString(R.string.string_tips_noLimit), getString(R.string.string_tips_male),
                getString(R.string.string_tips_female), null, new OnMultipleSelectDialogBtnClickListener() {

                    @Override
                    public void onLine4BtnClick() {
                    }

                    @Override
                    public void onLine3BtnClick() {
                        resultGender = 2;
                        showGender();
                    }

                    @Override
                    public void onLine2BtnClick() {
                        resultGender = 1;
                        showGender();
                    }

                    @Override
                    public void onLine1BtnClick() {
                        resultGender = 4;
                        showGender();
                    }
                });
    }

    /**
     * 展示性别
     */
    private void showGender() {
        // Any code other than 1, 2 or 4 leaves the label as it was.
        switch (resultGender) {
            case 1:
                pii_sex.setContent(getString(R.string.string_tips_male));
                break;
            case 2:
                pii_sex.setContent(getString(R.string.string_tips_female));
                break;
            case 4:
                pii_sex.setContent(getString(R.string.string_tips_noLimit));
                break;
        }
    }

    /**
     * 演出人数
     */
    @Click(R.id.pii_count)
    void pii_countClick() {
        // TYPE_CLASS_NUMBER brings up a numeric keyboard; the text is still validated by
        // paresContent2Long.
        showInputDialog(getString(R.string.string_publishInform_count), null,
                getString(R.string.string_publishInform_countInputHInt),
                InputType.TYPE_CLASS_NUMBER, new OnInputDialogBtnClickListener() {

                    @Override
                    public boolean onLeftBtnClick(String content) {
                        // The parsed count replaces the old value and the label only for a
                        // non-null result.
                        Long count = paresContent2Long(content, "请输入正确的演出人数！");
                        if (null == count) {
                            return false;
                        } else {
                            resultPlayPersonCount = count;
                            pii_count.setContent(String.valueOf(resultPlayPersonCount) + getString(R.string.string_comm_person));
                            return true;
                        }
                    }
                });
    }

    /**
     * 演出日期
     */
    @Click(R.id.pii_date)
    void pii_dateClick() {
        DatePickActivity_.intent(_activity).selectedDayArray(resultSelectedDateBean)
                .startForResult(RequestCode_SelectDate);
    }

    /**
     * 演出金额
     */
    @Click(R.id.pii_money)
    void pii_moneyClick() {
        // Only two options are given: the first opens a numeric input for the fee, the second sets
        // a fixed fee of 0.
        showMultipleSelectDialog(false, getString(R.string.string_publishInform_selectMoneyTitle),
                getString(R.string.string_publishInform_selectMoney1), getString(R.string.string_publishInform_selectMoney2),
                null, null, new OnMultipleSelectDialogBtnClickListener() {

                    @Override
                    public void onLine4BtnClick() {
                    }

                    @Override
                    public void onLine3BtnClick() {
                    }

                    @Override
                    public void onLine2BtnClick() {
                        // 0 is a real choice distinct from the -1 "not chosen" marker, so it
                        // passes publish validation.
                        resultPlayMoney = 0L;
                        pii_money.setContent(getString(R.string.string_publishInform_selectMoney2_1));
                    }

                    @Override
                    public void onLine1BtnClick() {
                        showPlayMoneyDialog();
                    }
                });
    }

    private void showPlayMoneyDialog() {
        showInputDialog(getString(R.string.string_publishInform_selectMoneyTitle2), null,
                getString(R.string.string_publishInform_selectMoneyInputHint),
                InputType.TYPE_CLASS_NUMBER, new OnInputDialogBtnClickListener() {

                    @Override
                    public boolean onLeftBtnClick(String content) {
                        // As with the count, the fee and the label change only when the parse
                        // result is non-null.
                        Long money = paresContent2Long(content, "请输入正确的演出费用！");
                        if (null == money) {
                            return false;
                        } else {
                            resultPlayMoney = money;
                            // An entered 300 shows as "￥ 300 元/人/天".
                            pii_money.setContent("￥ " + String.valueOf(resultPlayMoney) + " 元/人/天");
                            return true;
                        }
                    }
                });
    }

    /**
     * 备注点击
     */
    @Click(R.id.pii_remark)
    void pii_remarkClick() {
        // Passes the current remark so the editor opens prefilled, and the edited text comes back
        // under RequestCode_InputPlayRequire.
        InputTextActivity_.intent(_activity).fillContent(resultPlayRequireContent)
                .pageType(InputTextActivity.PageType_PublishInformRemark)
                .startForResult(RequestCode_InputPlayRequire);
    }

    /**
     * 备注内容点击
     */
    @Click(R.id.tv_remarkContent)
    void tv_remarkContentClick() {
        // Tapping the shown remark text opens the same editor as tapping the remark row.
        pii_remarkClick();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as backing out of a picker, leaves all fields and
        // rows unchanged.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case RequestCode_SelectDate:
                    // 日期选择
                    resultSelectedDateBean = data.getParcelableExtra("selectedDayArray");
                    // 得到显示的结果
                    List<CalendarDay> calendarDayList = resultSelectedDateBean.getSelectedDayList();
                    int calendarDayListSize = calendarDayList.size();
                    if (calendarDayListSize > 0) {
                        // Sorts with CalendarDayComparator so that the first element is the day
                        // shown in the label.
                        Collections.sort(calendarDayList, new CalendarDayComparator());
                        CalendarDay calendarDay = calendarDayList.get(0);
                        StringBuilder sb = new StringBuilder();
                        // Prints two-digit year, month and day; CalendarDay months are zero-based
                        // here, so month index 0 with day 5 prints as 1月5日. With three days
                        // selected, " ... 共 3 天" is appended, and an empty list leaves the
                        // previous label.
                        sb.append(calendarDay.getYear() % 100).append("年").append(calendarDay.getMonth() + 1)
                                .append("月").append(calendarDay.getDay()).append("日");
                        if (calendarDayListSize > 1) {
                            sb.append(" ... ").append("共 " + calendarDayListSize + " 天");
                        }
                        pii_date.setContent(sb.toString());
                    }
                    break;
                case RequestCode_InputPlayRequire:
                    resultPlayRequireContent = data.getStringExtra("fillContent");
                    showRemark();
                    break;
                case RequestCode_SelectPlayerCity:
                    resultPlayerSourceCities = data.getStringArrayListExtra("resultCityList");
                    showPlayerSouceCitys();
                    break;
                case RequestCode_SelectMajor:
                    // A new major makes the cached recruiting-city data stale, so it is cleared
                    // and fetched again without opening the picker.
                    resultMajor = data.getStringExtra("category");
                    pii_profession.setContent(resultMajor);
                    // 加载数据
                    cityResultPlayerSrc = null;
                    loadPlayerCity(false);
                    break;
                case RequestCode_SelectCityPlay:
                    resultPlayCity = data.getStringExtra("city");
                    pii_playCity.setContent(resultPlayCity);
                    break;
            }
        }
    }

    /**
     * An empty remark restores the placeholder and hides the text view; otherwise the row switches
     * to the modify label and the text view shows the remark.
     */
    private void showRemark() {
        if (StringUtils.isEmpty(resultPlayRequireContent)) {
            pii_remark.setHolder(getString(R.string.string_tips_pleaseWrite));
            tv_remarkContent.setVisibility(View.GONE);
        } else {
            pii_remark.setContent(getString(R.string.string_comm_modify));
            tv_remarkContent.setVisibility(View.VISIBLE);
            tv_remarkContent.setText(resultPlayRequireContent);
        }
    }

    /**
     * Joins the cities with a trailing space, e.g. ["A", "B"] gives "A B ", and an empty list
     * gives an empty label.
     */
    private void showPlayerSouceCitys() {
        StringBuilder sb = new StringBuilder();
        for (String city : resultPlayerSourceCities) {
            sb.append(city).append(" ");
        }
        pii_pickCity.setContent(sb.toString());
    }

    /**
     * 立即发布点击
     */
    @Click(R.id.btn_publishRightNow)
    void btn_publishRightNowClick() {
        // The checks run in order (major, dates, play city, recruiting cities, fee), and the first
        // failure shows its toast and returns; gender, count and remark always have values.
        if (StringUtils.isEmpty(resultMajor)) {
            CMEToast.toast(_activity, "请选择专业！");
            return;
        }
        ArrayList<CalendarDay> selectedDayList = resultSelectedDateBean.getSelectedDayList();
        if (null == selectedDayList || selectedDayList.size() <= 0) {
            CMEToast.toast(_activity, "请选择演出日期！");
            return;
        }
        if (StringUtils.isEmpty(resultPlayCity)) {
            CMEToast.toast(_activity, "请选择演出城市！");
            return;
        }
        if (resultPlayerSourceCities.size() <= 0) {
            CMEToast.toast(_activity, "请选择招募城市！");
            return;
        }
        // resultPlayMoney unboxes here, so this is a numeric comparison with the -1 marker.
        if (-1 == resultPlayMoney) {
            CMEToast.toast(_activity, "请选择演出费用！");
            return;
        }

        HashMap<String, Object> map = new HashMap<>();
        map.put("major", resultMajor);
        map.put("sex", resultGender);
        map.put("peopleNumber", resultPlayPersonCount);
        // 日期集合
        ArrayList<Long> resultPlayDayList = new ArrayList<>();
        for (CalendarDay day : selectedDayList) {
            // CalendarDay dates are converted from milliseconds to whole seconds, e.g. 1,500,000
            // ms becomes 1500.
            resultPlayDayList.add(day.getDate().getTime() / 1000);
        }
        map.put("dates", resultPlayDayList);
        map.put("city", resultPlayCity);
        map.put("playerSourceCities", resultPlayerSourceCities);
        map.put("price", resultPlayMoney);
        map.put("extraInfo", resultPlayRequireContent);
        // 发布人uid
        map.put("posterUid", SharePreferenceUtils_.getInstance_(_activity).getUserInfo().getObjectId());
        CMELog.log("结果 --> " + new Gson().toJson(map));

        // Built from the values at submit time, but saved only in onSuccess, so a failed post
        // leaves the previous history in place.
        final PostHistoryBean postHistory = new PostHistoryBean(resultMajor, resultGender,
                resultPlayPersonCount, resultPlayCity, resultPlayerSourceCities, resultPlayRequireContent);
        postNetLoadingWithJson(_activity, "show", map, getString(R.string.string_loading_submitting), new NetResultOperate() {

            @Override
            public void onSuccess(String json) {
                spUtils.savePostHistory(postHistory);
                showCommonDialog("通告已发布！", "我知道了", "", false, new OnCommonDialogBtnClickListener() {

                    @Override
                    public boolean onLeftBtnClick() {
                        // Closes the form and sends the local broadcast so that registered
                        // receivers can refresh after a notice is published.
                        finish();
                        //发送广播
                        LocalBroadcastManager.getInstance(_activity).sendBroadcast(new Intent(
                                "mm.com.yanketianxia.BChannel_PublishInformSuccess"));
                        return true;
                    }

                    @Override
                    public boolean onRightBtnClick() {
                        return false;
                    }

                    @Override
                    public void setContentText(Dialog dialog, TextView tv_content) {
                        tv_content.setText("最长7天有效！");
                    }
                });

            }

            @Override
            public void onDataEnd(String json) {
            }

            @Override
            public void onDataEmpty(String json) {
            }
        });

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Shows only the first toolbar item, titled as the load-history action handled in
        // menuItemClick, and hides the second.
        menu.findItem(R.id.menuItem1).setVisible(true).setTitle(R.string.string_publishInform_menu);
        menu.findItem(R.id.menuItem2).setVisible(false);
        return true;
    }

}
