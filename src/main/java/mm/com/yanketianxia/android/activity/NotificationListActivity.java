/*
 * Shows the notices the user has received as a paged list that supports pull-to-refresh and
 * load-more. onPageStart sets the title, connects the RecyclerView to an adapter that shares
 * dataList, and requests page 1. A refresh requests page 1 and replaces the rows. A load-more
 * requests the page after currentPageIndex and appends to the rows, and it stops once the server
 * marks the last page. Tapping a row opens the detail screen for that notice.
 */
package mm.com.yanketianxia.android.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import mm.com.yanketianxia.android.R;
import mm.com.yanketianxia.android.adapter.RvNotificationAdapter;
import mm.com.yanketianxia.android.bean.notification.NotificationBean;
import mm.com.yanketianxia.android.bean.notification.NotificationListResult;
import mm.com.yanketianxia.android.listener.OnRecyclerViewItemClickListener;
import mm.com.yanketianxia.android.net.NetResultOperate;
import mm.com.yanketianxia.android.ui.RefreshAndLoadLayout;
import mm.com.yanketianxia.android.utils.CMELog;
import mm.com.yanketianxia.android.utils.CMEToast;
import mm.com.yanketianxia.android.utils.CommUtils;
import mm.com.yanketianxia.android.utils.JsonUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 通告列表
 */

@EActivity(R.layout.activity_notification_list)
public class NotificationListActivity extends AppBaseActivity {

    private NotificationListActivity _activity;
    /**
     * Last page that loaded successfully. It only moves forward inside onSuccess, so a failed
     * request does not skip a page.
     */
    private int currentPageIndex = 1;
    private RvNotificationAdapter adapter;
    /**
     * Same list instance the adapter holds. It is changed in place and never reassigned, so
     * notifyDataSetChanged is enough to show new rows.
     */
    private List<NotificationBean> dataList;
    /**
     * Set from the server's paging flag on every parsed reply. While it is true, load-more stops
     * without sending a request.
     */
    private boolean isEnd = false;

    @AfterViews
    void onPageStart() {
        _activity = this;
        setTitle(_activity, R.string.string_notification_title);
        initRecyclerView();
        rlLayout.setRefreshing(true);
        loadData(true);
    }

    private void initRecyclerView() {
        CommUtils.initSwipeRefresh(rlLayout);
        recyclerView.setLayoutManager(new LinearLayoutManager(_activity));
        dataList = new ArrayList<NotificationBean>();
        adapter = new RvNotificationAdapter(_activity, dataList);
        recyclerView.setAdapter(adapter);

        adapter.setOnRecyclerViewItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onClick(int pos) {
                // pos indexes dataList directly, so adapter positions must match list order.
                NotificationDetailActivity_
                        .intent(_activity)
                        .notificationDetail(dataList.get(pos))
                        .start();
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
                // A pull-to-refresh that arrives while a load-more is pending is dropped by hiding
                // its spinner, so the two requests never run together.
                if (rlLayout.isLoading()) {
                    rlLayout.setRefreshing(false);
                } else {
                    loadData(true);
                }
            }
        });
    }

    /**
     * 加载数据
     * @param isClear 是否是刷新数据
     */
    private void loadData(final boolean isClear) {
        // Example: with pages 1 and 2 loaded, currentPageIndex is 2, so a refresh asks for page 1
        // and a load-more asks for page 3.
        final int pageIndex = isClear ? 1 : currentPageIndex + 1;
        if (isClear) {
            rlLayout.setRefreshing(true);
        } else {
            // Only load-more checks isEnd. A refresh always asks for page 1 and resets isEnd from
            // the reply.
            if (isEnd) {
                rlLayout.setLoading(false);
                CMEToast.toast(_activity, "没有更多数据了！");
                return;
            }
        }
        getNetRefresh(_activity, "notice/iReceived?page=" +
                pageIndex, rlLayout, isClear, new NetResultOperate() {
            @Override
            public void onSuccess(String content) {
                CMELog.log(content);
                if (content != null) {
                    NotificationListResult result = JsonUtils.parseJsonString(
                            content, NotificationListResult.class);
                    if (result != null) {
                        isEnd = result.getPaging().isIs_end();
                        currentPageIndex = pageIndex;
                        // The list is cleared only after a reply has parsed, so a failed refresh
                        // keeps the old rows on screen.
                        if (isClear) {
                            dataList.clear();
                        }
                        dataList.addAll(result.getList());
                        adapter.notifyDataSetChanged();
                    }
                }

            }

            @Override
            public void onDataEmpty(String content) {
            }

            @Override
            public void onDataEnd(String content) {

            }
        });
    }

    /**
     * Injected by AndroidAnnotations before onPageStart runs.
     */
    @ViewById(R.id.recyclerView) RecyclerView recyclerView;
    @ViewById(R.id.rlLayout) RefreshAndLoadLayout rlLayout;
}
