/*
 * Shows the user's bill records as a paged list with pull-to-refresh and load-more, and opens
 * BillDetailActivity for a tapped entry. initRecyclerView wires the adapter to dataList and sends
 * both gestures into loadData. loadData asks account/details for page 1 on a refresh, or for the
 * next page on load-more. A parsed response updates isEnd and currentPageIndex, clears dataList
 * first if it is a refresh, appends the new page and notifies the adapter. Once the server marks
 * the last page, load-more only stops the footer indicator and shows a toast, without sending a
 * request.
 */
package mm.com.yanketianxia.android.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;

import mm.com.yanketianxia.android.R;
import mm.com.yanketianxia.android.adapter.RvBillAdapter;
import mm.com.yanketianxia.android.bean.account.BillBean;
import mm.com.yanketianxia.android.bean.account.BillListResult;
import mm.com.yanketianxia.android.listener.OnRecyclerViewItemClickListener;
import mm.com.yanketianxia.android.net.NetResultOperate;
import mm.com.yanketianxia.android.ui.RefreshAndLoadLayout;
import mm.com.yanketianxia.android.utils.CMEToast;
import mm.com.yanketianxia.android.utils.CommUtils;
import mm.com.yanketianxia.android.utils.JsonUtils;
import mm.com.yanketianxia.android.utils.StringUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_bill)
public class BillActivity extends AppBaseActivity {
    private BillActivity _activity;

    @ViewById(R.id.rlLayout)
    RefreshAndLoadLayout rlLayout;

    @ViewById(R.id.recyclerView)
    RecyclerView recyclerView;


    private RvBillAdapter adapter;
    private ArrayList<BillBean> dataList;
    /**
     * Number of the last page that loaded; a successful refresh sets it back to 1.
     */
    private int currentPageIndex = 1;
    /**
     * Taken from the server's paging flag on each parsed response, so a refresh clears it again
     * when more pages exist.
     */
    private boolean isEnd = false;    //表示是否还有数据未加载

    @AfterViews
    void onPageStart() {
        _activity = this;

        setTitle(_activity, R.string.string_myBill_title);

        initRecyclerView();

        rlLayout.setRefreshing(true);
        loadData(true);

        adapter.setOnRecyclerViewItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onClick(int pos) {
                // pos is used as an index into dataList, the list given to the adapter, to pick
                // the BillBean to show.
                BillDetailActivity_.intent(_activity).billInfo(dataList.get(pos)).start();
            }

            @Override
            public void onLongClick(int pos) {

            }
        });
    }

    private void loadData(final boolean isClear) {
        // currentPageIndex moves only when the page has loaded. For example, after page 1 has
        // loaded, the first load-more asks for page=2, and asks for it again if that fails.
        final int pageIndex = isClear ? 1 : currentPageIndex + 1;
        // A refresh always goes ahead, even after the last page was reached, because it restarts
        // from page 1.
        if (isClear) {
            rlLayout.setRefreshing(true);    //默认进入界面时加载数据，显示菊花
        } else {    //加载更多数据
            if (isEnd) {    //已加载全部数据
                rlLayout.setLoading(false);    //取消显示底部菊花
                CMEToast.toast(_activity, "没有更多数据了！");
                return;
            }
        }

        String url = "account/details?page=" + pageIndex;
        getNetRefresh(_activity, url, rlLayout, isClear, new NetResultOperate() {
            @Override
            public void onSuccess(String s) {
                if (!StringUtils.isEmpty(s)) {
                    BillListResult result = JsonUtils.parseJsonString(s, BillListResult.class);
                    if (result != null) {
                        // A response that parses to null leaves the paging state and the list
                        // untouched.
                        isEnd = result.getPaging().isIs_end();
                        currentPageIndex = pageIndex;
                        // The old rows are cleared only after page 1 has arrived, so they stay
                        // visible while the refresh is in flight.
                        if (isClear)
                            dataList.clear();
                        dataList.addAll(result.getList());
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

    private void initRecyclerView() {
        CommUtils.initSwipeRefresh(rlLayout);
        recyclerView.setLayoutManager(new LinearLayoutManager(_activity));
        dataList = new ArrayList<>();
        adapter = new RvBillAdapter(_activity, dataList);
        recyclerView.setAdapter(adapter);
        rlLayout.setOnLoadListener(new RefreshAndLoadLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // Scrolling to the bottom asks for currentPageIndex + 1 through the load-more
                // path.
                loadData(false);
            }
        });
        rlLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull while a load-more is still running only drops the refresh indicator, so
                // the two kinds of request are not started together from this listener.
                if (rlLayout.isLoading())
                    rlLayout.setRefreshing(false);
                else
                    loadData(true);
            }
        });
    }
}
