/*
 * Shows the paged list of orders the user has received, with pull-to-refresh, load-more and
 * per-item action buttons chosen by order status. currentPageIndex and isEnd are shared between
 * loadData and its success callback. A refresh requests page 1 and replaces dataList, a load-more
 * requests the next page and appends, and the index moves only once a response is parsed. Local
 * broadcasts for login, margin payment, comments and unread-count changes trigger a reload from
 * page 1, and the receiver is released in onDestroy. Item actions open detail, chat, payment or
 * comment screens, or delete an order on the server and remove its row.
 */
package mm.com.yanketianxia.android.fragment.order.received.children;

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
public class OrderReceivedAllFragment extends Fragment {

    @ViewById(R.id.recyclerViewOrder)
    RecyclerView recyclerViewOrder;
    @ViewById(R.id.rlLayoutOrder)
    RefreshAndLoadLayout rlLayoutOrder;
    private LocalBroadcastManager lbm;

    /**
     * Cast in onPageStart, so the fragment must be attached to a MainActivity or the cast throws
     * ClassCastException; its network and dialog helpers carry every request here.
     */
    private MainActivity _activity;

    /**
     * The last page loaded successfully; it starts at 1 and is set only from a parsed response.
     */
    private int currentPageIndex = 1;
    /**
     * Set from each response's paging flag. While it is true, load-more stops without a request,
     * but a refresh still reloads page 1.
     */
    private boolean isEnd = false;

    private RvOrderReceivedAdapter adapter;
    /**
     * Shared with the adapter by reference, so changes show after the notify calls.
     */
    private List<OrderBean> dataList;

    @AfterViews
    void onPageStart() {
        _activity = (MainActivity) getActivity();
        // The list and adapter must exist before loadData, because the success callback writes
        // into dataList and notifies the adapter.
        initRecyclerView();
        bindReceiver();
        // Shows the refresh spinner for the first page request; the same layout is handed to
        // getNetRefresh with the request.
        rlLayoutOrder.setRefreshing(true);
        loadData(true);
    }

    /**
     * 广播接收
     */
    private void bindReceiver() {
        // Local broadcasts reach only receivers within this app process.
        lbm = LocalBroadcastManager.getInstance(_activity);
        IntentFilter filter = new IntentFilter("mm.com.yanketianxia.BChannel_LoginSuccess");
        filter.addAction("mm.com.yanketianxia.BChannel_PayMarginMoneySuccess");
        filter.addAction("mm.com.yanketianxia.BChannel_CommentOrderSuccess");
        // All four actions share one receiver and are told apart in onReceive.
        filter.addAction("mm.com.yanketianxia.BChannel_ChangeUnReadCount_Order");

        lbm.registerReceiver(receiver, filter);
    }

    //region private 方法
    private void loadData(boolean isClear) {
        // A refresh ignores isEnd and always restarts from page 1.
        if (isClear)
            currentPageIndex = 1;
        else {
            // Load-more past the last page only closes the loading footer and tells the user there
            // is no more data.
            if (isEnd) {
                rlLayoutOrder.setLoading(false);
                CMEToast.toast(_activity, "没有更多数据了！");
                return;
            }
            // The next page is requested, and the page number is advanced only once it arrives.
        }
        // Example: with currentPageIndex at 3, load-more requests page 4 and sets the index to 4
        // on success, while a refresh requests page 1 whatever the index is. If onSuccess does not
        // run with content, the index stays put, so the next load-more asks for the same page
        // again.
        final int requestPageIndex = isClear ? 1 : currentPageIndex + 1;
        Map<String, String> param = new HashMap<>();
        try {
            // The filter map has no entries when it is encoded. If encoding throws
            // UnsupportedEncodingException, no request is sent and only the stack trace is
            // printed.
            String where = EncodeUtils.toStringByMap(param);

            _activity.getNetRefresh(_activity, "order/iReceived?where=" + where + "&page=" + requestPageIndex,
                    rlLayoutOrder, isClear, new NetResultOperate() {
                        @Override
                        public void onSuccess(String content) {
                            if (content != null) {
                                // getPaging and getList are used without null checks, so the
                                // response must carry both.
                                OrderListResult result = JsonUtils.parseJsonString(content, OrderListResult.class);
                                isEnd = result.getPaging().isIs_end();
                                currentPageIndex = requestPageIndex;

                                // Clearing inside the callback keeps the old rows on screen until
                                // the new ones arrive.
                                if (isClear)
                                    dataList.clear();
                                dataList.addAll(result.getList());
                                adapter.notifyDataSetChanged();
                            }
                        }

                        // Empty and end responses change no state here; isEnd is updated only from
                        // a parsed success.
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
                OrderBean order = dataList.get(pos);
                // orderType 1 is the same value the unread-count broadcast is filtered on, and the
                // unread flag is the inverse of the order's read state.
                OrderDetailActivity_.intent(_activity)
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

                // Statuses 0, 1, 2, 5, 6 and 7 open a chat with the order's poster; 3, 4 and any
                // other value do nothing.
                switch (status) {
                    case 0:
                    case 1:
                    case 2:
                    case 5:
                    case 6:
                    case 7:
                        //聊天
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
                final OrderBean order = dataList.get(pos);

                // Status 1 pays the margin, 3, 4 and 7 open the customer service chat, 5 opens
                // commenting and 6 deletes; 0, 2 and other values do nothing.
                switch (status) {
                    // The payment screen gets the margin amount and the actor confirm deadline as
                    // the payment deadline.
                    case 1:
                        //付款
                        PayOrderActivity_.intent(_activity).
                                pageType(PayOrderActivity.PageType_MarginMoney)
                                .orderId(order.getObjectId())
                                .payMoney(order.getMarginAmount())
                                .paymentDeadlines(order.getActorConfirmDeadlines())
                                .start();
                        break;
                    case 3:
                    case 4:
                    case 7:
                        //客服
                        YKChatActivity_.intent(_activity).userName("演客客服").chatName("kefu001").start();
                        break;
                    case 5:
                        //评价
                        CommentActivity_.intent(_activity)
                                .title(order.getSubject())
                                .orderId(order.getObjectId())
                                .start();
                        break;
                    case 6:
                        //删除订单
                        _activity.showCommonDialog("确认删除订单？", getString(R.string.string_comm_confirm), getString(R.string.string_comm_cancel),
                                true, new AppBaseActivity.OnCommonDialogBtnClickListener() {
                                    @Override
                                    public void setContentText(Dialog dialog, TextView tv_content) {

                                    }

                                    @Override
                                    public boolean onLeftBtnClick() {
                                        //点击确定后提交服务器,成功后从列表中移除
                                        HashMap<String, Object> map = new HashMap<>();
                                        // The order is marked deleted by sending deleted=1 to the
                                        // order's URL, and the row is removed only after the
                                        // server call succeeds.
                                        map.put("deleted", 1);
                                        _activity.putNetLoadingWithJson(_activity, "order/" + order.getObjectId(), map,
                                                getString(R.string.string_loading_deleting), new NetResultOperate() {
                                                    @Override
                                                    public void onSuccess(String content) {
                                                        // pos is the position captured when the button was
                                                        // tapped. notifyItemRangeChanged rebinds the rows
                                                        // after it with their new positions. Example:
                                                        // removing pos 2 from five rows leaves four and
                                                        // rebinds positions 2 and 3.
                                                        dataList.remove(pos);
                                                        adapter.notifyItemRemoved(pos);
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
                        break;
                }
            }
        });

        // Load-more from the layout footer appends the next page.
        rlLayoutOrder.setOnLoadListener(new RefreshAndLoadLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                loadData(false);
            }
        });
        rlLayoutOrder.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull while a load-more is running cancels the spinner instead of starting a
                // competing page-1 request.
                if (rlLayoutOrder.isLoading())
                    rlLayoutOrder.setRefreshing(false);
                else
                    loadData(true);
            }
        });
    }
    //endregion

    //region 广播
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Login, margin payment and comment events all reload from page 1.
            switch (intent.getAction()) {
                case "mm.com.yanketianxia.BChannel_LoginSuccess"://登录成功
                case "mm.com.yanketianxia.BChannel_PayMarginMoneySuccess"://支付保证金
                case "mm.com.yanketianxia.BChannel_CommentOrderSuccess"://评论订单
                    loadData(true);
                    break;
                case "mm.com.yanketianxia.BChannel_ChangeUnReadCount_Order":
                    // The unread-count event reloads only when its orderType extra is 1; a missing
                    // extra reads as 0 and is ignored.
                    if (1 == intent.getIntExtra("orderType", 0))
                        loadData(true);
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver that was registered in bindReceiver, so broadcasts stop
        // reaching this fragment once it is destroyed.
        _activity.unBindReceiver(lbm, receiver);
    }
    //endregion
}
