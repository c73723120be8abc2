/*
 * Builds a fixed FAQ list from two parallel string-array resources and shows it in a list where
 * tapping a row toggles whether that row's answer is shown.
 */
package mm.com.yanketianxia.android.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import mm.com.yanketianxia.android.R;
import mm.com.yanketianxia.android.adapter.RvCommonProblemAdapter;
import mm.com.yanketianxia.android.bean.comm.CommonProblemBean;
import mm.com.yanketianxia.android.listener.OnRecyclerViewItemClickListener;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 常见问题
 */
@EActivity(R.layout.activity_common_problem)
public class CommonProblemActivity extends AppBaseActivity {
    private CommonProblemActivity _activity;
    @ViewById(R.id.recyclerView) RecyclerView recyclerView;

    private RvCommonProblemAdapter mAdapter;
    private List<CommonProblemBean> dataList;

    @AfterViews
    void onPageStart() {
        _activity = this;
        setTitle(_activity,R.string.string_commProblem_title);

        recyclerView.setLayoutManager(new LinearLayoutManager(_activity));
        dataList = new ArrayList<>();
        // The two arrays are paired by index, so the contents array must hold at least as many
        // entries as titles or the loop below throws ArrayIndexOutOfBoundsException.
        String[] titles = getResources().getStringArray(R.array.string_commProblem_problemTitles);
        String[] contents = getResources().getStringArray(R.array.string_commProblem_problemContent);
        for (int i = 0; i < titles.length; i++) {
            dataList.add(new CommonProblemBean(titles[i],contents[i]));
        }
        mAdapter = new RvCommonProblemAdapter(_activity,dataList);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onClick(int pos) {
                // Flips the row's isDisplay state; only that row is rebound, so other rows keep
                // their state.
                dataList.get(pos).isDisplay = !dataList.get(pos).isDisplay;
                mAdapter.notifyItemChanged(pos);
            }

            @Override
            public void onLongClick(int pos) {

            }
        });
    }


}
