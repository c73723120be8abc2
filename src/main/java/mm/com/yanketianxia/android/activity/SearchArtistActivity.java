/*
 * Searches members by keyword and lists the results with pull-to-refresh and load-more paging.
 * Typing only records the key. The keyboard action or a pull starts a fresh search from page 1,
 * and reaching the end of the list appends the next page of the last loaded key. loadData builds
 * the request for both cases. Its success callback is the one place that advances the page
 * counter, the end flag and the loaded key, so a request that never reaches onSuccess with a body
 * leaves paging where it was. Tapping a row opens the space detail screen for that member.
 */
package mm.com.yanketianxia.android.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import mm.com.yanketianxia.android.ui.RefreshAndLoadLayout;
import mm.com.yanketianxia.android.utils.CMEToast;
import mm.com.yanketianxia.android.utils.CommUtils;
import mm.com.yanketianxia.android.utils.EncodeUtils;
import mm.com.yanketianxia.android.utils.JsonUtils;
import mm.com.yanketianxia.android.utils.StringUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 搜索演员
 */

@EActivity(R.layout.activity_search_artist)
public class SearchArtistActivity extends AppBaseActivity {

    /**
     * Held so the anonymous listeners below can pass the activity as a Context.
     */
    private SearchArtistActivity _activity;
    @ViewById(R.id.et_inputKey) EditText et_inputKey;
    @ViewById(R.id.btn_bottom) Button btn_bottom;
    @ViewById(R.id.rlLayout) RefreshAndLoadLayout rlLayout;
    @ViewById(R.id.recyclerView) RecyclerView recyclerView;
    @ViewById(R.id.ll_dataEmpty) LinearLayout ll_dataEmpty;

    private RvMemberListRectangleAdapter adapter;
    /**
     * Backing list shared with the adapter; item clicks index into it, so changes to it go
     * together with a notify call.
     */
    private List<MemberBean> dataList;
    /**
     * Text currently in the box, updated on every edit; while it is empty, refresh and keyboard
     * search are refused.
     */
    private String mSearchKey = "";
    /**
     * Key of the results on screen; set only when a page-1 response arrives, and empty until the
     * first search succeeds, which keeps load-more off.
     */
    private String mLoadedKey = "";
    /**
     * Number of the last page that arrived; back to 1 after each fresh search.
     */
    private int currentPageIndex = 1;
    /**
     * Copied from the paging info of the latest response; once true, load-more ends without a
     * request.
     */
    private boolean isEnd = false;

    @AfterViews
    void onPageStart(){
        _activity = this;
        setTitle(_activity,R.string.string_searchArtist_title);
        initView();
    }

    /**
     * 加载数据
     * @param isClear - true 刷新，false 加载
     */
    private void loadData(boolean isClear){

        // A fresh search turns the spinner on here, because the keyboard path calls this directly
        // rather than through a pull.
        if(isClear){
            rlLayout.setRefreshing(true);
        }else{
            // Example: page 3 came back with is_end true, so the next scroll to the bottom only
            // ends the loading state and shows a toast instead of asking for page 4.
            if(isEnd){
                rlLayout.setLoading(false);
                CMEToast.toast(_activity,"没有更多数据了！");
                return;
            }
        }
        // The page and key move on only once a page arrives. After page 1 has loaded, the next
        // load-more asks for page 2 of the key whose results are shown.
        final int page = isClear ? 1 : currentPageIndex + 1;
        final String key = isClear ? mSearchKey : mLoadedKey;

        // The key goes into a map that EncodeUtils turns into the where value; if encoding throws,
        // the error is only printed, no request is sent and the spinner state set above stays as
        // it is.
        Map<String,String> param = new HashMap<>();
        param.put("keys",key);

        try {

            String where = EncodeUtils.toStringByMap(param);

            getNetRefresh(_activity, "space?where=" + where + "&page=" + page, rlLayout, isClear, new NetResultOperate() {
                @Override
                public void onSuccess(String content) {
                    // A null body changes neither the list nor the paging state.
                    if(content != null){

                        MemberResult result = JsonUtils.parseJsonString(content, MemberResult.class);
                        // Page and end flag are committed only after the response is parsed, so a
                        // load-more that does not succeed is retried at the same page.
                        isEnd = result.getPaging().isIs_end();
                        currentPageIndex = page;

                        // A fresh search drops the old rows before page 1 is added, and from then
                        // on load-more follows this key.
                        if(isClear){
                            dataList.clear();
                            mLoadedKey = key;
                        }

                        List<MemberBean> temp = result.getList();
                        // A page with rows shows the list and appends them; an empty page hides
                        // the list and shows the empty view instead.
                        if(temp.size() > 0){
                            rlLayout.setVisibility(View.VISIBLE);
                            ll_dataEmpty.setVisibility(View.GONE);
                            dataList.addAll(result.getList());
                            adapter.notifyDataSetChanged();
                        }else{

                            rlLayout.setVisibility(View.GONE);
                            ll_dataEmpty.setVisibility(View.VISIBLE);
                        }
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

    // 重置输入框
    @Click(R.id.iv_clearKeyBtn) void iv_clearKeyBtnClick(){
        // Setting the text fires the TextWatcher, which empties mSearchKey; mLoadedKey is
        // untouched, so load-more still pages the results shown.
        et_inputKey.setText("");
    }

    private void initView(){

        btn_bottom.setVisibility(View.VISIBLE);

        CommUtils.initSwipeRefresh(rlLayout);

        recyclerView.setLayoutManager(new LinearLayoutManager(_activity));
        dataList = new ArrayList<>();
        // The adapter is given this same dataList instance, so clearing and adding to the list is
        // what it shows after a notify.
        adapter = new RvMemberListRectangleAdapter(_activity,dataList,RvMemberListRectangleAdapter.WhichPage_MemeberList);
        recyclerView.setAdapter(adapter);

        adapter.setOnRecyclerViewItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onClick(int pos) {

                // pos is a position in dataList; the member's objectId becomes the space id and
                // the owner's getCnName value the screen title.
                MemberBean member = dataList.get(pos);
                SpaceDetailActivity_.intent(_activity)
                        .spaceId(member.getObjectId())
                        .title(member.getOwner().getCnName())
                        .start();
            }

            @Override
            public void onLongClick(int pos) {

            }
        });

        rlLayout.setOnLoadListener(new RefreshAndLoadLayout.OnLoadListener() {
            @Override
            public void onLoad() {

                // Load-more needs a search that has already returned page 1; before that the
                // loading state is cancelled without a request.
                if(StringUtils.isEmpty(mLoadedKey)) {
                    rlLayout.setLoading(false);
                    return;
                }
                loadData(false);
            }
        });

        rlLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // A pull is refused with no key typed or while a load-more is running, so a
                // refresh does not start on top of a pending next page.
                if(StringUtils.isEmpty(mSearchKey) || rlLayout.isLoading()){
                    rlLayout.setRefreshing(false);
                    return;
                }

                loadData(true);
            }
        });

        et_inputKey.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The key follows every edit. Paging uses the key of the results shown, not the
                // text as it is now.
                mSearchKey = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        et_inputKey.setOnEditorActionListener(new TextView.OnEditorActionListener(){
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Returning true consumes the action when the key is empty, so only the toast
                // appears; a started search returns false and leaves the default editor handling
                // to run.
                boolean isRet = true;

                if (StringUtils.isEmpty(mSearchKey)) {
                    CMEToast.toast(_activity,"请输入关键词！");

                }else{
                    loadData(true);
                    rlLayout.setRefreshing(true);
                    isRet = false;
                }

                return isRet;
            }
        });
    }
}
