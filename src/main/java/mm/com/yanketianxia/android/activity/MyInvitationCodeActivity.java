/*
 * Shows the user's invitation codes in a paged list with pull-to-refresh and load-more, copies a
 * tapped code to the clipboard, and lets the user request a new code through a button. onPageStart
 * builds the list and calls loadData(true). The refresh and load-more listeners call loadData with
 * true or false. Each successful list response updates the shared dataList, the page counter, the
 * end flag and the button state. Creating a code inserts it at the top of dataList and updates the
 * button from the remaining count in that response, and an unavailable token closes the screen.
 */
package mm.com.yanketianxia.android.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;

import mm.com.yanketianxia.android.R;
import mm.com.yanketianxia.android.adapter.RvInvitationAdapter;
import mm.com.yanketianxia.android.bean.invitation.InvitationAddResult;
import mm.com.yanketianxia.android.bean.invitation.InvitationBean;
import mm.com.yanketianxia.android.bean.invitation.InvitationListResult;
import mm.com.yanketianxia.android.listener.OnRecyclerViewItemClickListener;
import mm.com.yanketianxia.android.net.NetResultOperate;
import mm.com.yanketianxia.android.ui.RefreshAndLoadLayout;
import mm.com.yanketianxia.android.utils.CMEToast;
import mm.com.yanketianxia.android.utils.CommUtils;
import mm.com.yanketianxia.android.utils.JsonUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_my_invitation_code)
public class MyInvitationCodeActivity extends AppBaseActivity {
    /**
     * Set in onPageStart and used as the Context for the adapter, toasts and requests, so it is
     * null until the views have been injected.
     */
    private MyInvitationCodeActivity _activity;

    /**
     * currentPageIndex is 1-based and holds the page of the last loaded response. isEnd comes from the
     * server's paging and blocks further load-more requests once true.
     */
    private int currentPageIndex = 1;
    private boolean isEnd = false;
    /**
     * The same list instance is handed to the adapter, so it is changed in place with clear,
     * addAll and add and never reassigned; a new list here would leave the adapter showing the old
     * one.
     */
    private ArrayList<InvitationBean> dataList;
    private RvInvitationAdapter adapter;

    @ViewById(R.id.ll_tips)
    LinearLayout ll_tips;
    @ViewById(R.id.btn_getMoreInvitation)
    Button btn_getMoreInvitation;
    @ViewById(R.id.recyclerView)
    RecyclerView recyclerView;
    @ViewById(R.id.rlLayout)
    RefreshAndLoadLayout rlLayout;


    /**
     * Runs once the views are injected; the spinner is shown before the first request, and
     * loadData(true) fetches page 1 into an empty list.
     */
    @AfterViews
    void onPageStart() {
        _activity = this;
        setTitle(_activity, R.string.string_myInvitationCode_title);
        initRecyclerView();
        rlLayout.setRefreshing(true);
        loadData(true);
    }

    private void initRecyclerView() {
        CommUtils.initSwipeRefresh(rlLayout);

        dataList = new ArrayList<>();
        adapter = new RvInvitationAdapter(_activity, dataList);
        recyclerView.setLayoutManager(new LinearLayoutManager(_activity));
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);
        adapter.setOnRvItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onClick(int pos) {
                //获取系统剪贴板
                ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // 创建一个剪贴数据集，包含一个普通文本数据条目（需要复制的数据）
                ClipData mClipData = ClipData.newPlainText("invitationCode", dataList.get(pos).getInviteCode());
                // When the clipboard service is unavailable, nothing is copied and a toast asks
                // the user to copy again.
                if (cm != null) {
                    // 把数据集设置（复制）到剪贴板
                    cm.setPrimaryClip(mClipData);
                    CMEToast.toast(_activity, "复制成功！");
                } else {
                    CMEToast.toast(_activity, "复制失败，请重新复制！");
                }
            }

            @Override
            public void onLongClick(int pos) {

            }
        });
        // Load-more asks for the next page; loadData(false) returns at once when isEnd is already
        // true.
        rlLayout.setOnLoadListener(new RefreshAndLoadLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                loadData(false);
            }
        });
        rlLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh gesture during a running load-more is dismissed instead of started, so
                // the two requests don't both rewrite dataList and currentPageIndex.
                if (rlLayout.isLoading()) {
                    rlLayout.setRefreshing(false);
                } else {
                    loadData(true);
                }
            }
        });
    }

    /**
     * isClear true reloads page 1 and replaces the list, while false appends the next page. For
     * example, once page 2 has loaded, currentPageIndex is 2, so load-more requests
     * invite/list?page=3, and a refresh requests page=1 and sets currentPageIndex back to 1 on
     * success.
     */
    private void loadData(boolean isClear) {
        final int pageIndex = isClear ? 1 : currentPageIndex + 1;
        if (isClear) {
            rlLayout.setRefreshing(true);
        } else {
            // After the server has flagged the last page, load-more only hides its indicator and
            // shows a "no more data" toast, without sending a request.
            if (isEnd) {
                rlLayout.setLoading(false);
                CMEToast.toast(_activity, "没有更多数据了！");
                return;
            }
            // The page number advances only when the response arrives. After page 1, the next
            // load-more asks for page=2.
        }
        getNetRefresh(_activity, "invite/list?page=" + pageIndex, rlLayout, isClear,
                new NetResultOperate() {
                    @Override
                    public void onSuccess(String content) {
                        if (content != null) {
                            InvitationListResult result = JsonUtils.parseJsonString(content, InvitationListResult.class);
                            int leftInvitationCode = result.getRemaining();
                            // This is the only place currentPageIndex changes, so a request that
                            // never reaches onSuccess leaves it as it was, and the next load-more
                            // asks for the same page again.
                            currentPageIndex = pageIndex;
                            isEnd = result.getPaging().isIs_end();
                            // Only a refresh drops the old items and shows the remaining-count
                            // toast; load-more appends silently.
                            if (isClear) {
                                dataList.clear();
                                CMEToast.toast(_activity, "还可获得 " + leftInvitationCode + " 个邀请码");
                            }
                            dataList.addAll(result.getList());

                            adapter.notifyDataSetChanged();
                            // The button follows the remaining count carried by every list
                            // response, so a refresh also re-enables it if the count has risen.
                            setBtnStatus(leftInvitationCode);
                        }
                    }

                    // Empty and end-of-data responses leave the list and the paging state
                    // unchanged.
                    @Override
                    public void onDataEmpty(String content) {

                    }

                    @Override
                    public void onDataEnd(String content) {

                    }

                    @Override
                    public void onTokenOfNoAvail(int errorCode, String errorMsg, Context context) {
                        // The base class handles the token error first, then this screen closes,
                        // because no request from it can succeed.
                        super.onTokenOfNoAvail(errorCode, errorMsg, context);
                        MyInvitationCodeActivity.this.finish();
                    }
                });
    }

    @Click(R.id.btn_getMoreInvitation)
    void btn_getMoreInvitationClick() {
        // Requests one new code while a loading dialog is shown; the response carries the new code
        // and the updated remaining count.
        getNetLoading(_activity, "invite/add", getString(R.string.string_loading_getting),
                new NetResultOperate() {
                    @Override
                    public void onSuccess(String content) {
                        if (content != null) {
                            InvitationAddResult result = JsonUtils.parseJsonString(content, InvitationAddResult.class);
                            // Index 0 puts the new code first; currentPageIndex and isEnd are left
                            // unchanged by this insert.
                            dataList.add(0, result.getObject());
                            adapter.notifyDataSetChanged();
                            int leftInvitationCode = result.getRemaining();
                            CMEToast.toast(_activity, "还可获得 " + leftInvitationCode + " 个邀请码");
                            setBtnStatus(leftInvitationCode);
                        }
                    }

                    @Override
                    public void onDataEmpty(String content) {

                    }

                    @Override
                    public void onDataEnd(String content) {

                    }

                    @Override
                    public void onTokenOfNoAvail(int errorCode, String errorMsg, Context context) {
                        super.onTokenOfNoAvail(errorCode, errorMsg, context);
                        MyInvitationCodeActivity.this.finish();
                    }
                });
    }

    /**
     * A positive count enables the button and shows the number left, e.g. 3 gives "再来一个(还剩3个)".
     * Zero or a negative count disables it and shows "已达上限".
     */
    private void setBtnStatus(int leftInvitationCode) {
        if (leftInvitationCode > 0) {
            btn_getMoreInvitation.setEnabled(true);
            btn_getMoreInvitation.setText("再来一个(还剩" + leftInvitationCode + "个)");
        } else {
            btn_getMoreInvitation.setEnabled(false);
            btn_getMoreInvitation.setText("已达上限");
        }
    }
}
