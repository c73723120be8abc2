/*
 * Shows a paged list of member spaces that can be searched by city, category, gender and sort
 * order. The four filters live in fields. loadData builds a "where" query from the non-empty
 * filters and fetches one page, and any change to a filter reloads from page 1. City and category
 * choices are first fetched from the server, each limited by the other filter. Separate picker
 * activities then show them, and their results come back through onActivityResult under two
 * request codes. Sort and gender instead use an in-page menu drawn into ll_selectLayout. When
 * launched from an external URI whose first path segment is "filtered", the "major" query value
 * becomes the category filter.
 */
package mm.com.yanketianxia.android.activity;

import android.content.Intent;
import android.net.Uri;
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
import mm.com.yanketianxia.android.adapter.RvMemberListRectangleAdapter;
import mm.com.yanketianxia.android.bean.category.CategoryBean;
import mm.com.yanketianxia.android.bean.memeber.MemberBean;
import mm.com.yanketianxia.android.bean.memeber.MemberResult;
import mm.com.yanketianxia.android.bean.post.CityResult;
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
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 成员列表页面（搜索页面）
 */
@EActivity(R.layout.activity_member_list)
public class MemberListActivity extends AppBaseActivity {
    private MemberListActivity _activity;
    /**
     * Created in onPageStart; showSortOrGenderSelectionBar needs it to inflate menu rows.
     */
    private LayoutInflater inflater;
    private RvMemberListRectangleAdapter adapter;
    /**
     * The same list is given to the adapter and used to resolve a tapped position into a
     * MemberBean.
     */
    private List<MemberBean> dataList;

    @ViewById(R.id.rlLayout)
    RefreshAndLoadLayout rlLayout;
    @ViewById(R.id.iv_location)
    ImageView iv_location;
    @ViewById(R.id.iv_category)
    ImageView iv_category;
    @ViewById(R.id.iv_gender)
    ImageView iv_gender;
    @ViewById(R.id.recyclerView)
    RecyclerView recyclerView;
    @ViewById(R.id.iv_sort)
    ImageView iv_sort;
    @ViewById(R.id.tv_location)
    TextView tv_location;
    @ViewById(R.id.tv_category)
    TextView tv_category;
    @ViewById(R.id.tv_gender)
    TextView tv_gender;
    @ViewById(R.id.tv_sort)
    TextView tv_sort;
    @ViewById(R.id.ll_selectLayout)
    LinearLayout ll_selectLayout;

    /**
     * With the default false, onPageStart reads the launching Intent's data URI for a category.
     */
    @Extra("isNotFromScheme")
    boolean isNotFromScheme = false;//是否不是从外部scheme调用过来的，为true时不需要解析scheme

    /**
     * onActivityResult uses these two request codes to tell which picker has returned.
     */
    private final int RequestCode_ToSelectCity = 1100;//请求码：选择城市
    private final int RequestCode_ToSelectCategory = 1101;//请求码：选择类别

    /**
     * Pages are 1-based: a refresh resets this to 1, and a load-more advances it only once its
     * request succeeds.
     */
    private int currentPageIndex = 1;//当前加载的页数
    /**
     * Copied from the paging flag of the last successful response. It is checked only before a
     * load-more, so a refresh always goes out and then rewrites the flag.
     */
    private boolean isEnd = false;
    /**
     * An empty value means no city filter, and the "city" key is then left out of the query.
     */
    private String searchLocation = "";//搜索地点

    /**
     * Can come in as an extra, be replaced by the URI's major parameter, or be set by the category
     * picker; "" means no filter.
     */
    @Extra("searchCategory")
    String searchCategory = "";//搜索类目

    /**
     * Starts as "friend", so the first request always carries orderBy. The sort menu sets
     * "friend", "hot" or "new".
     */
    private String searchSort = "friend";//排序方式
    /**
     * "" means no gender filter; the gender menu sets "1" or "2" for its second and third rows.
     */
    private String searchGender = "";//性别类型（无限、男、女）

    /**
     * The URI is parsed before showSearchCategory and loadData, so a category from the link both
     * labels the bar and filters the first request.
     */
    @AfterViews
    void onPageStart() {

        _activity = this;
        setTitle(_activity, R.string.string_memberList_title, new OnNavigationBtnClickListener() {
            @Override
            public void navigationClick() {
                finish();
            }

            @Override
            public void menuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.menuItem1:

                        SearchArtistActivity_.intent(_activity).start();

                        break;
                }
            }
        });

        /**
         * 解析Uri
         */
        if (!isNotFromScheme) {

            Uri uri = getIntent().getData();

            if (uri != null) {

                // For example, a URI with path /filtered and query major=Dance sets searchCategory
                // to "Dance". If major is missing, the category becomes "", which overrides any
                // category passed as an extra. Any other first segment leaves the extra untouched.
                List<String> pathSegments = uri.getPathSegments();

                if (pathSegments.size() > 0) {

                    String path = pathSegments.get(0);

                    if ("filtered".equals(path)) {

                        String major = uri.getQueryParameter("major");
                        searchCategory = major != null ? major : "";
                    }
                }
            }
        }

        showSearchCategory();

        inflater = LayoutInflater.from(_activity);

        initRecyclerView();

        loadData(true);
    }

    /**
     * Only a non-empty category replaces the label; otherwise the layout's text stays.
     */
    private void showSearchCategory() {

        if (!StringUtils.isEmpty(searchCategory)) {

            tv_category.setText(searchCategory);
        }
    }

    /**
     * Fetches the categories available in the current city and opens the picker with both "all"
     * options enabled; the choice returns in onActivityResult.
     */
    private void loadCategory() {

        Map<String, String> param = new HashMap<>();
        // With no city, the where clause is built from an empty map.
        if (!StringUtils.isEmpty(searchLocation)) param.put("city", searchLocation);

        try {
            getNetLoading(_activity, "space/major?where=" + EncodeUtils.toStringByMap(param), new NetResultOperate() {
                @Override
                public void onSuccess(String rlt) {
                    if (rlt != null) {

                        CategoryBean categoryBean = JsonUtils.parseJsonString(rlt, CategoryBean.class);

                        if (categoryBean != null) {

                            // The picker opens only when the response parses into a CategoryBean.
                            SelectCategoryActivity_.intent(_activity).isShowAll(true).isShowSecondAll(true).categoryBean(categoryBean).startForResult(RequestCode_ToSelectCategory);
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
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors loadCategory: it fetches the cities available for the current category, then opens a
     * single-choice picker at country level.
     */
    private void loadLocation() {

        Map<String, String> param = new HashMap<>();
        if (!StringUtils.isEmpty(searchCategory)) param.put("major", searchCategory);

        try {
            getNetLoading(_activity, "space/city?where=" + EncodeUtils.toStringByMap(param), new NetResultOperate() {
                @Override
                public void onSuccess(String rlt) {
                    if (rlt != null) {

                        CityResult cityResult = JsonUtils.parseJsonString(rlt, CityResult.class);

                        SelectCityActivity_.intent(_activity).cityResult(cityResult).showType(SelectCityActivity.ShowType_Country).canSelectMultiple(false).startForResult(RequestCode_ToSelectCity);
                    }
                }

                @Override
                public void onDataEmpty(String s) {

                }

                @Override
                public void onDataEnd(String s) {

                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * isClear true reloads page 1 and replaces the list; false fetches the next page and appends
     * it.
     */
    private void loadData(final boolean isClear) {

        // The page advances only when this request succeeds, so a failed page is requested again
        // on the next load-more.
        final int requestPageIndex = isClear ? 1 : currentPageIndex + 1;

        if (isClear) {

            rlLayout.setRefreshing(true);//开启刷新
        } else {

            // Only a load-more stops at the end; it switches off the loading indicator and shows a
            // toast without sending a request.
            if (isEnd) {

                rlLayout.setLoading(false);//停止加载
                CMEToast.toast(_activity, "没有更多数据了！");
                return;
            }
        }

        // Empty filters are left out. For example, city "", category "Dance", gender "1" and sort
        // "hot" give a map with major, sex and orderBy only, which EncodeUtils turns into the
        // where string.
        Map<String, String> param = new HashMap<>();
        if (!StringUtils.isEmpty(searchLocation)) param.put("city", searchLocation);
        if (!StringUtils.isEmpty(searchCategory)) param.put("major", searchCategory);
        if (!StringUtils.isEmpty(searchGender)) param.put("sex", searchGender);
        if (!StringUtils.isEmpty(searchSort)) param.put("orderBy", searchSort);

        try {
            String where = EncodeUtils.toStringByMap(param);

            // The request path looks like "space?where=<encoded>&page=2". rlLayout and isClear go
            // to getNetRefresh along with the callback.
            getNetRefresh(_activity, "space?where=" + where + "&page=" + requestPageIndex, rlLayout, isClear, new NetResultOperate() {
                @Override
                public void onSuccess(String rlt) {
                    if (rlt != null) {

                        MemberResult result = JsonUtils.parseJsonString(rlt, MemberResult.class);

                        isEnd = result.getPaging().isIs_end();

                        // The old rows are cleared only once a refresh response has arrived, so
                        // they stay on screen while the request is in flight.
                        if (isClear) {

                            dataList.clear();
                        }

                        dataList.addAll(result.getList());
                        adapter.notifyDataSetChanged();
                        // The page index is committed only here, after the rows have been added.
                        currentPageIndex = requestPageIndex;
                    }
                }

                @Override
                public void onDataEmpty(String s) {

                }

                @Override
                public void onDataEnd(String s) {

                }
            });
        } catch (UnsupportedEncodingException e) {
            // If encoding fails, no request is sent and the stack trace is printed.
            e.printStackTrace();
        }
    }

    private void initRecyclerView() {

        // The refresh layout is set up before its load and refresh listeners are attached below.
        CommUtils.initSwipeRefresh(rlLayout);
        recyclerView.setLayoutManager(new LinearLayoutManager(_activity));
        dataList = new ArrayList<>();
        adapter = new RvMemberListRectangleAdapter(_activity, dataList, RvMemberListRectangleAdapter.WhichPage_MemeberList);
        recyclerView.setAdapter(adapter);

        adapter.setOnRecyclerViewItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onClick(int pos) {

                MemberBean member = dataList.get(pos);

                // Opens the tapped member's space by object id, with the owner's display name as
                // the title.
                SpaceDetailActivity_.intent(_activity).spaceId(member.getObjectId()).title(member.getOwner().getCnName()).start();
            }

            @Override
            public void onLongClick(int pos) {

            }
        });

        /**
         * 下拉刷新、上拉加载监听事件
         */
        rlLayout.setOnLoadListener(new RefreshAndLoadLayout.OnLoadListener() {
            @Override
            public void onLoad() {

                loadData(false);
            }
        });

        rlLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // A pull-to-refresh during a load-more is cancelled, so only one request at a time
                // changes dataList and currentPageIndex.
                if (rlLayout.isLoading()) {

                    rlLayout.setRefreshing(false);
                } else {

                    loadData(true);
                }
            }
        });
    }

    /**
     * A selected tab gets the main text color and an up arrow; an unselected one gets the title
     * color and a down arrow.
     */
    private void changeTopSelectionBarStatus(boolean isSelected, TextView tv, ImageView iv) {

        if (isSelected) {

            tv.setTextColor(getResources().getColor(R.color.color_textMain));
            iv.setImageResource(R.mipmap.label_arrowup);
        } else {

            tv.setTextColor(getResources().getColor(R.color.color_textTitle));
            iv.setImageResource(R.mipmap.label_arrowdown);
        }
    }

    /**
     * The location tab stays highlighted while its picker is open; onActivityResult clears the
     * highlight. Any open sort or gender menu is closed first.
     */
    @Click(R.id.ll_location)
    void ll_locationClick() {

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

    /**
     * Sort and gender share ll_selectLayout, so opening one un-highlights the other.
     */
    @Click(R.id.ll_sort)
    void ll_sortClick() {

        changeTopSelectionBarStatus(true, tv_sort, iv_sort);
        changeTopSelectionBarStatus(false, tv_gender, iv_gender);

        final String[] arr = {"按熟人", "按人气", "按最新"};

        showSortOrGenderSelectionBar(arr, new OnGeneralViewClickListener() {
            @Override
            public void onClick(View view) {

                // The tag is the row index set in showSortOrGenderSelectionBar, so index 1 selects
                // both arr[1] and "hot".
                int tag = (int) view.getTag();

                String search = "";
                switch (tag) {

                    case 0:

                        search = "friend";
                        break;
                    case 1:

                        search = "hot";
                        break;
                    case 2:

                        search = "new";
                        break;
                }

                // Choosing the current sort again only closes the menu and does not reload.
                if (!search.equals(searchSort)) {

                    searchSort = search;

                    tv_sort.setText(arr[tag]);

                    loadData(true);
                }

                ll_selectLayout.setVisibility(View.GONE);
                changeTopSelectionBarStatus(false, tv_sort, iv_sort);
            }
        });
    }

    @Click(R.id.ll_gender)
    void ll_genderClick() {

        changeTopSelectionBarStatus(true, tv_gender, iv_gender);
        changeTopSelectionBarStatus(false, tv_sort, iv_sort);

        final String[] arr = {"男女不限", "男艺人", "女艺人"};

        showSortOrGenderSelectionBar(arr, new OnGeneralViewClickListener() {
            @Override
            public void onClick(View view) {

                int tag = (int) view.getTag();

                String search = "";
                switch (tag) {

                    case 0:

                        // Row 0 sets "", which drops the sex key from the next query.
                        search = "";
                        break;
                    case 1:

                        search = "1";
                        break;
                    case 2:

                        search = "2";
                        break;
                }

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
     * Rebuilds the menu on every call. removeAllViews keeps rows from stacking when switching
     * between sort and gender. Each row is tagged with its index, and its click is forwarded to
     * the given listener.
     */
    private void showSortOrGenderSelectionBar(String[] arr, final OnGeneralViewClickListener mOnGeneralViewClickListener) {

        ll_selectLayout.setVisibility(View.VISIBLE);

        ll_selectLayout.removeAllViews();

        View view;
        for (int i = 0; i < arr.length; i++) {

            view = inflater.inflate(R.layout.item_member_list_top_selection_bar_menu, ll_selectLayout, false);
            view.setTag(i);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    mOnGeneralViewClickListener.onClick(view);
                }
            });

            TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
            tv_content.setText(arr[i]);

            ll_selectLayout.addView(view);
        }
    }

    /**
     * Tapping the menu container closes it and un-highlights both the sort and gender tabs. The
     * location and category taps call this as well.
     */
    @Click(R.id.ll_selectLayout)
    void ll_selectLayoutClick() {

        changeTopSelectionBarStatus(false, tv_sort, iv_sort);
        changeTopSelectionBarStatus(false, tv_gender, iv_gender);

        ll_selectLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both branches clear the tab highlight whatever the result code, so a cancelled picker
        // also resets the arrow.
        switch (requestCode) {

            case RequestCode_ToSelectCity:

                changeTopSelectionBarStatus(false, tv_location, iv_location);

                if (RESULT_OK == resultCode) {

                    String city = data.getStringExtra("city");
                    tv_location.setText(city);
                    // The label shows the raw choice, but this literal is turned into "", meaning
                    // no city filter.
                    if ("全国".equals(city)) city = "";

                    // A reload happens only when the effective city changes; choosing the same
                    // city again does nothing.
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
                    // As with the city, this literal label is turned into "", meaning no category
                    // filter.
                    if ("全部艺人".equals(category)) category = "";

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

        // The first item shows the search icon and opens SearchArtistActivity through the title
        // listener; the second item is hidden.
        menu.findItem(R.id.menuItem1).setVisible(true).setIcon(R.mipmap.title_search);
        menu.findItem(R.id.menuItem2).setVisible(false);

        return true;
    }
}
