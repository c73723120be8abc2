/*
 * Lists the users on the current user's blacklist. Tapping a row opens that member's page, and a
 * delete button removes the entry. loadBlacklist fetches blackList once when the page starts and
 * appends the result to dataList, the list given to the adapter. A delete calls
 * deleteNetLoadingWithJson on blackList/ followed by the username, and removes the row locally
 * only on success. changeDataEmptyView swaps between the list and an empty-state panel after each
 * load or removal.
 */
package mm.com.yanketianxia.android.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import mm.com.yanketianxia.android.R;
import mm.com.yanketianxia.android.adapter.RvFriendListAdapter;
import mm.com.yanketianxia.android.bean.friend.BlacklistResult;
import mm.com.yanketianxia.android.bean.user.UserInfoBean;
import mm.com.yanketianxia.android.listener.OnDelBtnClickListener;
import mm.com.yanketianxia.android.listener.OnRecyclerViewItemClickListener;
import mm.com.yanketianxia.android.net.NetResultOperate;
import mm.com.yanketianxia.android.utils.CMEToast;
import mm.com.yanketianxia.android.utils.JsonUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_blacklist)
public class BlacklistActivity extends AppBaseActivity {
    private BlacklistActivity _activity;

    @ViewById(R.id.rl_dataEmpty)
    RelativeLayout rl_dataEmpty;

    @ViewById(R.id.tv_dataEmptyTips)
    TextView tv_dataEmptyTips;

    @ViewById(R.id.recyclerView)
    RecyclerView recyclerView;

    private RvFriendListAdapter adapter;
    private ArrayList<UserInfoBean> dataList;

    @AfterViews
    void onPageStart() {
        _activity = this;

        setTitle(_activity, R.string.string_blacklist_title);

        initRecyclerView();

        loadBlacklist();
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(_activity));
        dataList = new ArrayList<>();
        adapter = new RvFriendListAdapter(_activity, dataList, RvFriendListAdapter.Page_Blacklist);
        recyclerView.setAdapter(adapter);
        adapter.setOnRecyclerViewItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onClick(int pos) {
                // The member page is opened by objectId, while removal below uses the username in
                // the request path.
                MemberInfoActivity_.intent(_activity).memberId(dataList.get(pos).getObjectId()).start();
            }

            @Override
            public void onLongClick(int pos) {

            }
        });
        adapter.setOnDelBtnClickListener(new OnDelBtnClickListener() {
            @Override
            public void onClick(final int pos) {
                // The body map stays empty; the user to remove is named only in the path.
                HashMap<String, Object> map = new HashMap<>();
                deleteNetLoadingWithJson(_activity, "blackList/" + dataList.get(pos).getUsername(),
                        map, getString(R.string.string_loading_deleting), new NetResultOperate() {
                            @Override
                            public void onSuccess(String s) {
                                CMEToast.toast(_activity, "已将对方从入黑名单中移除！");
                                // pos was captured when the button was clicked, and the row is
                                // dropped only after the request succeeds.
                                dataList.remove(pos);
                                adapter.notifyItemRemoved(pos);
                                // Rows after the removed one move up by one, so their positions
                                // are rebound; removing pos 1 of 4 leaves 3 rows and rebinds the 2
                                // at positions 1 and 2.
                                adapter.notifyItemRangeChanged(pos, dataList.size() - pos);
                                changeDataEmptyView();
                            }

                            @Override
                            public void onDataEmpty(String s) {

                            }

                            @Override
                            public void onDataEnd(String s) {

                            }
                        });
            }
        });
    }

    private void changeDataEmptyView() {
        // Called after both loading and deleting, so removing the last entry switches straight to
        // the empty-state panel.
        if (dataList.size() <= 0) {
            recyclerView.setVisibility(View.GONE);
            rl_dataEmpty.setVisibility(View.VISIBLE);
            tv_dataEmptyTips.setText("暂无黑名单");
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            rl_dataEmpty.setVisibility(View.GONE);
        }
    }

    private void loadBlacklist() {
        // Results are appended without clearing, which works because this runs only once, from
        // onPageStart.
        _activity.getNetLoading(_activity, "blackList", new NetResultOperate() {
            @Override
            public void onSuccess(String s) {
                // Only a null body is skipped here before the text is handed to the JSON parser.
                if (s != null) {
                    BlacklistResult result = JsonUtils.parseJsonString(s, BlacklistResult.class);
                    if (result != null) {
                        dataList.addAll(result.getList());
                        changeDataEmptyView();
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onDataEmpty(String s) {

            }

            @Override
            public void onDataEnd(String s) {

            }
        });
    }
}
