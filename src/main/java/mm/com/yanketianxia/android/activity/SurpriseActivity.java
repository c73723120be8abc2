/*
 * Lists staff entries from a string array resource in a freshly shuffled order each time the page
 * is set up. Each entry holds two fields separated by a comma, and the adapter shows them in two
 * text views per row.
 */
package mm.com.yanketianxia.android.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

import mm.com.yanketianxia.android.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_surprise)
public class SurpriseActivity extends AppBaseActivity {

    @ViewById(R.id.listView)
    ListView mListView;
    @ViewById(R.id.tv_tips)
    TextView tv_tips;

    /**
     * Read directly by mAdapter, so the adapter always reflects the current contents and order of
     * this list.
     */
    private ArrayList<String> mData = new ArrayList<String>();
    private SurpriseActivity _activity;

    @AfterViews
    void onPageStart() {
        _activity = this;
        setTitle(_activity, R.string.string_surprise_title);

        tv_tips.setText("名单按随机顺序排列");

        mListView.setAdapter(mAdapter);

        // Entries are appended to whatever mData already holds.
        String[] staffs = getResources().getStringArray(R.array.staffs);
        Collections.addAll(mData, staffs);
        // Shuffling on every page setup makes the order differ between visits, which is what the
        // tip text above the list announces.
        Collections.shuffle(mData);
    }


    private BaseAdapter mAdapter = new BaseAdapter() {

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, so an id does not follow an entry if the list is reordered.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call; convertView is not reused.
            RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_surprise, null);

            TextView tvName = (TextView) relativeLayout.findViewById(R.id.tvname);
            TextView tvJob = (TextView) relativeLayout.findViewById(R.id.tvjob);

            // An entry like "A,B" fills name A and job B; "A,B,C" ignores C, while "A" or "A,"
            // yields one element and data[1] throws ArrayIndexOutOfBoundsException.
            String[] data = mData.get(position).split(",");
            tvName.setText(data[0]);
            tvJob.setText(data[1]);

            return relativeLayout;
        }
    };
}
