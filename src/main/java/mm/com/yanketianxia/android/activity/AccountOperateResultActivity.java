/*
 * Confirmation screen shown after an account operation, where whichPage picks the title and tips.
 * The value 2001, sent by the card list after a withdrawal request, also reveals a bottom tip;
 * 2000 uses the second set of texts; any other value leaves the layout as it is. The complete
 * button just closes the screen.
 */
package mm.com.yanketianxia.android.activity;

import android.view.View;
import android.widget.TextView;

import mm.com.yanketianxia.android.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_account_operate_result)
public class AccountOperateResultActivity extends AppBaseActivity {

    private AccountOperateResultActivity _activity;

    /**
     * Only 2000 and 2001 are handled; other values set neither the title nor the tips.
     */
    @Extra("whichPage")
    int whichPage;

    @ViewById(R.id.tv_topTips)
    TextView tv_topTips;
    @ViewById(R.id.tv_bottomTips)
    TextView tv_bottomTips;

    @AfterViews
    void onPageStart() {

        _activity = this;

        switch (whichPage) {
            case 2000:
                setTitle(_activity, R.string.string_accountOperate_title2);
                tv_topTips.setText(R.string.string_accountOperate_topTips2);
                break;
            case 2001:       //提现申请成功
                setTitle(_activity, R.string.string_accountOperate_title1);
                tv_topTips.setText(R.string.string_accountOperate_topTips1);
                // The bottom tip is made visible only in this case, so the 2000 page shows the top
                // tip alone.
                tv_bottomTips.setVisibility(View.VISIBLE);
                tv_bottomTips.setText(R.string.string_accountOperate_bottomTips1);
                break;
        }
    }

    @Click(R.id.btn_complete)
    void btn_completeClick() {

        finish();

    }
}
