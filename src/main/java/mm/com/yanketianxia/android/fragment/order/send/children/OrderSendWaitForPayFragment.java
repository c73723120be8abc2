/*
 * Shows the orders the user sent that have state 0 as a paged list. Pull-up appends the next page.
 * The list reloads from page 1 on pull-down, login, payment success, cancel success, or an
 * unread-count broadcast for type -1 and status 0. onPageStart builds the list, registers the
 * receiver and requests page 1, and loadData fetches "order/iSend" with an encoded state filter,
 * then updates the paging fields and dataList in its success callback. The row buttons either
 * cancel the order or open the payment screen for it. A cancel sends a JSON update that sets the
 * order's state to 6 and then broadcasts the cancel action, which this fragment's own receiver
 * answers with a reload.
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
import mm.com.yanketianxia.android.activity.MainActivity;
import mm.com.yanketianxia.android.activity.OrderDetailActivity_;
import mm.com.yanketianxia.android.activity.PayOrderActivity;
import mm.com.yanketianxia.android.activity.PayOrderActivity_;
import mm.com.yanketianxia.android.adapter.RvOrderSendAdapter;
import mm.com.yanketianxia.android.bean.order.OrderBean;
import mm.com.yanketianxia.android.bean.order.OrderListResult;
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
public class OrderSendWaitForPayFragment extends Fragment {
    /**
     * Set in onPageStart before the receiver is registered or any load runs, because the network
     * calls, the toasts and the unbinding all go through it.
     */
    private MainActivity _activity;

    @ViewById(R.id.rlLayoutOrder)
    RefreshAndLoadLayout rlLayoutOrder;
    @ViewById(R.id.recyclerViewOrder)
    RecyclerView recyclerViewOrder;

    private RvOrderSendAdapter adapter;
    /**
     * The adapter holds this same instance, so loads change it in place and then notify the
     * adapter instead of assigning a new list.
     */
    private List<OrderBean> dataList;

    //翻页的当前码和是否已经加载完毕
    private int currentPageIndex = 1;
    /**
     * Copied from the last successful response's paging info. While it is true, a pull-up ends
     * with a toast and no request.
     */
    private boolean isEnd = false;

    private LocalBroadcastManager lbm;
    /**
     * Payment, cancel and login broadcasts always reload from page 1. An unread-count broadcast
     * reloads only when both orderType is -1 and orderStatus is 0. Because a missing orderStatus
     * also defaults to 0, a broadcast with orderType -1 and no status still triggers a reload.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "mm.com.yanketianxia.BChannel_LoginSuccess":
                case "mm.com.yanketianxia.BChannel_PayOrderSuccess":
                case "mm.com.yanketianxia.BChannel_CancelOrderSuccess":
                    loadData(true);
                    break;
                case "mm.com.yanketianxia.BChannel_ChangeUnReadCount_Order":
                    if (-1 == intent.getIntExtra("orderType", 0)) {
                        //只接收待支付的状态
                        if (0 == intent.getIntExtra("orderStatus", 0)) {
                            loadData(true);
                        }
                    }
                    break;
            }
        }
    };

    @AfterViews
    void onPageStart() {
        _activity = (MainActivity) getActivity();
        initRecyclerView();

        // Registered after initRecyclerView, so a reload caused by a broadcast finds dataList and
        // the adapter ready.
        bindReceiver();

        //显示小菊花转圈
        rlLayoutOrder.setRefreshing(true);
        loadData(true);
    }

    private void bindReceiver() {
        lbm = LocalBroadcastManager.getInstance(_activity);

        IntentFilter filter = new IntentFilter("mm.com.yanketianxia.BChannel_LoginSuccess");
        filter.addAction("mm.com.yanketianxia.BChannel_PayOrderSuccess");
        filter.addAction("mm.com.yanketianxia.BChannel_CancelOrderSuccess");
        filter.addAction("mm.com.yanketianxia.BChannel_ChangeUnReadCount_Order");
        lbm.registerReceiver(receiver, filter);
    }

    /**
     * 加载数据
     *
     * @param isClear 是否清空列表重新获取
     */
    private void loadData(final boolean isClear) {
        if (isClear) {
            currentPageIndex = 1;
        } else {
            if (isEnd) {
                rlLayoutOrder.setLoading(false);
                CMEToast.toast(_activity, "没有更多数据了！");
                return;
            }
        }
        // A clear load fetches page 1. Otherwise it fetches the page after the last one that
        // succeeded: after page 1, a pull-up asks for page 2. currentPageIndex only moves forward
        // in onSuccess.
        final int pageIndex = isClear ? 1 : currentPageIndex + 1;

        Map<String, String> param = new HashMap<>();
        // The filter is state 0, the same status this list passes to the detail screen. An
        // encoding failure is only printed below, and no request is sent.
        param.put("state", String.valueOf(0));

        try {
            String where = EncodeUtils.toStringByMap(param);
            _activity.getNetRefresh(_activity, "order/iSend?where=" + where + "&page=" + pageIndex, rlLayoutOrder, isClear, new NetResultOperate() {
                @Override
                public void onSuccess(String content) {
                    if (null != content) {
                        // JSON转为实体类
                        OrderListResult result = JsonUtils.parseJsonString(content, OrderListResult.class);

                        // The end flag and page index are taken from this response before the rows
                        // change, so the next pull-up continues from here.
                        isEnd = result.getPaging().isIs_end();
                        currentPageIndex = pageIndex;

                        // A refresh replaces the rows, while a page load appends them after the
                        // existing ones.
                        if (isClear) {
                            dataList.clear();
                        }

                        // 将数据添加到Adapter的数据集合
                        dataList.addAll(result.getList());

                        // 通知Adapter更新界面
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

        //设置RecyclerView的展示效果
        recyclerViewOrder.setLayoutManager(new LinearLayoutManager(_activity));
        dataList = new ArrayList<>();
        adapter = new RvOrderSendAdapter(_activity, dataList);
        recyclerViewOrder.setAdapter(adapter);

        adapter.setOnRecyclerViewItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onClick(int pos) {
                // pos indexes dataList directly, so it relies on the adapter showing rows in list
                // order.
                OrderBean order = dataList.get(pos);
                // Opens the detail screen with status 0 and type -1, and marks the order unread
                // when isRead is false.
                OrderDetailActivity_.intent(_activity)
                        .orderStatus(0)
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
                // For status 0 the first button cancels the order, and any other status does
                // nothing.
                final OrderBean order = dataList.get(pos);

                switch (status) {
                    case 0:
                        //取消订单
                        HashMap<String, Object> map = new HashMap<>();
                        // Sets the order's state to 6 through a JSON request to "order/" plus its
                        // object id, with a canceling message shown while loading.
                        map.put("state", 6);
                        _activity.putNetLoadingWithJson(_activity, "order/" + order.getObjectId(), map, getString(R.string.string_loading_canceling), new NetResultOperate() {
                            // After a successful cancel, a toast is shown and the cancel action is
                            // broadcast. This fragment's own receiver hears it and reloads from
                            // page 1, and any other receiver registered for that action is
                            // notified too.
                            @Override
                            public void onSuccess(String content) {
                                //提示操作成功
                                CMEToast.toast(_activity, "订单已取消！");

                                //通知刷新列表
                                LocalBroadcastManager.getInstance(_activity)
                                        .sendBroadcast(new Intent("mm.com.yanketianxia.BChannel_CancelOrderSuccess"));
                            }

                            @Override
                            public void onDataEmpty(String content) {

                            }

                            @Override
                            public void onDataEnd(String content) {

                            }
                        });
                        break;
                }
            }

            @Override
            public void onRightBtn2Click(int pos, int status) {
                OrderBean order = dataList.get(pos);
                order.getReceiver();

                // For status 0 the second button opens the payment screen, and any other status
                // does nothing.
                switch (status) {
                    case 0:
                        // The payment screen takes a list of order ids. Here the list holds only
                        // this order's id, passed along with its amount, subject and payment
                        // deadline.
                        ArrayList<Long> orderIdList = new ArrayList<>();
                        orderIdList.add(Long.valueOf(order.getObjectId()));
                        //购买
                        PayOrderActivity_.intent(_activity)
                                .payMoney(order.getAmount())
                                .orderTitle(order.getSubject())
                                .paymentDeadlines(order.getPaymentDeadlines())
                                .orderIdList(orderIdList)
                                .pageType(PayOrderActivity.PageType_Order)
                                .start();
                        break;
                }
            }

            @Override
            public void onRightBtn3Click(int pos, int status) {

            }
        });

        //设置上拉刷新
        rlLayoutOrder.setOnLoadListener(new RefreshAndLoadLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // Asks for the next page. Once the server has reported the end, loadData stops the
                // loading state with a toast instead.
                loadData(false);
            }
        });

        //设置下拉刷新
        rlLayoutOrder.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //如果列表处于加载状态，则强制销毁刷新状态
                if (rlLayoutOrder.isLoading()) {
                    // A pull-down during a pull-up load only hides the refresh spinner, so a
                    // refresh does not begin while a page is loading.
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

        // Hands the manager and the receiver registered in bindReceiver to the activity when the
        // fragment is destroyed.
        _activity.unBindReceiver(lbm, receiver);
    }
}
