/*
 * Shows one bound withdrawal account passed in as an extra and lets the user delete it. The delete
 * request posts the account name. On a parseable reply it broadcasts the server's remaining
 * account list and closes, and the list screen then replaces its data.
 */
package mm.com.yanketianxia.android.activity;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import mm.com.yanketianxia.android.R;
import mm.com.yanketianxia.android.bean.account.AccountMoneyBean;
import mm.com.yanketianxia.android.bean.account.AccountMoneyListResult;
import mm.com.yanketianxia.android.net.NetResultOperate;
import mm.com.yanketianxia.android.utils.CMEToast;
import mm.com.yanketianxia.android.utils.JsonUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_account_ali_pay_detail)
public class AccountAliPayDetailActivity extends AppBaseActivity {

    private AccountAliPayDetailActivity _activity;

    /**
     * The account to show and delete. initView enables the delete button only when this extra is
     * present.
     */
    @Extra("aliPayAccountInfo")
    AccountMoneyBean aliPayAccountInfo;

    @ViewById(R.id.tv_aliPayNumber)
    TextView tv_aliPayNumber;
    @ViewById(R.id.btn_delCard)
    Button btn_delCard;

    @AfterViews
    void onPageStart() {
        _activity = this;
        setTitle(_activity, R.string.string_bankCardDetail_title);
        initView();
    }

    private void initView() {
        if (aliPayAccountInfo != null) {
            tv_aliPayNumber.setText(aliPayAccountInfo.getAlipayName());
            btn_delCard.setEnabled(true);
        }
    }

    @Click(R.id.btn_delCard)
    void btn_delCardClick() {
        // The binding to remove is identified only by its account name, nested under
        // "accountWithdrawalBinding".
        HashMap<String, Object> param = new HashMap<>();
        HashMap<String, Object> accountWithdrawalBinding = new HashMap<>();
        accountWithdrawalBinding.put("alipayName", aliPayAccountInfo.getAlipayName());
        param.put("accountWithdrawalBinding", accountWithdrawalBinding);
        postNetLoadingWithJson(_activity, "account/deleteAccountWithdrawalBinding", param, getString(R.string.string_loading_deleting), new NetResultOperate() {
            @Override
            public void onSuccess(String content) {
                if (content != null) {
                    CMEToast.toast(_activity, "删除成功！");
                    // The broadcast and finish need a parseable body. An unparseable reply leaves
                    // the screen open after the toast.
                    AccountMoneyListResult _result = JsonUtils.parseJsonString(content, AccountMoneyListResult.class);
                    if (_result != null) {
                        ArrayList<AccountMoneyBean> dataList = _result.getList();
                        // The list screen treats this action like a bind: it replaces its whole
                        // list with the "bankCardList" extra.
                        Intent intent1 = new Intent("mm.com.yanketianxia.BChannel_DelAliPaySuccess");
                        intent1.putParcelableArrayListExtra("bankCardList", dataList);
                        LocalBroadcastManager.getInstance(_activity).sendBroadcast(intent1);
                        finish();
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
    }
}
