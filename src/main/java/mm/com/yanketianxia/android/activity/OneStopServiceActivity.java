/*
 * Shows the one-stop service page with its title and a button that opens the chat screen.
 */
package mm.com.yanketianxia.android.activity;

import mm.com.yanketianxia.android.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

/**
 * 一站式服务
 */

@EActivity(R.layout.activity_one_stop_service)
public class OneStopServiceActivity extends AppBaseActivity {

    private OneStopServiceActivity _activity;

    @AfterViews
    void onPageStart() {
        _activity = this;
        setTitle(_activity, R.string.string_oneStopService_title);

    }

    @Click(R.id.tv_2ServicePageBtn)
    void tv_2ServicePageBtnClick() {
        // Starts YKChatActivity through its generated intent builder, passing a fixed display name
        // and chat name rather than values taken from the user.
        YKChatActivity_
                .intent(_activity)
                .userName("演客客服")
                .chatName("kefu001")
                .start();
    }

}
