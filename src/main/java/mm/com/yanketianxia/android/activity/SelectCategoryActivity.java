/*
 * Two-pane category picker: the left list holds the top-level entries of the passed CategoryBean,
 * and the right list shows the children of the selected one. In single mode, one tap on a child or
 * on the optional leading all-entry returns that name and closes. In multiple mode, taps toggle up
 * to three children, and the save menu item returns them together with the selected top-level
 * name. The two lists, the last selected left position and the position-keyed selection map are
 * shared state that every click handler keeps in step. Views are built before loading because
 * loadCategory fills the lists that the adapters already hold.
 */
package mm.com.yanketianxia.android.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mm.com.yanketianxia.android.R;
import mm.com.yanketianxia.android.adapter.RvCategoryAdapter;
import mm.com.yanketianxia.android.bean.category.CategoryBean;
import mm.com.yanketianxia.android.listener.OnRecyclerViewItemClickListener;
import mm.com.yanketianxia.android.utils.CMEToast;
import mm.com.yanketianxia.android.utils.StringUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 选择专业
 * 1. 有isMultiple 表示可多选，最多3项
 */

@EActivity(R.layout.activity_select_category)
public class SelectCategoryActivity extends AppBaseActivity {

    private SelectCategoryActivity _activity;

    @ViewById(R.id.rv_categoryMain) RecyclerView rv_categoryMain;
    @ViewById(R.id.rv_categorySub) RecyclerView rv_categorySub;

    @Extra("isMultiple") boolean isMultiple; // 是否支持多选
    @Extra("isShowAll") boolean isShowAll; // 是否展示全部一级标签
    @Extra("isShowSecondAll") boolean isShowSecondAll; // 是否展示全部二级标签
    @Extra("title") String title; // 标题
    @Extra("categoryBean") CategoryBean categoryBean; // 数据源

    /**
     * Starts at 0 because loadCategory marks the first left entry selected; a second tap on the
     * same left position does nothing.
     */
    private int lastClickIndexMain = 0; // 上次点击Item位置

    private List<CategoryBean> mainCategoryList;
    private List<CategoryBean> subCategoryList;

    private RvCategoryAdapter mainAdapter;
    private RvCategoryAdapter subAdapter;

    /**
     * Name of the selected left entry, returned as majorMain; set at load and, in multiple mode
     * only, on each left change.
     */
    private String resultMainMajor; // 一级专业(多选)
    /**
     * Keys are positions in the current right list, so entries are only meaningful until that list
     * is refilled; the size is held to at most 3.
     */
    private HashMap<Integer,String> resultSecondMajorMap = new HashMap<>(); // 二级专业pos，name

    @AfterViews
    void onPageStart(){

        _activity = this;

        if(StringUtils.isEmpty(title)){
            title = "选择专业";
        }

        setTitle(_activity, title, new OnNavigationBtnClickListener() {
            @Override
            public void navigationClick() {
                finish();
            }

            @Override
            public void menuItemClick(MenuItem item) {
                switch (item.getItemId()){
                    case R.id.menuItem1:{
                        // Saving needs at least one child picked; otherwise the toast shows and
                        // the screen stays open.
                        if(resultSecondMajorMap.size() <= 0){
                            CMEToast.toast(_activity,"请选择至少一项专业");
                        }else{
                            Intent intent = new Intent();
                            intent.putExtra("majorMain",resultMainMajor);
                            ArrayList<String> resultList = new ArrayList<>();
                            // Names go out in the map's iteration order, not the order in which
                            // they were picked.
                            for(Integer key : resultSecondMajorMap.keySet()){
                                resultList.add(resultSecondMajorMap.get(key));
                            }

                            intent.putStringArrayListExtra("resultList",resultList);
                            setResult(RESULT_OK,intent);
                            finish();
                        }
                    }
                    break;
                }
            }
        });

        initView();
        loadCategory();
    }

    private void initView(){

        mainCategoryList = new ArrayList<>();
        subCategoryList = new ArrayList<>();

        mainAdapter = new RvCategoryAdapter(_activity,mainCategoryList,true);
        subAdapter = new RvCategoryAdapter(_activity,subCategoryList,false);

        rv_categoryMain.setLayoutManager(new LinearLayoutManager(_activity));
        rv_categorySub.setLayoutManager(new LinearLayoutManager(_activity));

        rv_categoryMain.setAdapter(mainAdapter);
        rv_categorySub.setAdapter(subAdapter);

        mainAdapter.setOnRvItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onClick(int pos) {

                // With isShowAll the first left row is the added all-entry, and tapping it returns
                // its name at once under the category extra, with no save step.
                if(isShowAll && pos == 0){
                    setResultAndClose(mainCategoryList.get(0).getCnName());
                }else if(pos != lastClickIndexMain){
                    // Selection moves from the previous row to the tapped one; only these two
                    // flags change.
                    mainCategoryList.get(lastClickIndexMain).setSelected(false);
                    mainCategoryList.get(pos).setSelected(true);
                    mainAdapter.notifyDataSetChanged();

                    if(isMultiple){
                        resultMainMajor = mainCategoryList.get(pos).getCnName();

                        // Old picks are deselected before the right list is cleared, because their
                        // keys are positions in the list about to be replaced; the map is then
                        // emptied so that no stale position points into the new list.
                        for(Integer key : resultSecondMajorMap.keySet()){
                            subCategoryList.get(key).setSelected(false);
                        }

                        subAdapter.notifyDataSetChanged();
                        resultSecondMajorMap.clear();
                    }

                    subCategoryList.clear();
                    // The tapped entry's getSub fills the right list; with isShowSecondAll an
                    // entry named 全部 plus the parent name goes first, moving every real child down
                    // one position.
                    subCategoryList.addAll(mainCategoryList.get(pos).getSub());

                    if(isShowSecondAll){
                        subCategoryList.add(0, new CategoryBean("category", "全部" + mainCategoryList.get(pos).getCnName(), 1, false));
                    }

                    subAdapter.notifyDataSetChanged();
                    lastClickIndexMain = pos;
                }
            }

            @Override
            public void onLongClick(int pos) {

            }
        });

        subAdapter.setOnRvItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onClick(int pos) {

                // Stripping 全部 makes the all-entry return its parent's name, e.g. 全部X becomes X;
                // replace removes every occurrence, not only the leading one.
                String name = subCategoryList.get(pos).getCnName();
                if(name.contains("全部")){
                    name = name.replace("全部","");
                }

                if(isMultiple){
                    // A position with no stored name is a new pick. Example: with positions 0, 2
                    // and 5 picked, a tap on 7 only shows the limit toast, while a tap on 2
                    // removes that pick.
                    String temp = resultSecondMajorMap.get(pos);
                    if(StringUtils.isEmpty(temp)){
                        if(resultSecondMajorMap.size() >= 3){
                            CMEToast.toast(_activity,"您最多只能选择3项");
                            return;
                        }

                        resultSecondMajorMap.put(pos,name);
                        subCategoryList.get(pos).setSelected(true);
                    }else{
                        resultSecondMajorMap.remove(pos);
                        subCategoryList.get(pos).setSelected(false);
                    }

                    subAdapter.notifyDataSetChanged();

                }else{
                    setResultAndClose(name);
                }
            }

            @Override
            public void onLongClick(int pos) {

            }
        });
    }

    /**
     * Returns one name under the category extra with RESULT_OK and closes; used by the left
     * all-entry and by every right tap in single mode.
     */
    private void setResultAndClose(String category){

        Intent intent = new Intent();
        intent.putExtra("category",category);
        setResult(RESULT_OK,intent);
        finish();
    }

    private void loadCategory(){

        // Without a CategoryBean both lists stay empty; otherwise the left list is the bean's
        // getSub.
        if(categoryBean != null){
            mainCategoryList.addAll(categoryBean.getSub());
            // With isShowAll the all-artists entry goes first and the right list stays empty until
            // a real left entry is tapped; otherwise the right list is filled from the first left
            // entry straight away.
            if(isShowAll){
                mainCategoryList.add(0,new CategoryBean("category","全部艺人",0,true));
            }else{
                subCategoryList.addAll(mainCategoryList.get(0).getSub());
                if(isShowSecondAll){
                    subCategoryList.add(0,new CategoryBean("category","全部" + mainCategoryList.get(0).getCnName(),1,false));
                }
                subAdapter.notifyDataSetChanged();
            }

            // Index 0 is whatever ended up first, the all-entry or the first real category,
            // matching the starting lastClickIndexMain.
            mainCategoryList.get(0).setSelected(true);
            resultMainMajor = mainCategoryList.get(0).getCnName();
            mainAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // The save item shows only in multiple mode; the second menu item is always hidden.
        menu.findItem(R.id.menuItem1).setVisible(isMultiple).setTitle(R.string.string_comm_save);
        menu.findItem(R.id.menuItem2).setVisible(false);
        return true;
    }
}
