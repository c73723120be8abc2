/*
 * Shows a paged list of posts the user received, loaded the first time the fragment is shown
 * rather than when its views are ready. Showing the fragment, swipe refresh, load-more, login
 * broadcasts and unread-count broadcasts tagged iReceived all call loadData. loadData fetches one
 * page of show/iReceived through the activity's getNetRefresh. Pages that arrive replace or extend
 * dataList, the list the adapter displays, and update currentPageIndex and isEnd. Tapping a post
 * opens its received-post detail.
 */
package mm.com.yanketianxia.android.fragment.post;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import mm.com.yanketianxia.android.R;
import mm.com.yanketianxia.android.activity.MainActivity;
import mm.com.yanketianxia.android.activity.PostDetailReceivedActivity_;
import mm.com.yanketianxia.android.adapter.RvPostAdapter;
import mm.com.yanketianxia.android.bean.post.PostBean;
import mm.com.yanketianxia.android.bean.post.PostRecordResult;
import mm.com.yanketianxia.android.listener.OnRecyclerViewItemClickListener;
import mm.com.yanketianxia.android.net.NetResultOperate;
import mm.com.yanketianxia.android.ui.RefreshAndLoadLayout;
import mm.com.yanketianxia.android.utils.CMEToast;
import mm.com.yanketianxia.android.utils.CommUtils;
import mm.com.yanketianxia.android.utils.JsonUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_post)
public class PostReceivedFragment extends Fragment {
    @ViewById(R.id.rlLayout)
    RefreshAndLoadLayout rlLayout;
    @ViewById(R.id.recyclerView)
    RecyclerView recyclerView;

    private MainActivity _activity;

    private RvPostAdapter adapter;
    private List<PostBean> dataList;

    private LocalBroadcastManager lbm;
    /**
     * Counts how many times the fragment has been shown; only the first showing, at count 0, loads
     * data.
     */
    private int pageShowCount = 0;
    private int currentPageIndex = 1;
    private boolean isEnd = false;

    @AfterViews
    void onPageStart() {
        _activity = (MainActivity) getActivity();

        bindReceiver();
        initRecyclerView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // The first load happens here, on the first change to visible, not in onPageStart;
        // onHiddenChanged runs only when the hidden state changes.
        if (!hidden) {
            if (pageShowCount == 0)
                loadData(true);

            pageShowCount++;
        }
    }

    private void bindReceiver() {
        lbm = LocalBroadcastManager.getInstance(_activity);
        IntentFilter filter = new IntentFilter("mm.com.yanketianxia.BChannel_LoginSuccess");
        filter.addAction("mm.com.yanketianxia.BChannel_ChangeUnReadCount_Post");
        lbm.registerReceiver(receiver, filter);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "mm.com.yanketianxia.BChannel_LoginSuccess":
                    loadData(true);
                    break;
                case "mm.com.yanketianxia.BChannel_ChangeUnReadCount_Post":
                    // PostSendFragment listens to the same action; the type extra picks the list,
                    // and only "iReceived" reloads this one.
                    String type = intent.getStringExtra("type");

                    if ("iReceived".equals(type)) {
                        loadData(true);
                    }

                    break;
            }
        }
    };

    private void initRecyclerView() {
        CommUtils.initSwipeRefresh(rlLayout);
        recyclerView.setLayoutManager(new LinearLayoutManager(_activity));
        dataList = new ArrayList<>();
        adapter = new RvPostAdapter(_activity, dataList, true);
        recyclerView.setAdapter(adapter);

        adapter.setOnRecyclerViewItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onClick(int pos) {
                PostBean post = dataList.get(pos);

                // The detail is told the post is unread when the post's showInbox entry is not
                // marked read.
                PostDetailReceivedActivity_.intent(_activity).informId(post.getObjectId()).thisPostInNotRead(!post.getShowInbox().isRead()).start();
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
                // While a load-more runs, a pull-to-refresh only hides its indicator, so the two
                // requests do not race on dataList and the paging fields.
                if (rlLayout.isLoading())
                    rlLayout.setRefreshing(false);
                else
                    loadData(true);
            }
        });
    }

    /**
     * A clear load resets the page to 1 and shows the refresh indicator itself; a load-more after
     * the last page stops the load indicator and shows a toast without sending a request.
     */
    private void loadData(boolean isClear) {
        if (isClear) {
            currentPageIndex = 1;
            rlLayout.setRefreshing(true);
        } else {
            if (isEnd) {
                rlLayout.setLoading(false);
                CMEToast.toast(_activity, "没有更多数据了！");
                return;
            }
        }
        // Example: with page 2 loaded, a load-more asks for page 3, and currentPageIndex becomes 3
        // only in the success callback, so a failed request leaves the next try asking for page 3
        // again.
        final int requestPageIndex = isClear ? 1 : currentPageIndex + 1;

        _activity.getNetRefresh(_activity, "show/iReceived?page=" + requestPageIndex, rlLayout, isClear, new NetResultOperate() {
            @Override
            public void onSuccess(String content) {
                if (content != null) {
                    PostRecordResult result = JsonUtils.parseJsonString(content, PostRecordResult.class);

                    // isEnd follows the server's paging flag, so a refresh whose first page is not
                    // the last makes load-more possible again.
                    isEnd = result.getPaging().isIs_end();
                    currentPageIndex = requestPageIndex;

                    // Old rows are cleared only once the new first page arrives, so they stay on
                    // screen during a refresh.
                    if (isClear)
                        dataList.clear();

                    dataList.addAll(result.getList());
                    adapter.notifyDataSetChanged();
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

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregisters through the activity's helper, using the manager and receiver from
        // bindReceiver.
        _activity.unBindReceiver(lbm, receiver);
    }
}
