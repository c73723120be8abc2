/*
 * Displays one notification passed as the "notificationDetail" extra, filling in its title,
 * creation time and content once the views are injected. When the extra is missing, the views keep
 * their layout contents.
 */
package mm.com.yanketianxia.android.activity;

import android.widget.LinearLayout;
import android.widget.TextView;

import mm.com.yanketianxia.android.R;
import mm.com.yanketianxia.android.bean.notification.NotificationBean;
import mm.com.yanketianxia.android.utils.DateUtilsCME;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_notification_detail)
public class NotificationDetailActivity extends AppBaseActivity {

    private NotificationDetailActivity _activity;

    @Extra("notificationDetail")
    NotificationBean notificationDetail;

    @ViewById(R.id.ll_pageContent)
    LinearLayout ll_pageContent;
    @ViewById(R.id.tv_date)
    TextView tv_date;
    @ViewById(R.id.tv_title)
    TextView tv_title;
    @ViewById(R.id.tv_content)
    TextView tv_content;

    @AfterViews
    void onPageStart() {
        _activity = this;
        setTitle(_activity, R.string.string_notification_title);
        if (notificationDetail != null) {
            tv_title.setText(notificationDetail.getTitle());
            // The creation time is shown as a two-digit year, month and day without leading zeros,
            // then a 24-hour time with seconds.
            tv_date.setText(DateUtilsCME.formatDate(
                    notificationDetail.getCreationTime(), "yy年M月d日 HH:mm:ss"));
            tv_content.setText(notificationDetail.getContent());
        }
    }
}
