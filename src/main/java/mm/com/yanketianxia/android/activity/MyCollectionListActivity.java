/*
 * Shows the user's collected spaces as a paged, pull-to-refresh list. Refresh and load-more both
 * go through loadData, which fetches one page and either replaces or extends dataList, the list
 * the adapter displays. Tapping a row opens its space detail, and the delete button cancels the
 * collection on the server before the row is removed. changeDataEmptyView keeps the empty-state
 * view in step with dataList after each change.
 */
package mm.com.yanketianxia.android.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import mm.com.yanketianxia.android.R;
import mm.com.yanketianxia.android.adapter.RvMyCollectionAdapter;
import mm.com.yanketianxia.android.bean.memeber.MemberBean;
import mm.com.yanketianxia.android.bean.memeber.MemberResult;
import mm.com.yanketianxia.android.listener.OnDelBtnClickListener;
import mm.com.yanketianxia.android.listener.OnRecyclerViewItemClickListener;
import mm.com.yanketianxia.android.net.NetResultOperate;
import mm.com.yanketianxia.android.ui.RefreshAndLoadLayout;
import mm.com.yanketianxia.android.utils.CMEToast;
import mm.com.yanketianxia.android.utils.CommUtils;
import mm.com.yanketianxia.android.utils.JsonUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * @类名称：MyCollectionListActivity
 * @类描述：我的收藏页面
 */
@EActivity(R.layout.activity_my_collection_list)
public class MyCollectionListActivity extends AppBaseActivity {

    @ViewById(R.id.recyclerView)
    RecyclerView recyclerView;
    @ViewById(R.id.rlLayoutOrder)
    RefreshAndLoadLayout rlLayoutOrder;
    @ViewById(R.id.tv_dataEmptyTips)
    TextView tv_dataEmptyTips;
    @ViewById(R.id.rl_dataEmpty)
    RelativeLayout rl_dataEmpty;

    private MyCollectionListActivity _activity;
    private RvMyCollectionAdapter adapter;
    /**
     * Pages start at 1; a refresh resets to 1, and each successful load-more adds one.
     */
    private int currentPageIndex = 1;
    /**
     * Set from the paging info of the last successful response; while true, load-more stops
     * without making a request.
     */
    private boolean isEnd = false;
    /**
     * The same list instance is handed to the adapter, so it is changed in place and not
     * reassigned after initRecyclerView.
     */
    private List<MemberBean> dataList;

    @AfterViews
    void onPageStart() {
        // initialize vars here
        _activity = this;
        setTitle(_activity, R.string.string_myCollection_title);
        initRecyclerView();
        // Shows the refresh spinner for the first load, which is a clearing load of page 1.
        rlLayoutOrder.setRefreshing(true);
        loadData(true);
    }

    private void initRecyclerView() {
        CommUtils.initSwipeRefresh(rlLayoutOrder);
        recyclerView.setLayoutManager(new LinearLayoutManager(_activity));
        dataList = new ArrayList<>();
        adapter = new RvMyCollectionAdapter(_activity, dataList);
        recyclerView.setAdapter(adapter);
        rlLayoutOrder.setOnLoadListener(new RefreshAndLoadLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                loadData(false);
            }
        });

        rlLayoutOrder.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh during an ongoing load-more is dropped and its spinner
                // dismissed, so a refresh does not start while a load-more is in flight.
                if (rlLayoutOrder.isLoading()) {
                    rlLayoutOrder.setRefreshing(false);
                } else {
                    loadData(true);
                }
            }
        });
        adapter.setOnDelBtnClickListener(new OnDelBtnClickListener() {
            @Override
            public void onClick(int pos) {
                unCollection(pos);
            }
        });

        adapter.setOnRecyclerViewItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onClick(int pos) {
                // pos indexes dataList directly, which holds because the adapter shows that same
                // list.
                MemberBean bean = dataList.get(pos);
                SpaceDetailActivity_.intent(_activity).spaceId(bean.getObjectId()).title(bean
                        .getOwner().getCnName()).start();
            }

            @Override
            public void onLongClick(int pos) {

            }
        });
    }

    /**
     * The row is removed only after the server confirms, using the pos captured when the button
     * was pressed.
     */
    private void unCollection(final int pos){
        postNetLoadingWithJson(_activity, "space/unCollection/" + dataList.get(pos).getObjectId
                (), null, getString(R.string.string_loading_submitting), new NetResultOperate() {
            @Override
            public void onSuccess(String content) {
                CMEToast.toast(_activity, "取消收藏！");
                dataList.remove(pos);
                adapter.notifyItemRemoved(pos);
                // Rebinds the rows that shifted up so their stored positions match dataList.
                // Example: with 5 items, removing pos 1 leaves 4, so the rows from pos 1 on, 4 - 1
                // = 3 of them, are refreshed.
                adapter.notifyItemRangeChanged(pos, dataList.size() - pos);
                changeDataEmptyView();
            }

            @Override
            public void onDataEmpty(String content) {

            }

            @Override
            public void onDataEnd(String content) {

            }
        });
    }

    private void loadData(final boolean isClear) {
        // A refresh resets the counter to 1 at once; a load-more with isEnd true only closes the
        // footer spinner and shows a toast, making no request.
        if (isClear) {
            currentPageIndex = 1;
        } else {
            if (isEnd) {
                rlLayoutOrder.setLoading(false);
                CMEToast.toast(_activity, "没有更多数据了！");
                return;
            }
        }
        // The next page is computed here, but currentPageIndex advances only in onSuccess, so a
        // failed load-more asks for the same page next time. Example: after page 2 has loaded,
        // load-more requests page 3, and the counter becomes 3 only when that response arrives.
        final int requestPageIndex = isClear ? 1 : currentPageIndex + 1;

        getNetRefresh(_activity, "space/collection?page=" + requestPageIndex, rlLayoutOrder,
                isClear, new NetResultOperate() {
                    @Override
                    public void onSuccess(String content) {
                        MemberResult result = JsonUtils.parseJsonString(content, MemberResult.class);
                        isEnd = result.getPaging().isIs_end();
                        currentPageIndex = requestPageIndex;
                        // Clearing happens only inside onSuccess, so the old rows stay visible if
                        // a refresh request does not succeed.
                        if (isClear) {
                            dataList.clear();
                        }
                        dataList.addAll(result.getList());
                        changeDataEmptyView();
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onDataEmpty(String content) {

                    }

                    @Override
                    public void onDataEnd(String content) {

                    }
                });
    }

    private void changeDataEmptyView() {
        // True only for an empty list; the tip text and its container are shown or hidden
        // together.
        if (dataList.size() <= 0) {
            tv_dataEmptyTips.setVisibility(View.VISIBLE);
            rl_dataEmpty.setVisibility(View.VISIBLE);
            tv_dataEmptyTips.setText(R.string.string_myCollection_dataEmpty);
        } else {
            tv_dataEmptyTips.setVisibility(View.GONE);
            rl_dataEmpty.setVisibility(View.GONE);
        }
    }
}
