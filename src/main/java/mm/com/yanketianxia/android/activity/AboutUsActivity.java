/*
 * Shows the app version and two entry rows on the about screen. Feedback opens a chat screen for
 * logged-in users, and common problems opens a help screen. A hidden tap counter on the icon opens
 * an extra screen once it passes a threshold, then re-arms with a random threshold.
 */
package mm.com.yanketianxia.android.activity;

import android.widget.TextView;

import mm.com.yanketianxia.android.R;
import mm.com.yanketianxia.android.ui.UIPublishInformItem;
import mm.com.yanketianxia.android.utils.CommUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_about_us)
public class AboutUsActivity extends AppBaseActivity {

    private AboutUsActivity _activity;

    @ViewById(R.id.pii_feedback)
    UIPublishInformItem pii_feedback;
    @ViewById(R.id.pii_commonProblem)
    UIPublishInformItem pii_commonProblem;
    @ViewById(R.id.tv_version)
    TextView tv_version;

    private int iconClickTimes = 0;//图标点击次数
    /**
     * The counter must reach this value before the next icon tap opens the extra screen. It starts
     * at 7 and is re-drawn after each trigger.
     */
    private int iconClickTimesLimit = 7;

    @AfterViews
    void onPageStart() {
        _activity = this;
        setTitle(_activity, R.string.string_aboutUs_title);
        init();
    }

    private void init() {
        tv_version.setText("演客 V" + CommUtils.getVersionName(_activity));
        pii_feedback.initOnlyTitle(getString(R.string.string_aboutUs_feedback));
        pii_commonProblem.initOnlyTitle(getString(R.string.string_aboutUs_commonProblem));
    }

    @Click(R.id.pii_feedback)
    void pii_feedbackClick() {
        if (!isUserLogout(true, false))
            YKChatActivity_.intent(_activity).userName("演客客服").chatName("kefu001").start();
    }

    @Click(R.id.pii_commonProblem)
    void pii_commonProblemClick() {
        CommonProblemActivity_.intent(_activity).start();
    }

    @Click(R.id.iv_icon)
    void iv_iconClick() {
        // The check runs before the increment, so with a limit of 7 the eighth tap opens the
        // screen. Setting the count to -1 and then incrementing leaves it at 0, so the next
        // trigger again needs limit + 1 taps.
        if (iconClickTimes >= iconClickTimesLimit) {
            SurpriseActivity_.intent(_activity).start();
            iconClickTimes = -1;
            // (int)(Math.random() * 10) gives 0..9, so the new limit falls in 7..16.
            iconClickTimesLimit = (int) (Math.random() * 10) + 7;
        }
        iconClickTimes++;
    }


}
