/*
 * Shows only the sent orders in state 5 as a paged list, with pull-to-refresh and load-more. It
 * follows the same flow as the all-orders list: onPageStart builds the list and adapter, registers
 * a local broadcast receiver and loads page 1. loadData sends a "state" = 5 filter and fills the
 * dataList it shares with the adapter. The receiver reloads on login, complete and comment
 * broadcasts, and on unread-count changes for sent orders in state 5. Row buttons act only on
 * status 5, opening chat or the comment screen.
 */
package mm.com.yanketianxia.android.fragment.order.send.children;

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
import mm.com.yanketianxia.android.activity.CommentActivity_;
import mm.com.yanketianxia.android.activity.MainActivity;
import mm.com.yanketianxia.android.activity.OrderDetailActivity_;
import mm.com.yanketianxia.android.activity.YKChatActivity_;
import mm.com.yanketianxia.android.adapter.RvOrderSendAdapter;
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
public class OrderSendCompleteFragment extends Fragment {

    private MainActivity _activity;

    @ViewById(R.id.recyclerViewOrder)
    RecyclerView recyclerViewOrder;
    @ViewById(R.id.rlLayoutOrder)
    RefreshAndLoadLayout rlLayoutOrder;

    private RvOrderSendAdapter adapter;
    private List<OrderBean> dataList;

    /**
     * One-based number of the last page loaded. A clearing load resets it to 1, and each
     * successful load-more raises it by one.
     */
    private int currentPageIndex = 1;
    /**
     * Set from the last successful response's paging; it stops load-more but not a clearing
     * reload.
     */
    private boolean isEnd = false;

    //本地广播
    private LocalBroadcastManager lbm;

    @AfterViews
    void onPageStart() {
        _activity = (MainActivity) getActivity();

        // Creates dataList and adapter, which the load started just below writes into.
        initRecyclerView();

        //加载数据
        bindReceiver();
        rlLayoutOrder.setRefreshing(true);
        loadData(true);
    }

    /**
     * 绑定广播接收者
     */
    private void bindReceiver() {
        lbm = LocalBroadcastManager.getInstance(_activity);

        IntentFilter filter = new IntentFilter("mm.com.yanketianxia.BChannel_LoginSuccess");
        // Pay and cancel broadcasts are not registered here, so those changes do not reload this
        // list.
        filter.addAction("mm.com.yanketianxia.BChannel_CompleteOrderSuccess");
        filter.addAction("mm.com.yanketianxia.BChannel_CommentOrderSuccess");
        filter.addAction("mm.com.yanketianxia.BChannel_ChangeUnReadCount_Order");

        lbm.registerReceiver(receiver, filter);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "mm.com.yanketianxia.BChannel_LoginSuccess":
                case "mm.com.yanketianxia.BChannel_CompleteOrderSuccess":
                case "mm.com.yanketianxia.BChannel_CommentOrderSuccess":
                    //登录成功、完成订单或评价成功广播
                    //更新数据
                    loadData(true);
                    break;
                case "mm.com.yanketianxia.BChannel_ChangeUnReadCount_Order":
                    //更新未读单数
                    if (-1 == intent.getIntExtra("orderType", 0) && 5 == intent.getIntExtra("orderStatus", 0)) {
                        //发单已完成类型，更新数据
                        loadData(true);
                    }
                    break;
            }
        }
    };

    /**
     * 加载数据 普通加载数据
     *
     * @param isClear
     */
    private void loadData(final boolean isClear) {
        if (isClear) {
            currentPageIndex = 1;
        } else {
            //判断是否是最后一页了
            if (isEnd) {
                // At the end, no request is sent; the loading indicator stops and a toast is
                // shown.
                rlLayoutOrder.setLoading(false);
                CMEToast.toast(_activity, "没有更多数据了！");
                return;
            }
        }
        //页码加1
        final int pageIndex = isClear ? 1 : currentPageIndex + 1;

        Map<String, String> param = new HashMap<>();
        // The state filter narrows the same "order/iSend" endpoint the all-orders list uses to
        // orders in state 5.
        param.put("state", String.valueOf(5));
        try {
            String where = EncodeUtils.toStringByMap(param);
            _activity.getNetRefresh(_activity, "order/iSend?where=" + where + "&page=" + pageIndex, rlLayoutOrder, isClear, new NetResultOperate() {
                @Override
                public void onSuccess(String content) {
                    //加载数据成功
                    if (content != null) {
                        OrderListResult result = JsonUtils.parseJsonString(content, OrderListResult.class);
                        isEnd = result.getPaging().isIs_end();
                        // The page number is recorded only after a non-null response, so a failed
                        // load-more retries the same page.
                        currentPageIndex = pageIndex;
                        if (isClear){
                            // Old rows stay visible until fresh data arrives, then the clearing
                            // load replaces them.
                            dataList.clear();
                        }
                        dataList.addAll(result.getList());
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onDataEmpty(String content) {
                    //数据为空
                }

                @Override
                public void onDataEnd(String content) {
                    //最后一页
                    //当前页码等于总页码
                }
            });
        } catch (UnsupportedEncodingException e) {
            // On an encoding failure no request is made, and nothing here stops the refresh
            // spinner.
            e.printStackTrace();
        }
    }

    /**
     * 初始化 RecyclerView
     */
    private void initRecyclerView() {
        CommUtils.initSwipeRefresh(rlLayoutOrder);
        recyclerViewOrder.setLayoutManager(new LinearLayoutManager(_activity));
        dataList = new ArrayList<>();
        adapter = new RvOrderSendAdapter(_activity, dataList);
        recyclerViewOrder.setAdapter(adapter);

        adapter.setOnRecyclerViewItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onClick(int pos) {
                //item点击出来，跳转到订单详情页
                OrderBean order = dataList.get(pos);
                OrderDetailActivity_
                        .intent(_activity)
                        .orderStatus(5)
                        .orderType(-1)
                        .thisOrderIsNotRead(!order.isRead())
                        .orderId(order.getObjectId())
                        .start();
            }

            @Override
            public void onLongClick(int pos) {

            }
        });

        adapter.setOnItemBottomBtnClickListener(new RvOrderSendAdapter.OnItemBottomBtnClickListener() {
            @Override
            public void onRightBtn1Click(int pos, int status) {
                final OrderBean order = dataList.get(pos);
                final UserInfoBean receiver = order.getReceiver();
                switch (status) {
                    // Only status 5 opens the receiver chat; rows with any other status ignore
                    // this button.
                    case 5:
                        //已完成
                    {
                        //跳转聊天界面
                        YKChatActivity_
                                .intent(_activity)
                                .chatName(receiver.getUsername())
                                .userName(receiver.getCnName())
                                .userId(receiver.getObjectId())
                                .start();
                    }
                    break;
                }
            }

            @Override
            public void onRightBtn2Click(int pos, final int status) {
                final OrderBean order = dataList.get(pos);
                switch (status) {
                    // Status 5 opens the comment screen with the order subject and id; other
                    // statuses do nothing.
                    case 5:
                        //已完成 评价
                    {
                        //跳转至评价界面
                        CommentActivity_
                                .intent(_activity)
                                .title(order.getSubject())
                                .orderId(order.getObjectId())
                                .start();
                    }
                    break;
                }
            }

            @Override
            public void onRightBtn3Click(int pos, int status) {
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
                // A refresh gesture during a load-more is cancelled so only one request runs.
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
        // Unregisters the receiver from the manager saved in bindReceiver.
        _activity.unBindReceiver(lbm, receiver);
    }
}
