/*
 * Shows a paged list of posts from the "show" endpoint, filtered by city, category ("major"),
 * state and sex, with a filter bar above the list. The location and category filters first fetch
 * their option lists and open a picker activity; the answer comes back through onActivityResult.
 * The status and gender filters show an inline menu in ll_selectLayout. Every filter change calls
 * loadData(true), which requests page 1 and replaces the list. Pull-up calls loadData(false),
 * which appends the next page until the server reports the end. The search* fields are the shared
 * state that loadData and the option fetches build their queries from.
 */
package mm.com.yanketianxia.android.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mm.com.yanketianxia.android.R;
import mm.com.yanketianxia.android.adapter.RvPostRecordAdapter;
import mm.com.yanketianxia.android.bean.category.CategoryBean;
import mm.com.yanketianxia.android.bean.post.CityResult;
import mm.com.yanketianxia.android.bean.post.PostBean;
import mm.com.yanketianxia.android.bean.post.PostRecordResult;
import mm.com.yanketianxia.android.listener.OnGeneralViewClickListener;
import mm.com.yanketianxia.android.listener.OnRecyclerViewItemClickListener;
import mm.com.yanketianxia.android.net.NetResultOperate;
import mm.com.yanketianxia.android.ui.RefreshAndLoadLayout;
import mm.com.yanketianxia.android.utils.CMEToast;
import mm.com.yanketianxia.android.utils.CommUtils;
import mm.com.yanketianxia.android.utils.EncodeUtils;
import mm.com.yanketianxia.android.utils.JsonUtils;
import mm.com.yanketianxia.android.utils.StringUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_post_record)
public class PostRecordActivity extends AppBaseActivity {

    /**
     * Holds this activity so the anonymous listeners can pass it as the Context for inflating,
     * toasts and intents.
     */
    private PostRecordActivity _activity;
    private LayoutInflater inflater;
    /**
     * The adapter is built over the same dataList object, and loadData changes that list in place
     * and then notifies the adapter; assigning a new list to dataList would leave the adapter
     * showing the old one.
     */
    private RvPostRecordAdapter adapter;
    private List<PostBean> dataList;
    /**
     * Page index is 1-based. loadData(true) resets it and loadData(false) advances it once the
     * next page has arrived.
     */
    private int currentPageIndex = 1;
    /**
     * Copied from the paging info of the last successful response. When it is true, load-more
     * shows a toast and returns without a request. A refresh does not check it, and the refresh's
     * response overwrites it.
     */
    private boolean isEnd = false;

    @ViewById(R.id.rlLayout)
    RefreshAndLoadLayout rlLayout;
    @ViewById(R.id.recyclerView)
    RecyclerView recyclerView;

    @ViewById(R.id.iv_location)
    ImageView iv_location;
    @ViewById(R.id.tv_location)
    TextView tv_location;
    @ViewById(R.id.iv_category)
    ImageView iv_category;
    @ViewById(R.id.tv_category)
    TextView tv_category;
    @ViewById(R.id.iv_status)
    ImageView iv_status;
    @ViewById(R.id.tv_status)
    TextView tv_status;
    @ViewById(R.id.iv_gender)
    ImageView iv_gender;
    @ViewById(R.id.tv_gender)
    TextView tv_gender;
    @ViewById(R.id.ll_selectLayout)
    LinearLayout ll_selectLayout;

    /**
     * These codes tell the picker results apart in onActivityResult; they are final with constant
     * initialisers, which lets them serve as switch case labels.
     */
    private final int RequestCode_ToSelectCity = 1100;
    private final int RequestCode_ToSelectCategory = 1101;

    /**
     * An empty filter string means no filter, and loadData then leaves that key out of the query.
     * searchStatus instead holds a status-menu index as text, starting at "0", and is always sent.
     */
    private String searchLocation = "";
    private String searchCategory = "";
    private String searchStatus = "0";
    private String searchGender = "";

    @AfterViews
    void onPageStart() {
        _activity = this;
        inflater = LayoutInflater.from(_activity);
        setTitle(_activity, R.string.string_informRecord_title, new OnNavigationBtnClickListener() {
            @Override
            public void navigationClick() {
                finish();
            }

            @Override
            public void menuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menuItem1:
                        //前往搜索页面
                        PostSearchActivity_.intent(_activity).start();
                        break;
                }
            }
        });

        // initRecyclerView must run first because it creates dataList and adapter, which
        // loadData's success callback uses.
        initRecyclerView();
        loadData(true);
    }

    private void initRecyclerView() {
        CommUtils.initSwipeRefresh(rlLayout);
        dataList = new ArrayList<PostBean>();
        adapter = new RvPostRecordAdapter(_activity, dataList);
        recyclerView.setLayoutManager(new LinearLayoutManager(_activity));
        recyclerView.setAdapter(adapter);
        adapter.setOnRecyclerViewItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onClick(int pos) {
                // pos indexes dataList directly, because the adapter was built over the same list.
                PostBean post = dataList.get(pos);
                //发布者是自己时进入已发布详情，否则进入收到的详情
                long userId = spUtils.getUserInfo().getObjectId();
                long posterId = post.getPosterUid();
                if (posterId == userId) {
                    PostDetailAppliedActivity_.intent(_activity).informId(post.getObjectId()).start();
                } else {
                    PostDetailReceivedActivity_.intent(_activity).informId(post.getObjectId()).isFromHistoryPostPage(false).start();
                }
            }

            @Override
            public void onLongClick(int pos) {

            }
        });
        rlLayout.setOnLoadListener(new RefreshAndLoadLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                loadData(false);
            }
        });
        rlLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh requested while a page is still being appended is cancelled by turning
                // its spinner off, so the list is not cleared and appended by two overlapping
                // requests.
                if (rlLayout.isLoading()) {//正在加载，关闭刷新loading
                    rlLayout.setRefreshing(false);
                } else {
                    //加载刷新的数据
                    loadData(true);
                }
            }
        });
    }

    /**
     * 加载列表数据
     */
    private void loadData(boolean isClear) {
        // A refresh shows the spinner. A load-more stops early once isEnd is set, turning off its
        // loading indicator first so it does not keep spinning.
        if (isClear) {
            rlLayout.setRefreshing(true);
        } else {
            if (isEnd) {
                rlLayout.setLoading(false);
                CMEToast.toast(_activity, "没有更多数据了！");
                return;
            }
        }
        // currentPageIndex changes only in the success callback, so a failed load-more asks for
        // the same page again. Example: after page 3 has loaded, load-more requests page 4; if
        // that fails, the next attempt again requests 4.
        final int pageIndex = isClear ? 1 : currentPageIndex + 1;
        Map<String, String> param = new HashMap<>();
        // Only filters that have been set go into the map. For example, with a city chosen and the
        // other filters at their defaults, the map holds city and state; EncodeUtils then turns
        // the map into the where value.
        if (!StringUtils.isEmpty(searchLocation)) { // 表示用户选择了当前地点
            param.put("city", searchLocation);
        }
        if (!StringUtils.isEmpty(searchCategory)) {
            param.put("major", searchCategory);
        }
        if (!StringUtils.isEmpty(searchGender)) {
            param.put("sex", searchGender);
        }
        // The status filter always has a value, so state is sent on every request, even at the
        // default "0".
        param.put("state", searchStatus);
        try {
            String where = EncodeUtils.toStringByMap(param);
            getNetRefresh(_activity, "show?where=" + where + "&page=" + pageIndex, rlLayout, isClear, new NetResultOperate() {
                @Override
                public void onSuccess(String content) {
                    if (content != null) {
                        PostRecordResult result = JsonUtils.parseJsonString(content, PostRecordResult.class);
                        if (result != null) {
                            // The page index, the end flag and the list change only when the body
                            // parses. Because a refresh clears the old items only here, they stay
                            // visible until the new page arrives.
                            currentPageIndex = pageIndex;
                            isEnd = result.getPaging().isIs_end();
                            if (isClear) {
                                dataList.clear();
                            }
                            dataList.addAll(result.getList());
                            adapter.notifyDataSetChanged();
                        }
                    }
                }

                @Override
                public void onTokenOfNoAvail(int errorCode, String errorMsg, Context context) {
                    // An unusable token closes this page before the base handling runs.
                    finish();
                    super.onTokenOfNoAvail(errorCode, errorMsg, context);
                }

                @Override
                public void onDataEmpty(String content) {

                }

                @Override
                public void onDataEnd(String content) {

                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    private void loadLocation() {
        Map<String, String> param = new HashMap<>();
        if (!StringUtils.isEmpty(searchCategory)) {
            param.put("major", searchCategory);
        }
        try {
            // City options are fetched with the current category as a filter, so the picker offers
            // only cities matching that category. The picker allows a single choice, and its
            // result returns under RequestCode_ToSelectCity.
            getNetLoading(_activity, "show/city?where=" + EncodeUtils.toStringByMap(param), new NetResultOperate() {
                @Override
                public void onSuccess(String content) {
                    if (content != null) {
                        CityResult cityResult = JsonUtils.parseJsonString(content, CityResult.class);
                        SelectCityActivity_.intent(_activity).cityResult(cityResult).showType(SelectCityActivity.ShowType_Country).canSelectMultiple(false).startForResult(RequestCode_ToSelectCity);
                    }
                }

                @Override
                public void onDataEmpty(String content) {

                }

                @Override
                public void onDataEnd(String content) {

                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    private void loadCategory() {
        Map<String, String> param = new HashMap<>();
        if (!StringUtils.isEmpty(searchLocation)) {
            param.put("city", searchLocation);
        }
        try {
            // Category options are fetched with the current city as a filter. The picker opens
            // only if the response parses into a CategoryBean.
            getNetLoading(_activity, "show/major?where=" + EncodeUtils.toStringByMap(param), new NetResultOperate() {
                @Override
                public void onSuccess(String content) {
                    if (content != null) {
                        CategoryBean categoryBean = JsonUtils.parseJsonString(content, CategoryBean.class);
                        if (categoryBean != null)
                            SelectCategoryActivity_.intent(_activity).isShowAll(true).isShowSecondAll(true).categoryBean(categoryBean).startForResult(RequestCode_ToSelectCategory);
                    }
                }

                @Override
                public void onDataEmpty(String content) {

                }

                @Override
                public void onDataEnd(String content) {

                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 更改顶部选择栏的选中状态
     *
     * @param isSelected 是否选中
     */
    private void changeTopSelectionBarStatus(boolean isSelected, TextView tv, ImageView iv) {
        // A selected header uses the main text colour and an up arrow; a deselected one uses the
        // title colour and a down arrow.
        if (isSelected) {
            tv.setTextColor(getResources().getColor(R.color.color_textMain));
            iv.setImageResource(R.mipmap.label_arrowup);
        } else {
            tv.setTextColor(getResources().getColor(R.color.color_textTitle));
            iv.setImageResource(R.mipmap.label_arrowdown);
        }
    }

    /**
     * The menu is rebuilt on every open. Each row's tag is its index in arr, which the caller's
     * listener uses both to pick the label and to derive the filter value.
     */
    private void showSortOrGenderSelectionBar(final String[] arr, final OnGeneralViewClickListener mOnGeneralViewClickListener) {
        ll_selectLayout.setVisibility(View.VISIBLE);
        ll_selectLayout.removeAllViews();
        View view;
        for (int i = 0; i < arr.length; i++) {
            view = inflater.inflate(R.layout.item_member_list_top_selection_bar_menu, ll_selectLayout, false);
            view.setTag(i);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnGeneralViewClickListener.onClick(v);
                }
            });
            ((TextView) view.findViewById(R.id.tv_content)).setText(arr[i]);
            ll_selectLayout.addView(view);
        }
    }

    @Click(R.id.ll_location)
    void ll_locationClick() {
        // Opening the location picker first closes any inline status or gender menu and resets
        // those headers, then starts the city fetch.
        changeTopSelectionBarStatus(true, tv_location, iv_location);
        ll_selectLayoutClick();
        loadLocation();
    }

    @Click(R.id.ll_category)
    void ll_categoryClick() {
        changeTopSelectionBarStatus(true, tv_category, iv_category);
        ll_selectLayoutClick();
        loadCategory();
    }

    @Click(R.id.ll_status)
    void ll_statusClick() {
        changeTopSelectionBarStatus(true, tv_status, iv_status);
        changeTopSelectionBarStatus(false, tv_gender, iv_gender);
        // The tapped index becomes searchStatus directly as text. The first entry is tag 0, giving
        // "0", which matches the initial value, so picking it at start triggers no reload.
        final String[] arr = {"进行中", "已结束", "失败", "成功"};
        // Tapping the entry already active reloads nothing; the menu closes and the header is
        // deselected either way.
        showSortOrGenderSelectionBar(arr, new OnGeneralViewClickListener() {
            @Override
            public void onClick(View view) {
                int tag = (int) view.getTag();
                String search = String.valueOf(tag);
                if (!search.equals(searchStatus)) {
                    searchStatus = search;
                    tv_status.setText(arr[tag]);
                    loadData(true);
                }
                ll_selectLayout.setVisibility(View.GONE);
                changeTopSelectionBarStatus(false, tv_status, iv_status);
            }
        });
    }

    @Click(R.id.ll_gender)
    void ll_genderClick() {
        changeTopSelectionBarStatus(true, tv_gender, iv_gender);
        changeTopSelectionBarStatus(false, tv_status, iv_status);
        final String[] arr = {"男女不限", "男艺人", "女艺人"};
        showSortOrGenderSelectionBar(arr, new OnGeneralViewClickListener() {
            @Override
            public void onClick(View view) {
                // Tag 0 maps to "", which drops sex from the query; tags 1 and 2 map to "1" and
                // "2".
                int tag = (int) view.getTag();
                String search = "";
                switch (tag) {
                    case 0:
                        search = "";
                        break;
                    case 1:
                        search = "1";
                        break;
                    case 2:
                        search = "2";
                        break;
                }
                // A reload happens only when the value changes. The label is updated only then,
                // and the menu closes either way.
                if (!search.equals(searchGender)) {
                    searchGender = search;
                    tv_gender.setText(arr[tag]);
                    loadData(true);
                }
                ll_selectLayout.setVisibility(View.GONE);
                changeTopSelectionBarStatus(false, tv_gender, iv_gender);
            }
        });
    }

    /**
     * Runs when the overlay is tapped and also from the location and category handlers, so no
     * inline menu stays open behind a picker.
     */
    @Click(R.id.ll_selectLayout)
    void ll_selectLayoutClick() {
        changeTopSelectionBarStatus(false, tv_status, iv_status);
        changeTopSelectionBarStatus(false, tv_gender, iv_gender);
        ll_selectLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case RequestCode_ToSelectCity:
                // The header is deselected whatever the picker returned; data is read only on
                // RESULT_OK.
                changeTopSelectionBarStatus(false, tv_location, iv_location);
                if (RESULT_OK == resultCode) {
                    String city = data.getStringExtra("city");
                    tv_location.setText(city);
                    // The label shows the chosen text, but "全国" is stored as "", so the city key
                    // is left out of the query.
                    if ("全国".equals(city)) {
                        city = "";
                    }
                    // Comparing with the stored filter avoids a reload when the same city is
                    // picked again, including "全国" while no city filter is set.
                    if (!searchLocation.equals(city)) {
                        searchLocation = city;
                        loadData(true);
                    }
                }
                break;
            case RequestCode_ToSelectCategory:
                changeTopSelectionBarStatus(false, tv_category, iv_category);
                if (RESULT_OK == resultCode) {
                    String category = data.getStringExtra("category");
                    tv_category.setText(category);
                    // "全部艺人" is stored as "", which removes the major key; a reload happens only
                    // if this differs from the current category.
                    if ("全部艺人".equals(category)) {
                        category = "";
                    }
                    if (!searchCategory.equals(category)) {
                        searchCategory = category;
                        loadData(true);
                    }
                }
                break;
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Only menuItem1 is shown, with a search icon; its tap is handled by the listener set in
        // onPageStart, which opens PostSearchActivity.
        menu.findItem(R.id.menuItem1).setVisible(true).setIcon(R.mipmap.title_search);
        menu.findItem(R.id.menuItem2).setVisible(false);
        return true;
    }
}
