/*
 * Shows every order the user has sent as a paged list, with pull-to-refresh, load-more and per-row
 * actions. onPageStart builds the RecyclerView and its adapter, registers a local broadcast
 * receiver, then asks for page 1. loadData is the single path into the list: it requests
 * "order/iSend" and, on success, updates the paging state and fills the dataList it shares with
 * the adapter. Row buttons send order updates, open chat, payment or comment screens, or delete an
 * order. Successful cancel and complete calls broadcast an action this same receiver listens for,
 * so the list reloads from page 1.
 */
package mm.com.yanketianxia.android.fragment.order.send.children;

import android.app.Dialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mm.com.yanketianxia.android.R;
import mm.com.yanketianxia.android.activity.AppBaseActivity;
import mm.com.yanketianxia.android.activity.CommentActivity_;
import mm.com.yanketianxia.android.activity.MainActivity;
import mm.com.yanketianxia.android.activity.OrderDetailActivity_;
import mm.com.yanketianxia.android.activity.PayOrderActivity;
import mm.com.yanketianxia.android.activity.PayOrderActivity_;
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
public class OrderSendAllFragment extends Fragment {

    /**
     * Assigned only in onPageStart, so it is null until the views are bound; it serves as Context
     * and as the helper for network calls and dialogs.
     */
    private MainActivity _activity;

    @ViewById(R.id.recyclerViewOrder)
    RecyclerView recyclerViewOrder;
    @ViewById(R.id.rlLayoutOrder)
    RefreshAndLoadLayout rlLayoutOrder;

    private RvOrderSendAdapter adapter;
    /**
     * The adapter holds this same list instance, so every change here must be followed by an
     * adapter notify call before the rows update.
     */
    private List<OrderBean> dataList;

    /**
     * One-based page number of the last loaded page. A clearing load resets it to 1, and each
     * successful load-more raises it by one.
     */
    private int currentPageIndex = 1;
    /**
     * Set from the paging of the last successful response. It only blocks load-more; a clearing
     * load ignores it and replaces it once its response arrives.
     */
    private boolean isEnd = false;

    //本地广播
    private LocalBroadcastManager lbm;

    @AfterViews
    void onPageStart() {
        _activity = (MainActivity) getActivity();

        // Must run before loadData, because the success callback writes into dataList and adapter,
        // which are created there.
        initRecyclerView();

        //加载数据
        bindReceiver();
        // The first load is a clearing load, so it shows the pull-to-refresh spinner rather than
        // the load-more indicator.
        rlLayoutOrder.setRefreshing(true);
        loadData(true);
    }

    /**
     * 绑定广播接收者
     */
    private void bindReceiver() {
        // Kept in a field so onDestroy can unregister the receiver from the same manager.
        lbm = LocalBroadcastManager.getInstance(_activity);

        IntentFilter filter = new IntentFilter("mm.com.yanketianxia.BChannel_LoginSuccess");
        filter.addAction("mm.com.yanketianxia.BChannel_PayOrderSuccess");
        filter.addAction("mm.com.yanketianxia.BChannel_CompleteOrderSuccess");
        filter.addAction("mm.com.yanketianxia.BChannel_CancelOrderSuccess");
        filter.addAction("mm.com.yanketianxia.BChannel_CommentOrderSuccess");
        filter.addAction("mm.com.yanketianxia.BChannel_ChangeUnReadCount_Order");

        lbm.registerReceiver(receiver, filter);
    }
    
    /**
     * Built when the fragment object is constructed, so it already exists when bindReceiver
     * registers it.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                // Each of these five actions reloads from page 1. That includes the cancel and
                // complete actions this fragment sends after its own row buttons succeed.
                case "mm.com.yanketianxia.BChannel_LoginSuccess":
                case "mm.com.yanketianxia.BChannel_PayOrderSuccess":
                case "mm.com.yanketianxia.BChannel_CompleteOrderSuccess":
                case "mm.com.yanketianxia.BChannel_CancelOrderSuccess":
                case "mm.com.yanketianxia.BChannel_CommentOrderSuccess":
                    //登录成功或订单状态变化广播
                    //更新数据
                    loadData(true);
                    break;
                // Reloads only when the "orderType" extra is -1, the same value this fragment
                // passes as orderType to the detail screen. A missing extra reads as 0 and is
                // ignored.
                case "mm.com.yanketianxia.BChannel_ChangeUnReadCount_Order":
                    //更新未读单数
                    if (-1 == intent.getIntExtra("orderType", 0)) {
                        //发单类型，更新数据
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
                // Past the last page no request is sent; the load-more indicator is switched off
                // and a toast is shown.
                rlLayoutOrder.setLoading(false);
                CMEToast.toast(_activity, "没有更多数据了！");
                return;
            }
        }

        //页码加1，请求有结果后再记录
        final int pageIndex = isClear ? 1 : currentPageIndex + 1;
        // No filter keys are added here, so the request is not narrowed by state, unlike the
        // completed-orders list, which adds state 5.
        Map<String, String> param = new HashMap<>();
        try {
            String where = EncodeUtils.toStringByMap(param);
            _activity.getNetRefresh(_activity, "order/iSend?where=" + where + "&page=" + pageIndex, rlLayoutOrder, isClear, new NetResultOperate() {
                @Override
                public void onSuccess(String content) {
                    //加载数据成功
                    if (content != null) {
                        OrderListResult result = JsonUtils.parseJsonString(content, OrderListResult.class);
                        // isEnd and currentPageIndex change only here, after a non-null response,
                        // so a failed or empty response leaves the paging state as it was.
                        isEnd = result.getPaging().isIs_end();
                        currentPageIndex = pageIndex;
                        if (isClear){
                            // The old rows are cleared only when fresh data has arrived, so a
                            // refresh keeps showing the previous list until then.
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
            // If encoding the filter fails, no request is sent and nothing here resets the refresh
            // or loading indicator.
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
                // The unread flag is the inverse of the order's isRead, and orderType -1 marks the
                // order as a sent one.
                OrderDetailActivity_
                        .intent(_activity)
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
                // pos indexes dataList directly, so it relies on the adapter's positions matching
                // this list.
                final OrderBean order = dataList.get(pos);
                final UserInfoBean receiver = order.getReceiver();
                switch (status) {
                    // Status 0 sends state 6 for this order. On success the cancel broadcast
                    // triggers this fragment's receiver, which reloads the list.
                    case 0:
                        //等待付款 取消
                    {
                        //取消订单
                        final HashMap<String, Object> map = new HashMap<>();
                        map.put("state", 6);
                        _activity.putNetLoadingWithJson(_activity, "order/" + order.getObjectId(), map, getString(R.string.string_loading_canceling), new NetResultOperate() {
                            @Override
                            public void onSuccess(String content) {
                                //订单任务已取消，广播通知更新数据
                                CMEToast.toast(_activity, "订单已取消！");
                                LocalBroadcastManager.getInstance(_activity).sendBroadcast(new Intent("mm.com.yanketianxia.BChannel_CancelOrderSuccess"));
                            }

                            @Override
                            public void onDataEmpty(String content) {

                            }

                            @Override
                            public void onDataEnd(String content) {

                            }
                        });
                    }
                    break;
                    // Statuses 1, 5, 6 and 7 all open a chat with the order's receiver, using its
                    // username, display name and id.
                    case 1:
                        //上传单据
                    case 5:
                        //已完成
                    case 6:
                        //联系自己
                    case 7:
                        //重新下单（取消后）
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
                    // Statuses 2, 3 and 4 ask for a password first, then send state 5 together
                    // with that password. Only onSuccess dismisses the dialog; otherwise it stays
                    // open.
                    case 2:
                        //重新提交
                    case 3:
                        //已提交
                    case 4:
                        //怎么完成的
                    {
                        //完成订单
                        _activity.showInputPasswordDialog(_activity, new AppBaseActivity.OnPasswordInputCompleteListener() {
                            @Override
                            public void passwordInputCompleteListener(String passwordString, final Dialog dialog) {
                                final HashMap<String, Object> map = new HashMap<>();
                                map.put("state", 5);
                                map.put("password", passwordString);
                                _activity.putNetLoadingWithJson(_activity, "order/" + order.getObjectId(), map, getString(R.string.string_loading_submitting), new NetResultOperate() {
                                    @Override
                                    public void onSuccess(String content) {
                                        dialog.dismiss();
                                        // The complete broadcast reaches this fragment's receiver
                                        // and, in the completed-orders list, triggers a reload
                                        // there too.
                                        LocalBroadcastManager.getInstance(_activity).sendBroadcast(new Intent("mm.com.yanketianxia.BChannel_CompleteOrderSuccess"));
                                    }

                                    @Override
                                    public void onDataEmpty(String content) {

                                    }

                                    @Override
                                    public void onDataEnd(String content) {

                                    }
                                });
                            }
                        });
                    }
                    break;
                }
            }

            @Override
            public void onRightBtn2Click(int pos, final int status) {
                final OrderBean order = dataList.get(pos);
                final UserInfoBean receiver = order.getReceiver();
                switch (status) {
                    case 0:
                        //等待付款 立即付款
                    {
                        //跳转至支付界面，并将当前的订单号传过去
                        ArrayList<Long> orderIdList = new ArrayList<>();
                        // The order id string is parsed into a Long and sent as a one-element
                        // list, so the payment screen receives a list even for a single order.
                        orderIdList.add(Long.valueOf(order.getObjectId()));
                        PayOrderActivity_
                                .intent(_activity)
                                .payMoney(order.getAmount())
                                .orderTitle(order.getSubject())
                                .paymentDeadlines(order.getPaymentDeadlines())
                                .orderIdList(orderIdList)
                                .pageType(PayOrderActivity.PageType_Order)
                                .start();
                    }
                    break;
                    // The second button has no action for statuses 1, 3 and 4.
                    case 1:
                        //上传单据
                        break;
                    case 2:
                        //重新提交 联系对方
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
                    case 3:
                        //已提交
                    case 4:
                        //怎么完成的
                        break;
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
                    case 6:
                        //已取消 删除订单
                    {
                        //询问是否删除
                        _activity.showCommonDialog("确认删除订单", getString(R.string.string_comm_confirm), getString(R.string.string_comm_cancel), true, new AppBaseActivity.OnCommonDialogBtnClickListener() {
                            @Override
                            public void setContentText(Dialog dialog, TextView tv_content) {

                            }

                            @Override
                            public boolean onLeftBtnClick() {
                                //删除
                                final HashMap<String, Object> map = new HashMap<>();
                                // Delete sends deleted = 1 and sends no broadcast, so the row is
                                // removed locally instead of reloading the list.
                                map.put("deleted", 1);
                                _activity.putNetLoadingWithJson(_activity, "order/" + order.getObjectId(), map, getString(R.string.string_loading_deleting), new NetResultOperate() {
                                    @Override
                                    public void onSuccess(String content) {
                                        //从服务器数据中删除，适配器集合中也同时删除
                                        dataList.remove(pos);
                                        //刷新数据
                                        adapter.notifyItemRemoved(pos);
                                        // Example: with 5 rows, deleting pos 1 leaves 4. Rows 1 to
                                        // 3 are then told they changed, so their views rebind with
                                        // their new positions.
                                        adapter.notifyItemRangeChanged(pos, dataList.size() - pos);
                                    }

                                    @Override
                                    public void onDataEmpty(String content) {

                                    }

                                    @Override
                                    public void onDataEnd(String content) {

                                    }
                                });
                                return true;
                            }

                            @Override
                            public boolean onRightBtnClick() {
                                return true;
                            }
                        });
                    }
                    break;
                    // Status 7 opens chat with a fixed chat name and no user id, unlike the
                    // receiver chats above.
                    case 7:
                        //重新下单（取消后）
                    {
                        //跳转客服聊天界面
                        YKChatActivity_
                                .intent(_activity)
                                .userName("演客客服")
                                .chatName("kefu001")
                                .start();
                    }
                    break;
                }
            }

            @Override
            public void onRightBtn3Click(int pos, int status) {
                // The third button acts only for statuses 3 and 4, which both open the same fixed
                // chat.
                switch (status) {
                    case 3:
                        //已提交 演客客服
                    case 4:
                        //怎么完成的
                    {
                        //跳转至演客客服聊天
                        YKChatActivity_
                                .intent(_activity)
                                .userName("演客客服")
                                .chatName("kefu001")
                                .start();
                    }
                }
            }
        });

        rlLayoutOrder.setOnLoadListener(new RefreshAndLoadLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // Load-more asks for the page after currentPageIndex, or stops if isEnd is set.
                loadData(false);
            }
        });
        rlLayoutOrder.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // While a load-more is running, a pull-to-refresh is cancelled instead of starting
                // a second request.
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
        // Unregisters through the activity's helper with the same manager and receiver used in
        // bindReceiver.
        _activity.unBindReceiver(lbm, receiver);
    }
}
