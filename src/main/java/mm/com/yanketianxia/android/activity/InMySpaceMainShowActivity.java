/*
 * Edits a space's list of programme names and saves it to the server after every change. The space
 * arrives as the "spaceDetail" extra, and its programmes seed a list shared with
 * RvProgrammeAdapter for the RecyclerView. Adding or renaming goes through InputTextActivity_ for
 * a result, and a tap on a row offers edit or delete. Each change sends the whole list to
 * "space/<objectId>" and broadcasts an update on success. The next button and the Skip menu item
 * both open InMySpaceVideoDataActivity_ and close this screen.
 */
package mm.com.yanketianxia.android.activity;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mm.com.yanketianxia.android.R;
import mm.com.yanketianxia.android.adapter.RvProgrammeAdapter;
import mm.com.yanketianxia.android.bean.programme.ProgrammeBean;
import mm.com.yanketianxia.android.bean.space.SpaceDetailResult;
import mm.com.yanketianxia.android.listener.OnRecyclerViewItemClickListener;
import mm.com.yanketianxia.android.net.NetResultOperate;
import mm.com.yanketianxia.android.ui.UIAddBtn;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_in_my_space_main_show)
public class InMySpaceMainShowActivity extends AppBaseActivity {


    /**
     * Source of the initial programmes and of the object id in the save path; null when no extra
     * is given.
     */
    @Extra("spaceDetail")
    SpaceDetailResult spaceDetail = null;

    private InMySpaceMainShowActivity _activity;

    @ViewById(R.id.addBtn)
    UIAddBtn addBtn;
    @ViewById(R.id.recyclerView)
    RecyclerView recyclerView;
    @ViewById(R.id.rl_2NextBtn)
    RelativeLayout rl_2NextBtn;

    private RvProgrammeAdapter adapter;
    /**
     * The same list instance the adapter holds, so edits here appear after a notify call; it is
     * created in initViews.
     */
    private List<ProgrammeBean> dataList;

    /**
     * Request codes that tell onActivityResult whether the entered text is a new programme or a
     * rename.
     */
    private final int RequestCode_InputShowName_Add = 114;
    private final int RequestCode_InputShowName_Update = 115;

    /**
     * Row being renamed; set when edit is chosen and read when the rename result comes back.
     */
    private int updateIndex;

    @SuppressWarnings("unused")
    public InMySpaceMainShowActivity() {
    }

    @AfterViews
    void onPageStart() {
        _activity = InMySpaceMainShowActivity.this;

        AppBaseActivity.OnNavigationBtnClickListener listener = new OnNavigationBtnClickListener() {
            @Override
            public void navigationClick() {
                finish();
            }

            @Override
            public void menuItemClick(MenuItem item) {
                // Only menuItem1 is handled; onPrepareOptionsMenu shows it as Skip and hides
                // menuItem2.
                switch (item.getItemId()) {
                    case R.id.menuItem1:
                        btn_2NetItemClick();
                        break;
                }
            }
        };

        setTitle(_activity, R.string.string_mainShow_title, listener); // 设置标题

        // initViews creates dataList and the adapter, which initData then fills, so this order is
        // required.
        initViews();

        initData();

    }

    private void initData() {

        // With no spaceDetail or a null programme list, the list stays empty and the next button
        // keeps its layout default visibility.
        if (spaceDetail != null) {
            ArrayList<ProgrammeBean> tempList = spaceDetail.getProgramme();
            if (tempList != null) {
                dataList.addAll(tempList);
                updateView(true);
            }
        }
    }

    private void initViews() {

        addBtn.initDefault(R.string.string_mainShow_addBtn, new UIAddBtn.OnBtnClickListener() {
            @Override
            public void btnClick(LinearLayout ll_btn) {
                // A new programme starts from an empty input field.
                InputTextActivity_.intent(_activity)
                        .pageType(InputTextActivity.PageType_MySpaceMainShow_ShowName)
                        .fillContent("")
                        .startForResult(RequestCode_InputShowName_Add);
            }
        }); // 设置添加计划按钮的文字

        recyclerView.setLayoutManager(new LinearLayoutManager(_activity));
        dataList = new ArrayList<>();

        adapter = new RvProgrammeAdapter(_activity, dataList);
        recyclerView.setAdapter(adapter);


        adapter.setOnRvItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onClick(final int pos) {
                _activity.showMultipleSelectDialog(true, null,
                        getString(R.string.string_comm_edit),
                        getString(R.string.string_comm_del),
                        null, null, new OnMultipleSelectDialogBtnClickListener() {
                            @Override
                            public void onLine1BtnClick() {
                                // Kept for onActivityResult, which receives only the new text and
                                // not the row.
                                updateIndex = pos;
                                InputTextActivity_.intent(_activity)
                                        .pageType(InputTextActivity.PageType_MySpaceMainShow_ShowName)
                                        .fillContent(dataList.get(pos).getProgramName())
                                        .startForResult(RequestCode_InputShowName_Update);
                            }

                            @Override
                            public void onLine2BtnClick() {
                                // Later rows shift down by one, so their sort values are
                                // renumbered to their new index: removing pos 1 from sorts 0,1,2,3
                                // leaves three rows with sorts 0,1,2.
                                dataList.remove(pos);
                                for (int i = pos; i < dataList.size(); i++) {
                                    dataList.get(i).setSort(i);
                                }
                                // An animated removal plus a range refresh for the shifted rows,
                                // so updateView below skips the full notify.
                                adapter.notifyItemRemoved(pos);
                                adapter.notifyItemRangeChanged(pos, dataList.size() - pos);

                                updateView(false);

                                updateProgramme();
                            }

                            @Override
                            public void onLine3BtnClick() {

                            }

                            @Override
                            public void onLine4BtnClick() {

                            }
                        });
            }

            @Override
            public void onLongClick(int pos) {

            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (RESULT_OK == resultCode) {
            // Text entered in InputTextActivity, used for both adding and renaming.
            String fillContent = data.getStringExtra("fillContent");

            switch (requestCode) {
                case RequestCode_InputShowName_Add:

                    // The new row's sort is its index at the end of the list: with 3 rows it gets
                    // sort 3.
                    dataList.add(new ProgrammeBean(fillContent, dataList.size()));

                    break;
                case RequestCode_InputShowName_Update:

                    dataList.get(updateIndex).setProgramName(fillContent);

                    break;
            }

            // Full refresh and save for either request; a cancelled result changes nothing and
            // sends nothing.
            updateView(true);

            updateProgramme();
        }
    }

    /**
     * Optionally refreshes every row, then shows the next button only while at least one programme
     * exists.
     */
    private void updateView(boolean isCallNotify) {
        if (isCallNotify) {
            adapter.notifyDataSetChanged();
        }

        if (dataList.size() > 0) {
            rl_2NextBtn.setVisibility(View.VISIBLE);
        } else {
            rl_2NextBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the whole list under "programme", not just the changed row; spaceDetail must be set
     * because its objectId forms the path. Only success sends the local broadcast, and the empty
     * and end callbacks do nothing.
     */
    private void updateProgramme() {
        HashMap<String, Object> map = new HashMap<>();

        map.put("programme", dataList);

        putNetLoadingWithJson(_activity, "space/" + spaceDetail.getObjectId(), map,
                getString(R.string.string_loading_submitting),  new NetResultOperate() {
                    @Override
                    public void onSuccess(String content) {
                        LocalBroadcastManager.getInstance(_activity)
                                .sendBroadcast(new Intent("mm.com.yanketianxia.BChannel_UpdateMySpaceSuccess"));
                    }

                    @Override
                    public void onDataEmpty(String content) {
                    }

                    @Override
                    public void onDataEnd(String content) {
                    }
                });
    }

    @Click(R.id.btn_2NetItem)
    void btn_2NetItemClick() {
        InMySpaceVideoDataActivity_.intent(_activity)
                .spaceDetail(spaceDetail)
                .start();
        finish();
    }

    /**
     * Returning true makes the adjusted menu show.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        menu.findItem(R.id.menuItem1).setVisible(true).setTitle(R.string.string_comm_skip);
        menu.findItem(R.id.menuItem2).setVisible(false);

        return true;
    }
}
