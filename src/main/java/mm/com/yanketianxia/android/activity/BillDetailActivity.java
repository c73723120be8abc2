/*
 * Fills a read-only detail screen from the BillBean passed in as the billInfo extra. It shows the
 * signed amount, the description, an account label chosen by account type, the creation time and,
 * for type 5 only, a withdrawal status line. The one button opens a chat with a fixed
 * customer-service account.
 */
package mm.com.yanketianxia.android.activity;

import android.view.View;
import android.widget.TextView;

import mm.com.yanketianxia.android.R;
import mm.com.yanketianxia.android.bean.account.BillBean;
import mm.com.yanketianxia.android.utils.DateUtilsCME;
import mm.com.yanketianxia.android.utils.MoneyUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_bill_detail)
public class BillDetailActivity extends AppBaseActivity {
    @ViewById(R.id.tv_money)
    TextView tv_money;

    @ViewById(R.id.tv_status)
    TextView tv_status;

    @ViewById(R.id.tv_serviceInfo)
    TextView tv_serviceInfo;

    @ViewById(R.id.tv_accountInfo)
    TextView tv_accountInfo;

    @ViewById(R.id.tv_createTime)
    TextView tv_createTime;

    @Extra("billInfo")
    BillBean billInfo;

    private BillDetailActivity _activity;

    @AfterViews
    void onPageStart() {
        _activity = this;

        setTitle(_activity, R.string.string_billDetail_title);

        initData();
    }

    private void initData() {
        // Without the extra, no view is filled and the layout's own text stays.
        if (billInfo != null) {
            double money = billInfo.getAmount();
            String moneyFormat = MoneyUtils.formatMoneyFromDouble(money);
            // Positive amounts get a leading plus sign, zero is shown as plain 0, and negative
            // amounts show whatever formatMoneyFromDouble returns; for example, 12.5 becomes "+"
            // followed by the formatted 12.5.
            String moneyStr = money == 0 ? "0" : money > 0 ? "+" + moneyFormat : moneyFormat;
            tv_money.setText(moneyStr);

            String accountInfo = "";
            // Type 2 shows the Alipay name stored in the bill. Any type not listed leaves
            // accountInfo empty, so the account line shows nothing.
            switch (billInfo.getAccountType()) {
                case 1:    //微信
                    accountInfo = "微信";
                    break;
                case 2:    //支付宝
                    accountInfo = billInfo.getAlipayName();
                    break;
                case 3:
                    accountInfo = "演客钱包余额";
                    break;
                case 4:
                    accountInfo = "演客钱包余额";
                    break;
                case 5:    //演客 余额提现
                    accountInfo = "演客钱包余额";

                    int withdrawalState = billInfo.getWithdrawalState();    //提现状态，0正在处理 1已打款 其他为账户错误
                    // The status line is made visible only in this branch; other types leave it as
                    // the layout sets it.
                    tv_status.setVisibility(View.VISIBLE);
                    if (withdrawalState == 0)
                        tv_status.setText("处理中");
                    else if (1 == withdrawalState)
                        tv_status.setText("已打款");
                    else
                        tv_status.setText("账户错误");
                    break;
                case 6:
                    accountInfo = "演客钱包余额";
                    break;
                case 7:
                    accountInfo = "演客钱包余额";
                    break;
            }

            tv_serviceInfo.setText(billInfo.getDescribe());
            tv_accountInfo.setText(accountInfo);
            // The pattern prints the month and day without padding and the time in 24-hour form
            // with seconds.
            tv_createTime.setText(DateUtilsCME.formatDate(billInfo.getCreationTime(), "yyyy/M/d HH:mm:ss"));
        }
    }

    @Click(R.id.tv_hasProblemBtn)
    void tv_hasProblemBtnClick() {
        // Opens a chat under a fixed display name with the fixed chat account kefu001.
        YKChatActivity_.intent(_activity).userName("演客客服").chatName("kefu001").start();
    }
}
