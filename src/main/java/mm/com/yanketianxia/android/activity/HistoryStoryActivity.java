/*
 * Shows the texts passed in the "historyStoryList" string-list extra, adding one
 * UIShowExperienceItem per entry to ll_historyContent in list order. A missing or empty extra
 * leaves the container empty.
 */
package mm.com.yanketianxia.android.activity;

import android.widget.LinearLayout;

import java.util.ArrayList;

import mm.com.yanketianxia.android.R;
import mm.com.yanketianxia.android.ui.UIShowExperienceItem;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_history_story)
public class HistoryStoryActivity extends AppBaseActivity {

    private HistoryStoryActivity _activity;

    @ViewById(R.id.ll_historyContent)
    LinearLayout ll_historyContent;

    @AfterViews
    void onPageStart(){
        _activity = this;

        setTitle(_activity, R.string.string_historyStory_title);

        ArrayList<String> historyStoryList = getIntent().getStringArrayListExtra("historyStoryList");
        // getStringArrayListExtra returns null when the extra is absent, hence the null check.
        if (historyStoryList != null && historyStoryList.size() > 0) {
            for (String historyStory : historyStoryList) {
                UIShowExperienceItem showExperienceItem = new UIShowExperienceItem(_activity);
                showExperienceItem.setContext(historyStory);
                ll_historyContent.addView(showExperienceItem);
            }
        }
    }
}
