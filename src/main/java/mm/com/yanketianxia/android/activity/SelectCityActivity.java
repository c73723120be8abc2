/*
 * City picker that shows cities under sticky letter headers, with a side letter bar for jumping
 * between groups. The cities come either from a local name-to-letter map or from the names in the
 * passed CityResult, whose letters are still looked up in that map. The list is sorted, and then
 * optional hot cities or a nationwide entry are put on top. In single mode a tap returns one name
 * and closes; in multiple mode taps toggle names in a result map, which the menu returns, or the
 * menu returns the whole passed list. initViews runs before initData because it creates cityList
 * and the adapter that initData fills and notifies.
 */
package mm.com.yanketianxia.android.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import ca.barrenechea.widget.recyclerview.decoration.DividerDecoration;
import ca.barrenechea.widget.recyclerview.decoration.StickyHeaderDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mm.com.yanketianxia.android.R;
import mm.com.yanketianxia.android.bean.post.CityResult;
import mm.com.yanketianxia.android.city_picker.adapter.CityAdapter;
import mm.com.yanketianxia.android.city_picker.bean.City;
import mm.com.yanketianxia.android.city_picker.ui.QuickIndexBar;
import mm.com.yanketianxia.android.comparator.CityComparator;
import mm.com.yanketianxia.android.comparator.StringComparator;
import mm.com.yanketianxia.android.utils.CMEToast;
import mm.com.yanketianxia.android.utils.StringUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 选择地区，可多选
 */

@EActivity(R.layout.activity_select_city)
public class SelectCityActivity extends AppBaseActivity {

    private SelectCityActivity _activity;

    @ViewById(R.id.recyclerView) RecyclerView recyclerView;
    @ViewById(R.id.qiBar) QuickIndexBar qiBar;
    @ViewById(R.id.tv_touchTips) TextView tv_touchTips;

    @Extra("title") String title; // 标题
    @Extra("cityResult") CityResult cityResult; // 依赖数据
    /**
     * When true, the local map supplies the list and cityResult is not read for it; select-all
     * still returns cityResult's list.
     */
    @Extra("isShowAllCityData") boolean isShowAllCityData = false; // 是否展示城市全部数据
    @Extra("canSelectMultiple") boolean canSelectMultiple = false; // 是否支持多条
    /**
     * Chooses what is placed above the sorted cities; one of the ShowType constants below.
     */
    @Extra("showType") int showType = ShowType_Normal; // 展示形式

    private CityAdapter adapter;
    private LinearLayoutManager manager;

    /**
     * Values for showType; ShowType_Normal, or any value other than the two below, adds nothing on
     * top.
     */
    public static final int ShowType_Normal = 0;
    public static final int ShowType_HotCity = 1; // 展示热门城市
    public static final int ShowType_Country = 2; // 展示地区/国家

    private List<City> cityList;
    /**
     * Used as a set of picked names, with empty strings as values; since the key is the name, a
     * name listed twice, such as a hot city that is also in its letter group, shares one entry.
     */
    private Map<String,String> resultMap = new HashMap<>(); // 结果Map，key为城市名

    @AfterViews
    void onPageStart(){

        _activity = this;

        if(StringUtils.isEmpty(title)){
            title = "选择地区";
        }

        setTitle(_activity, title, new OnNavigationBtnClickListener() {
            @Override
            public void navigationClick() {
                finish();
            }

            @Override
            public void menuItemClick(MenuItem item) {

                // Either menu item returns RESULT_OK and closes; only the done item can stop
                // early, when nothing is picked.
                Intent intent = new Intent();

                switch (item.getItemId()){
                    case R.id.menuItem1:{

                        if(resultMap.size() <= 0){
                            CMEToast.toast(_activity,"至少要选择一个地区！");
                            return;
                        }
                        ArrayList<String> resultCityList = new ArrayList<>();
                        // Names come from the map's key set, so their order is not the tap order.
                        for(String city : resultMap.keySet()){
                            resultCityList.add(city);
                        }

                        intent.putStringArrayListExtra("resultCityList",resultCityList);
                    }
                    break;
                    // Select-all returns the passed list as it is, whatever was tapped.
                    case R.id.menuItem2:{
                        // 全选
                        intent.putStringArrayListExtra("resultCityList",cityResult.getList());
                    }
                    break;
                }

                setResult(RESULT_OK,intent);
                finish();
            }
        });

        initViews();
        initData();
    }

    private void initData(){

        // Used as a set: each distinct first letter is stored once and the values are ignored.
        Map<String,String> letterMap = new HashMap<>();

        // getCityMap is read as city name to first letter in both branches below.
        Map<String,String> allCityMap = getCityMap();

        if(isShowAllCityData){ // 使用 本地 全部数据
            for(String city : allCityMap.keySet()){
                String firstLetter = allCityMap.get(city);
                letterMap.put(firstLetter,"");
                cityList.add(new City(firstLetter,city));
            }
        }else{ // 使用 Api数据
            // With no API data, the list, the letter bar and the adapter are all left untouched.
            if(cityResult == null){
                return;
            }

            for(String city : cityResult.getList()){
                // Names from the API still take their letter from the local map.
                String firstLetter = allCityMap.get(city);
                letterMap.put(firstLetter,"");
                cityList.add(new City(firstLetter,city));
            }
        }

        // Sorting runs before the extra entries are added, so they stay at the top instead of
        // being sorted into a letter group.
        Collections.sort(cityList,new CityComparator());
        List<String> letterList = new ArrayList<>();
        letterList.addAll(letterMap.keySet());

        Collections.sort(letterList,new StringComparator());

        // Each insert goes to index 0, so the final top order is 北京, 上海, 广州, 深圳 under 热, and 热
        // heads the letter bar.
        if(ShowType_HotCity == showType){
            cityList.add(0,new City("热","深圳"));
            cityList.add(0,new City("热","广州"));
            cityList.add(0,new City("热","上海"));
            cityList.add(0,new City("热","北京"));

            letterList.add(0,"热");

        }else if(ShowType_Country == showType){
            // 全国 goes first under #, and # heads the letter bar.
            cityList.add(0,new City("#","全国"));
            letterList.add(0,"#");
        }

        qiBar.setLetters(letterList);

        adapter.notifyDataSetChanged();
    }

    private void initViews(){

        manager = new LinearLayoutManager(_activity);

        DividerDecoration divider = new DividerDecoration.Builder(this)
                .setHeight(R.dimen.size_dividerLine)
                .setPadding(R.dimen.size_contentMargin_h)
                .setColorResource(R.color.color_dividerLine)
                .build();

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(divider);
        cityList = new ArrayList<>();

        // The adapter holds cityList itself, so initData's additions show after its notify; the
        // sticky header decoration reads its headers from the same adapter.
        adapter = new CityAdapter(this, cityList);
        StickyHeaderDecoration decor = new StickyHeaderDecoration(adapter);
        recyclerView.setAdapter(adapter);
        // Index 1 puts the header decoration after the divider in the decoration order.
        recyclerView.addItemDecoration(decor, 1);

        qiBar.setOnLetterChangeListener(new QuickIndexBar.OnLetterChangeListener() {
            @Override
            public void onLetterChange(String letter) {
                tv_touchTips.setVisibility(View.VISIBLE);
                tv_touchTips.setText(letter);

                // Finds the first city whose letter starts with the touched letter, asks the
                // adapter for that section's position and scrolls it to the top; a letter with no
                // city, or a position of -1, only shows the tip.
                for(int i=0;i < cityList.size();i++){
                    if(letter.equals(cityList.get(i).getFirstLetter().charAt(0) + "")){
                        int position = adapter.getPositionForSection(cityList.get(i).getFirstLetter().charAt(0));
                        if(position != -1){
                            manager.scrollToPositionWithOffset(position, 0);
                        }
                        break;
                    }
                }
            }

            @Override
            public void onReset() {
                // Touch ended: the tip is hidden and emptied.
                tv_touchTips.setVisibility(View.GONE);
                tv_touchTips.setText("");
            }
        });

        adapter.setOnItemClickListener(new CityAdapter.OnItemClickListener() {
            @Override
            public void itemClick(View view, int pos) {

                City city = cityList.get(pos);

                // Multiple mode toggles both the name in resultMap and the tapped row's selected
                // flag, then redraws.
                if(canSelectMultiple){

                    String cityName = city.getCityName();

                    if(resultMap.containsKey(cityName)){
                        resultMap.remove(cityName);
                        cityList.get(pos).setSelected(false);
                    }else{
                        resultMap.put(cityName,"");
                        cityList.get(pos).setSelected(true);
                    }

                    adapter.notifyDataSetChanged();

                }else{
                    // Single mode returns the tapped name under the city extra and closes at once.
                    Intent intent = new Intent();
                    intent.putExtra("city",city.getCityName());
                    setResult(RESULT_OK,intent);
                    finish();
                }
            }
        });
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // Done and select-all appear only in multiple mode, so single mode has no menu actions.
        menu.findItem(R.id.menuItem1).setVisible(canSelectMultiple).setTitle(R.string.string_comm_complete);
        menu.findItem(R.id.menuItem2).setVisible(canSelectMultiple).setTitle(R.string.string_comm_selectAll);
        return true;
    }
}
