/*
 * Shows the received orders whose state is 2 as a paged list with pull-to-refresh and load-more.
 * After the views are bound, onPageStart sets up the list and adapter, registers a local broadcast
 * receiver and loads page 1. loadData is the single entry point for refresh, load-more and
 * broadcast reloads; it shares currentPageIndex, isEnd and dataList with the network callback that
 * fills the adapter. Item taps open the order detail, and the bottom button opens a chat with the
 * order's poster. The receiver registered in onPageStart is released in onDestroy, so it must have
 * been bound first.
 */
package mm.com.yanketianxia.android.fragment.order.received.children;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mm.com.yanketianxia.android.R;
import mm.com.yanketianxia.android.activity.MainActivity;
import mm.com.yanketianxia.android.activity.OrderDetailActivity_;
import mm.com.yanketianxia.android.activity.YKChatActivity_;
import mm.com.yanketianxia.android.adapter.RvOrderReceivedAdapter;
import mm.com.yanketianxia.android.bean.order.OrderBean;
import mm.com.yanketianxia.android.bean.order.OrderListResult;
import mm.com.yanketianxia.android.bean.user.UserInfoBean;
import mm.com.yanketianxia.android.listener.OnRecyclerViewItemClickListener;
import mm.com.yanketianxia.android.net.NetResultOperate;
import mm.com.yanketianxia.android.ui.RefreshAndLoadLayout;
import mm.com.yanketianxia.android.utils.CMEToast;
import mm.com.yanketianxia.android.utils.CommUtils;
import mm.com.yanketianxia.android.utils.EncodeUtils;
import mm.com.yanketianxia.android.utils.JsonUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_order_common_children)
public class OrderReceivedWaitForPlayFragment extends Fragment {
    @ViewById(R.id.recyclerViewOrder)
    RecyclerView recyclerViewOrder;
    @ViewById(R.id.rlLayoutOrder)
    RefreshAndLoadLayout rlLayoutOrder;

    /**
     * The page index is 1-based. It resets to 1 on refresh and goes up by one after each
     * successful load-more. isEnd holds the paging flag from the last page that loaded.
     */
    private int currentPageIndex = 1;
    private boolean isEnd = false;
    private MainActivity _activity;
    private RvOrderReceivedAdapter adapter;
    private List<OrderBean> dataList;
    private LocalBroadcastManager lbm;

    @AfterViews
    void onPageStart() {
        // The cast assumes the host is always MainActivity, which provides the network helper and
        // receiver unbinding used below.
        _activity = (MainActivity) getActivity();
        initRecyclerView();
        bindReceiver();
        // Shows the spinner before the first request, because the pull gesture that normally
        // starts it did not happen.
        rlLayoutOrder.setRefreshing(true);
        loadData(true);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both actions reload from page 1, dropping any pages already loaded by load-more.
            switch (intent.getAction()) {
                case "mm.com.yanketianxia.BChannel_LoginSuccess":
                    loadData(true);
                    break;
                // 更新未读消息数量
                case "mm.com.yanketianxia.BChannel_ChangeUnReadCount_Order":
                    // Reloads only for orderType 1 with orderStatus 2, the same pair this list
                    // passes to the detail screen; other order lists' changes are ignored. A
                    // missing extra reads as 0 and is ignored.
                    if(1==intent.getIntExtra("orderType",0)&&2==intent.getIntExtra("orderStatus",0)) {
                        loadData(true);
                    }
                    break;
            }
        }
    };

    private void bindReceiver() {
        lbm = LocalBroadcastManager.getInstance(_activity);
        IntentFilter filter = new IntentFilter("mm.com.yanketianxia.BChannel_LoginSuccess");
        filter.addAction("mm.com.yanketianxia.BChannel_ChangeUnReadCount_Order");
        lbm.registerReceiver(receiver,filter);
    }

    /**
     * When isClear is false and isEnd is true, no request is made; the loading indicator is
     * stopped and a toast reports that there is no more data.
     */
    private void loadData(boolean isClear) {
        if (isClear) {
            currentPageIndex = 1;
        } else {
            if (isEnd) {
                rlLayoutOrder.setLoading(false);
                CMEToast.toast(_activity, "没有更多数据了！");
                return;
            }
        }
        // The page is only advanced in onSuccess, so a failed load-more can be retried. Example:
        // with pages 1 and 2 loaded, currentPageIndex is 2, this asks for page 3, and only a
        // successful reply sets it to 3.
        final int requestPage = isClear ? 1 : currentPageIndex + 1;
        Map<String, String> param = new HashMap<>();
        param.put("state", String.valueOf(2));

        try {
            // If encoding throws, the catch below prints the trace and no request is sent, so the
            // list stays as it was.
            String where = EncodeUtils.toStringByMap(param);
            _activity.getNetRefresh(_activity, "order/iReceived?where=" + where + "&page=" + requestPage, rlLayoutOrder, isClear, new NetResultOperate() {
                @Override
                public void onSuccess(String content) {
                    // A null body changes nothing, neither the paging state nor the list.
                    if (null != content) {
                        OrderListResult result = JsonUtils.parseJsonString(content, OrderListResult.class);
                        isEnd = result.getPaging().isIs_end();
                        currentPageIndex = requestPage;
                        // The list is cleared only once the new page has arrived, so a refresh
                        // keeps showing the old rows until then.
                        if (isClear) {
                            dataList.clear();
                        }
                        // The adapter was built on this same list object, so changing it and then
                        // calling notifyDataSetChanged is enough to redraw.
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
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    private void initRecyclerView() {
        CommUtils.initSwipeRefresh(rlLayoutOrder);
        recyclerViewOrder.setLayoutManager(new LinearLayoutManager(_activity));
        dataList = new ArrayList<>();
        adapter = new RvOrderReceivedAdapter(_activity, dataList);
        recyclerViewOrder.setAdapter(adapter);
        adapter.setOnRecyclerViewItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onClick(int pos) {
                // pos indexes dataList directly, since the adapter shows that same list.
                OrderBean order = dataList.get(pos);
                OrderDetailActivity_.intent(_activity)
                        .orderStatus(2)
                        .orderType(1)
                        .thisOrderIsNotRead(!order.isRead())
                        .orderId(order.getObjectId())
                        .start();
            }

            @Override
            public void onLongClick(int pos) {

            }
        });
        adapter.setOnItemBottomBtnClickListener(new RvOrderReceivedAdapter.OnItemBottomBtnClickListener() {
            @Override
            public void onRightBtn1Click(int pos, int status) {
                OrderBean order = dataList.get(pos);
                UserInfoBean poster = order.getPoster();
                // Only status 2 opens a chat; for any other status the button does nothing.
                switch (status) {
                    // 进入聊天界面
                    case 2:
                        YKChatActivity_.intent(_activity)
                                .chatName(poster.getUsername())
                                .userName(poster.getCnName())
                                .userId(poster.getObjectId())
                                .start();
                        break;
                }
            }

            @Override
            public void onRightBtn2Click(int pos, int status) {
                // 暂无
            }
        });
        rlLayoutOrder.setOnLoadListener(new RefreshAndLoadLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                loadData(false);
            }
        });
        rlLayoutOrder.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh while a load-more is still running is cancelled at once, so
                // the two requests never overlap on the same list.
                if (rlLayoutOrder.isLoading()) {
                    rlLayoutOrder.setRefreshing(false);
                } else {
                    loadData(true);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses lbm and receiver from bindReceiver, so onPageStart must have run before this
        // fragment is destroyed.
        _activity.unBindReceiver(lbm,receiver);
    }
}
