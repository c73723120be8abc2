/*
 * Shows one unpaged list of star spaces from the space endpoint, with pull-to-refresh. Tapping a
 * row opens the space's detail page, titled with its owner's name. loadData builds a where filter
 * from orderBy and spaceType, encodes it with EncodeUtils.toStringByMap and requests it through
 * getNetRefresh with the swipe layout. Each parsed response replaces dataList and notifies the
 * adapter. The first load and every pull take this same path.
 */
package mm.com.yanketianxia.android.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mm.com.yanketianxia.android.R;
import mm.com.yanketianxia.android.adapter.RvMemberListRectangleAdapter;
import mm.com.yanketianxia.android.bean.memeber.MemberBean;
import mm.com.yanketianxia.android.bean.memeber.MemberResult;
import mm.com.yanketianxia.android.listener.OnRecyclerViewItemClickListener;
import mm.com.yanketianxia.android.net.NetResultOperate;
import mm.com.yanketianxia.android.utils.CommUtils;
import mm.com.yanketianxia.android.utils.EncodeUtils;
import mm.com.yanketianxia.android.utils.JsonUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_certification_star)
public class CertificationStarActivity extends AppBaseActivity {

    private CertificationStarActivity _activity;
    private RvMemberListRectangleAdapter adapter;
    private List<MemberBean> dataList;

    @ViewById(R.id.swipeRefreshView)
    SwipeRefreshLayout swipeRefreshView;

    @ViewById(R.id.recyclerView)
    RecyclerView recyclerView;

    @AfterViews
    void onPageStart() {
        _activity = this;
        setTitle(_activity, R.string.string_certificationStar_title);

        initRecyclerView();

        // The indicator is shown by hand for the first load, because no pull gesture started it.
        swipeRefreshView.setRefreshing(true);
        loadData();
    }

    private void initRecyclerView() {
        CommUtils.initSwipeRefresh(swipeRefreshView);
        recyclerView.setLayoutManager(new LinearLayoutManager(_activity));
        dataList = new ArrayList<>();
        adapter = new RvMemberListRectangleAdapter(_activity, dataList, RvMemberListRectangleAdapter.WhichPage_CertificationStarList);
        recyclerView.setAdapter(adapter);
        adapter.setOnRecyclerViewItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onClick(int pos) {
                MemberBean member = dataList.get(pos);
                // Each member needs a non-null owner, since the owner's getCnName value becomes
                // the title of the detail page.
                SpaceDetailActivity_.intent(_activity).spaceId(member.getObjectId()).title(member.getOwner().getCnName()).start();
            }

            @Override
            public void onLongClick(int pos) {

            }
        });
        swipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull reloads the whole list; there is no load-more listener on this page.
                loadData();
            }
        });
    }

    private void loadData() {
        // A HashMap keeps no fixed key order, so the two filter keys may appear in either order in
        // the encoded string.
        Map<String, String> param = new HashMap<>();
        param.put("orderBy", "friend");
        param.put("spaceType", "Star");
        try {
            String where = EncodeUtils.toStringByMap(param);
            // The encoded filter goes in as the value of the where query parameter.
            getNetRefresh(_activity, "space?where=" + where, swipeRefreshView, true, new NetResultOperate() {
                @Override
                public void onSuccess(String s) {
                    // Only a null body is skipped before the text is handed to the JSON parser.
                    if (s != null) {
                        MemberResult result = JsonUtils.parseJsonString(s, MemberResult.class);
                        if (result != null) {
                            // each load fetches the whole list, so replace the old entries
                            dataList.clear();
                            dataList.addAll(result.getList());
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
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
