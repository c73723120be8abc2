/*
 * Shows a paged list of orders the user sent that are in state 2. Swipe refresh reloads the list
 * from page 1, and load-more adds the next page. onPageStart builds the list and the receiver,
 * then starts the first clear load. loadData fetches one page through the activity's getNetRefresh
 * and either replaces or extends dataList, which the adapter displays; currentPageIndex and isEnd
 * carry paging state between calls and change only when a page arrives. Broadcasts for login,
 * completed orders and matching unread-count changes reload page 1, and completing an order here
 * sends one of those broadcasts, so the list refreshes itself afterwards.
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

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mm.com.yanketianxia.android.R;
import mm.com.yanketianxia.android.activity.AppBaseActivity;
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
public class OrderSendWaitForPlayFragment extends Fragment {
    @ViewById(R.id.rlLayoutOrder)
    RefreshAndLoadLayout rlLayoutOrder;
    @ViewById(R.id.recyclerViewOrder)
    RecyclerView recyclerViewOrder;

    /**
     * Set in onPageStart; the cast means this fragment works only when hosted by MainActivity,
     * whose network and dialog helpers every request here uses.
     */
    private MainActivity _activity;

    private RvOrderSendAdapter adapter;
    /**
     * The adapter is built over this same list, so it is changed in place with clear and addAll
     * and is never reassigned after initRecyclerView.
     */
    private List<OrderBean> dataList;

    private LocalBroadcastManager lbm;
    /**
     * Last page loaded successfully; starts at 1 and goes back to 1 on a clear load.
     */
    private int currentPageIndex = 1;
    /**
     * Copied from the server's paging flag on each successful page; while true, load-more is
     * refused without a network call.
     */
    private boolean isEnd = false;

    @AfterViews
    void onPageStart() {
        _activity = (MainActivity) getActivity();

        // The list and adapter must exist before loadData runs, because its success callback
        // clears and fills dataList and notifies the adapter.
        initRecyclerView();
        bindReceiver();

        // Shows the refresh indicator for the first load, because loadData in this fragment does
        // not set it itself.
        rlLayoutOrder.setRefreshing(true);
        loadData(true);
    }

    private void bindReceiver() {
        lbm = LocalBroadcastManager.getInstance(_activity);
        IntentFilter filter = new IntentFilter("mm.com.yanketianxia.BChannel_LoginSuccess");
        filter.addAction("mm.com.yanketianxia.BChannel_CompleteOrderSuccess");
        filter.addAction("mm.com.yanketianxia.BChannel_ChangeUnReadCount_Order");
        lbm.registerReceiver(receiver, filter);
    }

    /**
     * Created along with the fragment, so it already exists when bindReceiver registers it.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "mm.com.yanketianxia.BChannel_LoginSuccess":
                case "mm.com.yanketianxia.BChannel_CompleteOrderSuccess":
                    loadData(true);

                    break;
                case "mm.com.yanketianxia.BChannel_ChangeUnReadCount_Order":
                    // Missing extras default to 0, which never passes the test below, so such
                    // broadcasts are ignored.
                    int type = intent.getIntExtra("orderType", 0);
                    int status = intent.getIntExtra("orderStatus", 0);

                    // Reloads only for type -1 with status 2, the same pair this fragment passes
                    // when it opens an order detail; type -1 with status 3, for example, is
                    // skipped.
                    if (!(-1 == type && 2 == status))
                        break;

                    loadData(true);

                    break;
            }
        }
    };

    private void loadData(boolean isClear) {
        if (isClear)
            currentPageIndex = 1;
        else {
            // A load-more after the last page only stops the load indicator and shows a toast,
            // with no request. A clear load ignores isEnd, which updates only when the response
            // arrives.
            if (isEnd) {
                rlLayoutOrder.setLoading(false);
                CMEToast.toast(_activity, "没有更多数据了！");
                return;
            }
        }
        // The index advances once the page arrives, so the first load-more after a refresh asks
        // for page 2.
        final int pageIndex = isClear ? 1 : currentPageIndex + 1;

        // The server filter is state 2, encoded from a map into the where query parameter; if
        // encoding throws, the exception is printed and no request is sent.
        Map<String, String> param = new HashMap<>();
        param.put("state", String.valueOf(2));

        try {
            String where = EncodeUtils.toStringByMap(param);
            _activity.getNetRefresh(_activity, "order/iSend?where=" + where + "&page=" + pageIndex, rlLayoutOrder, isClear, new NetResultOperate() {
                @Override
                public void onSuccess(String content) {
                    if (content != null) {
                        OrderListResult result = JsonUtils.parseJsonString(content, OrderListResult.class);

                        // Example: a refresh loads page 1 and currentPageIndex becomes 1; a
                        // load-more asks for page 2 and sets the index to 2 on success. A request
                        // that never succeeds leaves the index unchanged, so the next load-more
                        // asks for the same page again.
                        isEnd = result.getPaging().isIs_end();
                        currentPageIndex = pageIndex;

                        // A refresh clears the list only when its response arrives, so the old
                        // rows stay visible until then.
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
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    private void initRecyclerView() {
        CommUtils.initSwipeRefresh(rlLayoutOrder);
        recyclerViewOrder.setLayoutManager(new LinearLayoutManager(_activity));
        dataList = new ArrayList<>();
        adapter = new RvOrderSendAdapter(_activity, dataList);
        recyclerViewOrder.setAdapter(adapter);

        // Opening the detail passes status 2, type -1 and whether the order is unread, the same
        // pair the unread-count check above looks for.
        adapter.setOnRecyclerViewItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onClick(int pos) {
                OrderBean order = dataList.get(pos);

                OrderDetailActivity_.intent(_activity)
                        .orderStatus(2)
                        .orderType(-1)
                        .thisOrderIsNotRead(!order.isRead())
                        .orderId(order.getObjectId())
                        .start();
            }

            @Override
            public void onLongClick(int pos) {

            }
        });

        // Only status 2 is handled by the first two bottom buttons; other statuses and the third
        // button do nothing.
        adapter.setOnItemBottomBtnClickListener(new RvOrderSendAdapter.OnItemBottomBtnClickListener() {
            @Override
            public void onRightBtn1Click(int pos, int status) {
                final OrderBean order = dataList.get(pos);

                switch (status) {
                    // Completing an order asks for a password, then PUTs state 5 together with
                    // that password to the order's endpoint.
                    case 2: _activity.showInputPasswordDialog(_activity, new AppBaseActivity.OnPasswordInputCompleteListener() {
                        @Override
                        public void passwordInputCompleteListener(String passwordString, final Dialog dialog) {
                            HashMap<String, Object> map = new HashMap<>();
                            map.put("state", 5);
                            map.put("password", passwordString);

                            _activity.putNetLoadingWithJson(_activity, "order/" + order.getObjectId(), map, getString(R.string.string_loading_submitting), new NetResultOperate() {
                                @Override
                                public void onSuccess(String content) {
                                    // This fragment also receives this success broadcast and
                                    // reloads page 1, so the list is refreshed after the change.
                                    dialog.dismiss();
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
                    }); break;
                }
            }

            @Override
            public void onRightBtn2Click(int pos, int status) {
                OrderBean order = dataList.get(pos);
                UserInfoBean receiver = order.getReceiver();

                switch (status) {
                    // Opens a chat with the order's receiver, passing the receiver's username,
                    // cnName and objectId.
                    case 2: YKChatActivity_.intent(_activity)
                            .chatName(receiver.getUsername())
                            .userName(receiver.getCnName())
                            .userId(receiver.getObjectId())
                            .start(); break;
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

        // A pull-to-refresh during a load-more only hides its indicator, so two requests cannot
        // both write dataList and the paging fields.
        rlLayoutOrder.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (rlLayoutOrder.isLoading())
                    rlLayoutOrder.setRefreshing(false);
                else
                    loadData(true);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Passes the manager and receiver registered in bindReceiver to the activity's
        // unBindReceiver.
        _activity.unBindReceiver(lbm, receiver);
    }
}
