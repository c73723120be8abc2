/*
 * Lists received orders in state 1, with pull-to-refresh, load-more, a chat button, and a button
 * that opens the margin-money payment screen. onPageStart runs after view injection; it builds the
 * adapter over dataList, registers a local broadcast receiver and starts the first refresh. Every
 * fetch goes through loadData, which requests one page from order/iReceived with a state filter.
 * On success it records isEnd and the page number, then either replaces or extends dataList before
 * notifying the adapter. Login, margin-payment success, or an unread-count change for this type
 * and state triggers another refresh, and onDestroy unregisters the receiver.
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
import mm.com.yanketianxia.android.activity.PayOrderActivity;
import mm.com.yanketianxia.android.activity.PayOrderActivity_;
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
public class OrderReceivedWaitForConfirmFragment extends Fragment {
    /**
     * List object shared with the adapter and mutated in place; the click handlers look up orders
     * in it by position.
     */
    private List<OrderBean> dataList;
    private MainActivity _activity;
    private LocalBroadcastManager lbm;
    private RvOrderReceivedAdapter adapter;
    /**
     * currentPageIndex is the page of the last successful load. It is reset to 1 on refresh and
     * raised by one on each successful load-more.
     */
    private int currentPageIndex = 1, pageShowCount = 0;
    /**
     * Set from the paging data of each successful response. While true, load-more stops without
     * sending a request, and a successful refresh is the only way back to false.
     */
    private boolean isEnd=false;

    @ViewById(R.id.recyclerViewOrder)
    RecyclerView recyclerViewOrder;
    @ViewById(R.id.rlLayoutOrder)
    RefreshAndLoadLayout rlLayoutOrder;

    /**
     * Called once the views are injected. The order matters: both setup calls need _activity, and
     * dataList and adapter must exist before loadData's callback can fill them.
     */
    @AfterViews
    void onPageStart() {
        _activity = (MainActivity) getActivity();
        initRecyclerView();
        bindReceiver();
        rlLayoutOrder.setRefreshing(true);
        loadData(true);
    }

    /**
     * 注册广播接收者，刷新数据
     */
    private void bindReceiver() {
        lbm=LocalBroadcastManager.getInstance(_activity);
        IntentFilter intentFilter=new IntentFilter("mm.com.yanketianxia.BChannel_LoginSuccess");
        intentFilter.addAction("mm.com.yanketianxia.BChannel_PayMarginMoneySuccess");
        intentFilter.addAction("mm.com.yanketianxia.BChannel_ChangeUnReadCount_Order");
        lbm.registerReceiver(receiver,intentFilter);
    }

    /**
     * 数据加载
     *
     * @param isClear true：刷新/重新加载  false：加载更多
     */
    private void loadData(boolean isClear) {
        /* 获取页面加载索引 */
        if(isClear){
            currentPageIndex = 1;
        }else {
            // A refresh always runs; only load-more checks isEnd. The loading state is ended here
            // because no callback will end it.
            if(isEnd){
                rlLayoutOrder.setLoading(false);
                CMEToast.toast(_activity, "没有更多数据了！");
                return;
            }
            // Raised only when the response arrives; after pages 1 and 2, the next load-more asks
            // for page 3.
        }
        // Example: with currentPageIndex at 1 after the first load, a load-more sends page=2,
        // while a refresh sends page=1 regardless of the index.
        final int requestPage = isClear ? 1 : currentPageIndex + 1;
        // 查询条件
        Map<String, String> param=new HashMap<>();
        // Filter value 1 ties this list to status 1, the same value used for the detail screen,
        // the button switches and the broadcast check.
        param.put("state",String.valueOf(1));
        try {
            // An encoding failure is only logged by the catch below, and nothing is requested.
            String where= EncodeUtils.toStringByMap(param);
            /* 从网络分页加载数据 */
            _activity.getNetRefresh(_activity, "order/iReceived?where=" + where + "&page=" + requestPage, rlLayoutOrder, isClear, new NetResultOperate() {
                @Override
                public void onSuccess(String content) {
                    if (content != null) {
                        /* 解析JSON，将数据添加到集合中 */
                        OrderListResult result= JsonUtils.parseJsonString(content,OrderListResult.class);
                        isEnd = result.getPaging().isIs_end();
                        // Updated only when a response arrives, so a failed load-more can be
                        // retried for the same page.
                        currentPageIndex = requestPage;
                        if (isClear) {
                            // Old rows stay on screen until page 1 replaces them, because the
                            // clearing happens in the callback.
                            dataList.clear();
                        }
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

    /**
     * 初始化RecyclerView
     */
    private void initRecyclerView() {
        //初始化刷新控件
        CommUtils.initSwipeRefresh(rlLayoutOrder);
        //适配器使用
        recyclerViewOrder.setLayoutManager(new LinearLayoutManager(_activity));
        dataList = new ArrayList<>();
        adapter = new RvOrderReceivedAdapter(_activity, dataList);
        recyclerViewOrder.setAdapter(adapter);
        //添加监听事件
        adapter.setOnRecyclerViewItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onClick(int pos) {
                // The adapter's position is used as an index into dataList. The detail screen gets
                // status 1, type 1, and a not-read flag that is the inverse of isRead.
                OrderBean order=dataList.get(pos);
                OrderDetailActivity_.intent(_activity)
                        .orderStatus(1)
                        .orderType(1).thisOrderIsNotRead(!order.isRead())
                        .orderId(order.getObjectId()).start();
            }

            @Override
            public void onLongClick(int pos) {
            }
        });
        adapter.setOnItemBottomBtnClickListener(new RvOrderReceivedAdapter.OnItemBottomBtnClickListener() {
            @Override
            public void onRightBtn1Click(int pos,int orderStatus) {
                OrderBean order=dataList.get(pos);
                UserInfoBean poster=order.getPoster();
                // Only status 1 opens chat with the poster; any other status is ignored.
                switch (orderStatus){
                    case 1:
                        YKChatActivity_.intent(_activity)
                                .chatName(poster.getUsername())
                                .userName(poster.getCnName())
                                .userId(poster.getObjectId())
                                .start();
                        break;
                }
            }

            @Override
            public void onRightBtn2Click(int pos,int orderStatus) {
                OrderBean order=dataList.get(pos);
                switch (orderStatus){
                    case 1:
                        // Opens the payment screen in margin-money mode with this order's id,
                        // margin amount and actor-confirm deadline. A PayMarginMoneySuccess
                        // broadcast, if one is sent, refreshes this list through the receiver
                        // below.
                        PayOrderActivity_.intent(_activity)
                                .pageType(PayOrderActivity.PageType_MarginMoney)
                                .orderId(order.getObjectId())
                                .payMoney(order.getMarginAmount())
                                .paymentDeadlines(order.getActorConfirmDeadlines())
                                .start();
                        break;
                }
            }
        });
        //上拉加载与下拉刷新
        rlLayoutOrder.setOnLoadListener(new RefreshAndLoadLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                loadData(false);
            }
        });
        rlLayoutOrder.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // While a load-more is in progress, the refresh is cancelled and its spinner
                // hidden, so a refresh never clears the list during an append.
                if (rlLayoutOrder.isLoading()){
                    rlLayoutOrder.setRefreshing(false);
                }else {
                    loadData(true);
                }
            }
        });
    }

    private BroadcastReceiver receiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()){
                case "mm.com.yanketianxia.BChannel_LoginSuccess":
                case "mm.com.yanketianxia.BChannel_PayMarginMoneySuccess":
                    loadData(true);
                    break;
                case "mm.com.yanketianxia.BChannel_ChangeUnReadCount_Order":
                    // Both extras default to 0 when absent, so only a change for order type 1 in
                    // status 1 causes a reload.
                    if(1==intent.getIntExtra("orderType",0) && 1==intent.getIntExtra("orderStatus",0)){
                        loadData(true);
                    }
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver from the same manager it was registered with in bindReceiver.
        _activity.unBindReceiver(lbm,receiver);
    }
}
